/*
 * Fills report-reason rows, each a checkbox plus the reason text, from a list of strings on top of
 * QImSimpleAdapter. newView registers both view ids with setIdToTag, and bindView reads them back
 * with getViewFromTag.
 */
package com.lantalio.ochatsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.util.QImSimpleAdapter;

import java.util.ArrayList;

public class ReportTypesAdapter extends QImSimpleAdapter<String> {
    private ArrayList<String> mDatas;
    public ReportTypesAdapter(Context context, ArrayList<String> datas) {
        super(context, datas);
        mDatas=datas;
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View convertView = inflate(R.layout.pub_imsdk_item_report_reason, parent);
        setIdToTag(convertView,R.id.pub_imsdk_report_checkBox);
        setIdToTag(convertView,R.id.pub_imsdk_report_type);
        return convertView;
    }

    @Override
    protected void bindView(View view, Context context, String entity, int position) {
        CheckBox checkBox=getViewFromTag(view, R.id.pub_imsdk_report_checkBox);
        // Reset on every bind, so a reused row never shows a check left over from another reason.
        checkBox.setChecked(false);
        TextView textView=getViewFromTag(view, R.id.pub_imsdk_report_type);
        textView.setText(mDatas.get(position));
    }
}
