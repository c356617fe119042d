/*
 * Checks, under Robolectric, that the loading dialog of a dialog-mode GenericPageTaskCallback
 * lives as a fragment of the page's FragmentManager: two starts leave one fragment, and one end
 * removes it. The main looper is idled before each count because fragment commits are posted to it
 * and show in getFragments() only after it runs.
 */
package com.lantalio.ochatsdk.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Two dialog-mode requests of a chat page that start back to back share one loading dialog, which
 * the end of a request closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {

    @Test
    public void backToBackDialogRequestsLeaveNoDialogBehind() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HttpRequestHelper helper = new HttpRequestHelper(page, page.getSupportFragmentManager());
        // An anonymous subclass of the inner callback, bound to this helper through helper.new;
        // onDataArrive is left empty because this test sends no data.
        HttpRequestHelper.GenericPageTaskCallback<QImBaseResult> check = helper.new GenericPageTaskCallback<QImBaseResult>(
                QImBaseResult.class, HttpRequestHelper.LoadingIndicatorMode_Dialog, false) {
            @Override
            protected void onDataArrive(QImBaseResult result) {
            }
        };

        check.onMsgStart(null, false);
        check.onMsgStart(null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());

        check.onMsgEnd(null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.getSupportFragmentManager().getFragments().size());
    }
}
