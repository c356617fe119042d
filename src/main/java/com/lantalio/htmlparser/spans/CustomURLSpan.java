/*
 * Link span that draws links in a fixed blue without underline. On a tap, onClick first checks the
 * URL against PHONE: a phone number gets a dialog offering to call or copy it, and any other URL
 * is rewritten into the app's own scheme and passed to the scheme dispatcher.
 */
package com.lantalio.htmlparser.spans;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.pc.PhoneCall;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.htmlparser.R;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class CustomURLSpan extends URLSpan {
    private String displayText = "";

    /**
     * Allows an optional + code with separators, then an optional bracketed area code, then at
     * least three digits or dashes that start and end with a digit. matches() needs the whole URL
     * to fit, so "+86 010-12345" matches but "12" and "tel:123" do not.
     */
    public static final Pattern PHONE = Pattern.compile("(\\+[0-9]+[\\- \\.]*)?" // +<digits><sep>
            + "(\\([0-9]+\\)[\\-]*)?" // (<digits>)<sep>?
            + "([0-9][0-9\\-]+[0-9])"); // <digit><digit|sep> + <digit>

    public CustomURLSpan(String displayText, String url) {
        super(url);
        this.displayText = displayText;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The parent's styling runs first, so the color and underline settings applied after it
        // take effect.
        super.updateDrawState(ds);
        ds.setColor(QApplication.getContext().getResources().getColor(R.color.htmlparser_link_blue));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        final String url = getURL();
        // A null or empty URL makes the tap do nothing.
        if (!TextUtils.isEmpty(url)) {
            if (isPhoneNumber(url)) {
                final String phone = url;
                new AlertDialog.Builder(widget.getContext(), android.R.style.Theme_DeviceDefault_Dialog)
                        .setMessage(url + "\n可能是一个电话号码，您可以")
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PhoneCall.getInstance().processCall(widget.getContext(), phone);
                            }
                        }).setNegativeButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ClipData expColorClip = ClipData.newPlainText("text", phone);
                        ClipboardManager clipboard = (ClipboardManager) widget.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(expColorClip);
                    }
                }).create().show();
            } else {
                String mURL;
                if (url.startsWith("qunaraphone")) { // 内部链接,不做处理
                    mURL = url;
                } else if (url.startsWith("http")) {
                    // Web addresses, https ones included, are URL-encoded and passed as the url
                    // parameter of a fixed hy route in the app scheme.
                    mURL = GlobalEnv.getInstance().getScheme() + "://hy?type=navibar-none&url=" + URLEncoder.encode(url);
                } else if (url.startsWith("://")) {
                    // A URL that already starts with "://" only needs the scheme name put in front
                    // of it.
                    mURL = GlobalEnv.getInstance().getScheme() + url;
                } else {// 补全为应用协议url
                    // For example, "order/detail" becomes the scheme followed by
                    // "://order/detail".
                    mURL = GlobalEnv.getInstance().getScheme() + "://" + url;
                }
                SchemeDispatcher.sendScheme(widget.getContext(), mURL, null);
            }
        }
    }

    /**
     * 识别一个Url是否是电话号码
     */
    private boolean isPhoneNumber(String url) {
        return PHONE.matcher(url).matches();
    }
}
