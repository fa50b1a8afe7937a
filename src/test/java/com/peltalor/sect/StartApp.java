/*
 * Launches the app's launcher activity with the launcher's own intent, lets posted main-looper
 * work run for 300 ms, then walks the window's view tree into stdout and renders it to a PNG.
 * start drives the steps in order; print recurses over visible views, and save lays the decor out
 * at a fixed size before drawing it.
 */
package com.peltalor.sect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README): launches the launcher activity as the launcher
 * starts it, runs its 300 ms delay, prints what the window shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the activity the manifest marks as launcher; with none it
        // gives null and the next line fails.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and making it visible, and the
        // same launch intent is passed in as its intent.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Advances the looper clock by 300 ms and runs every task due by then, so work posted with
        // delays up to 300 ms has run before printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View decor = activity.getWindow().getDecorView();
        System.out.println("Started " + screen.getName());
        print(decor, "");
        save(decor, new File("target/start.png"));
    }

    static void print(View view, String indent) {
        // A hidden view is skipped with its whole subtree, except a WebView, which is still
        // printed with a hidden mark.
        if (view.getVisibility() != View.VISIBLE && !(view instanceof WebView)) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getVisibility() != View.VISIBLE) line.append(" (hidden)");
        if (view instanceof TextView) line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof WebView) line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        System.out.println(line);
        // A WebView's own children are not walked; only its last loaded URL is printed for it.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    static void save(View view, File file) throws Exception {
        // Measuring and laying out at exactly 480 by 800 makes the view match the bitmap drawn
        // into below.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
