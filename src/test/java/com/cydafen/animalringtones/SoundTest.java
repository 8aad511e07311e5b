/*
 * Checks sound playback in the rows of ImagesActivity, the quit dialog that back opens, and the
 * banner and interstitial ads as driven by the ad stubs. Playback is observed through the shadow
 * media player and each row's play, pause and vumeter views. The quit-dialog test launches twice
 * to show how the stored run count and "rated" flag change the dialog's text and third button. The
 * ad test switches the stubs' static no-fill flag to cover the failure and retry path.
 */
package com.cydafen.animalringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

// Jobs 5, 17 and 18: playing sounds, the quit dialog and the ads.
public class SoundTest extends AppTest {

    /**
     * A row shows play or pause, never both; the vumeter shows only while the sound plays.
     */
    private static void assertPlaying(View row, boolean playing) {
        assertEquals(playing ? View.GONE : View.VISIBLE, row.findViewById(R.id.button_play).getVisibility());
        assertEquals(playing ? View.VISIBLE : View.GONE, row.findViewById(R.id.button_pause).getVisibility());
        assertEquals(playing ? View.VISIBLE : View.GONE, row.findViewById(R.id.vumeter).getVisibility());
    }

    @Test
    public void playPauseEndAndBackStopTheSound() {
        ImagesActivity a = launch();
        click(button(a, 1, R.id.button_play));
        assertEquals(R.raw.cat, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertPlaying(row(a, 1), true);
        // The cat sound must finish within 1100 ms of main-looper time, after which the row
        // returns to its idle look.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertPlaying(row(a, 1), false);

        // Pause ends the player outright: END is the state after release, not PAUSED.
        click(button(a, 2, R.id.button_play));
        click(button(a, 2, R.id.button_pause));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertPlaying(row(a, 2), false);

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // With the music stream at volume 0, play warns with a toast. Back must then stop the
        // sound without opening the quit dialog.
        click(button(a, 0, R.id.button_play));
        assertEquals("The music volume is muted", ShadowToast.getTextOfLatestToast());
        back(a);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertPlaying(row(a, 0), false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Presses back and returns the latest dialog, failing unless it is showing.
     */
    private Dialog quitDialog(ImagesActivity a) {
        back(a);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        return quit;
    }

    @Test
    public void backShowsTheQuitDialogWhoseRatePromptComesFromTheSecondRun() {
        SharedPreferences prefs = app.getSharedPreferences(ImagesActivity.PREFERENCES_NAME, Context.MODE_PRIVATE);
        ImagesActivity a = launch();
        Dialog quit = quitDialog(a);
        assertEquals(View.GONE, quit.findViewById(R.id.quit_dlg_text1).getVisibility());
        Button third = quit.findViewById(R.id.quitDlgButtonRate);
        assertEquals("Other apps", third.getText().toString());
        Uri otherApps = Uri.parse("https://play.google.com/store/apps/developer?id=Cydafen");
        // Each target intent is made resolvable before the click so the activity can start it.
        resolvable(new Intent(Intent.ACTION_VIEW, otherApps));
        click(third);
        assertEquals(otherApps, shadowOf(a).getNextStartedActivity().getData());
        click(quit.findViewById(R.id.quitDlgButtonNo));
        assertFalse(quit.isShowing());
        assertFalse(a.isFinishing());
        click(quitDialog(a).findViewById(R.id.quitDlgButtonYes));
        assertTrue(a.isFinishing());
        // The run count is 2 after the first run, so the next launch is treated as the second run.
        // On that run the dialog shows its extra text and offers "Rate".
        assertEquals(2, prefs.getInt("runCnt", 1));

        a = launch();
        quit = quitDialog(a);
        assertEquals(View.VISIBLE, quit.findViewById(R.id.quit_dlg_text1).getVisibility());
        third = quit.findViewById(R.id.quitDlgButtonRate);
        assertEquals("Rate", third.getText().toString());
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
        click(third);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(a).getNextStartedActivity().getData());
        // Rating is stored, so the next quit dialog falls back to "Other apps".
        assertTrue(prefs.getBoolean("rated", false));
        quit.dismiss();
        assertEquals("Other apps", ((TextView) quitDialog(a).findViewById(R.id.quitDlgButtonRate)).getText().toString());
    }

    /**
     * Returns the banner only while the lower ad box is visible, and null otherwise, which is how
     * hidden banners are detected.
     */
    private static View banner(ImagesActivity a) {
        ViewGroup box = a.findViewById(R.id.adViewLowerBox);
        return box.getVisibility() == View.VISIBLE ? box.getChildAt(0) : null;
    }

    @Test
    public void adsFollowTheDefaultsThePaidExtraAndRetryOnConnectivity() {
        ImagesActivity a = launch();
        AdView adView = (AdView) banner(a);
        assertEquals(AdSize.SMART_BANNER, adView.getAdSize());
        assertEquals("Ad", ((TextView) adView.getChildAt(0)).getText().toString());
        // With no no-fill flag, both ads load on launch. Playing a sound then uses the
        // interstitial.
        assertTrue(a.mInterstitial.isLoaded());
        click(button(a, 0, R.id.button_play));
        assertEquals(R.raw.bee, player.getSourceResId());
        assertFalse(a.mInterstitial.isLoaded() && a.mInterstitial.isLoading());

        // The "paid" extra removes both ads, yet back still opens the quit dialog.
        a = launch(new Intent().putExtra("paid", true));
        assertNull(banner(a));
        assertNull(a.mInterstitial);
        assertTrue(quitDialog(a).isShowing());

        // The stubs' no-fill flag is static, so it is reset before the test ends. Otherwise later
        // tests would also get no fill.
        MobileAds.setNoFillForTesting(true);
        a = launch();
        assertNull(banner(a));
        assertFalse(a.mInterstitial.isLoaded());
        MobileAds.setNoFillForTesting(false);
        // A connectivity broadcast must make the activity retry both ads, this time with a
        // BANNER-size banner.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
        assertEquals(AdSize.BANNER, ((AdView) banner(a)).getAdSize());
        assertTrue(a.mInterstitial.isLoaded());
    }
}
