package ctrip.android.pay.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.R;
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
    public void showsItsTextsAndTheButtonReportsAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogConfig.Builder builder = new DialogConfig.Builder(DialogType.SINGLE, "card-expired")
                .setTitle("提示").setShowTitleBar(true).setMessage("银行卡已过期").setNeutralText("确定");
        Bundle args = new Bundle();
        args.putSerializable("CtripHDBaseDialogFragment", builder);
        CtripSingleInfoDialogFragmentV2 dialog = CtripSingleInfoDialogFragmentV2.newInstance(args);
        final List<String> results = new ArrayList<>();
        dialog.listener = results::add;

        dialog.show(activity.getSupportFragmentManager().beginTransaction(), "card-expired");
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        assertEquals("提示", ((TextView) view.findViewById(R.id.titel_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.titel_text).getVisibility());
        assertEquals("银行卡已过期", ((TextView) view.findViewById(R.id.content_text)).getText().toString());
        assertEquals("确定", ((TextView) view.findViewById(R.id.single_btn)).getText().toString());

        view.findViewById(R.id.single_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals("card-expired", results.get(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("card-expired"));
    }

    /** A page that hears the two-button dialog's answers. */
    public static class Page extends FragmentActivity implements ConfirmListener {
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
        args.putSerializable("CtripHDBaseDialogFragment", new DialogConfig.Builder(DialogType.EXCUTE, tag)
                .setMessage("确认退出支付？").setConfirmText("退出"));
        CtripHandleInfoDialogFragmentV2 dialog = CtripHandleInfoDialogFragmentV2.newInstance(args);
        dialog.show(page.getSupportFragmentManager().beginTransaction(), tag);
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
        view.findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        showTwoButtons(page, "again").getView().findViewById(R.id.lef_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(java.util.Arrays.asList("confirm exit", "cancel again"), page.answers);
        assertNull(page.getSupportFragmentManager().findFragmentByTag("again"));
    }
}
