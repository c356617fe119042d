/*
 * Shows the emoticon files at the given paths in a grid whose first cell is the add button, so
 * each path's index is its grid position minus one. setFilePaths fills the paths, setStatus turns
 * the check boxes on or off and redraws, and clicks on the boxes fill the selection that
 * getSelectList returns. Each getView call builds a new cell, so a cell's tick is always read back
 * from the selection.
 */
package com.lantalio.imsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's own emoticons as a grid, with a cell that adds more first; while tidying (the delete
 * state) each emoticon has a check box, and the checked ones are the selection.
 */
public class ManageEmojiconAdapter extends BaseAdapter {
    private final Context context;
    private final String dirName;
    /**
     * Paths in grid order: position p above 0 shows filePaths[p - 1], so 3 paths make 4 cells.
     */
    private final List<String> filePaths = new ArrayList<String>();
    /**
     * Compared with File.equals, which goes by the path, so a File made afresh in getView still
     * matches the one stored on an earlier click.
     */
    private final List<File> selectList = new ArrayList<File>();
    private boolean deleteState;
    private View.OnClickListener addEmojBtnEvent;

    public ManageEmojiconAdapter(Context context, String dirName) {
        this.context = context;
        this.dirName = dirName;
    }

    public void setAddEmojBtnEvent(View.OnClickListener listener) {
        addEmojBtnEvent = listener;
    }

    /**
     * Drops the selection, which could name files no longer shown; it doesn't redraw, so the
     * caller calls notifyDataSetChanged after it.
     */
    public void setFilePaths(List<String> paths) {
        filePaths.clear();
        filePaths.addAll(paths);
        selectList.clear();
    }

    /** Tidying or not; leaving it clears the selection. */
    public void setStatus(boolean deleteState) {
        this.deleteState = deleteState;
        if (!deleteState) {
            selectList.clear();
        }
        // Redraws here, unlike setFilePaths, so the check boxes show or go at once.
        notifyDataSetChanged();
    }

    public List<File> getSelectList() {
        return selectList;
    }

    @Override
    public int getCount() {
        // One more than the paths for the add cell; with no paths the grid still has that one
        // cell.
        return filePaths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 gives the directory name, not a path.
        return position == 0 ? dirName : filePaths.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 72 dp in pixels: at density 2.0 the cell is 144 px tall.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        if (position == 0) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setGravity(Gravity.CENTER);
            add.setTextColor(Color.parseColor("#FF888888"));
            // The listener is taken when the cell is built, so one set later takes effect only
            // after a redraw.
            add.setOnClickListener(addEmojBtnEvent);
            cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return cell;
        }
        final File file = new File(filePaths.get(position - 1));
        SimpleDraweeView image = new SimpleDraweeView(context);
        image.setImageURI(Uri.fromFile(file));
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (deleteState) {
            final CheckBox check = new CheckBox(context);
            // Restores the tick from the selection, since convertView isn't reused and each redraw
            // makes a new box.
            check.setChecked(selectList.contains(file));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox has toggled before its click listener runs, so isChecked is
                    // already the new state.
                    if (check.isChecked()) {
                        selectList.add(file);
                    } else {
                        selectList.remove(file);
                    }
                }
            });
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return cell;
    }
}
