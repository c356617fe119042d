/*
 * Shows a full-screen, transparent popup whose inner panel is five-sevenths of the screen height
 * tall and displays one text. Callers create it, pass the text to setData, then call showWindow to
 * show it at the bottom. A click on the mask view or on the close icon dismisses it.
 */
package com.lantalio.atom.im.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.imsdk.core.util.Utils;
import com.lantalio.imsdk.view.IconView;

/**
 * 一个popupwindow的自定义view介绍
 */
public class BottomSugesstionView extends PopupWindow  implements View.OnClickListener {

    private Context context;
    private View contentView;

    private TextView contentText;
    private IconView closeButton;

    public BottomSugesstionView(Context context) {
        super(context);
        this.context = context;
        // 加载布局
        contentView = LayoutInflater.from(context).inflate(R.layout.atom_im_bottom_sugesstion_layout, null);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
        // 设置弹出窗体可点击
        this.setTouchable(true);
        // Together with the background drawable set below, this lets a touch outside the window
        // dismiss it.
        this.setOutsideTouchable(true);
        // 设置动画效果
        this.setAnimationStyle(R.style.atom_im_dialog_translucent);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(android.R.color.transparent)));

        closeButton = contentView.findViewById(R.id.atom_im_bottom_close);
        closeButton.setOnClickListener(this);
        contentText = contentView.findViewById(R.id.atom_im_bottom_content);
        //mask layout
        View maskLayout = contentView.findViewById(R.id.atom_im_bottom_rlayout);
        View realLayout = contentView.findViewById(R.id.atom_im_bottom_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) realLayout.getLayoutParams();
        // Integer math multiplies before it divides: a 1400-pixel screen gives 1400*5/7 = 1000,
        // and 1920 gives 9600/7 = 1371, rounded down.
        layoutParams.height = Utils.getScreenHeight(context) * 5 / 7;
        realLayout.setLayoutParams(layoutParams);
        // A click on the mask view closes the popup.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    public void setData(String content) {
        // The null check guards against a layout without the content view; text set before
        // showWindow is what the user first sees.
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    public void showWindow() {
        // The popup is anchored at the bottom with zero offsets.
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Dismiss only runs while the popup is showing, so a second click does nothing.
            if (this.isShowing()) {
                this.dismiss();
            }
            return;
        }
    }
}
