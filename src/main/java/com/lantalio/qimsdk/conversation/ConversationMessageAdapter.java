/*
 * Feeds a RecyclerView with a conversation's UiMessage rows and keeps the list in step with its
 * insert, change and remove notifications. A null entry stands for a loading row at the tail.
 * Every other entry is bound by a view holder created by the MessageViewHolderManager processor
 * for its message type. The view type packs the message type and direction into one int, which
 * onCreateViewHolder unpacks again. When the float order flag is on, setMessages and the add
 * methods recompute targetOrderPosition, the index of the newest message of type 19 or 11.
 */
package com.lantalio.qimsdk.conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.conversation.message.viewholder.LoadingViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.MessageContentViewHolder;
import com.lantalio.qimsdk.conversation.message.viewholder.MessageViewHolderManager;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ConversationActivity activity;
    /**
     * Holds messages and null loading placeholders; setMessages keeps this field non-null.
     */
    private List<UiMessage> messages = new ArrayList();
    private boolean showFloatOrder = false;
    /**
     * Stays -1 until a type 19 or 11 message is found; a later search that finds none keeps the
     * old value.
     */
    private int targetOrderPosition = -1;
    protected RightSendFailureClickHandler rightSendFailureClickHandler;
    public interface RightSendFailureClickHandler{
        void resendMessage(UiMessage message);
    }

    public void setRightSendFailureClickHandler(RightSendFailureClickHandler handler) {
        this.rightSendFailureClickHandler = handler;
    }

    public ConversationMessageAdapter(ConversationActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
    }

    public List<UiMessage> getMessages() {
        return this.messages;
    }

    /**
     * Replaces the list without any RecyclerView notification, so the caller has to refresh the
     * view itself. A null argument becomes an empty list.
     */
    public void setMessages(List<UiMessage> messages) {
        this.messages = messages;
        if (this.messages == null) {
            this.messages = new ArrayList();
        }
        if (this.showFloatOrder) {
            caculateOrderMessagePosition();
        }
    }

    public void addNewMessage(UiMessage message) {
        if (message == null) {
            return;
        }
        // A message equal to one already in the list is not added again; instead it replaces the
        // stored entry whose id matches.
        if (containsMessage(message)) {
            updateMessage(message);
            return;
        }
        this.messages.add(message);
        notifyItemInserted(this.messages.size() - 1);
        if (this.showFloatOrder) {
            caculateOrderMessagePosition();
        }
    }

    public void addMessagesAtHead(List<UiMessage> newMessages) {
        if (newMessages == null || newMessages.isEmpty()) {
            return;
        }
        // Older messages go in front, so every existing row shifts down by newMessages.size().
        this.messages.addAll(0, newMessages);
        notifyItemRangeInserted(0, newMessages.size());
        if (this.showFloatOrder) {
            caculateOrderMessagePosition();
        }
    }

    public void addMessagesAtTail(List<UiMessage> newMessages) {
        if (newMessages == null || newMessages.isEmpty()) {
            return;
        }
        int size = this.messages.size();
        this.messages.addAll(newMessages);
        // size is read before addAll so the range starts at the first new row: with 5 rows and 3
        // new ones, rows 5 to 7 are reported.
        notifyItemRangeInserted(size, newMessages.size());
        if (this.showFloatOrder) {
            caculateOrderMessagePosition();
        }
    }

    public void updateMessage(UiMessage message) {
        int position = -1;
        int i = this.messages.size() - 1;
        // Searches from the tail, so the newest message whose id matches, ignoring case, is
        // replaced; if nothing matches, nothing changes.
        while (i >= 0) {
            UiMessage temp = this.messages.get(i);
            if (temp == null || temp.id == null || !temp.id.equalsIgnoreCase(message.id)) {
                i--;
            } else {
                this.messages.set(i, message);
                position = i;
                break;
            }
        }
        if (position > -1) {
            notifyItemChanged(position);
        }
    }

    public void updateMessageById(String packetId) {
        int position = -1;
        int i = this.messages.size() - 1;
        while (i >= 0) {
            UiMessage message = this.messages.get(i);
            if (message == null || message.id == null || !message.id.equalsIgnoreCase(packetId)) {
                i--;
            } else {
                // Marks the newest message with this id as state 0 in place and redraws its row.
                message.messageState = 0;
                this.messages.set(i, message);
                position = i;
                break;
            }
        }
        if (position > -1) {
            notifyItemChanged(position);
        }
    }

    public void removeMessage(UiMessage message) {
        if (message != null && this.messages != null && !this.messages.isEmpty()) {
            int position = -1;
            for (int i = 0; i < this.messages.size(); i++) {
                UiMessage temp = this.messages.get(i);
                // Only the first equal entry is removed, and the order position is not recomputed
                // here.
                if (temp != null && temp.equals(message)) {
                    this.messages.remove(temp);
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                notifyItemRemoved(position);
            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MessageContentViewHolder) {
            ((MessageContentViewHolder) holder).onViewRecycled();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == R.layout.pub_imsdk_conversation_item_loading) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.pub_imsdk_conversation_item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        // the low 29 bits carry the message type, the high bits the direction
        int realType = viewType & 536870911;
        // For tp 3 and direction 1, the view type is 3 | (1 << 29) = 536870915; the mask gives
        // back 3 and the shift gives back 1.
        return MessageViewHolderManager.getInstance().getMessageProcessor(realType).onCreateViewHolder(this.activity, parent, this, realType, viewType >> 29);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rows that are not message content, such as the loading row, are left as they are.
        if (holder instanceof MessageContentViewHolder) {
            MessageContentViewHolder mHolder = (MessageContentViewHolder) holder;
            // The handler is set on each bind, so a recycled holder always carries the adapter's
            // current handler.
            mHolder.setRightSendFailureClickHandler(this.rightSendFailureClickHandler);
            mHolder.onBind(getItem(position), position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default for this overload calls the two-argument onBindViewHolder, so
        // payloads are ignored and the row is bound in full.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) == null) {
            // A null entry is the loading placeholder, and its layout id doubles as its view type.
            return R.layout.pub_imsdk_conversation_item_loading;
        }
        return messages.get(position).tp | (messages.get(position).direction << 29);
    }

    @Override
    public int getItemCount() {
        return this.messages == null ? 0 : this.messages.size();
    }

    public int getMessagePosition(String packetId) {
        if (this.messages == null) {
            return -1;
        }
        for (int i = 0; i < this.messages.size(); i++) {
            // Unlike updateMessage, the id must match exactly, case included, and the search runs
            // from the head; a null packetId never matches.
            if (this.messages.get(i) != null && !(packetId == null || !packetId.equals(this.messages.get(i).id))) {
                return i;
            }
        }
        return -1;
    }

    public UiMessage getItem(int position) {
        return this.messages.get(position);
    }

    private boolean containsMessage(UiMessage message) {
        for (UiMessage message2 : this.messages) {
            // message is the receiver, so null placeholders in the list are compared without
            // calling a method on null.
            if (message.equals(message2)) {
                return true;
            }
        }
        return false;
    }

    public UiMessage getFirstMessage() {
        if (this.messages.size() > 0) {
            return this.messages.get(0);
        }
        return null;
    }

    public UiMessage getLastMessage() {
        if (this.messages.size() > 0) {
            // While the loading row is shown, this returns its null placeholder rather than a
            // message.
            return this.messages.get(this.messages.size() - 1);
        }
        return null;
    }

    public void caculateOrderMessagePosition() {
        if (!ArrayUtils.isEmpty(this.messages)) {
            // Searches backward, so the highest index holding a type 19 or 11 message wins; an
            // empty list leaves the value untouched.
            int i = this.messages.size() - 1;
            while (i >= 0) {
                UiMessage temp = this.messages.get(i);
                if (temp != null && (temp.tp == 19 || temp.tp == 11)) {
                    this.targetOrderPosition = i;
                    return;
                } else {
                    i--;
                }
            }
        }
    }

    public int getTargetOrderPosition() {
        return this.targetOrderPosition;
    }

    public void setShowFloatOrder(boolean isShow) {
        this.showFloatOrder = isShow;
        // Turning the flag on computes the position at once; turning it off keeps the last value.
        if (isShow) {
            caculateOrderMessagePosition();
        }
    }

    public boolean isShowFloatOrder() {
        return this.showFloatOrder;
    }

    public void showLoadingNewMessageProgressBar() {
        if (this.messages == null) {
            return;
        }
        // Each call appends one more null, so two calls give two loading rows, and dismiss removes
        // one per call.
        this.messages.add(null);
        notifyItemInserted(this.messages.size() - 1);
    }

    public void dismissLoadingNewMessageProgressBar() {
        if (this.messages != null && !this.messages.isEmpty() && 
                this.messages.get(this.messages.size() - 1) == null) {
            int position = this.messages.size() - 1;
            this.messages.remove(position);
            notifyItemRemoved(position);
        }
    }
}
