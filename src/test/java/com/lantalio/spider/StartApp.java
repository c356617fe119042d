package com.lantalio.spider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.llama.base.LlamaAppInitHelper;
import com.lantalio.standin.ApiServerStandIn;
import com.lantalio.standin.ChatServerStandIn;
import com.lantalio.standin.XmppServerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The README's start command, not a test: brings up the stand-ins of the servers the app talks to,
 * boots the Application that the manifest names on a host with a Wi-Fi connection, waits for its
 * init, opens the launcher activity and follows the screens it goes on to. Given
 * -Dstart.tap=text[,text...], it taps the view showing each text in turn (or the link with those
 * words inside a text); given -Dstart.link=..., a
 * page of the app then sends that link as the app does (SchemeDispatcher, through the router), and
 * -Dstart.then=text[,text...] taps on what the link opened (an entry hint=text types into the field
 * showing that hint or text; a popup window over the screen, such as a picker, is looked in first,
 * and a list's row is tapped as the list's item); -Dstart.user=id starts signed in as that user. A screen that finishes hands its result
 * back and the one below shows again. It prints the texts on screen and saves a screenshot to
 * app/target/start/screen.png.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int MAX_SCREENS = 5;
    private static final long INIT_WAIT_MS = 30000;

    private static ApiServerStandIn api;
    private static ChatServerStandIn chat;
    private static XmppServerStandIn xmpp;

    private Application app;
    private ActivityController<? extends Activity> current;
    /** The screens under the current one, the nearest first, and the requests each shown screen was started for. */
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    private final Map<Activity, ShadowActivity.IntentForResult> startedFor = new HashMap<>();
    private ShadowActivity.PermissionsRequest answered;
    private int toastsSeen;

    /** Before the Application starts: the stand-ins, each setting pointing the app at it. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        api = ApiServerStandIn.start();
        chat = ChatServerStandIn.start();
        xmpp = XmppServerStandIn.start();
        System.out.println("[start] API stand-in: " + api.baseUrl() + " (lantalio.server); chat stand-in: "
                + System.getProperty("lantalio.chat.server") + " (lantalio.chat.server); XMPP stand-in: "
                + System.getProperty(XmppServerStandIn.SERVER_PROPERTY) + " (" + XmppServerStandIn.SERVER_PROPERTY + ")");
        final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            boolean init = thread.getClass().getName().startsWith(LlamaAppInitHelper.class.getName());
            System.out.println("[start] " + (init ? "a step of the app's init failed: " : "uncaught in " + thread.getName() + ": ") + e);
            e.printStackTrace();
            if (before != null) {
                before.uncaughtException(thread, e);
            }
        });
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        api.stop();
        chat.stop();
        xmpp.stop();
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("[start] Application: " + app.getClass().getName());
        connectWifi();
        waitForTheInit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("[start] the manifest names no launcher activity");
            return;
        }
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty() && !user.startsWith("${")) {
            // a kept sign-in answer, as after a login (no stand-in can sign a login's key)
            UCAccessTests.signIn(user);
            System.out.println("[start] signed in as " + user);
        }
        open(launch);
        follow();
        tapAll("start.tap");
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty() && !link.startsWith("${")) {
            if (!(current.get() instanceof QFragmentActivity)) {
                // the app's pages hand the links they send to the router; the splash is none
                System.out.println("[start] " + current.get().getClass().getName()
                        + " is not a page of the app: the link is sent from a blank page (QFragmentActivity)");
                open(new Intent(app, QFragmentActivity.class));
            }
            System.out.println("[start] link: " + link + ", sent from " + current.get().getClass().getName());
            SchemeDispatcher.sendScheme(current.get(), link);
            follow();
        }
        tapAll("start.then");
        settle();
        show(current.get());
        System.out.println("[start] requests that reached the API stand-in: " + api.requests());
    }

    /** Taps, in turn, the texts that the property lists (comma-separated), following each tap. */
    private void tapAll(String property) throws InterruptedException {
        String taps = System.getProperty(property, "");
        if (!taps.isEmpty() && !taps.startsWith("${")) {
            for (String text : taps.split(",")) {
                String[] typed = text.trim().split("=", 2);
                if (!(typed.length == 2 ? type(typed[0], typed[1]) : tap(text.trim()))) {
                    break;
                }
                follow();
            }
        }
    }

    /** The host's default network has no type name: a connected Wi-Fi network, as a phone has. */
    private void connectWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    private static void waitForTheInit() throws InterruptedException {
        long start = System.currentTimeMillis();
        while (!LlamaAppInitHelper.isLoadDone() && System.currentTimeMillis() - start < INIT_WAIT_MS) {
            Thread.sleep(50);
        }
        System.out.println("[start] app init done: " + LlamaAppInitHelper.isLoadDone() + " (after "
                + (System.currentTimeMillis() - start) + " ms)");
    }

    /** Opens the screen for an intent on top of the current one, as the system would. */
    @SuppressWarnings("unchecked")
    private boolean open(Intent intent) {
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
            System.out.println("[start] no screen in the build handles " + intent);
            return false;
        }
        Class<? extends Activity> screen;
        try {
            screen = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + name + " is named in the manifest but is not in the build");
            return false;
        }
        System.out.println("[start] opening " + name + " for " + intent);
        ActivityController<? extends Activity> before = current;
        ShadowActivity.IntentForResult started = null;
        if (before != null) {
            before.pause();
            started = shadowOf(before.get()).peekNextStartedActivityForResult();
            if (started != null && (started.requestCode < 0 || !started.intent.filterEquals(intent))) {
                started = null;
            }
        }
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, intent).create();
        if (opened.get().isFinishing()) {
            // as on a device, a screen that finishes while it is created goes straight to onDestroy
            System.out.println("[start] " + name + " finished as it was created");
            opened.destroy();
            handBack(opened.get(), before, started);
            if (before != null) {
                before.resume();
            }
        } else {
            // a shown window gains focus, as on a device
            current = opened.start().postCreate(null).resume().visible().windowFocusChanged(true);
            if (before != null) {
                before.stop();
                below.push(before);
                startedFor.put(opened.get(), started);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return true;
    }

    /** A finished screen's result goes back to the screen that started it for one. */
    private static void handBack(Activity finished, ActivityController<? extends Activity> to, ShadowActivity.IntentForResult started) {
        if (started == null) {
            return;
        }
        Intent result = shadowOf(finished).getResultIntent();
        System.out.println("[start] its result " + shadowOf(finished).getResultCode() + " "
                + (result == null ? null : result.getExtras()) + " goes back to request " + started.requestCode);
        shadowOf(to.get()).receiveResult(started.intent, shadowOf(finished).getResultCode(), result);
        if (to.get().isFinishing()) {
            result = shadowOf(to.get()).getResultIntent();
            System.out.println("[start] " + to.get().getClass().getName() + " finished with result "
                    + shadowOf(to.get()).getResultCode() + " " + (result == null ? null : result.getExtras()));
        }
    }

    /** As on a device, a shown screen that finishes goes, and the one below it comes back. */
    private void back() {
        Activity finished = current.get();
        System.out.println("[start] " + finished.getClass().getName() + " finished");
        current.pause().stop().destroy();
        current = below.pop();
        handBack(finished, current, startedFor.remove(finished));
        current.restart().resume().windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Follows the screens the app opens next, answering its permission requests as granted. */
    private void follow() throws InterruptedException {
        settle();
        for (int i = 0; i < MAX_SCREENS; i++) {
            Activity activity = current.get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                System.out.println("[start] the app asks for " + Arrays.toString(request.requestedPermissions) + ": granted");
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // the system's permission dialog, answered above
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null && activity.isFinishing() && !below.isEmpty()) {
                back();
            } else if (next == null || !open(next)) {
                return;
            }
        }
    }

    /**
     * Runs the main looper until the API stand-in has had no request for a second (the answers to
     * what the screen asked are in), and prints a toast that the app showed since the last step.
     */
    private void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long[] seen = {-1, 0};
        UCAccessTests.waitFor(() -> {
            if (api.requests().size() != seen[0]) {
                seen[0] = api.requests().size();
                seen[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - seen[1] > 1000;
        });
        if (ShadowToast.shownToastCount() > toastsSeen) {
            // a toast the app showed since the last step: it is gone by the screenshot
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("[start] toast: " + UCAccessTests.latestToast());
        }
    }

    /** Taps the view showing the text, in the open dialog or else on the screen. */
    private boolean tap(String text) {
        View view = onScreen(text);
        if (view == null) {
            return false;
        }
        ClickableSpan link = linkIn(view, text);
        if (link != null) {
            // a link inside a longer text: a finger on its words taps the link
            System.out.println("[start] tap the link \"" + text + "\"");
            link.onClick(view);
            return true;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // what a finger on the text reaches: a clickable view drawn over it, else its row
        View touched = clickableAt(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        // a list under the finger takes the tap on the row that shows the text
        view = touched != null && !(touched instanceof AdapterView) ? touched : view;
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        System.out.println("[start] tap \"" + text + "\"");
        if (!view.isClickable() && view.getParent() instanceof AdapterView) {
            // a row of a list: the list takes the tap as a tap on that item
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        return true;
    }

    /** Types the text into the field that shows the given text or hint, as a keyboard would. */
    private boolean type(String field, String text) {
        View view = onScreen(field);
        if (!(view instanceof EditText)) {
            System.out.println("[start] \"" + field + "\" is not a field to type in");
            return false;
        }
        System.out.println("[start] type \"" + text + "\" into \"" + field + "\"");
        view.requestFocus();
        ((EditText) view).setText(text);
        return true;
    }

    /** The view showing the text (or, an empty field or label, the hint), in an open popup or dialog first. */
    private View onScreen(String text) {
        View popup = openPopup();
        View view = popup == null ? null : find(popup, text);
        Dialog dialog = openDialog();
        if (view == null && dialog != null) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = find(current.get().getWindow().getDecorView(), text);
        }
        if (view == null) {
            System.out.println("[start] nothing on screen shows \"" + text + "\"");
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()).trim())
                || ((TextView) view).length() == 0
                && text.equals(String.valueOf(((TextView) view).getHint()).trim()) || linkIn(view, text) != null)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The link (ClickableSpan) of a text view whose words are the text, or null. */
    private static ClickableSpan linkIn(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned words = (Spanned) ((TextView) view).getText();
            for (ClickableSpan link : words.getSpans(0, words.length(), ClickableSpan.class)) {
                if (text.equals(words.subSequence(words.getSpanStart(link), words.getSpanEnd(link)).toString().trim())) {
                    return link;
                }
            }
        }
        return null;
    }

    /** The topmost shown, clickable view under the point (window coordinates), as a touch finds it. */
    private static View clickableAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = clickableAt(((ViewGroup) view).getChildAt(i), x, y);
            if (found != null) {
                return found;
            }
        }
        return view.isClickable() ? view : null;
    }

    /** The dialog showing over the current screen, if any. */
    private Dialog openDialog() {
        // the latest dialog still showing: a request's progress can be made after its answer's dialog
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                dialog = shown;
            }
        }
        if (dialog == null) {
            return null;
        }
        Activity owner = dialog.getOwnerActivity();
        return owner == null || owner == current.get() ? dialog : null;
    }

    /** The popup window (a PopupWindow's view) showing over the current screen, the latest one, if any. */
    private View openPopup() {
        Object windows = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                getClass().getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(windows, "mViews");
        View popup = null;
        for (View root : roots) {
            Context context = root.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == current.get() && root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                    && root.getVisibility() == View.VISIBLE) {
                popup = root;
            }
        }
        return popup;
    }

    private void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] on screen: " + activity.getClass().getName());
        printTexts(decor);
        View popup = openPopup();
        if (popup != null) {
            System.out.println("[start] popup:");
            printTexts(popup);
        }
        Dialog dialog = openDialog();
        View dialogDecor = null;
        if (dialog != null) {
            dialogDecor = dialog.getWindow().getDecorView();
            System.out.println("[start] dialog:");
            printTexts(dialogDecor);
        }
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (popup != null) {
            // where the popup's window lies: at its offset from the bottom, the middle or the top
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) popup.getLayoutParams();
            int vertical = window.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            canvas.save();
            canvas.translate(window.x, vertical == Gravity.BOTTOM ? height - popup.getHeight() - window.y
                    : vertical == Gravity.CENTER_VERTICAL ? (height - popup.getHeight()) / 2f + window.y : window.y);
            popup.draw(canvas);
            canvas.restore();
        }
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
        if (view instanceof WebView) {
            System.out.println("[start]   web page: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
