package com.lantalio.pay.inner.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

import java.util.List;

/**
 * The identities the server holds for the user (name, document, masked number), of which the user
 * picks one as theirs; one at most is checked.
 */
public class RealNameVerifyIdentityAdapter extends BaseAdapter {

    private final List<UserVerifyInfoResult.UserInfo> mUserInfos;

    /** The rows take the list's context, so the cashier's (which the frames pass) is not needed. */
    public RealNameVerifyIdentityAdapter(GlobalContext globalContext, List<UserVerifyInfoResult.UserInfo> userInfos) {
        mUserInfos = userInfos;
    }

    /** Checks this row and unchecks the others. */
    public void checkItem(int position) {
        for (int i = 0; i < mUserInfos.size(); i++) {
            mUserInfos.get(i).cChecked = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUserInfos == null ? 0 : mUserInfos.size();
    }

    @Override
    public UserVerifyInfoResult.UserInfo getItem(int position) {
        return mUserInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : new CheckedTextView(parent.getContext());
        if (row != convertView) {
            row.setCheckMarkDrawable(android.R.drawable.btn_radio);
            row.setPadding(24, 24, 24, 24);
            row.setTextColor(Color.parseColor("#333333"));
        }
        UserVerifyInfoResult.UserInfo info = getItem(position);
        StringBuilder text = new StringBuilder(info.name == null ? "" : info.name);
        if (info.identityType != null && info.identityType.name != null) {
            text.append("  ").append(info.identityType.name);
        }
        if (info.identityCodeShow != null) {
            text.append("  ").append(info.identityCodeShow);
        }
        row.setText(text);
        row.setChecked(info.cChecked);
        return row;
    }
}
