/*
 * Each test opens a dialog on a Robolectric activity through the pay dialog entry points, then
 * lets the main looper run so the fragment transaction commits before looking the fragment up by
 * its tag. It then reads the texts from the dialog's view, clicks a button, and runs the looper
 * again so the dismissal commits. The one-button dialogs report through a callback passed in, and
 * the two-button dialog reports to the hosting activity as a ConfirmListener. The progress dialog
 * is tied to a token in CallbackRegistry, and closing it frees that token.
 */
package ctrip.android.pay.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.R;
import ctrip.android.pay.base.helper.PayDialogShower;
import ctrip.business.CallbackRegistry;
import ctrip.business.CallbackState;
import ctrip.foundation.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The pay dialogs show their texts, and their buttons report to the page and close them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayDialogTest {

    @Test
    public void theOneButtonDialogShowsItsTextsAndItsButtonRunsTheCallbackAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> results = new ArrayList<>();
        // The tag given here becomes the fragment tag, which is how the test finds the dialog
        // below; the callback records "closed" so the test can tell it ran exactly once.
        PayDialogShower.showSingleDialog(null, activity, "提示", "银行卡已过期", "确定", true, true,
                "card-expired", () -> results.add("closed"));
        // Showing goes through a fragment transaction, so until the looper runs, findFragmentByTag
        // would return null and getView would fail.
        shadowOf(Looper.getMainLooper()).idle();

        View view = activity.getSupportFragmentManager().findFragmentByTag("card-expired").getView();
        assertEquals("提示", ((TextView) view.findViewById(R.id.titel_text)).getText().toString());
        // A title was passed, so its view must be visible as well as filled in.
        assertEquals(View.VISIBLE, view.findViewById(R.id.titel_text).getVisibility());
        assertEquals("银行卡已过期", ((TextView) view.findViewById(R.id.content_text)).getText().toString());
        assertEquals("确定", ((TextView) view.findViewById(R.id.single_btn)).getText().toString());

        // One click both runs the callback and dismisses the dialog; the dismissal is another
        // transaction, which the following idle commits.
        view.findViewById(R.id.single_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList("closed"), results);
        // Null here proves the fragment was removed, not just hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("card-expired"));
    }

    @Test
    public void aOneButtonDialogForAnAnswerWithoutMessageStillShowsAndRunsTheCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> results = new ArrayList<>();
        // The message is null, so this checks that a missing message neither stops the dialog from
        // showing nor breaks its button.
        PayDialogShower.showSingleDialogForActivity(activity, null, "确定", "no-message",
                () -> results.add("closed"));
        shadowOf(Looper.getMainLooper()).idle();

        activity.getSupportFragmentManager().findFragmentByTag("no-message").getView()
                .findViewById(R.id.single_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList("closed"), results);
    }

    /** A page that hears the two-button dialog's answers. */
    public static class Page extends FragmentActivity implements ConfirmListener {
        /**
         * Answers are kept in click order, so the test can check both the sequence and which tag
         * each answer carried.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void onConfirm(String tag) {
            answers.add("confirm " + tag);
        }

        @Override
        public void onCancel(String tag) {
            answers.add("cancel " + tag);
        }
    }

    private static CtripHandleInfoDialogFragmentV2 showTwoButtons(Page page, String tag) {
        Bundle args = new Bundle();
        // The dialog reads its settings from the bundle under this key; the same tag goes into the
        // config and into show, so the listener reports the tag the test searches by. Only the
        // confirm text is set, so the left button keeps its default text.
        args.putSerializable("CtripHDBaseDialogFragment", new DialogConfig.Builder(DialogType.EXCUTE, tag)
                .setMessage("确认退出支付？").setConfirmText("退出"));
        CtripHandleInfoDialogFragmentV2 dialog = CtripHandleInfoDialogFragmentV2.newInstance(args);
        dialog.show(page.getSupportFragmentManager().beginTransaction(), tag);
        // The looper runs here, so the caller can use getView at once.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void theTwoButtonDialogConfirmsOnTheRightAndCancelsOnTheLeft() {
        // as PayInit.initApplication does when the pay module starts
        AppContext.setContext(RuntimeEnvironment.getApplication());
        AppContext.registerApplication(RuntimeEnvironment.getApplication());
        Page page = Robolectric.buildActivity(Page.class).setup().get();

        View view = showTwoButtons(page, "exit").getView();
        assertEquals("退出", ((TextView) view.findViewById(R.id.right_btn)).getText().toString());
        assertEquals("取消", ((TextView) view.findViewById(R.id.lef_btn)).getText().toString());
        // The right button confirms, so this adds "confirm exit" to the page's answers.
        view.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A second dialog, this time answered with the left button, checks that cancel is reported
        // with its own tag and in order after the first answer.
        showTwoButtons(page, "again").getView().findViewById(R.id.lef_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList("confirm exit", "cancel again"), page.answers);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("again"));
    }

    @Test
    public void closingTheProgressDialogCancelsItsRequest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // While the token is registered as active, canRequest returns false, which is checked
        // below before the dialog is closed.
        CallbackRegistry.register("sendQueryQR-1", CallbackState.activite);
        Bundle args = new Bundle();
        // PROGRESS makes a progress dialog under the same token as the registered request;
        // setShowClose gives it the close button the test clicks.
        args.putSerializable("CtripHDBaseDialogFragment", new DialogConfig.Builder(DialogType.PROGRESS, "sendQueryQR-1")
                .setMessage("正在查询").setShowClose(true));
        CtripProcessDialogFragmentV2 dialog = CtripProcessDialogFragmentV2.newInstance(args);
        final List<String> results = new ArrayList<>();
        dialog.listener = results::add;
        dialog.show(activity.getSupportFragmentManager().beginTransaction(), "sendQueryQR-1");
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals("正在查询", ((TextView) view.findViewById(R.id.tip)).getText().toString());
        assertFalse(CallbackRegistry.canRequest("sendQueryQR-1"));

        // Clicking the close button both dismisses the dialog and drops its token from the
        // registry, which is why canRequest turns true afterwards.
        view.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the token is dropped from the registry, so the transport treats its request as cancelled
        assertTrue(CallbackRegistry.canRequest("sendQueryQR-1"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sendQueryQR-1"));
    }
}
