/*
 * An overlay FrameLayout that lets the user pick an invoice type from three options (company,
 * personal, government) and hands the choice to the invoice fragment. The caller sets the fragment
 * and the current type code, then calls refreshCheckState, which checks the matching option and
 * slides the panel in if the view is GONE. Tapping an option passes its shown text to the fragment
 * and slides the panel out; tapping the blank space or the close image only slides it out. The
 * slide-out animation reports back through onAnimationEnd, which sets the view GONE once it
 * finishes.
 */
package com.lantalio.atom.uc.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.utils.SlideAnimationFactory;
import com.lantalio.atom.uc.frg.UCInvoiceAddOrEditFragment;

public class InvoiceTypeView extends FrameLayout implements View.OnClickListener, Animation.AnimationListener {

    /*-----页面变量--------*/
    private View spaceView;
    private LinearLayout typeContainer;
    private TextView companyText, personalText, governmentText;
    private ImageView closeImage;
    /*-------其他中间变量-----------*/
    private UCInvoiceAddOrEditFragment invoiceFragment;
    /**
     * Type code read by refreshCheckState; it must be set before that call.
     */
    private String curTypeCode;

    public InvoiceTypeView(Context context) {
        super(context);
        initViews();
    }

    public InvoiceTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates the selector layout into this frame; findViews and bindListeners rely on its
        // ids, so they run after it.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_invoice_type_select, this, true);
        findViews();
        bindListeners();
    }


    public final void setFragment(UCInvoiceAddOrEditFragment invoiceFragment) {
        this.invoiceFragment = invoiceFragment;
    }

    private void findViews() {
        spaceView = findViewById(R.id.atom_uc_space_view);
        typeContainer = (LinearLayout) findViewById(R.id.atom_uc_invoice_type_view);
        closeImage = (ImageView) findViewById(R.id.atom_uc_invoice_type_frame_closeimg);
        companyText = (TextView) findViewById(R.id.atom_uc_invoice_company);
        personalText = (TextView) findViewById(R.id.atom_uc_invoice_personal);
        governmentText = (TextView) findViewById(R.id.atom_uc_invoice_government);
    }

    private void bindListeners() {
        spaceView.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        companyText.setOnClickListener(this);
        personalText.setOnClickListener(this);
        governmentText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on the space area and the close image both count as dismiss.
        if (view.equals(spaceView) || view.equals(closeImage)) {
            animateHide();
        } else {
            if (view.equals(companyText) || view.equals(personalText) || view.equals(governmentText)) {
                // The option's displayed text, not a type code, is what goes to the fragment.
                String typeText = ((TextView) view).getText().toString();
                // Without a fragment an option tap does nothing and the panel stays open.
                if (invoiceFragment != null) {
                    invoiceFragment.setInvoiceTypeText(typeText);
                    animateHide();
                }
            }
        }
    }

    /**
     * 刷新本视图的勾选状态
     */
    public final void refreshCheckState() {
        Drawable drawableOn = getResources().getDrawable(R.drawable.atom_uc_checked_on);
        // Bounds are set by hand because setCompoundDrawables uses the drawable's current bounds
        // as they are.
        drawableOn.setBounds(0, 0, drawableOn.getMinimumWidth(), drawableOn.getMinimumHeight());
        Drawable drawableOff = getResources().getDrawable(R.drawable.atom_uc_checked_off);
        drawableOff.setBounds(0, 0, drawableOff.getMinimumWidth(), drawableOff.getMinimumHeight());
        String tempCode = curTypeCode;
        // Exactly one option gets the checked drawable for "company", "person" or "government";
        // any other code leaves all three unchanged.
        switch (tempCode) {
            case "company":
                companyText.setCompoundDrawables(null, null, drawableOn, null);
                personalText.setCompoundDrawables(null, null, drawableOff, null);
                governmentText.setCompoundDrawables(null, null, drawableOff, null);
                break;
            case "person":
                companyText.setCompoundDrawables(null, null, drawableOff, null);
                personalText.setCompoundDrawables(null, null, drawableOn, null);
                governmentText.setCompoundDrawables(null, null, drawableOff, null);
                break;
            case "government":
                companyText.setCompoundDrawables(null, null, drawableOff, null);
                personalText.setCompoundDrawables(null, null, drawableOff, null);
                governmentText.setCompoundDrawables(null, null, drawableOn, null);
                break;
            default:
                break;
        }
        //若当前视图不可见,则启动动画显示本视图
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            // 1: 显示动画
            typeContainer.startAnimation(SlideAnimationFactory.create(1));
        }
    }


    private void animateHide() {
        //若当前视图可见,则启动动画隐藏本视图
        if (getVisibility() == VISIBLE) {
            // 2: 隐藏动画
            SlideAnimationFactory.SlideAnimation slideAnimation = SlideAnimationFactory.create(2);
            slideAnimation.setAnimationListener(this);
            typeContainer.startAnimation(slideAnimation);
        }
    }

    public void setCurTypeCode(String typeCode) {
        this.curTypeCode = typeCode;
    }

    //----------------------------------------AnimationListener-------------------------------------------

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast relies on this listener being attached only to SlideAnimation instances, as
        // animateHide does.
        SlideAnimationFactory.SlideAnimation realAnimation = (SlideAnimationFactory.SlideAnimation) animation;
        if (2 == realAnimation.getType()) {
            // Type 2, the slide-out, ends with the view removed from layout; type 1 keeps it
            // visible.
            setVisibility(GONE);
        } else if (1 == realAnimation.getType()) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
