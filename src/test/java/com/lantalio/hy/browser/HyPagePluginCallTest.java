/*
 * Drives the prompt bridge between a container page and its project's plug-ins. openPage routes a
 * hy link and returns the page's inner WebView. call builds the JSON message a page would pass to
 * prompt, hands it to the web chrome client, and parses the answer from the last script that the
 * page evaluated. The tests store two items, read one back, and send an empty key that must be
 * refused. They also check that a prompt which is no plug-in call is consumed with no answer.
 */
package com.lantalio.hy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** A page in the container calls its project's plug-ins by prompt and gets their answers under its call ids. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class HyPagePluginCallTest {

    /**
     * The link has no type, so the page opens with the container's default bar, and the hybridid
     * in the page address picks the project whose plug-ins answer.
     */
    private static WebView openPage(String page) throws Exception {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://hy?url=" + URLEncoder.encode(page, "utf-8"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(from).getNextStartedActivity();
        HyWebBaseActivity screen = Robolectric.buildActivity(HyWebBaseActivity.class, opened).setup().get();
        return (WebView) ((HyWebView) ((HyBrowserProcessor) screen.getHyWebBaseProcessor()).getHyIWebView()).getChildAt(0);
    }

    /** The page's prompt, as the web view hands it to the chrome client; returns the answer the page then gets. */
    private static JSONObject call(WebView page, String id, String handlerName, String key, String value) {
        JSONObject data = new JSONObject();
        data.put("key", key);
        data.put("value", value);
        // The message carries the call id the answer must echo, the plug-in's handler name, and
        // its data with key and value.
        JSONObject call = new JSONObject();
        call.put("id", id);
        call.put("handlerName", handlerName);
        call.put("data", data);
        final boolean[] confirmed = new boolean[1];
        // The receiver runs when the handler confirms or cancels the result, so confirmed[0] shows
        // that the prompt was closed rather than left pending.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed[0] = true;
            }
        });
        // Returning true means the client consumed the prompt, so no dialog would be shown.
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), call.toJSONString(), "", result));
        assertTrue(confirmed[0]);
        // The answer is evaluated as a script from a posted task, so it is read only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.hyBridge&&hyBridge.onResponse("));
        // The JSON sits between the first "(" and the last ")"; no "(" comes before onResponse in
        // the prefix, and taking the last ")" keeps any parentheses inside the JSON.
        return JSON.parseObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    @Test
    public void aTrainPageStoresTwoItemsReadsOneBackAndIsToldThatAnItemNeedsAKey() throws Exception {
        String url = "https://m.vallalia.com/train/index.html?hybridid=train_sino_hy";
        WebView page = openPage(url);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        JSONObject first = call(page, "1", "train.nativeStorageSetItem", "from", "北京");
        // The answer's id is the id the call sent, which is how a page matches answers to calls.
        assertEquals("1", first.getString("id"));
        assertTrue(first.getBooleanValue("success"));
        assertTrue(first.getJSONObject("data").getBooleanValue("isSucc"));
        assertTrue(call(page, "2", "train.nativeStorageSetItem", "to", "上海").getBooleanValue("success"));

        // A null value is put here; fastjson leaves null fields out of toJSONString by default, so
        // the read call carries only the key.
        JSONObject read = call(page, "3", "train.nativeStorageGetItem", "to", null);
        assertEquals("3", read.getString("id"));
        assertEquals("上海", read.getJSONObject("data").getString("value"));

        // An empty key is refused with errorCode -1 and a message, and it still gets an answer
        // under its own id.
        JSONObject refused = call(page, "4", "train.nativeStorageSetItem", "", "x");
        assertEquals("4", refused.getString("id"));
        assertFalse(refused.getBooleanValue("success"));
        assertEquals(-1, refused.getIntValue("errorCode"));
        assertEquals("key is empty", refused.getString("errorMsg"));
        // the page is still where it was: answers are scripts run in it, not pages loaded
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPromptThatIsNoPlugInCallIsTakenWithoutAnAnswer() throws Exception {
        WebView page = openPage("https://m.vallalia.com/train/index.html?hybridid=train_sino_hy");
        // The receiver ignores completion; this test only checks what the page is sent back.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        // Plain text that is no call message is still consumed, so the page never shows a prompt
        // dialog for it.
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), "your name?", "", result));
        shadowOf(Looper.getMainLooper()).idle();
        // No script at all was evaluated, so the page receives no answer.
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
    }
}
