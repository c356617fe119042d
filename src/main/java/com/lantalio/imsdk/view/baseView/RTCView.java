/*
 * Shows a call entry row made of an icon and a label, and switches both between video and audio
 * call resources.
 */
package com.lantalio.imsdk.view.baseView;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.imsdk.R;

public class RTCView extends LinearLayout{

    /**
     * Filled by init, which every constructor runs, so bind can be called on any constructed
     * instance.
     */
    ImageView iconView;
    TextView  textView;

    public RTCView(Context context){
        this(context, null);
    }

    public RTCView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public RTCView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only available on API 21 and later; it runs the same init.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RTCView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * This method is protected, so a subclass may override it. An override that skips these
     * lookups leaves iconView and textView null for bind.
     */
    protected void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pub_imsdk_item_rtc_view, this, true);
        iconView = (ImageView) findViewById(R.id.pub_imsdk_rtc_left_icon);
        textView = (TextView) findViewById(R.id.pub_imsdk_rtc_text);
    }

    /**
     * true selects the video icon and label, false the audio ones. The icon is applied as the
     * background, not the image source.
     */
    public void bind(boolean isVideo){
        if(isVideo) {
            iconView.setBackgroundResource(R.drawable.pub_imsdk_rtc_video_chat);
            textView.setText(R.string.pub_imsdk_rtc_video_call);
        } else {
            iconView.setBackgroundResource(R.drawable.pub_imsdk_rtc_audio_chat);
            textView.setText(R.string.pub_imsdk_rtc_call);
        }
    }

}
