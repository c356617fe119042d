/*
 * Shows a dialog of pinyin choices for a name and hands the user's picks to a listener when either
 * button is tapped. The caller passes PY_TYPE and a serialized LinkedHashMapModel under PY_DATA as
 * arguments: type 1 gives character keys with their readings, and any other positive type gives a
 * surname list under "single". onCreateView seeds selectedValues with the first reading of each
 * key and adds a CustomerMorePYView for each key with several readings, or for the surname list;
 * each view's selector listener overwrites the value on a pick. onClick then passes selectedValues
 * to the OnPYClickListener, which tells the buttons apart by view id. setClickListener must come
 * before the view is created, since cancelability is set there.
 */
package com.lantalio.atom.uc.access.pinyin;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;

import ctrip.android.view.trans.utils.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼音选择弹窗
 */
public class CommonPsgPYCustomerDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView leftButton;
    private TextView rightButton;
    private ScrollView scrollView;
    private LinearLayout selectorLayout;
    /**
     * Key to chosen reading, in the order of the argument map; stays null when the arguments give
     * no usable model or type, and onClick then passes null.
     */
    LinkedHashMap selectedValues;
    private OnPYClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.atom_uc_pinyin_customer_dialog_layout, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.py_more_scroll);
        titleText = (TextView) rootView.findViewById(R.id.py_title_text);
        subtitleText = (TextView) rootView.findViewById(R.id.py_subtitle_text);
        leftButton = (TextView) rootView.findViewById(R.id.py_left_btn);
        rightButton = (TextView) rootView.findViewById(R.id.py_right_btn);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        selectorLayout = (LinearLayout) rootView.findViewById(R.id.py_selector_layout);
        // Nothing is built unless the arguments hold a model with a map and a positive type.
        if (getArguments() != null) {
            LinkedHashMapModel model = (LinkedHashMapModel) getArguments().getSerializable("PY_DATA");
            int type = getArguments().getInt("PY_TYPE");
            if (model != null) {
                LinkedHashMap linkedHashMap = model.getMap();
                if (type > 0 && linkedHashMap != null) {
                    if (selectorLayout != null) {
                        // Cleared so only the selectors built below are shown.
                        selectorLayout.removeAllViews();
                    }
                    if (type == 1) {
                        if (linkedHashMap != null) {
                            selectedValues = new LinkedHashMap();
                            titleText.setText("选择多音字");
                            subtitleText.setText("与证件所示拼音一致");
                            Iterator it = linkedHashMap.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry mapEntry = (Map.Entry) it.next();
                                String key = (String) mapEntry.getKey();
                                ArrayList<String> arrayList = (ArrayList<String>) mapEntry.getValue();
                                // Every key gets its first reading as the default, even one
                                // without a selector, so the map sent back covers all keys.
                                selectedValues.put(key, arrayList.get(0));
                                // Only keys with more than one reading get a selector, whose
                                // listener replaces the default as the user picks.
                                if (arrayList != null && arrayList.size() > 1) {
                                    CustomerMorePYView customerMorePYView = new CustomerMorePYView(getActivity());
                                    customerMorePYView.setPyAdapter(type, key, arrayList);
                                    customerMorePYView.setPYSelectorListener(new CustomerMorePYView.PYSelectorListener() {
                                        @Override
                                        public void setPYKeyValue(String key, String value) {
                                            selectedValues.put(key, value);
                                        }
                                    });
                                    selectorLayout.addView(customerMorePYView);
                                }
                            }
                        }
                    } else {
                        if (linkedHashMap != null) {
                            selectedValues = new LinkedHashMap();
                            titleText.setText("选择英文姓");
                            subtitleText.setText("与证件所示英文姓一致");
                            String key = "single";
                            // The surname list is read under "single", the key surnameTrans uses,
                            // and shown in one column without a label.
                            ArrayList<String> arrayList = (ArrayList<String>) linkedHashMap.get(key);
                            CustomerMorePYView customerMorePYView = new CustomerMorePYView(getActivity());
                            customerMorePYView.setPyAdapter(type, key, arrayList);
                            selectedValues.put(key, arrayList.get(0));
                            customerMorePYView.setPYSelectorListener(new CustomerMorePYView.PYSelectorListener() {
                                @Override
                                public void setPYKeyValue(String key, String value) {
                                    selectedValues.put(key, value);
                                }
                            });
                            selectorLayout.addView(customerMorePYView);
                        }
                    }
                    // Measures the scroll area without limits to learn its full content height;
                    // above 250 dp its height is fixed at 250 dp so the rest scrolls.
                    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    scrollView.measure(width, height);
                    if (scrollView.getMeasuredHeight() > DeviceInfoUtil.getPixelFromDip(250)) {
                        scrollView.getLayoutParams().height = DeviceInfoUtil.getPixelFromDip(250);
                        scrollView.setLayoutParams(scrollView.getLayoutParams());
                    }
                }
            }
        }

        Dialog dialog = getDialog();
        // Transparent window background, so only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // With a click listener the dialog cannot be cancelled and Back is consumed, so it closes
        // only through one of the two buttons and the listener always runs. Without one (as when
        // the dialog is recreated), Back and a tap outside close it.
        dialog.setCancelable(clickListener == null);
        dialog.setCanceledOnTouchOutside(clickListener == null);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK && clickListener != null);
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both buttons land here; the dialog does not dismiss itself, so that is left to the
        // listener, and with no listener a tap does nothing.
        if (clickListener != null) {
            clickListener.onClick(v, selectedValues);
        }
    }

    public final void setClickListener(OnPYClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnPYClickListener {
        void onClick(View view, LinkedHashMap linkedHashMap);
    }
}
