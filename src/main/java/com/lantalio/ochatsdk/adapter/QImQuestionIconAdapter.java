/*
 * Shows quick-question items, each an icon loaded by URL plus a line of text, in a RecyclerView
 * and passes clicks to a listener. The constructor and notifyDataSetChanged copy the caller's
 * items into mEntities. onBindViewHolder fills a row, stores its position as the row's tag and
 * logs an item's first display. The click handler, set once per row in onCreateViewHolder, reads
 * that tag back to find the item.
 */
package com.lantalio.ochatsdk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.R;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.util.PPLogUtils;

import java.util.ArrayList;
import java.util.List;

public class QImQuestionIconAdapter extends RecyclerView.Adapter<QImQuestionIconAdapter.ViewHolder> {
    /**
     * addAll copies the element references, so later adds or removes on the caller's list have no
     * effect here, but the items themselves are shared and get their hasShowed flag set.
     */
    private List<QImMessage.QuestionIconItem> mEntities = new ArrayList<>();
    private OnRecyclerViewItemClickListener mListener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView ivQuestionIcon;
        TextView tvQuestionItem;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivQuestionIcon = itemView.findViewById(R.id.pub_imsdk_iv_question_icon);
            tvQuestionItem = itemView.findViewById(R.id.pub_imsdk_tv_question_item);
        }
    }

    public QImQuestionIconAdapter(List<QImMessage.QuestionIconItem> datas,
                                  OnRecyclerViewItemClickListener listener) {
        if (datas != null && !datas.isEmpty()) {
            mEntities.addAll(datas);
        }
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_imsdk_layout_question_icon_list_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the bound position is stored as the item view's tag
                int position = (int) view.getTag();
                if (mListener != null) {
                    // parent is the ViewGroup given to onCreateViewHolder and captured by this
                    // listener, so clicks on any row report that same container.
                    mListener.onItemClick(parent, mEntities.get(position), position);
                }
            }
        });
        return new ViewHolder(view);
    }

    public void notifyDataSetChanged(List<QImMessage.QuestionIconItem> datas) {
        // The removal is announced with the old size before clear, because after clear the size is
        // 0; for example 3 old items and an empty new list give remove(0, 3) and no insert.
        notifyItemRangeRemoved(0, mEntities.size());
        mEntities.clear();
        if (datas != null && !datas.isEmpty()) {
            mEntities.addAll(datas);
            notifyItemRangeInserted(0, mEntities.size());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QImMessage.QuestionIconItem entity = mEntities.get(position);
        holder.itemView.setTag(position);
        holder.tvQuestionItem.setText(entity.itemText);
        holder.ivQuestionIcon.setImageURI(entity.iconUrl);
        // The flag lives on the item, so a row rebound after scrolling logs once per item object,
        // not on every bind.
        if (!entity.hasShowed) {
            PPLogUtils.sendCategoryLabelsItemShow(entity.itemText, position);
            entity.hasShowed = true;
        }
    }


    @Override
    public int getItemCount() {
        return mEntities.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View parent, QImMessage.QuestionIconItem item, int position);
    }
}
