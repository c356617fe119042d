/*
 * A divider row placed between chat messages. Each constructor funnels into init, which inflates
 * the spliter layout and attaches it as this LinearLayout's children, so the view holds no state
 * of its own.
 */
package com.lantalio.imsdk.view.baseView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lantalio.imsdk.R;

/**
 *   用来分割消息的视图
 */
public class MessageSpliterView extends LinearLayout{


    public MessageSpliterView(Context context) {
        this(context, null);
    }

    public MessageSpliterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageSpliterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * This form exists only on API 21 and later, hence the TargetApi mark; it runs the same
     * inflation as the others.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MessageSpliterView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pub_imsdk_item_message_spliter, this, true);
    }
}
