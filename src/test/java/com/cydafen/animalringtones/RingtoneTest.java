/*
 * Drives ImagesActivity through its ringtone jobs and checks the results in the test's media and
 * contacts tables and in RingtoneManager's defaults. The jobs are copying a raw sound to a public
 * folder and setting it as ringtone, notification, alarm or contact ringtone; returning a picked
 * sound to an app that started the activity as a ringtone picker; and deleting the app's own
 * sounds by trash or the revert menu while restoring earlier defaults. Helpers seed those tables
 * and the app's preferences before launch. The activity keeps each replaced default under
 * "defaultType" plus the RingtoneManager type, e.g. "defaultType1" for TYPE_RINGTONE. Each test
 * sets the storage permission and the WRITE_SETTINGS app op itself, because the activity takes a
 * different path depending on both.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs 7 to 11: set as ringtone, notification, alarm, contact; the picker for other apps; trash
// and revert to the defaults.
public class RingtoneTest extends AppTest {
    /**
     * Base URI for every media row URI the tests build; mediaRow later matches on the id appended
     * to it.
     */
    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * Grants both storage permissions up front. The permission test leaves this out so that the
     * activity shows its rationale dialog first.
     */
    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Sets the WRITE_SETTINGS app op for this app's uid and package. MODE_ERRORED is the denied
     * case, in which the activity opens the system's write-settings screen instead of changing a
     * default, as the recreation test checks.
     */
    private void allowWriteSettings(boolean allowed) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * The same preferences file the activity uses, so tests can seed or read the
     * "defaultType<type>" entries.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(ImagesActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Linear search that compares each row's "_id" string with the URI's last path segment, so
     * .../audio/media/7 matches the row whose _id is "7". It returns null when no row matches, and
     * a row without "_id" throws NullPointerException.
     */
    private ContentValues mediaRow(Uri uri) {
        for (ContentValues row : media.rows)
            if (row.getAsString("_id").equals(uri.getLastPathSegment()))
                return row;
        return null;
    }

    /**
     * Byte length of the raw resource, compared with the copied file to show the whole sound was
     * written.
     */
    private long rawLength(int id) throws Exception {
        return app.getResources().openRawResourceFd(id).getLength();
    }

    /**
     * Adds a row that looks like a system sound: its data path is under /system/, and it has no
     * app title prefix and no artist. The helper makes it the current default of the given type,
     * and tests expect such rows to survive trash and revert.
     */
    private Uri systemSound(String title, int type) {
        Uri uri = ContentUris.withAppendedId(AUDIO, media.add("title", title, "_data", "/system/" + title + ".ogg"));
        RingtoneManager.setActualDefaultRingtoneUri(app, type, uri);
        return uri;
    }

    /**
     * The three rounds set row 0's sound (the bee) once per type and check the copy, the new media
     * row and the new default each time.
     */
    @Test
    public void setsSoundAsRingtoneNotificationAndAlarm() throws Exception {
        grantStorage();
        allowWriteSettings(true);
        Uri old = systemSound("Old ring", RingtoneManager.TYPE_RINGTONE);
        ImagesActivity a = launch();
        // Pairs each choice button with the RingtoneManager type it must change. The folders array
        // below is in the same order, e.g. i=1: ringtone_sms, TYPE_NOTIFICATION,
        // Notifications/bee.ogg.
        int[][] choices = {{R.id.ringtone_global, RingtoneManager.TYPE_RINGTONE},
                {R.id.ringtone_sms, RingtoneManager.TYPE_NOTIFICATION}, {R.id.ringtone_alarm, RingtoneManager.TYPE_ALARM}};
        String[] folders = {Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS};
        for (int i = 0; i < choices.length; i++) {
            // The ringtone window is opened again on each pass and must be visible before a choice
            // is clicked.
            click(button(a, 0, R.id.button_ringtone));
            assertEquals(View.VISIBLE, button(a, 0, R.id.ringtone_window).getVisibility());
            click(button(a, 0, choices[i][0]));

            File copy = new File(Environment.getExternalStorageDirectory(), folders[i] + "/bee.ogg");
            assertEquals(rawLength(R.raw.bee), copy.length());
            // The new default must point at a row the app inserted: the title is "Animal
            // Ringtones: " plus the sound name, DATA is the copied file, and the artist is the
            // package name. ownSound imitates exactly this row for the trash tests.
            ContentValues row = mediaRow(RingtoneManager.getActualDefaultRingtoneUri(app, choices[i][1]));
            assertEquals("Animal Ringtones: Bee", row.getAsString(MediaStore.MediaColumns.TITLE));
            assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals(app.getPackageName(), row.getAsString(MediaStore.Audio.Media.ARTIST));
            assertEquals("Done", ShadowToast.getTextOfLatestToast());
        }
        // Only the ringtone had an earlier default, so only "defaultType1" is expected. Row 0's
        // trash button now shows because its sound is in use.
        assertEquals(old.toString(), prefs().getString("defaultType1", null));
        assertEquals(View.VISIBLE, button(a, 0, R.id.button_trash).getVisibility());
    }

    @Test
    public void setsContactRingtoneFromThePicker() {
        grantStorage();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        long contact = contacts.add("lookup", "ann-key", "display_name", "Ann");
        ImagesActivity a = launch();
        // Row 3 is the dog sound, as the title check below shows. The contact choice starts
        // ACTION_PICK for a result, which is answered with the URI of the contact that
        // contacts.add created.
        click(button(a, 3, R.id.button_ringtone));
        click(button(a, 3, R.id.ringtone_contact));

        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact)));
        idle();
        // CUSTOM_RINGTONE holds the sound's URI as a string; it is parsed back and looked up in
        // the media table.
        Uri ringtone = Uri.parse(contacts.rows.get(0).getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
        assertEquals("Animal Ringtones: Dog", mediaRow(ringtone).getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        // a contact that is not there
        a.onActivityResult(ImagesActivity.CONTACT_CHOOSER_ACTIVITY_CODE, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 99)));
        // Id 99 matches no contact row, so the result must end in the error toast with code 7 and
        // not in a crash.
        assertEquals("An error occurred, code 7", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Started as a ringtone picker, the activity acts for the calling app and does not change the
     * system defaults.
     */
    @Test
    public void returnsThePickedSoundToTheCallingApp() {
        grantStorage();
        allowWriteSettings(true);
        // In picker mode the normal ringtone button is hidden, and each row offers
        // button_ringtone_set instead. Row 1 is the cat sound.
        ImagesActivity a = launch(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(View.GONE, button(a, 1, R.id.button_ringtone).getVisibility());
        click(button(a, 1, R.id.button_ringtone_set));

        // Picking finishes the activity with RESULT_OK and EXTRA_RINGTONE_PICKED_URI. The URI
        // points at a new row flagged IS_NOTIFICATION because the request asked for
        // TYPE_NOTIFICATION.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Uri picked = shadowOf(a).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        ContentValues row = mediaRow(picked);
        assertEquals("Animal Ringtones: Cat", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertEquals("true", row.getAsString(MediaStore.Audio.Media.IS_NOTIFICATION));
        // No default notification was set before, and picking must not set one.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    /**
     * Builds the state the app leaves after setting a sound: an empty file, always under
     * Ringtones/ whatever the type, plus a row marked as the app's own by its title prefix and
     * artist. It then makes that row the default of the type.
     */
    private Uri ownSound(String name, String file, int type) throws Exception {
        File copy = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_RINGTONES + "/" + file);
        copy.getParentFile().mkdirs();
        new FileOutputStream(copy).close();
        Uri uri = ContentUris.withAppendedId(AUDIO, media.add(MediaStore.MediaColumns.TITLE, "Animal Ringtones: " + name,
                MediaStore.Audio.Media.ARTIST, app.getPackageName(), MediaStore.MediaColumns.DATA, copy.getAbsolutePath()));
        RingtoneManager.setActualDefaultRingtoneUri(app, type, uri);
        return uri;
    }

    @Test
    public void trashRemovesTheSoundAndRestoresTheStoredDefault() throws Exception {
        grantStorage();
        allowWriteSettings(true);
        Uri old = systemSound("Old ring", RingtoneManager.TYPE_RINGTONE);
        // A stored default exists for TYPE_RINGTONE (1) only.
        prefs().edit().putString("defaultType1", old.toString()).commit();
        ownSound("Bee", "bee.ogg", RingtoneManager.TYPE_RINGTONE);
        ImagesActivity a = launch();
        // Trash shows only on rows whose sound is in use: row 0 (bee) is the current ringtone and
        // row 1 is not.
        assertEquals(View.VISIBLE, button(a, 0, R.id.button_trash).getVisibility());
        assertEquals(View.GONE, button(a, 1, R.id.button_trash).getVisibility());

        // Trash must delete both the file and its media row, leaving only "Old ring". It then puts
        // the stored URI back as the ringtone and hides the button.
        click(button(a, 0, R.id.button_trash));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Ringtones/bee.ogg").exists());
        assertEquals(1, media.rows.size());
        assertEquals(old, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, button(a, 0, R.id.button_trash).getVisibility());
    }

    /**
     * No "defaultType2" is stored for TYPE_NOTIFICATION, so there is nothing to restore. The
     * activity instead asks the user through the system ringtone picker and applies whatever URI
     * comes back.
     */
    @Test
    public void trashOpensTheSystemPickerForATypeWithoutStoredDefault() throws Exception {
        grantStorage();
        allowWriteSettings(true);
        ownSound("Bee", "bee.ogg", RingtoneManager.TYPE_NOTIFICATION);
        ImagesActivity a = launch();
        click(button(a, 0, R.id.button_trash));

        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals("Notification", picker.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE));
        // The picked sound was registered as an alarm, which shows the activity uses the returned
        // URI as it is, whatever type it was made for.
        Uri chosen = systemSound("Chime", RingtoneManager.TYPE_ALARM);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
        assertEquals(chosen, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuRevertRemovesAllOwnSoundsAndRestoresDefaults() throws Exception {
        grantStorage();
        allowWriteSettings(true);
        Uri oldRing = systemSound("Old ring", RingtoneManager.TYPE_RINGTONE);
        Uri oldAlarm = systemSound("Old alarm", RingtoneManager.TYPE_ALARM);
        // Keys 1 and 4 are TYPE_RINGTONE and TYPE_ALARM.
        prefs().edit().putString("defaultType1", oldRing.toString()).putString("defaultType4", oldAlarm.toString()).commit();
        ownSound("Bee", "bee.ogg", RingtoneManager.TYPE_RINGTONE);
        ownSound("Dog_1", "dog_1.ogg", RingtoneManager.TYPE_ALARM);
        ImagesActivity a = launch();
        // Menu item 1 is revert. It must remove both own rows, leaving the two system rows of the
        // four, and restore both stored defaults.
        menu(a, 1);

        assertEquals(2, media.rows.size());
        assertEquals(oldRing, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(oldAlarm, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForStoragePermissionAndToastsWhenDenied() {
        allowWriteSettings(true);
        ImagesActivity a = launch();
        // No storage permission is granted here, so choosing the alarm shows the rationale dialog,
        // and its positive button requests the permission with REQUEST_PERMISSION_CODE.
        click(button(a, 0, R.id.button_ringtone));
        click(button(a, 0, R.id.ringtone_alarm));
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.writeStoragePermissionInfo), shadowOf(info).getMessage());
        click(info.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(ImagesActivity.REQUEST_PERMISSION_CODE, shadowOf(a).getLastRequestedPermission().requestCode);

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial only toasts. A later grant through the same callback must finish the pending
        // alarm choice for row 0 (bee) with no further click.
        a.onRequestPermissionsResult(ImagesActivity.REQUEST_PERMISSION_CODE, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The permission was not granted", ShadowToast.getTextOfLatestToast());
        grantStorage();
        a.onRequestPermissionsResult(ImagesActivity.REQUEST_PERMISSION_CODE, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
        assertEquals("Animal Ringtones: Bee", mediaRow(alarm).getAsString(MediaStore.MediaColumns.TITLE));
    }

    @Test
    public void recreationKeepsTheCategoryAndThePendingTarget() {
        grantStorage();
        allowWriteSettings(false);
        ImagesActivity a = launch();
        // After switching to category buttonGroup1, row 1 holds the dog sound, as the final check
        // shows.
        click(a.findViewById(R.id.buttonGroup1));
        click(button(a, 1, R.id.button_ringtone));
        click(button(a, 1, R.id.ringtone_alarm));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        // Recreation must keep both the checked category and the pending target (row and alarm).
        // The later write-settings result can then complete the choice on the new instance.
        a = controller.recreate().get();
        idle();
        assertEquals(R.id.buttonGroup1, checkedCategory(a).getId());
        allowWriteSettings(true);
        a.onActivityResult(ImagesActivity.WRITE_SETTINGS_PERMISSION_CODE, Activity.RESULT_OK, null);
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM);
        assertEquals("Animal Ringtones: Dog", mediaRow(alarm).getAsString(MediaStore.MediaColumns.TITLE));
    }
}
