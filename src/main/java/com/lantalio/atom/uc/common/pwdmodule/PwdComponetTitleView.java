/*
 * Title bar inflated from its own layout that exposes its image view and text view through
 * getters, so host panels can set the icon and caption.
 */
package com.lantalio.atom.uc.common.pwdmodule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;

public class PwdComponetTitleView extends LinearLayout {
    public PwdComponetTitleView(Context context) {
        super(context);
        init();
    }

    public PwdComponetTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Attaches the inflated layout to this view, so findViews can look up the children right
     * after.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_pwd_input_title_view, this,
                true);
        findViews();
    }

    private ImageView titleImg;
    private TextView  titleTv;

    private void findViews() {
        titleImg = (ImageView) this.findViewById(R.id.atom_uc_pwd_title_img);
        titleTv = (TextView) this.findViewById(R.id.atom_uc_pwd_title_tv);
    }

    public ImageView getTitleIv() {
        return titleImg;
    }

    public TextView getTitleTv() {
        return titleTv;
    }
}
