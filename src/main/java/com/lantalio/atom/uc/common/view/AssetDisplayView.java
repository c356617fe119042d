/*
 * A horizontal compound view showing five asset figures: wallet balance, hotel red envelopes,
 * vouchers, bank cards and a star-gym account. setData and setStarGymData never touch the views.
 * They write values to preferences and post refreshAssetViews to the UI thread, which reads the
 * same keys back. Stored values therefore outlive this view and appear again whenever it becomes
 * visible. Each figure is shown either as styled text, with a bold, coloured, larger value
 * followed by a plain suffix, or as a bold "未知" (unknown) placeholder. The value text size is a
 * static field shared by every instance and recalculated before each refresh.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.res.AssetsResult;
import com.lantalio.atom.uc.model.res.UCAssetsStarGymResult;
import com.lantalio.atom.uc.patch.utils.BalanceTextUtils;
import com.lantalio.patch.util.DataUtils;

public class AssetDisplayView extends LinearLayout {

    /**
     * Suffix and base text size in dp, applied by setStyledText.
     */
    private static int smallTextSize = 12;
    private static int mediumTextSize = 14;
    /**
     * Size in dp of the styled value part and of the placeholder. adjustValueTextSize rewrites it
     * to 16 or 18, and the change affects all instances.
     */
    private static int valueTextSize = 18;

    private LinearLayout balanceLayout; // 钱包总余额
    private TextView balanceView;
    private LinearLayout hotelRedEnvelopeLayout; // 酒店红包
    private TextView hotelRedEnvelopeView;
    private LinearLayout vouchersLayout; // 优惠劵
    private TextView vouchersView;
    private LinearLayout banksLayout; // 银行卡
    private TextView banksView;
    private LinearLayout starGymLayout;
    private TextView starGymView;

    public AssetDisplayView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById calls below resolve against them.
        inflate(context, R.layout.atom_uc_asset_display, this);

        balanceLayout = (LinearLayout) findViewById(R.id.atom_pub_llBalanceAccount);
        balanceView = (TextView) findViewById(R.id.atom_pub_balance);

        hotelRedEnvelopeLayout = (LinearLayout) findViewById(R.id.atom_pub_item_HotelRedenvelope);
        hotelRedEnvelopeView = (TextView) findViewById(R.id.atom_pub_myHotelRedenvelope);

        vouchersLayout = (LinearLayout) findViewById(R.id.atom_pub_item_vouchers);
        vouchersView = (TextView) findViewById(R.id.atom_pub_myVouchers);

        banksLayout = (LinearLayout) findViewById(R.id.atom_pub_item_banks);
        banksView = (TextView) findViewById(R.id.atom_pub_myBank);

        starGymLayout = (LinearLayout) findViewById(R.id.atom_pub_llStarGymAccount);
        starGymView = (TextView) findViewById(R.id.atom_pub_tvstargymbalance);
    }

    public AssetDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility reported may belong to an ancestor, so showing a parent also triggers a
        // refresh from preferences.
        if (visibility == View.VISIBLE) {
            refreshAssetViews();
        }
    }

    /**
     * Applies size (in dp, since the dip flag is true), colour and bold to the first valueLength
     * characters; passing -1 for size or colour skips that span. For "12个" with valueLength 2,
     * "12" is styled and "个" is left as is.
     */
    private static SpannableString buildStyledText(CharSequence text,
                                                   int valueLength,
                                                   int largeTextSize,
                                                   int largeTextColor) {
        int textLength = TextUtils.isEmpty(text) ? 0 : text.length();
        // A valueLength outside 0..textLength returns the text without spans. With empty or null
        // text the length counts as 0, so any positive valueLength takes this path.
        if (valueLength < 0 || textLength < 0 || valueLength > textLength || valueLength < 0) {
            return new SpannableString(text);
        }
        final SpannableString result = new SpannableString(text);
        if (largeTextSize != -1) {
            result.setSpan(new AbsoluteSizeSpan(largeTextSize, true), 0,
                    valueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (largeTextColor != -1) {
            result.setSpan(new ForegroundColorSpan(largeTextColor), 0,
                    valueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        result.setSpan(new StyleSpan(Typeface.BOLD), 0,
                valueLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    private void refreshAssetViews() {
        // The "未知" default means the balance has never been stored, which shows the placeholder.
        String balanceState = DataUtils.getPreferences("uc_state", "未知");
        int valueColor = getResources().getColor(R.color.atom_uc_atom_pub_assets_color);
        CharSequence displayText;
        // This must run before the spans are built, because buildStyledText captures the current
        // valueTextSize.
        adjustValueTextSize();
        if (balanceState != null && !balanceState.trim().equals("未知")) {
            SpannableString sp = null;
            // States "1" and "2" show an "请开通" prompt instead of an amount, with the whole prompt
            // styled.
            if ("2".equals(balanceState.trim()) || "1".equals(balanceState.trim())) {
                displayText = "请开通";
                sp = buildStyledText(displayText, displayText.length(), valueTextSize, valueColor);
            } else {
                // setData stores these through BalanceTextUtils.encode, so they are decoded before
                // display.
                CharSequence balance = DataUtils.getPreferences("uc_balance", "");
                CharSequence balance_corner = DataUtils.getPreferences("uc_balanceCorner", "");
                balance = BalanceTextUtils.decode(balance.toString());
                balance_corner = BalanceTextUtils.decode(balance_corner.toString());
                displayText = balance.toString() + balance_corner;
                // The balance part gets the value styling and the corner part is raised as
                // superscript. With a balance of length 3 and a corner of length 2, the value
                // spans cover 0–3 and the superscript covers 3–5.
                sp = buildStyledText(displayText, balance.length(), valueTextSize, valueColor);
                sp.setSpan(new SuperscriptSpan(), balance.length(), balance.length() +
                                balance_corner.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setStyledText(balanceView, sp);
        } else {
            setUnkowned(balanceView);
        }

        String hotelRedEnvelope = DataUtils.getPreferences("uc_hotelRedenvelope", "未知");
        if (hotelRedEnvelope != null && !hotelRedEnvelope.trim().equals("未知")) {
            SpannableString sp = null;
            // The count is followed by the "个" suffix, and only the count's own characters are
            // styled.
            sp = buildStyledText(hotelRedEnvelope + "个", hotelRedEnvelope.length(),
                    valueTextSize, valueColor);
            setStyledText(hotelRedEnvelopeView, sp);
        } else {
            setUnkowned(hotelRedEnvelopeView);
        }

        String starGymAccount = DataUtils.getPreferences("uc_stargymnumber", "未知");
        if (starGymAccount != null && !starGymAccount.trim().equals("未知")) {
            SpannableString sp = null;
            // The whole stored string is styled; setStarGymData has already attached the unit.
            sp = buildStyledText(starGymAccount, starGymAccount.length(), valueTextSize,
                    valueColor);
            setStyledText(starGymView, sp);
        } else {
            setUnkowned(starGymView);
        }

        String vouchersItem = DataUtils.getPreferences("uc_vouchersItem", "未知");
        if (vouchersItem != null && !vouchersItem.trim().equals("未知")) {
            SpannableString sp = null;
            sp = buildStyledText(vouchersItem + "张", vouchersItem.length(), valueTextSize,
                    valueColor);
            setStyledText(vouchersView, sp);
        } else {
            setUnkowned(vouchersView);
        }

        String banksItem = DataUtils.getPreferences("uc_banksItem", "未知");
        if (banksItem != null && !banksItem.trim().equals("未知")) {
            SpannableString sp = null;
            sp = buildStyledText(banksItem + "张", banksItem.length(), valueTextSize, valueColor);
            setStyledText(banksView, sp);
        } else {
            setUnkowned(banksView);
        }
        invalidate();
    }

    /**
     * Sets the base style to normal weight, small size and the initial colour. The spans from
     * buildStyledText override it on the value part, so the base style only shows on the suffix.
     */
    private void setStyledText(TextView tv, CharSequence text) {
        int unknowed_text_color = getResources().getColor(R.color.atom_uc_atom_pub_init_assets_color);
        tv.setTypeface(null, Typeface.NORMAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
        tv.setTextColor(unknowed_text_color);
        tv.setText(text);
    }

    /**
     * The placeholder uses the current valueTextSize, so it matches the size of the styled values.
     */
    private void setUnkowned(TextView tv) {
        if (tv == null) {
            return;
        }
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(getResources().getColor(R.color.atom_uc_atom_pub_unknowed_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, valueTextSize);
        tv.setText("未知");
    }

    /**
     * Stores the number with its unit, or with a leading U+00A5 yen sign when no unit is given,
     * and stores "未知" when the number is empty. A null result, data or couponInfo changes nothing
     * and posts no refresh.
     */
    public void setStarGymData(UCAssetsStarGymResult result) {
        if (result != null && result.data != null && result.data.couponInfo != null) {
            String currency = result.data.couponInfo.unitTxt;
            String valuestring = result.data.couponInfo.number;
            if (!TextUtils.isEmpty(valuestring)) {
                if (TextUtils.isEmpty(currency)) {
                    DataUtils.putPreferences("uc_stargymnumber", "\u00a5".concat(String.valueOf(valuestring)));
                } else {
                    DataUtils.putPreferences("uc_stargymnumber", String.valueOf(valuestring + currency));
                }
            } else {
                DataUtils.putPreferences("uc_stargymnumber", "未知");
            }
            // Posting runs the refresh on the UI thread even when this method is called from
            // another thread.
            post(new Runnable() {
                @Override
                public void run() {
                    refreshAssetViews();
                }
            });
        }
    }

    // 处理我的资产
    public void setData(AssetsResult result) {
        if (result != null && result.data != null) {
            String balance = result.data.balance;
            String balancecorner = result.data.balanceCorner;
            // A balance or corner of "-1", or a null value, leaves the previously stored balance
            // and its state unchanged.
            if (balance != null && balancecorner != null && !"-1".equals(balance)
                    && !"-1".equals(balancecorner)) {
                // A leading U+00A5 yen sign is replaced with the fullwidth U+FFE5 form before
                // storing.
                if (balance != null && balance.startsWith("\u00a5")) {
                    balance = "\uffe5" + balance.substring(1);
                }
                // The state is stored only together with a valid balance, so the two cannot get
                // out of step.
                DataUtils.putPreferences("uc_state", String.valueOf(result.data.balanceState));
                DataUtils.putPreferences("uc_balance", BalanceTextUtils.encode(balance));
                DataUtils.putPreferences("uc_balanceCorner", BalanceTextUtils.encode(balancecorner));
            }
            // Negative counts are skipped, keeping whatever value was stored before.
            if (result.data.redPacketAmount >= 0) {
                DataUtils.putPreferences("uc_hotelRedenvelope", String.valueOf(result.data
                        .redPacketAmount));
            }
            if (result.data.couponAmount >= 0) {
                DataUtils.putPreferences("uc_vouchersItem", String.valueOf(result.data.couponAmount));
            }
            if (result.data.bankCardAmount >= 0) {
                DataUtils.putPreferences("uc_banksItem", String.valueOf(result.data.bankCardAmount));
            }
            post(new Runnable() {
                @Override
                public void run() {
                    refreshAssetViews();
                }
            });
        }
    }

    /**
     * One listener serves all five tiles; the handler has to tell them apart by the view it
     * receives.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        balanceLayout.setOnClickListener(listener); // 钱包总余额
        hotelRedEnvelopeLayout.setOnClickListener(listener); // 酒店红包
        vouchersLayout.setOnClickListener(listener); // 优惠劵
        banksLayout.setOnClickListener(listener); // 银行卡
        starGymLayout.setOnClickListener(listener);
    }

    /**
     * Chooses 16 when the decoded balance text contains a dot and is longer than 5 characters, or
     * the star-gym string does; chooses 18 only when both are at most 4 characters; otherwise
     * chooses 16. For example, "¥1234.5" (7 characters with a dot) gives 16, while "¥99" with an
     * unset star-gym value ("未知", 2 characters) gives 18.
     */
    private static void adjustValueTextSize() {
        CharSequence balance = DataUtils.getPreferences("uc_balance", "");
        CharSequence balance_corner = DataUtils.getPreferences("uc_balanceCorner", "");
        CharSequence starGymAccount = DataUtils.getPreferences("uc_stargymnumber", "未知");
        balance = BalanceTextUtils.decode(balance.toString());
        balance_corner = BalanceTextUtils.decode(balance_corner.toString());
        CharSequence displayText = balance.toString() + balance_corner;
        if (displayText.toString().contains(".") && displayText.toString().length() > 5) {
            valueTextSize = 16;
        } else if (starGymAccount.toString().contains(".") &&
                starGymAccount.toString().length() > 5) {
            valueTextSize = 16;
        } else if (displayText.toString().length() <= 4 &&
                starGymAccount.toString().length() <= 4) {
            valueTextSize = 18;
        } else {
            valueTextSize = 16;
        }
    }
}
