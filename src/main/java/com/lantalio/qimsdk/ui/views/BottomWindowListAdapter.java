/*
 * Backs a RecyclerView list of selectable rows, each built from a UiMessage.Items, and collects
 * the ClickAction of the rows the user picks. setLists filters and installs the rows.
 * onBindViewHolder draws each row and wires a row click that either keeps one choice (radio mode)
 * or toggles many (checkbox mode); both modes write into the shared checkedActions list. After
 * each change to that list, updateWindowState tells the IShortProcessWindow whether anything is
 * selected. getCheckedItemArray hands out a copy of the selection and then resets it.
 */
package com.lantalio.qimsdk.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BottomWindowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter position of the chosen row in single-select mode, or -1 for none; each bind compares
     * it with the row's position to set the radio button.
     */
    private int selectedIndex = -1;
    private List<UiMessage.Items> items;
    /**
     * Live selection: in single-select mode it holds at most one action, and in multi-select mode
     * one entry per checked row.
     */
    private List<UiMessage.ClickAction> checkedActions;
    /**
     * Reused output list returned by getCheckedItemArray. Each call refills the same object, so a
     * caller that keeps it sees the next call's contents.
     */
    private List<UiMessage.ClickAction> checkedResult;
    private boolean singleSelect = true;
    private Context context;
    /**
     * Stays null when the adapter is built with the boolean constructor; updateWindowState then
     * sends no callbacks.
     */
    private IShortProcessWindow processWindow;

    public BottomWindowListAdapter(Context context, IShortProcessWindow processWindow) {
        this.context = context;
        this.processWindow = processWindow;
        checkedActions = new ArrayList<>();
        checkedResult = new ArrayList<>();
    }

    public BottomWindowListAdapter(Context context, boolean singleSelect) {
        this.context = context;
        this.singleSelect = singleSelect;
        checkedActions = new ArrayList<>();
        checkedResult = new ArrayList<>();
    }

    public void setSingleSelected(boolean selected) {
        singleSelect = selected;
    }

    /**
     * Removes rows with an empty leftTitle or a null clickAct in place from the caller's list, so
     * that list must support Iterator.remove. For example, three rows where one has an empty
     * leftTitle leave two rows, which are shown, and the method returns true. If the input is
     * empty or every row is dropped, items keeps its old value and the method returns false.
     */
    public boolean setLists(List<UiMessage.Items> datas) {
        if (!ArrayUtils.isEmpty(datas)) {
            Iterator<UiMessage.Items> iterator = datas.iterator();
            while (iterator.hasNext()) {
                UiMessage.Items item = iterator.next();
                if (TextUtils.isEmpty(item.leftTitle) || item.clickAct == null) {
                    //标题为空或者没有命令的不显示
                    iterator.remove();
                }
            }

            if (!ArrayUtils.isEmpty(datas)) {
                this.items = datas;
                notifyDataSetChanged();
                return true;
            }
        }
        return false;

    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.pub_imsdk_bw_recycleview_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder holder, final int position) {
        final UiMessage.Items item = items.get(position);

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        itemViewHolder.title1.setText(item.leftTitle);

        // A non-empty rightTitle is shown in orange at 18sp when rightTitleLightUp is set, and in
        // black at 16sp otherwise; an empty one hides the view.
        if (!TextUtils.isEmpty(item.rightTitle)) {
            itemViewHolder.title2.setVisibility(View.VISIBLE);
            itemViewHolder.title2.setText(item.rightTitle);
            if (item.rightTitleLightUp) {
                itemViewHolder.title2.setTextColor(context.getResources().getColor(R.color.pub_imsdk_ff8300_orange));
                itemViewHolder.title2.setTextSize(18);
            } else {
                itemViewHolder.title2.setTextColor(context.getResources().getColor(R.color.pub_imsdk_212121_black));
                itemViewHolder.title2.setTextSize(16);
            }
        } else {
            itemViewHolder.title2.setVisibility(View.GONE);
        }

        if (!ArrayUtils.isEmpty(item.textList)) {
            itemViewHolder.containLayout.setVisibility(View.VISIBLE);
            // Holders are recycled, so text views added for an earlier row are cleared before this
            // row's lines are added. Empty strings in textList get no view.
            if (itemViewHolder.containLayout.getChildCount() != 0) {
                itemViewHolder.containLayout.removeAllViews();
            }
            for (String textItem : item.textList) {
                if (!TextUtils.isEmpty(textItem)) {
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.pub_imsdk_part_textview, null);
                    textView.setIncludeFontPadding(false);
                    textView.setText(textItem);
                    itemViewHolder.containLayout.addView(textView);
                }
            }
        } else {
            itemViewHolder.containLayout.setVisibility(View.GONE);
        }

        // In both modes the control is made non-clickable so taps reach rootView, whose listener
        // updates the control and checkedActions together.
        if (singleSelect) {
            itemViewHolder.checkBox.setVisibility(View.GONE);//设置多选框
            itemViewHolder.radioButton.setVisibility(View.VISIBLE);
            itemViewHolder.radioButton.setClickable(false);
            itemViewHolder.radioButton.setChecked(selectedIndex == position);
            itemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redrawing every row unchecks the previously chosen radio button. The
                    // selection is then replaced by this row's single action.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    ((ItemViewHolder) holder).radioButton.setChecked(true);

                    checkedActions.clear();
                    checkedActions.add(item.clickAct);
                    updateWindowState();
                }
            });
        } else {//多选

            itemViewHolder.radioButton.setVisibility(View.GONE);//设置多选框
            itemViewHolder.checkBox.setVisibility(View.VISIBLE);//设置多选框
            itemViewHolder.checkBox.setClickable(false);
            // Every bind shows the box checked when checkedActions holds the row's clickAct.
            itemViewHolder.checkBox.setChecked(checkedActions.contains(item.clickAct));

            itemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles by the box's current state. An unchecked row adds its action, and a
                    // checked one removes the first action equal to it; either way the window is
                    // told the new state.
                    boolean isCurrentCheck = ((ItemViewHolder) holder).checkBox.isChecked();
                    if (!isCurrentCheck) {
                        ((ItemViewHolder) holder).checkBox.setChecked(true);

                        checkedActions.add(item.clickAct);
                        updateWindowState();
                    }
                    if (isCurrentCheck) {
                        ((ItemViewHolder) holder).checkBox.setChecked(false);

                        checkedActions.remove(item.clickAct);
                        updateWindowState();
                    }

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Zero until setLists has accepted a list.
        return items == null ? 0 : items.size();
    }

    /**
     * Copies the selection into checkedResult and then clears it through clearCheckedContent. A
     * second call with no new taps therefore returns an empty list, and the window receives
     * onItemNoneChecked.
     */
    public List<UiMessage.ClickAction> getCheckedItemArray() {
        checkedResult.clear();
        checkedResult.addAll(checkedActions);
        clearCheckedContent();
        return checkedResult;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does no lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title1;
        private TextView title2;
        private LinearLayout containLayout;
        private CheckBox checkBox;
        private RadioButton radioButton;
        private View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            title1 = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_title1);
            title2 = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_title2);
            containLayout = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_contain);
            checkBox = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_checkbox);
            radioButton = itemView.findViewById(R.id.pub_imsdk_bottom_window_item_radiobutton);

        }
    }

    /**
     * Empties the selection, tells the window that nothing is checked, and resets selectedIndex to
     * -1.
     */
    public void clearCheckedContent() {
        checkedActions.clear();
        updateWindowState();
        selectedIndex = -1;
    }

    private void updateWindowState() {
        if (processWindow == null) return;
        if (checkedActions.size() == 0) {
            processWindow.onItemNoneChecked();
        } else {
            processWindow.onItemHasChecked();
        }
    }
}
