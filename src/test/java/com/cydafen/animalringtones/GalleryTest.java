/*
 * Drives ImagesActivity as a user would and checks the gallery. It covers the terms dialog on a
 * first start, the category buttons and the animals each lists, and horizontal flings that step
 * between categories and stop at the ends. It also covers launch actions that preselect a
 * category, picture variants that wrap around, the wiki page shown over the list, and a mail
 * proposing a translation for an untranslated name. Names come from the adapter's items, pictures
 * are compared by the resource their bitmap was decoded from, and started intents are read from
 * the activity's shadow. Every test starts from AppTest's host with the terms already accepted,
 * unless it clears them.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

// Jobs 1 to 4, 6, 15 and 16: the start, categories, flings, launch actions, variants, the wiki
// page and the translation proposal.
public class GalleryTest extends AppTest {
    /**
     * The full list in adapter order. #Frog is the entry the last test expects to show as
     * untranslated.
     */
    private static final List<String> ALL = Arrays.asList("Bee", "Cat", "Cow", "Dog", "Dolphin", "#Frog", "Lion", "Rooster");

    /**
     * Idles first so any posted picture load has reached the row, then returns the drawable
     * resource the bitmap was decoded from.
     */
    private static int picture(View row) {
        idle();
        ImageView image = row.findViewById(R.id.gallery_image);
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void launcherShowsAllAnimalsWithPicturesAfterAcceptingTheTerms() {
        // Clearing the preferences removes AppTest's accepted flag, so this start shows the terms.
        app.getSharedPreferences(ImagesActivity.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(app instanceof AnimalRingtones);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ImagesActivity.class.getName(), launcher.getComponent().getClassName());
        ImagesActivity a = launch(launcher);

        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        // The dialog cannot be cancelled: back or a touch outside must not dismiss it, only OK.
        assertFalse(shadowOf(terms).isCancelable());
        assertEquals("file:///android_res/raw/terms_of_use.html",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        click(terms.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(terms.isShowing());

        // After OK, the full list under buttonGroup98 is expected, with no progress spinner left
        // on the first row.
        assertEquals(ALL, names(a));
        assertEquals(R.id.buttonGroup98, checkedCategory(a).getId());
        View row = row(a, 0);
        assertEquals("Bee", ((TextView) row.findViewById(R.id.gallery_text)).getText().toString());
        assertEquals(R.drawable.bee, picture(row));
        assertEquals(View.GONE, row.findViewById(R.id.gallery_progress).getVisibility());

        // A second launch must not show the terms again, so the count of shown dialogs stays at
        // one.
        launch(launcher);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void categoryButtonsLoadTheirAnimals() {
        ImagesActivity a = launch();
        // Each entry is a button id followed by the names expected, in order. An animal can be in
        // several categories; for example, Dog is under buttonGroup1, 3, 4 and 7.
        Object[][] categories = {
                {R.id.buttonGroup0, "Rooster"}, {R.id.buttonGroup1, "Cow", "Dog", "Rooster"}, {R.id.buttonGroup2, "Dolphin", "Lion"},
                {R.id.buttonGroup3, "Cat", "Dog"}, {R.id.buttonGroup4, "Cat", "Cow", "Dog", "Dolphin", "Lion"},
                {R.id.buttonGroup5, "#Frog"}, {R.id.buttonGroup6, "Bee"}, {R.id.buttonGroup7, "Bee", "Cat", "Cow", "Dog", "Lion", "Rooster"},
                {R.id.buttonGroup8, "Dolphin", "#Frog"}, {R.id.buttonGroup98, "Bee", "Cat", "Cow", "Dog", "Dolphin", "#Frog", "Lion", "Rooster"}};
        for (Object[] category : categories) {
            click(a.findViewById((Integer) category[0]));
            assertEquals(category[0], checkedCategory(a).getId());
            assertEquals(Arrays.asList(category).subList(1, category.length), names(a));
        }
    }

    /**
     * A down, a move and an up, 10 ms apart at y=100, make a fast horizontal swipe. fromX < toX
     * swipes right.
     */
    private static void fling(ImagesActivity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        View list = list(a);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        idle();
    }

    @Test
    public void flingsSwitchCategoryAndStopAtTheEnds() {
        ImagesActivity a = launch();
        // The expected order is buttonGroup98 first, then buttonGroup0 to buttonGroup8. A left
        // swipe moves to the next category, a right swipe to the previous, and neither passes an
        // end. So from 98 a right swipe stays, a left swipe reaches 0, and a right swipe from 0
        // returns to 98.
        fling(a, 20, 300);
        assertEquals(R.id.buttonGroup98, checkedCategory(a).getId());
        fling(a, 300, 20);
        assertEquals(R.id.buttonGroup0, checkedCategory(a).getId());
        assertEquals(Arrays.asList("Rooster"), names(a));
        fling(a, 20, 300);
        assertEquals(R.id.buttonGroup98, checkedCategory(a).getId());
        // A 50 px move is too short to count, so the category stays.
        fling(a, 300, 250);
        assertEquals(R.id.buttonGroup98, checkedCategory(a).getId());

        // buttonGroup8 is the last category, so a left swipe keeps it.
        click(a.findViewById(R.id.buttonGroup8));
        fling(a, 300, 20);
        assertEquals(R.id.buttonGroup8, checkedCategory(a).getId());
    }

    @Test
    public void launchActionsOpenTheirCategory() {
        // Each custom action must resolve to ImagesActivity within the package and check its
        // button. INSECTS sent without a package still lists only Bee.
        String[] actions = {"BIRDS", "FARM", "INSECTS", "WATER"};
        int[] buttons = {R.id.buttonGroup0, R.id.buttonGroup1, R.id.buttonGroup6, R.id.buttonGroup8};
        for (int i = 0; i < actions.length; i++) {
            Intent intent = new Intent(actions[i]).setPackage(app.getPackageName());
            assertEquals(ImagesActivity.class.getName(),
                    app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            assertEquals(buttons[i], checkedCategory(launch(intent)).getId());
        }
        assertEquals(Arrays.asList("Bee"), names(launch(new Intent("INSECTS"))));
    }

    @Test
    public void variantsSwitchPictureAndSoundAndWrap() {
        ImagesActivity a = launch();
        // Row 0 (Bee) has a single picture, so it has no next button. Row 3 (Dog) has two pages,
        // shown by two indicator dots.
        assertEquals(View.GONE, button(a, 0, R.id.button_next).getVisibility());
        assertEquals(View.VISIBLE, button(a, 3, R.id.button_next).getVisibility());
        assertEquals(2, ((CircleIndicator) button(a, 3, R.id.pageViewIndicator)).getChildCount());

        // Next moves Dog to dog_1, and play then uses the matching raw sound. A second next wraps
        // back to dog, and previous from dog wraps back to dog_1.
        click(button(a, 3, R.id.button_next));
        assertEquals(R.drawable.dog_1, picture(row(a, 3)));
        click(button(a, 3, R.id.button_play));
        assertEquals(R.raw.dog_1, player.getSourceResId());

        click(button(a, 3, R.id.button_next));
        assertEquals(R.drawable.dog, picture(row(a, 3)));
        click(button(a, 3, R.id.button_previous));
        assertEquals(R.drawable.dog_1, picture(row(a, 3)));
        click(button(a, 3, R.id.button_previous));
        assertEquals(R.drawable.dog, picture(row(a, 3)));
    }

    @Test
    public void wikiButtonOpensThePageOverTheListAndBackClosesIt() {
        ImagesActivity a = launch();
        // Row 6 (Lion) hides its wiki button, while row 0's button opens the Bee page in the view
        // over the list.
        assertEquals(View.GONE, button(a, 6, R.id.button_wiki).getVisibility());
        click(button(a, 0, R.id.button_wiki));
        WebView page = a.findViewById(R.id.wiki_web_view);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("https://en.wikipedia.org/wiki/Bee", shadowOf(page).getLastLoadedUrl());

        // Back must close the page without finishing the activity or opening a dialog.
        back(a);
        assertEquals(View.GONE, page.getVisibility());
        assertFalse(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // With no active network the wiki button is hidden. The fresh row built here shows the new
        // state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, button(a, 0, R.id.button_wiki).getVisibility());
    }

    @Test
    public void untranslatedNameOffersATranslationMail() {
        ImagesActivity a = launch();
        View row = row(a, 5);
        // The untranslated entry shows its English name in quotes, and only it has the
        // send-translation button. Clicking that button starts a mailto view intent whose subject
        // names the app's translation and whose body names Frog.
        assertEquals("en: \"Frog\"", ((TextView) row.findViewById(R.id.gallery_text)).getText().toString());
        assertEquals(View.GONE, button(a, 0, R.id.button_send_translation).getVisibility());
        click(row.findViewById(R.id.button_send_translation));

        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        String uri = mail.getData().toString();
        assertTrue(uri, uri.startsWith("mailto:?subject=Animal Ringtones translation"));
        assertTrue(uri, uri.contains("&body=My translation of Frog is:&to=support@example.com"));
    }
}
