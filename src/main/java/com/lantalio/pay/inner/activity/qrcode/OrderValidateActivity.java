/*
 * Takes the expected phone number and the link from the launching Bundle, shows the number masked,
 * and compares what the user types, after trimming, with the full number. A match opens the link
 * through StartComponent.gotoScheme and closes the screen. An empty or different entry shows a
 * toast and keeps the screen open for another try.
 */
package com.lantalio.pay.inner.activity.qrcode;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.global.StartComponent;

/**
 * A scanned pay code whose order asks for a check first: the user types the order's phone number
 * (shown masked); only the right number opens the order's link.
 */
public class OrderValidateActivity extends BasePayActivity {

    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_SCHEME = "scheme";

    private EditText mMobileEt;

    /**
     * Both values go in the Bundle that onCreate and validate read back through myBundle.
     */
    public static void startActivity(IBaseActFrag context, String mobile, String scheme) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MOBILE, mobile);
        bundle.putString(KEY_SCHEME, scheme);
        context.qStartActivity(OrderValidateActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText("为保障资金安全，请输入订单预留的手机号 " + mask(myBundle.getString(KEY_MOBILE)));
        root.addView(tip);
        mMobileEt = new EditText(this);
        // The phone input type only brings up a number pad; the check itself accepts any text.
        mMobileEt.setInputType(InputType.TYPE_CLASS_PHONE);
        mMobileEt.setHint("手机号");
        root.addView(mMobileEt);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate(mMobileEt.getText().toString().trim());
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    @Override
    protected void initViewById() {
    }

    /** 13812345678 shows as 138****5678. */
    static String mask(String mobile) {
        // Numbers shorter than seven characters are shown whole, and null shows as empty, since
        // three characters at the front and four at the end would not fit.
        if (mobile == null || mobile.length() < 7) {
            return mobile == null ? "" : mobile;
        }
        // Keeps the first three and the last four characters, with four stars between however long
        // the number is; for example, 008613812345678 shows as 008****5678.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    void validate(String input) {
        String mobile = myBundle.getString(KEY_MOBILE);
        // An exact string match: the input is trimmed, but spaces or dashes inside it make it
        // fail, and a null expected number never matches.
        if (TextUtils.isEmpty(input) || !input.equals(mobile)) {
            showToast("手机号不正确，请重新输入");
            return;
        }
        StartComponent.gotoScheme(this, myBundle.getString(KEY_SCHEME));
        // Closes after opening the link, so back does not return to the check.
        finish();
    }
}
