/*
 * Static view helpers: dp/px conversion from the display density, a single-colour span, and
 * showing one child while hiding its siblings. They also cover enlarging a child's touch area
 * through its parent's TouchDelegate, a one-button multi-line message dialog, and the status bar
 * height. The methods work independently, except that showMultiLineMessage closes its dialog
 * through dismissDialog.
 */
package com.lantalio.pay.inner.viewassist;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class ViewHelper {

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 and truncates to round: at density 1.5, 3 dp is 4.5 px, which becomes 5.
        return (int) (convertUnitToPixel(context, TypedValue.COMPLEX_UNIT_DIP, dp) + 0.5f);
    }
    
    public static float dip2pxF(Context context, float dp) {
        return convertUnitToPixel(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static float px2dip(Context context, float px) {
        // Inverse of dip2pxF for dp units: 90 px at density 3 gives 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (px / scale);
    }

    private static float convertUnitToPixel(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static QSpannableString getBlueSpan(CharSequence text) {
        // Null or empty text gives null rather than an empty span.
        if (TextUtils.isEmpty(text))
            return null;
        QSpannableString spannable = new QSpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#33B5E5")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    
    public static void goneOtherView(View view){
    	// The view must have a ViewGroup parent; the view itself is made visible and every sibling
    	// is set to gone.
    	ViewGroup viewgroup=(ViewGroup)view.getParent();
    	for(int i=0;i<viewgroup.getChildCount();i++){
    		View child=viewgroup.getChildAt(i);
    		if(view.equals(child))
    			child.setVisibility(View.VISIBLE);
    		else
    			child.setVisibility(View.GONE);
    	}
    }


    public static void expandViewTouchSize(final View viewToExpand) {
        // Posted to the parent so the hit rectangles are read after layout; a view without a View
        // parent is left as it is.
        if (View.class.isInstance(viewToExpand.getParent())) {
            ((View) viewToExpand.getParent()).post(new Runnable() {

                @Override
                public void run() {
                    // 获取父ViewGroup的矩形区域
                    Rect parentRect = new Rect();
                    ((View) viewToExpand.getParent()).setEnabled(true);
                    ((View) viewToExpand.getParent()).getHitRect(parentRect);
                    // 获取需要扩大区域的子View的矩形区域
                    Rect childRect = new Rect();
                    viewToExpand.setEnabled(true);
                    // The child's hit rect is in the parent's coordinates, while the parent's rect
                    // is in its own parent's coordinates, so only the parent's height is used.
                    viewToExpand.getHitRect(childRect);

                    // 设置扩大区域
                    Rect expandRect = null;

                    // The touch area keeps the child's horizontal extent and stretches to the
                    // parent's full height.
                    expandRect = new Rect(childRect.left, 0, childRect.right, parentRect.height());

                    // 将扩大区域设置为子View的TouchDelegate
                    TouchDelegate touchDelegate = new TouchDelegate(expandRect, viewToExpand);
                    // The parent is checked again because the view may have been detached before
                    // the runnable ran; setTouchDelegate replaces any delegate the parent already
                    // had.
                    if (View.class.isInstance(viewToExpand.getParent())) {
                        ((View) viewToExpand.getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });

        }
    }
    
    public static void expandViewTouchSize(final View viewToExpand,final float expandSize) {
        if (View.class.isInstance(viewToExpand.getParent())) {
            ((View) viewToExpand.getParent()).post(new Runnable() {

                @Override
                public void run() {
                    // 获取父ViewGroup的矩形区域
                    Rect parentRect = new Rect();
                    ((View) viewToExpand.getParent()).setEnabled(true);
                    ((View) viewToExpand.getParent()).getHitRect(parentRect);
                    // 获取需要扩大区域的子View的矩形区域
                    Rect childRect = new Rect();
                    viewToExpand.setEnabled(true);
                    viewToExpand.getHitRect(childRect);

                    // 设置扩大区域
                    Rect expandRect = null;
                    
                    // expandSize is in dp and is converted to pixels here.
                    int expandPx=BitmapHelper.dip2px(expandSize);
                    
                    // If widening would pass either edge of the parent, neither side is widened.
                    // For example, with a child from 10 to 60, parent width 100 and 20 px, 10 - 20
                    // < 0, so the rect stays 10 to 60.
                    if(childRect.left-expandPx<0||childRect.right+expandPx>parentRect.width())
                    {
                        expandRect = new Rect(childRect.left, 0, childRect.right, parentRect.height());
                    }
                    else
                    {
                        expandRect =
                                new Rect(childRect.left-expandPx, 0, childRect.right+expandPx, parentRect.height());
                    }

                    // 将扩大区域设置为子View的TouchDelegate
                    TouchDelegate touchDelegate = new TouchDelegate(expandRect, viewToExpand);
                    if (View.class.isInstance(viewToExpand.getParent())) {
                        ((View) viewToExpand.getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });

        }
    }

    /**
     * 展示包含多行数据的对话框
     */
    public static void showMultiLineMessage(Context context, String dialogTitle, String message, final List<String> datas) {
        // message must be non-null, since StringBuilder rejects a null String.
        StringBuilder msg = new StringBuilder(message);
        TipsDialog.Builder builder = new TipsDialog.Builder(context);
        builder.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialog(dialog);
            }
        });
        TipsDialog dialog = builder.create();
        // Each item goes on its own line below the message; an empty list leaves the message
        // alone.
        if (!ArrayUtils.isEmpty(datas)) {
            for (String tip : datas) {
                msg.append("\n");
                msg.append(tip);
            }
        }
        dialog.setTitle(dialogTitle);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 獲取系統狀態欄高度
     */
    public static int getStatusBarHeight(Context context) {  
        int statusBarHeight = 0;  
        // Looks up the platform's status bar dimension by name; getIdentifier returns 0 when it is
        // missing, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier(  
                "status_bar_height", "dimen", "android");  
        if (resourceId > 0) {  
            statusBarHeight = context.getResources()  
                    .getDimensionPixelSize(resourceId);  
        }  
        return statusBarHeight;  
    }  
}
