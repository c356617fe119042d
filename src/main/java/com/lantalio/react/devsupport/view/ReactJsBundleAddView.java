/*
 * Lets the user add a hybridId to a shared list of configurations from a text field and a confirm
 * button. setData supplies the list and a handler; a press trims the input and rejects duplicates
 * and empty text with a toast. Otherwise it appends a new entry, stores the whole list as JSON in
 * preferences and tells the handler.
 */
package com.lantalio.react.devsupport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lantalio.react.devsupport.HybridIdConfigure;
import com.lantalio.react.devsupport.ReactSharedPreferenceUtil;
import com.lantalio.react.qrnlib.R;
import com.lantalio.tools.ToastCompat;

import java.util.List;

public class ReactJsBundleAddView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private EditText etAddHybridId;
    private Button btnAdd;
    List<HybridIdConfigure> hybridIdConfs;
    DevJsBundlerHandler handler;

    public ReactJsBundleAddView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public ReactJsBundleAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    private void init() {
        inflate(context, R.layout.layout_dev_jsbunlde_add,this);
        etAddHybridId = (EditText) findViewById(R.id.dev_jsbundle_et_add);
        btnAdd = (Button) findViewById(R.id.dev_jsbundle_way_add_confirm);

        btnAdd.setOnClickListener(this);
    }

    /**
     * Must run before the button is pressed, since addHybridId appends to this list and calls this
     * handler; the list reference is kept, so the caller sees the additions.
     */
    public void setData(List<HybridIdConfigure> hybridIdConfs, DevJsBundlerHandler handler) {
        this.hybridIdConfs = hybridIdConfs;
        this.handler = handler;
    }



    private void addHybridId() {
        String hybridId = etAddHybridId.getText().toString().trim();
        // Duplicates are checked first, by exact match on the trimmed text; empty input passes
        // this loop unless an empty id is already stored.
        if(hybridIdConfs != null && hybridIdConfs.size() > 0){
            for (HybridIdConfigure hybridIdConf : hybridIdConfs) {
                if (hybridIdConf.hybridId.equals(hybridId)) {
                    ToastCompat.showToast(Toast.makeText(context, "此hybridId已被添加", Toast.LENGTH_SHORT));
                    return;
                }
            }
        }

        if (!"".equals(hybridId)) {
            hybridIdConfs.add(new HybridIdConfigure(hybridId));
            // The full list is rewritten under this key each time, not just the new entry.
            ReactSharedPreferenceUtil.putPreferences("key_js_bundle_load_way_data", JSONArray.toJSON(hybridIdConfs).toString());
            ToastCompat.showToast(Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT));
            handler.onAddHybridId();
        } else {
            ToastCompat.showToast(Toast.makeText(context, "hybridId不能为空", Toast.LENGTH_SHORT));
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.dev_jsbundle_way_add_confirm == v.getId()) {
            addHybridId();
        }

    }
}
