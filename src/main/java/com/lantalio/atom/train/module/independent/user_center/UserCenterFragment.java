/*
 * Shows the user-center page: two account rows whose labels show the current login state, plus
 * rows for consulting, feedback, rating the app and an about page. Views are looked up in
 * initFromView, click listeners are attached in initView, and refreshView fills both account
 * labels. refreshView runs on every onResume and again after the logout dialog is confirmed, so
 * the labels follow login changes made here or on other pages. The second account row toggles:
 * with a valid UCUtils session it offers logout, otherwise it opens a login page.
 */
package com.lantalio.atom.train.module.independent.user_center;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.HyBridgeManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.protocol.model.UCFastLoginHelper;
import com.lantalio.patch.util.UCUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 用户中心页面
 */
public class UserCenterFragment extends TrainBaseFragment<BaseFragmentInfo> {
    /**
     * 12306 账户
     */
    LinearLayout ll_my_12306;

    /**
     * 12306 账号
     */
    TextView tv_12306_account;

    /**
     * 去哪儿 账户
     */
    LinearLayout ll_qunar_account;

    /**
     * 去哪儿 账号
     */
    TextView tv_qunar_account;

    /**
     * 订单问题咨询
     */
    LinearLayout ll_question_consult;

    /**
     * 反馈
     */
    LinearLayout ll_feedback;

    /**
     * 评价我们
     */
    LinearLayout ll_comment;

    /**
     * 关于我们
     */
    LinearLayout ll_about_us;

    @Override
    protected void initFromView(View rootView) {
        // These lookups must run before initView and refreshView, since the listeners and label
        // updates use these fields directly; an id missing from the layout leaves its field null.
        ll_my_12306 = (LinearLayout) rootView.findViewById(R.id.atom_train_user_center_ll_my_12306);
        ll_qunar_account = (LinearLayout) rootView.findViewById(R.id.atom_train_user_center_ll_qunar_account);
        ll_question_consult = (LinearLayout) rootView.findViewById(R.id.atom_train_user_center_ll_question_consult);
        ll_feedback = (LinearLayout) rootView.findViewById(R.id.atom_train_user_center_ll_feedback);
        ll_comment = (LinearLayout) rootView.findViewById(R.id.atom_train_user_center_ll_comment);
        ll_about_us = (LinearLayout) rootView.findViewById(R.id.atom_train_user_center_ll_about_us);

        tv_12306_account = (TextView) rootView.findViewById(R.id.atom_train_user_center_tv_12306_account);
        tv_qunar_account = (TextView) rootView.findViewById(R.id.atom_train_user_center_tv_qunar_account);
    }

    @Override
    protected void initView() {
        setTitleBar("个人中心", true);

        bindOnClickListener();

    }

    private void bindOnClickListener() {
        bindMy12306();
        bindQunarAccount();
        bindQuestionConsult();
        bindFeedback();
        bindComment();
        bindAboutUs();
    }

    private void bindMy12306() {
        ll_my_12306.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VDNSDispatcher.open(UserCenterFragment.this, VDNSDispatcher.PAGE_ACCOUNT_12306);
            }
        });
    }

    private void bindQunarAccount() {
        ll_qunar_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a valid session a tap asks to log out; without one it opens the
                // "qunarLogin" route so the user can sign in.
                if (UCUtils.getInstance().userValidate()) {
                    popupDialog();
                } else {
                    Map<String, String> data = new HashMap<>();
                    // The UCFastLoginHelper is serialized to a JSON string with fastjson and
                    // passed to the route under the key "param".
                    data.put("param", JSON.toJSONString(new UCFastLoginHelper(0)));
                    VDNSDispatcher.open(UserCenterFragment.this, "qunarLogin", data);
                }
            }
        });
    }

    /**
     * popup the quit dialog
     */
    private void popupDialog() {
        // Only the confirm button has a listener; the cancel button passes null and does no extra
        // work here.
        DialogUtil.showDialog(this, "提示", "确定退出去哪儿账号？", "取消", null, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Clearing the UCUtils cookie is the logout step; the refresh below then
                        // re-reads the display name so the row matches the new session state.
                        UCUtils.getInstance().removeCookie();

                        Toast.makeText(getContext(), "已退出去哪儿账户", Toast.LENGTH_SHORT).show();

                        // 刷新去哪儿账户信息
                        refreshView();
                    }
                }, true);
    }

    private void bindQuestionConsult() {
        ll_question_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VDNSDispatcher.open(UserCenterFragment.this, "CUSTOM_SERVICE");
            }
        });
    }

    private void bindFeedback() {
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VDNSDispatcher.open(UserCenterFragment.this, "HY_FEEDBACK");
            }
        });
    }

    private void bindComment() {
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a market: URI needs an installed app that handles that scheme; if
                // startActivity throws because none does, the catch shows a toast instead of
                // letting the tap crash the page.
                try {
                    Uri uri = Uri.parse("market://details?id=com.vallalia.train");
                    Intent aIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(aIntent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "打不开应用市场= =! 亲，您确定您手机上安装应用市场了么～～", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void bindAboutUs() {
        ll_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VDNSDispatcher.open(UserCenterFragment.this, "aboutUs");

            }
        });
    }

    @Override
    protected void refreshView() {
        refreshAccountOf12306();
        refreshAccountOfQunar();
    }

    private void refreshAccountOf12306() {
        HyBridgeManager.Account account = HyBridgeManager.getInstance().getAccount();
        // When an account exists, name wins over user_name; for example name "" and user_name
        // "abc" shows "abc". If both are empty the label is not set and keeps whatever text it had
        // before.
        if (account != null) {
            if (!TextUtils.isEmpty(account.name)) {
                tv_12306_account.setText(account.name);
            } else if (!TextUtils.isEmpty(account.user_name)) {
                tv_12306_account.setText(account.user_name);
            }
        } else {
            tv_12306_account.setText("未登录");
        }
    }

    private void refreshAccountOfQunar() {
        String displayName = UCUtils.getInstance().getDisplayName();
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the not-logged-in
        // label.
        if (!TextUtils.isEmpty(displayName)) {
            tv_qunar_account.setText(displayName);
        } else {
            tv_qunar_account.setText("未登录");
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.atom_train_user_center_fragment, container, false);
    }


    @Override
    public void onResume() {
        // Refreshing on every resume lets the labels pick up logins or logouts done on pages
        // opened from here, such as the login route or the account page.
        super.onResume();
        refreshView();
    }

}
