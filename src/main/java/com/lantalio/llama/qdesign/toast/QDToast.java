/*
 * Builds and shows a rounded toast whose look comes entirely from a mutable Style object,
 * optionally with an icon. show inflates one of two layouts, paints the background, reduces the
 * font weight to regular or bold, sizes the text, and fills either a network image or an icon-font
 * glyph. It then positions the toast and hands it to ToastCompat. A static list tracks the shown
 * toasts: with strategy 1 every listed toast is cancelled before a new one appears, and a toast
 * leaves the list when its view detaches.
 */
package com.lantalio.llama.qdesign.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.utils.QDFontUtils;
import com.lantalio.llama.qdesign.utils.StringUtils;
import com.lantalio.llama.qdesign.utils.UnitUtils;
import com.lantalio.tools.ToastCompat;
import com.cyvabex.core.base.YReactFontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆角文字Toast
 */
public class QDToast {

    /**
     * Shared by all calls. Each show appends its toast, and the list is emptied by the strategy-1
     * cancel loop or trimmed by the detach listener, which finds its entry through the view tag.
     */
    private static List<Toast> toasts = new ArrayList<Toast>();

    /**
     * @param context           activity/application上下文
     * @param text              文案
     * @param iconText          icon字符串
     * @param length            展示时长
     * @param style             样式
     */
    public static void show(Context context, String text, String iconText, int length, Style style) {
        // 创建toast
        Toast toast = new Toast(context);

        //设置布局
        int layout = StringUtils.isEmpty(iconText)?R.layout.qdtoast:R.layout.qdtoasticon;
        // Inflated with a null parent. The background and text views are used in both layouts, but
        // the icon views are only looked up when iconText is non-empty, which is exactly when
        // qdtoasticon is inflated.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
        toast.setView(view);

        // 设置背景
        LinearLayout linearlayout_background = view.findViewById(R.id.qdtoast_linearlayout_background);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // parseColor takes #RRGGBB or #AARRGGBB, so the default #cc000000 is black with alpha
        // 0xcc. A malformed string throws IllegalArgumentException before anything is shown.
        backgroundDrawable.setColor(Color.parseColor(style.backgroundColor));
        backgroundDrawable.setCornerRadius(UnitUtils.dpTopx(context, style.backgroundRadius));
        linearlayout_background.setBackground(backgroundDrawable);
        linearlayout_background.setPadding(UnitUtils.dpTopx(context, style.backgroundHMargin),
                UnitUtils.dpTopx(context, style.backgroundVMargin),
                UnitUtils.dpTopx(context, style.backgroundHMargin),
                UnitUtils.dpTopx(context, style.backgroundVMargin));
        linearlayout_background.setMinimumWidth(UnitUtils.dpTopx(context, style.backgroundMinWidth));

        // 设置文字
        AppCompatTextView textview_text = view.findViewById(R.id.qdtoast_textview_text);
        textview_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textFontSize);
        textview_text.setTextColor(Color.parseColor(style.textFontColor));
        int typefaceStyle = Typeface.NORMAL;
        // Named weights collapse into two groups, and the Style field is overwritten with regular
        // or bold. This changes the caller's Style object, and it means the later line-height
        // lookup only sees the two weights the font table holds. For example, medium gives NORMAL
        // and regular, and heavy gives BOLD and bold.
        if(Style.TEXT_FONTWEIGHT_ULTRALIGHT.equals(style.textFontWeight) ||
                Style.TEXT_FONTWEIGHT_THIN.equals(style.textFontWeight) ||
                Style.TEXT_FONTWEIGHT_LIGHT.equals(style.textFontWeight) ||
                Style.TEXT_FONTWEIGHT_REGULAR.equals(style.textFontWeight) ||
                Style.TEXT_FONTWEIGHT_MEDIUM.equals(style.textFontWeight)){
            typefaceStyle = Typeface.NORMAL;
            style.textFontWeight = Style.TEXT_FONTWEIGHT_REGULAR;
        }else if(Style.TEXT_FONTWEIGHT_SEMIBOLD.equals(style.textFontWeight) ||
                Style.TEXT_FONTWEIGHT_BOLD.equals(style.textFontWeight) ||
                Style.TEXT_FONTWEIGHT_HEAVY.equals(style.textFontWeight) ||
                Style.TEXT_FONTWEIGHT_BLACK.equals(style.textFontWeight)) {
            typefaceStyle = Typeface.BOLD;
            style.textFontWeight = Style.TEXT_FONTWEIGHT_BOLD;
        }else {
            // Any other value is read as a numeric weight: 400 gives regular, while 500 or 600
            // give bold. A non-number, including null (parseInt(null) throws
            // NumberFormatException), falls back to regular.
            try{
                int weight = Integer.parseInt(style.textFontWeight);
                if(weight < 500){
                    typefaceStyle = Typeface.NORMAL;
                    style.textFontWeight = Style.TEXT_FONTWEIGHT_REGULAR;
                }else{
                    typefaceStyle = Typeface.BOLD;
                    style.textFontWeight = Style.TEXT_FONTWEIGHT_BOLD;
                }
            }catch (NumberFormatException e){
                typefaceStyle = Typeface.NORMAL;
                style.textFontWeight = Style.TEXT_FONTWEIGHT_REGULAR;
            }
        }
        textview_text.setTypeface(null, typefaceStyle);
        // -1 means no explicit line height, so the height comes from the font table. For example,
        // size 14 with regular gives 20; a size missing from the table yields 0.
        if(style.textLineHeight != -1) {
            textview_text.setLineHeight(UnitUtils.dpTopx(context, style.textLineHeight));
        }else{
            textview_text.setLineHeight(UnitUtils.dpTopx(context,QDFontUtils.getFontHeightBySizeAndWeight(style.textFontSize,style.textFontWeight)));
        }
        textview_text.setText(text);
        // Text width is capped at the background's maximum width minus the horizontal padding on
        // both sides, which is 253 - 20 * 2 = 213 with the defaults.
        textview_text.setMaxWidth(UnitUtils.dpTopx(context, style.backgroundMaxWidth - style.backgroundHMargin * 2));
        textview_text.setMaxLines(style.textMaxLines);

        //设置图标
        if(!StringUtils.isEmpty(iconText)) {
            //如果提供icon的网络地址
            if(Patterns.WEB_URL.matcher(iconText).matches()){
                // A string matched by Patterns.WEB_URL is loaded as an image URI into a square
                // view of iconFontSize on each side; any other string is drawn as text in the icon
                // font.
                SimpleDraweeView simpledraweeview_neticon = view.findViewById(R.id.qdtoast_simpledraweeview_neticon);
                simpledraweeview_neticon.setImageURI(Uri.parse(iconText));
                simpledraweeview_neticon.getLayoutParams().width = UnitUtils.dpTopx(context, style.iconFontSize);
                simpledraweeview_neticon.getLayoutParams().height = UnitUtils.dpTopx(context, style.iconFontSize);
                // The layout params were changed in place, so a new layout pass is requested for
                // the new size to take effect.
                simpledraweeview_neticon.requestLayout();
                simpledraweeview_neticon.setVisibility(View.VISIBLE);
            }
            //使用iconfont
            else{
                TextView textview_iconfont = view.findViewById(R.id.qdtoast_textview_iconfont);
                // If the font manager returns null, the view keeps its default typeface, and
                // iconText is still shown as plain text.
                Typeface typeface = YReactFontManager.getInstance().getTypeFace(null,style.iconFontFamily,0,2000,context.getAssets());
                if(typeface != null){
                    textview_iconfont.setTypeface(typeface);
                }
                textview_iconfont.getLayoutParams().width = UnitUtils.dpTopx(context, style.iconFontSize);
                textview_iconfont.getLayoutParams().height = UnitUtils.dpTopx(context, style.iconFontSize);
                textview_iconfont.requestLayout();
                textview_iconfont.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.iconFontSize);
                textview_iconfont.setTextColor(Color.parseColor(style.iconFontColor));
                textview_iconfont.setText(iconText);
                textview_iconfont.setVisibility(View.VISIBLE);
            }
        }

        //设置显示时长
        toast.setDuration(length);
        // Removal is keyed by the view tag, which show sets right after showToast; if no tag is
        // present, the list stays unchanged.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                //移除toasts列表中对应的toast
                Toast attachedToast = (Toast)v.getTag();
                if(attachedToast != null) {
                    toasts.remove(attachedToast);
                }
            }
        });
        int offsetpx = UnitUtils.dpTopx(context, style.positionOffset);
        // Position 0 is top with the offset, 1 is centred and ignores the offset, and any other
        // value, including the default 2, is bottom with the offset (24 by default).
        if(style.position == 0){
            toast.setGravity(Gravity.TOP, 0, offsetpx);
        }else if(style.position == 1){
            toast.setGravity(Gravity.CENTER, 0, 0);
        }else{
            toast.setGravity(Gravity.BOTTOM, 0, offsetpx);
        }
        // Strategy 1, the default, cancels every toast still listed and empties the list; any
        // other value skips cancellation.
        if(style.strategy == 1 && toasts.size() > 0) {
            for(Toast tstToast : toasts){
                tstToast.cancel();
            }
            toasts.clear();
        }
        // The new toast is added to the list only after this call, so the cancel loop above never
        // reaches it.
        ToastCompat.showToast(toast);

        //设置toast的tag
        view.setTag(toast);

        //放入toasts列表中
        toasts.add(toast);
    }

    /**
     * Mutable set of appearance settings, with defaults from the constructor. Sizes and margins
     * are dp values, colours are parseColor strings, and show may rewrite textFontWeight.
     */
    public static class Style{
        /**
         * Names accepted in textFontWeight; show maps the first five to regular and the last four
         * to bold.
         */
        public static final String TEXT_FONTWEIGHT_ULTRALIGHT = "ultralight";
        public static final String TEXT_FONTWEIGHT_THIN = "thin";
        public static final String TEXT_FONTWEIGHT_LIGHT = "light";
        public static final String TEXT_FONTWEIGHT_REGULAR = "regular";
        public static final String TEXT_FONTWEIGHT_MEDIUM = "medium";
        public static final String TEXT_FONTWEIGHT_SEMIBOLD = "semibold";
        public static final String TEXT_FONTWEIGHT_BOLD = "bold";
        public static final String TEXT_FONTWEIGHT_HEAVY = "heavy";
        public static final String TEXT_FONTWEIGHT_BLACK = "black";

        public Style(){
            this.strategy = 1;
            this.position = 2;
            this.positionOffset = 24;
            this.backgroundColor = "#cc000000";
            this.backgroundRadius = 8;
            this.backgroundHMargin = 20;
            this.backgroundVMargin = 10;
            this.backgroundMaxWidth = 253;
            this.backgroundMinWidth = 96;
            this.textFontSize = 14;
            this.textFontColor = "#ffffffff";
            this.textLineHeight = -1;
            this.textFontWeight = TEXT_FONTWEIGHT_REGULAR;
            this.textMaxLines = 2;
            this.iconFontFamily = "qdesign";
            this.iconFontSize = 40;
            this.iconFontColor = "#ffffffff";
        }
        public int strategy;
        public int position;
        public int positionOffset;
        public String backgroundColor;
        public int backgroundRadius;
        public int backgroundHMargin;
        public int backgroundVMargin;
        public int backgroundMaxWidth;
        public int backgroundMinWidth;
        public int textFontSize;
        public String textFontColor;
        public int textLineHeight;
        /**
         * Either a name above or a numeric string such as 600; show replaces it with regular or
         * bold.
         */
        public String textFontWeight;
        public int textMaxLines;
        public String iconFontFamily;
        /**
         * Serves both as the icon's square size and as the icon-font text size.
         */
        public int iconFontSize;
        public String iconFontColor;
    }
}
