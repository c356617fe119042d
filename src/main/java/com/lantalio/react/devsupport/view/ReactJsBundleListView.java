/*
 * Renders a list of hybrid IDs as stacked, tappable text rows, each tagged with its list index. A
 * tap reports that index to the handler. A long press asks for confirmation, then removes the
 * entry from the shared list, saves the list as JSON under key_js_bundle_load_way_data, and
 * rebuilds. setData must come before reflashData, because the list field starts null.
 */
package com.lantalio.react.devsupport.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.qrnlib.R;

import java.util.List;

public class ReactJsBundleListView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    List<HybridIdConfigure> hybridIdConfs;
    private LayoutParams lp;
    private DevJsBundlerHandler handler;
    private AlertDialog alertDialog;


    public ReactJsBundleListView(Context context) {
        super(context);
        this.context=context;
    }

    public ReactJsBundleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public void setData(List<HybridIdConfigure> hybridIdConfs, DevJsBundlerHandler handler) {
        this.hybridIdConfs = hybridIdConfs;
        this.handler = handler;
        reflashData();
    }

    /**
     * Rebuilding everything reassigns the index tags, so after a removal they still match list
     * positions.
     */
    public void reflashData() {
        removeAllViews();
        for (int i = 0; i < hybridIdConfs.size(); i++) {
            addItemView(i);
        }
    }

    private void addItemView(int i) {

        TextView tv = new TextView(context);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.pub_react_common_white));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pub_react_loading_color));

        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dip2px(context,10),dip2px(context,5),dip2px(context,10),dip2px(context,5));
        if (lp == null) lp = new LayoutParams(LayoutParams.MATCH_PARENT,dip2px(context,40));
        // The shared lp gets the same bottom margin on every call, so every row is spaced alike.
        lp.setMargins(0,0,0,dip2px(context,10));
        tv.setLayoutParams(lp);

        tv.setText(hybridIdConfs.get(i).hybridId);
        // The boxed index is read back by both onClick and onLongClick.
        tv.setTag(i);

        tv.setClickable(true);
        tv.setOnClickListener(this);
        tv.setOnLongClickListener(this);

        addView(tv);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            handler.onItemHybridIdClick((Integer) v.getTag());
        }

    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v instanceof TextView) {
            // The position is captured when the long press happens; the rebuild after a deletion
            // gives every row fresh tags.
            final int position = (Integer) v.getTag();

            alertDialog = new AlertDialog.Builder(context).setMessage("确定删除此Hybrid?").setNegativeButton("取消",
                    null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // position is a primitive int, so this removes by index, not by
                            // object. The caller's list is changed in place.
                            hybridIdConfs.remove(position);
                            // The list is saved before the rebuild, so preferences and view both
                            // reflect the removal.
                            ReactSharedPreferenceUtil.putPreferences("key_js_bundle_load_way_data", JSONArray.toJSON(hybridIdConfs).toString());
                            reflashData();
                        }
                    })
                    .create();
            alertDialog.cancel();
            alertDialog.show();
        }

        // Returning true consumes the long press, so no click is delivered on release.
        return true;
    }
}
