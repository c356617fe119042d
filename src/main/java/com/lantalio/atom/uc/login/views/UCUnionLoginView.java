/*
 * Compound view for the union login card: it inflates its layout into itself and caches a
 * container for extra third-party entries, a Fresco image view for the portrait and text views for
 * title, user name and tip, all exposed through getters and setters.
 */
package com.lantalio.atom.uc.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;

public class UCUnionLoginView extends LinearLayout {

  private LinearLayout thirdLoginAdd;
  private SimpleDraweeView userPortrait;
  private TextView usertitle,userName,usertip;

  public UCUnionLoginView(Context context) {
    super(context);
    initView();
  }

  public UCUnionLoginView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    // Inflated with attachToRoot true, so the children live under this view and bindViews can look
    // them up directly.
    LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_union_login_view, this, true);
    bindViews();
  }

  /**
   * The casts assume the layout's view types; a mismatch throws ClassCastException while the view
   * is being constructed.
   */
  private void bindViews() {
    thirdLoginAdd = (LinearLayout) findViewById(R.id.atom_uc_third_login_additional);
    userPortrait = (SimpleDraweeView) findViewById(R.id.atom_uc_sdk_user_portrait);
    usertitle = (TextView) findViewById(R.id.atom_uc_sdk_usertitle);
    userName = (TextView) findViewById(R.id.atom_uc_sdk_username);
    usertip = (TextView) findViewById(R.id.atom_uc_sdk_tip);
  }

  public LinearLayout getThirdLoginAdd() {
    return thirdLoginAdd;
  }

  /**
   * Setters replace only the cached field and leave the view hierarchy unchanged.
   */
  public void setThirdLoginAdd(LinearLayout thirdLoginAdd) {
    this.thirdLoginAdd = thirdLoginAdd;
  }

  public SimpleDraweeView getUserPortrait() {
    return userPortrait;
  }

  public void setUserPortrait(SimpleDraweeView userPortrait) {
    this.userPortrait = userPortrait;
  }

  public TextView getUsertitle() {
    return usertitle;
  }

  public void setUsertitle(TextView usertitle) {
    this.usertitle = usertitle;
  }

  public TextView getUserName() {
    return userName;
  }

  public void setUserName(TextView userName) {
    this.userName = userName;
  }

  public TextView getUsertip() {
    return usertip;
  }

  public void setUsertip(TextView usertip) {
    this.usertip = usertip;
  }
}
