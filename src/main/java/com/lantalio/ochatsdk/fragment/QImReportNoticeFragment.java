/*
 * Shows the report notice page under a title bar. The page's only button calls the activity's back
 * press, which returns the user to the report form that opened it.
 */
package com.lantalio.ochatsdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.ui.fragment.QImBaseFragment;

/**
 * 投诉须知
 */
public class QImReportNoticeFragment extends QImBaseFragment {

    private View rootView;
    private Button mBtnKnow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = onCreateViewWithTitleBar(inflater, container, R.layout.pub_imsdk_activity_report_notice);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleBar(getString(R.string.pub_imsdk_report_notice_title), true);

        // rootView is assigned in onCreateView, so this lookup relies on that having run before
        // onActivityCreated.
        mBtnKnow = (Button) rootView.findViewById(R.id.pub_imsdk_know_yet);
        mBtnKnow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mBtnKnow)) {
            getActivity().onBackPressed();
        }
    }
}
