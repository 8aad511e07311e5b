/*
 * Picks menu entries by position and checks what each starts or shows. A separate test runs
 * FetchQueryAsync against the media table. The activity starts an intent to another app only once
 * resolvable() registers a handler for it, so tests register the expected intent first and read it
 * back from the activity's shadow. Dialogs are taken as the latest shown dialog and closed with
 * their positive button. The last test seeds titles with a prefix and an artist and checks which
 * positions come back.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs 12 to 14: rate, share, other apps, terms of use, error report and help; and the rules of
// FetchQueryAsync, which marks the sounds that this app has set.
public class MenuTest extends AppTest {
    /**
     * Positions in the menu's list. Position 1 is not used here.
     */
    private static final int RATE = 0, SHARE = 2, TERMS = 3, ERROR_REPORT = 4, OTHER_APPS = 5;

    @Test
    public void rateShareAndOtherAppsOpenTheirPages() {
        ImagesActivity a = launch();
        // With no handler for the store, rating only shows a toast, yet the rated flag is still
        // stored. Once the web page resolves, it is opened. Once the market URI also resolves,
        // that one is preferred.
        menu(a, RATE);
        assertEquals("No app can open this", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences(ImagesActivity.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("rated", false));
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
        resolvable(new Intent(Intent.ACTION_VIEW, web));
        menu(a, RATE);
        assertEquals(web, shadowOf(a).getNextStartedActivity().getData());
        Uri market = Uri.parse("market://details?id=" + app.getPackageName());
        resolvable(new Intent(Intent.ACTION_VIEW, market));
        menu(a, RATE);
        assertEquals(market, shadowOf(a).getNextStartedActivity().getData());

        // Share goes through a chooser whose wrapped send intent ends with the web store link.
        resolvable(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        menu(a, SHARE);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(web.toString()));

        // Other apps opens a market search URI once a handler for it is registered.
        Uri store = Uri.parse("market://search?q=pub:Cydafen");
        resolvable(new Intent(Intent.ACTION_VIEW, store));
        menu(a, OTHER_APPS);
        assertEquals(store, shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void termsOfUseShowTheirPage() {
        ImagesActivity a = launch();
        menu(a, TERMS);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("file:///android_res/raw/terms_of_use.html",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        click(terms.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(terms.isShowing());
    }

    @Test
    public void errorReportAndHelpShowTheRestartInfo() {
        ImagesActivity a = launch();
        // The error report first shows the restart message. OK then starts a mail whose subject
        // carries the app version and region and system details, and whose body is empty.
        menu(a, ERROR_REPORT);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.messageAboutRestart), shadowOf(info).getMessage());
        click(info.getButton(DialogInterface.BUTTON_POSITIVE));
        String mail = shadowOf(a).getNextStartedActivity().getData().toString();
        assertTrue(mail, mail.startsWith("mailto:?subject=Animal Ringtones 1.0 (1) error report [US, Android 15, "));
        assertTrue(mail, mail.endsWith("&body=&to=support@example.com"));

        // Help shows the same message with only an OK button. Its negative button exists but is
        // gone.
        click(a.findViewById(R.id.button_help));
        info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.messageAboutRestart), shadowOf(info).getMessage());
        assertEquals("OK", info.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, info.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void fetchQueryMarksOnlyThisAppsKnownTitles() {
        // Titles are the prefix, then a name, then an optional _number variant. Only the first
        // three titles should count, as positions (name index, variant): the duplicate Dog counts
        // once. Zebra, the lettered Cow_3b, the later Cat_2 and the other artist's Cow are not
        // expected.
        String[] titles = {"P: Dog", "P: Dog_1", "P: Cow_3b", "P: Zebra", "P: Dog", "P: Cat_2"};
        for (String title : titles)
            media.add(MediaStore.MediaColumns.TITLE, title, MediaStore.Audio.Media.ARTIST, "me");
        media.add(MediaStore.MediaColumns.TITLE, "P: Cow", MediaStore.Audio.Media.ARTIST, "other");
        final List<ComplexSndPosition> found = new ArrayList<>();
        ContentResolver resolver = app.getContentResolver();
        new FetchQueryAsync(resolver, "me", "P: ", new ArrayList<>(Arrays.asList("Dog", "Cat", "Cow")),
                positions -> found.addAll(positions)).execute();
        // idle() delivers the posted result to the callback before the check.
        idle();
        assertEquals(Arrays.asList(new ComplexSndPosition(0, 0), new ComplexSndPosition(0, 1), new ComplexSndPosition(1, 2)), found);
    }
}
