/*
 * Binds a list of authorization accounts to cards showing name, tip, promotion tag and channel
 * icon, and supports reordering and removal through ItemTouchHelperAdapter. The list passed in is
 * used directly, so swaps and removals change the caller's list. Selectable accounts that can be
 * authorized show a drag handle. Touching it calls ItemDragListener so the host can start a drag,
 * and the touch helper callbacks then route moves back to onItemMove. Listeners must be set before
 * holders are created, since each holder takes them at construction.
 */
package com.lantalio.pay.inner.auth.viewassist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;

import java.util.Collections;
import java.util.List;

public class AuthTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Shared with the caller, not copied. It may be null, which only getItemCount tolerates.
     */
    private List<AuthPageInfoResult.AuthAccount> mEntityList;
    private Context mContext;
    private ItemClickListener mItemClickListener;
    private ItemDragListener mItemDragListener;

    public AuthTypeListAdapter(Context context, List<AuthPageInfoResult.AuthAccount> mEntityList) {
        mContext = context;
        this.mEntityList = mEntityList;
    }

    /**
     * A move is allowed only onto a selectable account, so unselectable accounts keep their slot.
     * For example, dragging position 0 over 2 swaps them only if the account at 2 can be selected.
     * Returning false tells the touch helper the move did not happen.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (mEntityList.get(toPosition).canSelect()) {
            Collections.swap(mEntityList, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onItemRemove(int position) {
        mEntityList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder holder) {
        // Elevation is raised while an item is being dragged or swiped and reset in clearView.
        // Only LOLLIPOP and later get the change.
        if (holder instanceof ItemViewHolder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.mLayout.setCardElevation(30);
            itemViewHolder.mLayout.setTranslationZ(15);
        }
    }

    @Override
    public void clearView(RecyclerView.ViewHolder holder) {
        if (holder instanceof ItemViewHolder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.mLayout.setCardElevation(0);
            itemViewHolder.mLayout.setTranslationZ(0);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder captures the listeners current at creation time, so a listener set later
        // does not reach holders already created.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pub_pay_auth_type_item_layout, parent, false);
        return new ItemViewHolder(view, mItemClickListener, mItemDragListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemViewHolder) holder, position);
    }

    private void bindItemHolder(ItemViewHolder holder, int position) {
        AuthPageInfoResult.AuthAccount entity = mEntityList.get(position);
        holder.tvTitle.setText(entity.name);
        holder.tvSubtitle.setText(entity.tips);
        // An empty tip hides the subtitle. The subtitle may be replaced further down for
        // unselectable accounts.
        holder.tvSubtitle.setVisibility(TextUtils.isEmpty(entity.tips) ? View.GONE : View.VISIBLE);

        // Tags are cleared before refilling because holders are recycled. Without this, tags from
        // an earlier binding would remain.
        holder.mActivityTags.clear();
        if (!TextUtils.isEmpty(entity.getNaquhuaActivityTip())) {
            holder.mActivityTags.addTip(entity.getNaquhuaActivityTip());
        }
        holder.mActivityTags.refresh();

        // entity.type must not be null, since a switch on a null string throws. Unknown types
        // leave whatever icon the recycled holder showed before.
        switch (entity.type) {
            case "QUNAR":
                holder.ivImage.setImageResource(R.drawable.pub_pay_icon_qunar_account);
                break;
            case "ALI_PAY":
            case "FIN_ALI_PAY":
            case "CRE_ALI_PAY":
                holder.ivImage.setImageResource(R.drawable.pub_pay_icon_ali_pay);
                break;
            case "WECHAT":
                holder.ivImage.setImageResource(R.drawable.pub_pay_icon_wechat_pay);
                break;
            case "NAQUHUA":
                holder.ivImage.setImageResource(R.drawable.pub_pay_maxpay_naquhua_checked);
                break;
            default:
                break;
        }
        // Unselectable accounts show errmsg in place of the tip, hide both icons, and are dimmed
        // to 0.4 alpha and disabled. Both branches set alpha, enabled state and icon visibility,
        // because recycled holders keep values from earlier bindings.
        if (!entity.canSelect()) {
            holder.tvSubtitle.setText(entity.errmsg);
            holder.tvSubtitle.setVisibility(TextUtils.isEmpty(entity.errmsg) ? View.GONE : View.VISIBLE);

            holder.ivDragIcon.setVisibility(View.GONE);
            holder.ivArrowIcon.setVisibility(View.GONE);
            holder.mLayout.setAlpha(0.4f);
            holder.mLayout.setEnabled(false);
        } else {
            holder.mLayout.setAlpha(1.0f);
            holder.mLayout.setEnabled(true);
            // Accounts that can be authorized get the drag handle; the others get an arrow
            // instead.
            if (entity.isCanAuth()) {
                holder.ivDragIcon.setVisibility(View.VISIBLE);
                holder.ivArrowIcon.setVisibility(View.GONE);
            } else {
                holder.ivDragIcon.setVisibility(View.GONE);
                holder.ivArrowIcon.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemDragListener(ItemDragListener listener) {
        this.mItemDragListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemDragListener {
        void startDragItem(RecyclerView.ViewHolder holder);
    }

    /**
     * Caches the card's child views and forwards clicks and drag-handle touches to the listeners
     * given at construction.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView mLayout;
        public SimpleDraweeView ivImage;
        public TextView tvTitle;
        public BorderedTextViewGroup mActivityTags;
        public TextView tvSubtitle;
        public ImageView ivDragIcon;
        public ImageView ivArrowIcon;

        private ItemClickListener mItemClickListener;
        private ItemDragListener mItemDragListener;

        /**
         * This form sets no listeners, so clicks and drag-handle touches do nothing.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            getItemView(itemView);
        }

        @SuppressLint("ClickableViewAccessibility")
        public ItemViewHolder(@NonNull View itemView, ItemClickListener listener, ItemDragListener dragListener) {
            super(itemView);
            getItemView(itemView);

            mItemClickListener = listener;
            mItemDragListener = dragListener;
            itemView.setOnClickListener(new SynchronousOnClickListener(this));
            ivDragIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts a drag, so a drag begins on first touch of the
                    // handle without a long press. Returning false leaves the event for other
                    // handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mItemDragListener != null) {
                            mItemDragListener.startDragItem(ItemViewHolder.this);
                        }
                    }
                    return false;
                }
            });
        }

        private void getItemView(View itemView) {
            mLayout = itemView.findViewById(R.id.pub_pay_auth_type_item_layout);
            ivImage = itemView.findViewById(R.id.pub_pay_auth_type_item_image);
            tvTitle = itemView.findViewById(R.id.pub_pay_auth_type_item_name);
            mActivityTags = itemView.findViewById(R.id.pub_pay_auth_type_tags);
            // Activity tags are limited to a single line.
            mActivityTags.setMaxLines(1);

            tvSubtitle = itemView.findViewById(R.id.pub_pay_auth_type_item_subtitle);
            ivDragIcon = itemView.findViewById(R.id.pub_pay_auth_type_drag_icon);
            ivArrowIcon = itemView.findViewById(R.id.pub_pay_auth_type_arrow);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Reports the position as currently laid out, which can differ from the adapter
                // position while updates are pending.
                mItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
