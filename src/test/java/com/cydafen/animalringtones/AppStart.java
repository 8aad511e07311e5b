/*
 * Boots the app under Robolectric the way the launcher would and lets the main looper run for a
 * while. It then draws the window, plus any dialog that is showing, into one bitmap, writes it as
 * a PNG and prints the checked category, every list row and the dialog's texts. Before launching
 * it creates the manifest's content providers through AppTest's helper, as a process start would.
 * Unlike AppTest subclasses it does not preset the terms flag, so on a fresh run the terms dialog
 * may be on top.
 */
package com.cydafen.animalringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: Robolectric is the Android host here. Starts the manifest's launcher as
 * Android would, lets it run, saves target/screen.png and prints what the screen shows.
 * Kept out of the plain test run (pom.xml); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppTest.startProviders(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class name is read from the manifest at run time, so the cast cannot be
        // checked at compile time.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Thirty rounds of 100 ms of looper time, about three simulated seconds, let posted and
        // delayed messages run. The short real sleep between rounds gives work on other threads
        // time to post its results.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out again at its own size before drawing, so the picture
        // reflects views that changed while idling.
        int w = root.getWidth(), h = root.getHeight();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);

        // The category radio group is the first child of the buttonsGroup container.
        RadioGroup group = (RadioGroup) ((ViewGroup) activity.findViewById(R.id.buttonsGroup)).getChildAt(0);
        RadioButton checked = activity.findViewById(group.getCheckedRadioButtonId());
        System.out.println("category: " + checked.getText());
        ListView list = activity.findViewById(R.id.gallery_list);
        // The adapter builds a view for every position, so all rows are printed, not only those on
        // screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            System.out.println("  " + ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.gallery_text)).getText());

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog has its own window, so it is drawn separately onto the same canvas. It is 40 px
        // narrower than the screen and at most 80 px shorter, drawn over a half-transparent black
        // dim, shifted 20 px right and centred vertically. For example, h=640 with a 400 px dialog
        // gives a top offset of 120.
        if (dialog != null && dialog.isShowing()) {
            View dv = dialog.getWindow().getDecorView();
            dv.measure(View.MeasureSpec.makeMeasureSpec(w - 40, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h - 80, View.MeasureSpec.AT_MOST));
            dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate(20, (h - dv.getMeasuredHeight()) / 2f);
            dv.draw(canvas);
            System.out.println("dialog:");
            printTexts(activity, dv);
        }
        // This relative path resolves against the JVM's working directory.
        File out = new File("target/screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("picture: " + out.getAbsolutePath());
    }

    // The texts a person sees; a web view shows its raw/ page, printed without its tags.
    private static void printTexts(Activity activity, View view) {
        // A hidden subtree, such as a web view that is gone, is skipped entirely.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // A text view with text is printed as a leaf. An empty one prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            String name = url.replaceAll(".*/raw/([^.]*).*", "$1");
            int id = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
            try (InputStream in = activity.getResources().openRawResource(id)) {
                // With the \A delimiter, next() returns the whole stream as one token. Tags are
                // then stripped and runs of whitespace collapsed to one space.
                String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                System.out.println("  " + page.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim());
            } catch (Exception e) {
                System.out.println("  (page " + url + ")");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(activity, ((ViewGroup) view).getChildAt(i));
        }
    }
}
