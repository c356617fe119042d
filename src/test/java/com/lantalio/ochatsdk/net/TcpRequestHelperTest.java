/*
 * Checks that dialog-mode callbacks from TcpRequestHelper share one loading dialog fragment, kept
 * under the tag MERGED_DIALOG_TAG. A GenericPageTaskCallback with an empty onDataArrive is started
 * twice and ended once. The main looper is idled after each step so that the fragment transaction
 * completes before the fragment manager is queried.
 */
package com.lantalio.ochatsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.ochatsdk.net.tcpmodel.rec.ReportMessageAck;
import com.lantalio.ochatsdk.view.QImProgressDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A chat page's requests share one loading dialog: a request in dialog mode shows it with its
 * message when it starts, a second one reuses it, and the end of a request closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpRequestHelperTest {

    @Test
    public void dialogRequestsShareOneLoadingDialogThatTheirEndCloses() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TcpRequestHelper helper = new TcpRequestHelper(page, page.getSupportFragmentManager());
        // GenericPageTaskCallback is an inner class, so it is created through this helper
        // instance, which holds the page and its fragment manager.
        TcpRequestHelper.GenericPageTaskCallback<ReportMessageAck> report = helper.new GenericPageTaskCallback<ReportMessageAck>(
                ReportMessageAck.class, TcpRequestHelper.LoadingIndicatorMode_Dialog, true) {
            @Override
            protected void onDataArrive(ReportMessageAck ack) {
            }
        };

        // The conductor is null, so start and end are exercised without one.
        report.onMsgStart(null, false);
        shadowOf(Looper.getMainLooper()).idle();
        QImProgressDialogFragment shown = (QImProgressDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("MERGED_DIALOG_TAG");
        TextView message = shown.getDialog().findViewById(android.R.id.message);
        assertEquals("努力加载中……", message.getText().toString());
        // android.R.id.button2 is the dialog's negative button, and it is expected to be visible.
        assertEquals(View.VISIBLE, shown.getDialog().findViewById(android.R.id.button2).getVisibility());

        report.onMsgStart(null, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The second start keeps the same fragment instance instead of adding another.
        assertSame(shown, page.getSupportFragmentManager().findFragmentByTag("MERGED_DIALOG_TAG"));

        // A single end call removes the dialog even though start ran twice.
        report.onMsgEnd(null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getSupportFragmentManager().findFragmentByTag("MERGED_DIALOG_TAG"));
    }
}
