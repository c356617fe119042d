/*
 * Renders suggestion rows for a popup list, each showing a PopBean's text with the first
 * occurrence of the adapter's keyword coloured by one shared span. newView inflates the row layout
 * and tags its TextView so bindView can fetch it back from the row view. The keyword is fixed at
 * construction; with the single-argument constructor it stays null and no row is highlighted.
 */
package com.lantalio.atom.im.entry.uc.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.ArrayList;

public class PopupWindowAdapter extends QSimpleAdapter<PopupWindowAdapter.PopBean> {

    /**
     * 关键 词 变色 类
     */
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(0xFF00BCD4);
    
    /**
     * Null disables highlighting in bindView; it is never changed after construction.
     */
    private String keyword;

    public PopupWindowAdapter(Context context) {
        super(context);
    }

    public PopupWindowAdapter(Context context,ArrayList<PopBean> dataList,String keyword) {
        super(context,dataList);
        this.keyword = keyword;
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_im_suggest_popupwindow_item,parent);
        setIdToTag(view,R.id.atom_im_suggest_tv);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, PopupWindowAdapter.PopBean item,int pos) {
        TextView tv =(TextView) getViewFromTag(view,R.id.atom_im_suggest_tv);
        SpannableStringBuilder style = new SpannableStringBuilder(item.text);
        // indexOf is case-sensitive and finds only the first match; e.g. text "hotel" with keyword
        // "te" gives startPos 2 and colours characters 2 up to 4 exclusive.
        int startPos = keyword == null ? -1 : item.text.indexOf(keyword);
        if(startPos>=0){
            try {
                //设置字体颜色
                style.setSpan(highlightSpan, startPos, startPos + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }catch (Exception e){
            }
        }
        // The text is set even when no match was found, so every row shows its text.
        tv.setText(style);
    }

    public static class PopBean{
        public String text;
        public String url;
    }
}
