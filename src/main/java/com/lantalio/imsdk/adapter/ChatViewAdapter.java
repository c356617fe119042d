/*
 * Builds each row from scratch in getView. The adapter owns two lists: messages, an ordered list
 * kept free of duplicate ids, and sharingMsg, the picks made with the check boxes, which callers
 * read through getSharingMsg. Callers fill messages with setMessages, addNewMsg (appends at the
 * end) and addOldMsg (puts before the first row), and wire in behavior through the handler
 * interfaces. Each handler is optional; a missing one means no nick, no avatar load, or a tap that
 * does nothing. The processor draws the time line and the message body into views built here.
 */
package com.lantalio.imsdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.util.InternDatas;
import com.lantalio.imsdk.view.baseView.IClearableView;
import com.lantalio.imsdk.view.baseView.IMessageItem;
import com.lantalio.imsdk.view.baseView.processor.DefaultMessageProcessor;
import com.lantalio.imsdk.view.baseView.processor.MessageProcessor;
import com.lantalio.imsdk.view.baseView.processor.ProcessorFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list: one row a message, drawn by the processor that ProcessorFactory keeps for its
 * message type (text by default). A received message stands on the left with its sender's avatar
 * (and nick, when nicks are shown), a sent one on the right with the own avatar and, when sending
 * failed, a mark that asks to send it again; the middle types (notes, tips) span the row. While
 * messages are being picked for sharing, each row has a check box. A row is drawn anew each time;
 * the message views of the row it replaces that hold something (IClearableView) are cleared.
 */
public class ChatViewAdapter extends BaseAdapter {
    /**
     * Fills the nick view of a received row; called only while nicks are shown.
     */
    public interface NickNameHandler {
        void requestNickName(String userId, TextView nickNameView);
    }

    /**
     * Loads the avatar of userId into the view; not called when userId is null.
     */
    public interface GravatarHandler {
        void requestGravatarEvent(String userId, SimpleDraweeView imageView);
    }

    /**
     * A tap on the avatar of a received row.
     */
    public interface LeftImageClickHandler {
        void onLeftImageClickEvent(String userId);
    }

    /**
     * A long press on the same avatar; the press is consumed only when this handler is set.
     */
    public interface LeftImageLongClickHandler {
        void onLeftImageLongClickEvent(String userId);
    }

    /**
     * Receives each message body view with its message set as the view's tag, so menu code can
     * tell which message was pressed.
     */
    public interface ContextMenuRegister {
        void registerContextMenu(View view);
    }

    /**
     * A tap on the failure mark of a sent message.
     */
    public interface RightSendFailureClickHandler {
        void resendMessage(IMMessage message);
    }

    /**
     * Draws any message type for which ProcessorFactory has no processor.
     */
    private static final MessageProcessor DEFAULT_PROCESSOR = new DefaultMessageProcessor();

    protected final Context context;
    protected final String jid;
    protected final Handler handler;
    protected final boolean isFromChatRoom;
    /**
     * Shown order, top row first. indexOf relies on each id appearing once here.
     */
    private final List<IMMessage> messages = new ArrayList<IMMessage>();
    /**
     * Picked messages in the order their boxes were checked. contains and remove go by IMMessage
     * equality.
     */
    private final List<IMMessage> sharingMsg = new ArrayList<IMMessage>();
    private boolean showNick;
    private boolean sharing;
    private NickNameHandler nickNameHandler;
    private GravatarHandler gravatarHandler;
    private LeftImageClickHandler leftImageClickHandler;
    private LeftImageLongClickHandler leftImageLongClickHandler;
    private ContextMenuRegister contextMenuRegister;
    private RightSendFailureClickHandler rightSendFailureClickHandler;

    public ChatViewAdapter(Context context, String jid, Handler handler, boolean isFromChatRoom) {
        this.context = context;
        this.jid = jid;
        this.handler = handler;
        this.isFromChatRoom = isFromChatRoom;
    }

    /**
     * Copies the given list, so later changes to it do not reach the adapter. A null list empties
     * the chat.
     */
    public void setMessages(List<IMMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A message whose id is already shown is not added again, but the list is still redrawn.
     */
    public void addNewMsg(IMMessage message) {
        if (indexOf(message) < 0) {
            messages.add(message);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the batch's own order and drops messages already shown. For example, rows [c, d] and
     * batch [a, b, c] give [a, b, c, d].
     */
    public void addOldMsg(List<IMMessage> list) {
        if (list != null) {
            List<IMMessage> older = new ArrayList<IMMessage>();
            for (IMMessage message : list) {
                if (indexOf(message) < 0) {
                    older.add(message);
                }
            }
            messages.addAll(0, older);
        }
        notifyDataSetChanged();
    }

    /** Puts the message in the place of the row with its id. */
    public void replaceItem(IMMessage message) {
        // No redraw follows. A message whose id is not shown leaves the list as it is.
        int index = indexOf(message);
        if (index >= 0) {
            messages.set(index, message);
        }
    }

    /**
     * Linear search by id. Rows without an id never match, and neither does a message without one.
     */
    private int indexOf(IMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            String id = messages.get(i).getId();
            if (id != null && id.equals(message.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each switch, on or off, forgets the picks. Rows gain or lose their boxes at the next redraw.
     */
    public void changeShareStatus(boolean sharing) {
        this.sharing = sharing;
        sharingMsg.clear();
    }

    /**
     * Returns the live list, not a copy; the check boxes keep changing it.
     */
    public List<IMMessage> getSharingMsg() {
        return sharingMsg;
    }

    public boolean getShowNick() {
        return showNick;
    }

    public void setShowNick(boolean showNick) {
        this.showNick = showNick;
    }

    public void setNickNameHandler(NickNameHandler nickNameHandler) {
        this.nickNameHandler = nickNameHandler;
    }

    public void setGravatarHandler(GravatarHandler gravatarHandler) {
        this.gravatarHandler = gravatarHandler;
    }

    public void setLeftImageClickHandler(LeftImageClickHandler leftImageClickHandler) {
        this.leftImageClickHandler = leftImageClickHandler;
    }

    public void setLeftImageLongClickHandler(LeftImageLongClickHandler leftImageLongClickHandler) {
        this.leftImageLongClickHandler = leftImageLongClickHandler;
    }

    public void setContextMenuRegister(ContextMenuRegister contextMenuRegister) {
        this.contextMenuRegister = contextMenuRegister;
    }

    public void setRightSendFailureClickHandler(RightSendFailureClickHandler rightSendFailureClickHandler) {
        this.rightSendFailureClickHandler = rightSendFailureClickHandler;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands as the id, so ids shift when older messages are put in front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused. Clearing it lets its message views let go of what they held
        // before a new row is built.
        if (convertView != null) {
            clear(convertView);
        }
        final IMMessage message = messages.get(position);
        // Gives the processor the message and the context without handing it the adapter itself.
        IMessageItem item = new IMessageItem() {
            @Override
            public IMMessage getMessage() {
                return message;
            }

            @Override
            public Context getContext() {
                return context;
            }
        };
        // Looked up by message type on each bind.
        MessageProcessor processor = ProcessorFactory.getProcessorMap().get(message.getMsgType());
        if (processor == null) {
            processor = DEFAULT_PROCESSOR;
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        // dp(8) on a screen of density 2 gives 16 px at the sides and 8 px above and below.
        row.setPadding(pad, pad / 2, pad, pad / 2);

        TextView timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        row.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        processor.processTimeText(timeView, item, this);

        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (sharing) {
            final CheckBox check = new CheckBox(context);
            // The box's state survives redraws because the picks live in sharingMsg, not in the
            // view.
            check.setChecked(sharingMsg.contains(message));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check.isChecked()) {
                        sharingMsg.add(message);
                    } else {
                        sharingMsg.remove(message);
                    }
                }
            });
            line.addView(check);
        }

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Middle types are centred, with no avatar, nick or failure mark. Direction 1 is a sent
        // message; any other value counts as received.
        if (ProcessorFactory.getMiddleType().contains(message.getMsgType())) {
            line.setGravity(Gravity.CENTER_HORIZONTAL);
            line.addView(container);
        } else if (message.getDirection() == 1) {
            line.setGravity(Gravity.END);
            // isSuccess 0 marks a failed send. While InternDatas.sendingLine holds the id, the
            // message is still on its way and shows no mark.
            if (message.getIsSuccess() == 0 && !InternDatas.sendingLine.containsKey(message.getId())) {
                TextView failure = new TextView(context);
                failure.setText("!");
                failure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rightSendFailureClickHandler != null) {
                            rightSendFailureClickHandler.resendMessage(message);
                        }
                    }
                });
                line.addView(failure);
            }
            line.addView(container);
            // The own avatar follows the body on the right, and its taps do nothing.
            line.addView(gravatar(message.getFromID(), false));
        } else {
            // realfrom, when set, names the actual sender and is preferred over fromID for both
            // avatar and nick.
            final String from = TextUtils.isEmpty(message.realfrom) ? message.getFromID() : message.realfrom;
            line.addView(gravatar(from, true));
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            if (showNick && nickNameHandler != null) {
                TextView nick = new TextView(context);
                nick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                column.addView(nick);
                // The handler gets the nick view itself and may fill it later.
                nickNameHandler.requestNickName(from, nick);
            }
            column.addView(container);
            line.addView(column);
        }
        // The processor draws after the container is placed, so it fills a view that already sits
        // in the row's layout.
        processor.processChatView(container, item);
        // The tag is set only when a register exists.
        if (contextMenuRegister != null) {
            container.setTag(message);
            contextMenuRegister.registerContextMenu(container);
        }
        return row;
    }

    /** A row drawn anew lets go of what its old message views held. */
    private static void clear(View view) {
        // Walks the whole tree, so clearable views nested at any depth are found.
        if (view instanceof IClearableView) {
            ((IClearableView) view).clear();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clear(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * A 40 dp square with 4 dp margins at either side. Only a left avatar takes taps.
     */
    private View gravatar(final String userId, boolean left) {
        SimpleDraweeView image = new SimpleDraweeView(context);
        int size = dp(40);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(dp(4), 0, dp(4), 0);
        image.setLayoutParams(params);
        if (gravatarHandler != null && userId != null) {
            gravatarHandler.requestGravatarEvent(userId, image);
        }
        if (left) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftImageClickHandler != null) {
                        leftImageClickHandler.onLeftImageClickEvent(userId);
                    }
                }
            });
            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so the platform may pass
                    // it on.
                    if (leftImageLongClickHandler == null) {
                        return false;
                    }
                    leftImageLongClickHandler.onLeftImageLongClickEvent(userId);
                    return true;
                }
            });
        }
        return image;
    }

    /**
     * Converts dp to pixels and truncates; for example, 40 dp at density 2.75 gives 110 and 4 dp
     * gives 11.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
