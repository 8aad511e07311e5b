/*
 * Prepares a Robolectric host before each test and gives subclasses short helpers that act as a
 * user would. setUpHost creates the manifest's providers and registers MemoryProvider tables for
 * the media and contacts authorities. It also makes every media source report one second, records
 * each new player's shadow in player, runs AsyncTask work inline and marks the terms accepted so
 * no dialog covers the screen. The helpers launch ImagesActivity, click, press back or pick a menu
 * entry, and each ends with idle() so posted work runs before the test checks the result.
 */
package com.cydafen.animalringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the tests share: the host's part (the manifest's providers created as Android does at
 * process start, sounds that play for a second, background tasks run in order) and ways to
 * reach what a user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected MemoryProvider media;
    protected MemoryProvider contacts;
    protected ShadowMediaPlayer player;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startProviders(app);
        media = Robolectric.setupContentProvider(MemoryProvider.class, "media");
        contacts = Robolectric.setupContentProvider(MemoryProvider.class, "com.android.contacts");
        // MediaInfo(1000, 0) means a one-second duration and no preparation delay, so a sound ends
        // after 1000 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // player holds the shadow of the most recently created MediaPlayer, which tests read after
        // a play click.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // Background work runs on the calling thread during execute(), so its result is already
        // posted before the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MobileAds.setNoFillForTesting(false);
        // commit() writes synchronously, so the flag is in place before the activity starts. A
        // test that needs the terms dialog clears it.
        app.getSharedPreferences(ImagesActivity.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("termsAccepted", true).commit();
    }

    // As Android does when the app's process starts.
    @SuppressWarnings("unchecked")
    static void startProviders(Context context) throws Exception {
        // Each ProviderInfo names its class, which is created and attached with its manifest info,
        // running onCreate. AppStart uses this as well.
        for (ProviderInfo info : context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(info.name)).create(info);
    }

    protected ActivityController<ImagesActivity> controller;

    protected ImagesActivity launch(Intent intent) {
        // setClass points any intent, action-only ones included, at ImagesActivity. The controller
        // is kept in a field for later lifecycle steps.
        controller = Robolectric.buildActivity(ImagesActivity.class, intent.setClass(app, ImagesActivity.class)).setup();
        idle();
        return controller.get();
    }

    protected ImagesActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    protected static void idle() {
        // Runs the main looper 50 ms forward. That is enough for posted and short-delayed work,
        // but not for a one-second sound to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static ListView list(ImagesActivity a) {
        return a.findViewById(R.id.gallery_list);
    }

    // A row as the list shows it now.
    protected static View row(ImagesActivity a, int position) {
        // A null convertView makes the adapter build a new view from current data rather than
        // reuse an old row.
        return list(a).getAdapter().getView(position, null, list(a));
    }

    protected static View button(ImagesActivity a, int position, int id) {
        return row(a, position).findViewById(id);
    }

    protected static List<String> names(ImagesActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++)
            names.add(((ItemData) list(a).getAdapter().getItem(i)).itemText);
        return names;
    }

    protected static RadioButton checkedCategory(ImagesActivity a) {
        // Finds the category group as the parent of buttonGroup98, then looks up its checked id as
        // a view.
        return a.findViewById(((android.widget.RadioGroup) a.findViewById(R.id.buttonGroup98).getParent()).getCheckedRadioButtonId());
    }

    protected static void back(ImagesActivity a) {
        // Calls onKeyDown directly, so only the activity's own back handling runs, without
        // dispatch through the window.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * item is a position in the menu dialog's list. The latest dialog must be the one the menu
     * button just opened.
     */
    protected static void menu(ImagesActivity a, int item) {
        click(a.findViewById(R.id.button_menu));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        idle();
    }

    // Another app that handles this intent is installed.
    protected void resolvable(Intent intent) {
        // Registers a resolve entry for exactly this intent, so a query for a handler finds one.
        // Tests call this before checking which intent the activity started.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
