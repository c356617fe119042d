package com.lantalio.spider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command, not a test: boots the Application that the manifest names, opens the
 * launcher activity (or, given -Dstart.link=..., the screen the app opens for that link, as a tap
 * would), follows the screens it goes on to for a few seconds, prints the texts on screen and saves
 * a screenshot to app/target/start/screen.png.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] Application: " + app.getClass().getName());
        reportStartChain();

        Intent intent = firstIntent(app);
        if (intent == null) {
            return;
        }
        Activity activity = null;
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            Class<? extends Activity> screen = screenFor(app, intent);
            if (screen == null) {
                System.out.println("[start] no screen in the build handles " + intent);
                break;
            }
            System.out.println("[start] opening " + screen.getName() + " for " + intent);
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (activity != null) {
            show(activity);
        }
    }

    private static void reportStartChain() {
        try {
            Class.forName("com.lantalio.spider.QunarAppLike");
            Class<?> helper = Class.forName("com.lantalio.llama.base.LlamaAppInitHelper");
            System.out.println("[start] app init done: " + helper.getMethod("isLoadDone").invoke(null));
        } catch (ClassNotFoundException e) {
            System.out.println("[start] the start chain is not all in the build yet (" + e.getMessage()
                    + " is missing): QunarApp boots, but its delegate's init does not run, so the"
                    + " splash waits on its first screen");
        } catch (Exception e) {
            System.out.println("[start] app init: " + e);
        }
    }

    private static Intent firstIntent(Application app) {
        String link = System.getProperty("start.link", "");
        if (link.isEmpty() || link.startsWith("${")) {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                System.out.println("[start] the manifest names no launcher activity");
            }
            return launch;
        }
        System.out.println("[start] link: " + link);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.setPackage(app.getPackageName());
        return view;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenFor(Application app, Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                name = info.activityInfo.name;
            }
        }
        if (name == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + name + " is named in the manifest but is not in the build yet");
            return null;
        }
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] on screen: " + activity.getClass().getName());
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogDecor = null;
        if (dialog != null && dialog.isShowing()) {
            dialogDecor = dialog.getWindow().getDecorView();
            System.out.println("[start] dialog:");
            printTexts(dialogDecor);
        }
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialogDecor != null) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start/screen.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] screenshot: " + out + " (" + width + "x" + height + ")");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("[start]   text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
