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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The one-button dialog shows its title, message and button, and its button reports and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripSingleInfoDialogFragmentV2Test {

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
}
