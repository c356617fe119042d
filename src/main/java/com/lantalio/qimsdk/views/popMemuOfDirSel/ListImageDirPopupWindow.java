/*
 * The popup wraps a content view supplied by the caller, which must contain a ListView with the id
 * pub_imsdk_id_list_dir. The adapter and the click handler read the folders list as passed in, for
 * as long as the popup lives. A choice goes through the listener field, which is read when the row
 * is tapped, so setting it after construction works.
 */
package com.lantalio.qimsdk.views.popMemuOfDirSel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.structs.ImageFloder;

import java.util.List;

/**
 * The picture picker's folder menu: a list of the folders (name and count); choosing one hands it
 * to the listener.
 */
public class ListImageDirPopupWindow extends PopupWindow {

    public interface OnImageDirSelected {
        void selected(ImageFloder floder);
    }

    private OnImageDirSelected onImageDirSelected;

    public ListImageDirPopupWindow(int width, int height, final List<ImageFloder> folders, View contentView) {
        // The fourth argument makes the popup focusable.
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        // The cast requires the view with this id to be a ListView.
        ListView list = (ListView) contentView.findViewById(R.id.pub_imsdk_id_list_dir);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return folders.size();
            }

            @Override
            public Object getItem(int position) {
                return folders.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is reused only when it is a TextView; otherwise a new row is
                // created.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                // Raw pixel padding, not dp.
                row.setPadding(32, 24, 32, 24);
                // A folder named Camera with 12 pictures shows as "Camera (12)".
                row.setText(folders.get(position).getName() + " (" + folders.get(position).getCount() + ")");
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onImageDirSelected != null) {
                    // Without a listener a choice is ignored. The popup is not dismissed here
                    // either way.
                    onImageDirSelected.selected(folders.get(position));
                }
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
        this.onImageDirSelected = onImageDirSelected;
    }
}
