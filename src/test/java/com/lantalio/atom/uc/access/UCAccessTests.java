package com.lantalio.atom.uc.access;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.network.okhttp.QOkHttpClient;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.standin.ApiServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.crypto.Cipher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Setup shared by the part's screen tests. */
public final class UCAccessTests {

    private UCAccessTests() {
    }

    /**
     * A rule that starts the API stand-in before each test (and then signs the user in, if one is
     * given) and stops it after the test; server() is the stand-in that runs.
     */
    public static final class ApiStandIn extends ExternalResource {

        private final String user;
        private ApiServerStandIn server;

        public ApiStandIn() {
            this(null);
        }

        public ApiStandIn(String user) {
            this.user = user;
        }

        public ApiServerStandIn server() {
            return server;
        }

        @Override
        protected void before() throws Throwable {
            server = ApiServerStandIn.start();
            if (user != null) {
                signIn(user);
            }
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Sends the link with SchemeDispatcher from a blank page, as a tap would; the intent of the screen it started, or null. */
    public static Intent follow(String link) {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, link);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (or ten seconds pass); network answers come from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    public static String latestToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) {
            return text;
        }
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The texts of the dialog on top, joined by newlines, or null when none is showing. */
    public static String latestDialogText() {
        Dialog dialog = dialogOnTop();
        if (dialog == null) {
            return null;
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** Taps the view that shows the text in the dialog on top. */
    public static void tapInDialog(String text) {
        View view = findText(dialogOnTop().getWindow().getDecorView(), text);
        view.performClick();
    }

    private static Dialog dialogOnTop() {
        // the latest dialog still showing: a request's progress can be made after its answer's dialog
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                dialog = shown;
            }
        }
        return dialog;
    }

    /** The view within view that shows the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that a view shows, its visible text views' in order, each followed by a space. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A server for one test that gives every request the same gateway answer (a refusal, say),
     * reached through the network layer's server setting as the API stand-in is. Close it after use.
     */
    public static HttpServer answering(String json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(QOkHttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** As answering(json), the answer made of a status and its data. */
    public static HttpServer answering(int code, String des, Object data) throws IOException {
        JSONObject status = new JSONObject();
        status.put("code", code);
        status.put("des", des);
        JSONObject answer = new JSONObject();
        answer.put("bstatus", status);
        answer.put("data", data);
        return answering(answer.toJSONString());
    }

    /** Signs a user in as a sign-in answer would: the user centre keeps the user, whose uuid the requests carry. */
    public static void signIn(String uuid) {
        UserInfo user = new UserInfo();
        user.uuid = uuid;
        user.userid = uuid;
        user.uname = uuid;
        user.displayName = uuid;
        UserResult.UserData data = new UserResult.UserData();
        data.setUinfo(user);
        UserResult result = new UserResult();
        result.data = data;
        UCUtils.getInstance().saveCookie(result);
    }

    /** The request that the login route's bridge hands on to the sign-in pages. */
    public static UCParentRequest loginRequest() {
        UCParentRequest request = new UCParentRequest();
        request.source = "mine";
        request.origin = "test";
        request.plugin = "login.APP";
        request.callWay = "ADR";
        return request;
    }

    /**
     * A key the way the account server hands one out: a fresh RSA public key, a token, and the
     * MD5 of token and key enciphered with the private half. Here that private key is this test's
     * own, not the account server's, so the app's signature check must refuse it.
     */
    public static JSONObject keyAnswer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String token = "token" + System.nanoTime();
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((token + publicKey).getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        JSONObject key = new JSONObject();
        key.put("publicKey", publicKey);
        key.put("token", token);
        key.put("sign", Base64.getEncoder().encodeToString(cipher.doFinal(md5.toString().getBytes(StandardCharsets.UTF_8))));
        return key;
    }

    public static void close(HttpServer server) {
        System.clearProperty(QOkHttpClient.SERVER_PROPERTY);
        server.stop(0);
    }
}
