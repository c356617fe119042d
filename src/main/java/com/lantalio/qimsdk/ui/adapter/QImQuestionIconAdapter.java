/*
 * Shows a list of question items, each with a remote icon and text, in a RecyclerView. The adapter
 * keeps its own copy of the items, replaced wholesale through notifyDataSetChanged(List), so later
 * changes to the caller's list do not reach it. Binding stores the position in the row's tag, and
 * the click listener made once per row reads that tag back to find the tapped item. Binding also
 * sends the show log once per item object by setting its hasShowed flag.
 */
package com.lantalio.qimsdk.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.utils.PPLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A question list's quick questions as icon-and-text items; a tap hands the item and its position
 * to the listener, and each item's first showing is logged.
 */
public class QImQuestionIconAdapter extends RecyclerView.Adapter<QImQuestionIconAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View parent, UiMessage.QuestionIconItem item, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView icon;
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.pub_imsdk_iv_question_icon);
            text = (TextView) itemView.findViewById(R.id.pub_imsdk_tv_question_item);
        }
    }

    /**
     * Private copy; null input leaves it empty rather than failing.
     */
    private final List<UiMessage.QuestionIconItem> items = new ArrayList<>();
    private final OnRecyclerViewItemClickListener listener;

    public QImQuestionIconAdapter(List<UiMessage.QuestionIconItem> items, OnRecyclerViewItemClickListener listener) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.listener = listener;
    }

    public void notifyDataSetChanged(List<UiMessage.QuestionIconItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_layout_question_icon_list_item, parent, false);
        // Set once per created row rather than per bind; it relies on the tag written in
        // onBindViewHolder to know which position the row shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) {
                    listener.onItemClick(parent, items.get(position), position);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UiMessage.QuestionIconItem item = items.get(position);
        // Position kept in the tag so the shared click listener can map the row back to items.
        holder.itemView.setTag(position);
        holder.text.setText(item.itemText);
        holder.icon.setImageURI(item.iconUrl);
        // The flag lives on the item itself, so a rebind after scrolling does not log again, and
        // the same item objects passed in again stay logged.
        if (!item.hasShowed) {
            PPLogUtils.sendCategoryLabelsItemShow(item.itemText, position);
            item.hasShowed = true;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
