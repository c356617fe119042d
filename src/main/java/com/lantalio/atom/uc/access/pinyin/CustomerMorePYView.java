/*
 * Shows one name key's pinyin readings as a grid of cells with the selected one highlighted, and
 * reports the selected reading to a listener. setPyAdapter sets the label, column count and grid
 * height and binds the private adapter. A tap stores the index and triggers a redraw, and the
 * adapter reports key and value whenever it draws the selected cell. The listener must be set
 * before the grid is drawn, because the first draw already reports index 0.
 */
package com.lantalio.atom.uc.access.pinyin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;

import ctrip.android.view.trans.utils.DeviceInfoUtil;

import java.util.ArrayList;

public class CustomerMorePYView extends RelativeLayout {
    private View rootView;
    private GridView gridView;
    private TextView keyText;
    /**
     * The full key as passed in, including any part after the comma; this, not the label text, is
     * what the listener receives.
     */
    private String key;
    private PYSelectorAdapter adapter;
    private PYSelectorListener listener;
    /**
     * 2 for type 1 and 1 otherwise; drives both the grid and the row count.
     */
    private int numColumns;

    public CustomerMorePYView(Context context) {
        this(context, null);
    }

    public CustomerMorePYView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        rootView = LayoutInflater.from(context).inflate(R.layout.atom_uc_pinyin_more_py_layout, this, true);
        gridView = (GridView) rootView.findViewById(R.id.py_gridView);
        keyText = (TextView) rootView.findViewById(R.id.py_key_text);
        adapter = new PYSelectorAdapter(context);
    }

    public void setPyAdapter(int type, String key, ArrayList items) {
        this.key = key;
        // Only the local parameter is replaced by the part before the comma; the field keeps the
        // full key.
        String[] keyStr = key.split(",");
        int number;
        key = keyStr[0];
        // Type 1 shows that part as a label beside a two-column grid; other types hide the label
        // and use one column.
        if (type == 1) {
            numColumns = 2;
            gridView.setNumColumns(numColumns);
            keyText.setText(key);
            keyText.setVisibility(VISIBLE);
        } else {
            numColumns = 1;
            gridView.setNumColumns(numColumns);
            keyText.setText(key);
            keyText.setVisibility(GONE);
        }
        // number of grid rows, rounded up
        number = items.size() % numColumns;
        if (number > 0) {
            number = (items.size() / numColumns) + 1;
        } else {
            number = items.size() / numColumns;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Each row gets 44 dp, so the grid is tall enough for every row: 5 readings in 2 columns
        // leave remainder 1, giving 5 / 2 + 1 = 3 rows and 132 dp, while 4 readings give 2 rows.
        params.height = DeviceInfoUtil.getPixelFromDip((number * 44));
        gridView.setLayoutParams(params);

        adapter.setItems(items);
        gridView.setNumColumns(numColumns);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the index is stored; the redraw from notifyDataSetChanged is what reports
                // the new value through getView.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private final class PYSelectorAdapter extends BaseAdapter {
        /**
         * Starts at 0, so the first reading is highlighted and reported before any tap, matching
         * the dialog's default.
         */
        private int selectedIndex = 0;
        private ArrayList items = null;
        private Context context;
        ViewHolder holder;

        public PYSelectorAdapter(Context context) {
            this.context = context;
        }

        public final void setItems(ArrayList<String> paramArrayList) {
            items = paramArrayList;
        }

        public final void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int paramInt) {
            return paramInt;
        }

        @Override
        public final long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            // A recycled cell is reused through the holder kept in its tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.atom_uc_pinyin_more_py_sel_item, null);
                holder.valueText = (TextView) view.findViewById(R.id.py_text_value);
                holder.pressedImage = (ImageView) view.findViewById(R.id.py_pressed_image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.valueText.setText("" + items.get(position));
            // Reporting happens on every draw of the selected cell, so the listener may hear the
            // same value several times; in the dialog each repeat just overwrites the same map
            // entry.
            if (selectedIndex == position) {
                holder.pressedImage.setVisibility(VISIBLE);
                holder.valueText.setTextColor(Color.parseColor("#099fde"));
                holder.valueText.setBackgroundResource(R.drawable.atom_uc_pinyin_btn_shape_pressed);
                listener.setPYKeyValue(key, ("" + items.get(position)));
            } else {
                holder.valueText.setTextColor(Color.parseColor("#333333"));
                holder.valueText.setBackgroundResource(R.drawable.atom_uc_pinyin_btn_shape);
                holder.pressedImage.setVisibility(GONE);
            }
            return view;
        }

        final class ViewHolder {
            private TextView valueText;
            private ImageView pressedImage;
        }
    }

    public interface PYSelectorListener {
        void setPYKeyValue(String key, String val);
    }

    public void setPYSelectorListener(PYSelectorListener listener) {
        this.listener = listener;
    }
}
