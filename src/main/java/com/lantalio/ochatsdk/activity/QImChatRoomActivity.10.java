package com.lantalio.ochatsdk.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imsdk.R;
import com.lantalio.imsdk.core.util.EventBusEvent;
import com.lantalio.ochatsdk.model.QImMessage;
import com.lantalio.ochatsdk.model.param.QImStartSessionParam;
import com.lantalio.ochatsdk.model.result.QImBaseResult;
import com.lantalio.ochatsdk.model.result.QImCSCheckResult;
import com.lantalio.ochatsdk.net.HttpRequestHelper;
import com.lantalio.ochatsdk.util.IMBusinessUtils;
import com.lantalio.ochatsdk.util.LocalMessageCallback;
import com.lantalio.ochatsdk.util.PPLogUtils;
import com.lantalio.ochatsdk.util.QImBaseFlipActivity;
import com.lantalio.ochatsdk.util.QImServiceMap;
import com.lantalio.ochatsdk.util.image.QImBitmapHelper;
import com.lantalio.ochatsdk.view.HorizontalLabelView;
import com.lantalio.ochatsdk.view.RecordButton;

public class QImChatRoomActivity extends QImBaseFlipActivity implements
        SensorEventListener, View.OnClickListener, View.OnLongClickListener,
        LocalMessageCallback, RecordButton.RecordListener
{

    /**
     * Converted from dp to pixels once, when the class loads.
     */
    private static final int QUENEREMINDER_VIEW_LENGTH = QImBitmapHelper.dip2px(28.0F);//头部广播样式高度



    private static final int LABEL_VIEW_LENGTH = QImBitmapHelper.dip2px(50.0F);

    /**
     * Static, so this value is shared by every instance of this activity.
     */
    private static boolean isKeyBoardShow = false;



    public static String sid;

    private String action;
    private HttpRequestHelper httpRequestHelper;
    protected class HandleChatEvent
    {

        /**
         * EventBus calls this on the main thread; a shutdown event closes the chat room.
         */
        public void onEventMainThread(EventBusEvent.SystemShutDown shutDown)
        {
            if (shutDown != null)
            {
                finish();
            }
        }

    }

    public void startSession()
    {
        QImStartSessionParam startSessionParam = new QImStartSessionParam();
        startSessionParam.sId = sid;
        startSessionParam.uId = IMBusinessUtils.getImUid();
        httpRequestHelper.getRemoteSvcProxy().sendAsync(QImServiceMap.IM_START_SESSION, startSessionParam,httpRequestHelper.new GenericPageTaskCallback<QImCSCheckResult>(
            QImCSCheckResult.class, 0, false)
        {
            @Override
            protected boolean handleBizError(QImBaseResult.QImBstatus bstatus)
            {
                return super.handleBizError(bstatus);
            }

            @Override
            protected void onNetError()
            {
                super.onNetError();
            }

            @Override
            protected void onDataArrive(QImCSCheckResult csCheckResult) {

            }
        });
    }



    private int mListViewHeight;
    private TextView mQueneReminderView;
    private HorizontalLabelView mHorizontalLabelView;
    private FrameLayout.LayoutParams mListViewParams;
    @Override
    public void onAccuracyChanged(Sensor sensor, int i)
    {
        // do nothing.
    }

    /**
     * 显示排队提醒
     */
    public void showQueneReminder(QImMessage.ClickAction action)
    {

        // The reminder shows only when the display flag is set and the text is non-empty.
        if (action.display && !TextUtils.isEmpty(action.ctnt))
        {
            // The list is resized and the show event logged only when the reminder goes from GONE
            // to visible; repeat calls only update the text.
            if (!mQueneReminderView.isShown() && mQueneReminderView.getVisibility() == View.GONE)
            {
                mQueneReminderView.setVisibility(View.VISIBLE);
                // With the keyboard up, the list goes back to the saved height instead.
                if (isKeyBoardShow)
                {
                    setMsgListViewHeight(mListViewHeight);
                } else
                {

                    if (mListViewParams != null)
                    {
                        int labelViewHeight = mHorizontalLabelView.getVisibility() == View.VISIBLE ? LABEL_VIEW_LENGTH : 0;
                        // computed but not added to the list height
                        int queneViewHeight = mQueneReminderView.getVisibility() == View.VISIBLE ? QUENEREMINDER_VIEW_LENGTH : 0;
                        // Without the keyboard the list grows by the label row when it is visible,
                        // e.g. 1000px + 50dp at density 2 gives 1100px.
                        setMsgListViewHeight(mListViewParams.height + labelViewHeight);
                    }

                }

                String eventId = QApplication.getContext().getString(R.string.pub_imsdk_show_quene_reminder);
                PPLogUtils.sendQueneReminderShow(eventId);
            }

            mQueneReminderView.setText(action.ctnt);
        } else
        {
            if (mQueneReminderView.isShown())
            {
                if (isKeyBoardShow)
                {
                    setMsgListViewHeight(mListViewHeight);
                    mQueneReminderView.setVisibility(View.GONE);
                } else
                {


                    if (mListViewParams != null)
                    {
                        int labelViewHeight = mHorizontalLabelView.getVisibility() == View.VISIBLE ? LABEL_VIEW_LENGTH : 0;
                        int queneViewHeight = mQueneReminderView.getVisibility() == View.VISIBLE ? QUENEREMINDER_VIEW_LENGTH : 0;
                        // The reminder height is read before the view is hidden, so its 28dp is
                        // given back to the list; read after GONE it would be 0.
                        mQueneReminderView.setVisibility(View.GONE);
                        setMsgListViewHeight(mListViewParams.height + labelViewHeight + queneViewHeight);
                    }
                }
            }
            // The reminder is hidden even when isShown was false, for example because a parent was
            // hidden.
            mQueneReminderView.setVisibility(View.GONE);
        }
    }

    class HeadsetReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            switch (action)
            {
                case Intent.ACTION_HEADSET_PLUG:
                    // A state of 1 means plugged and 0 unplugged; other values change nothing, and
                    // a missing extra counts as unplugged.
                    final int state = intent.getIntExtra("state", 0);
                    if (state == 1)
                    {
                        changeToHeadset();
                    } else if (state == 0)
                    {
                        changeToSpeaker();
                    }
                    break;
            }

        }

    }

    class AudioAnimationHandler extends Handler
    {

        private TextView textView;
        private int mPosition;
        public AudioAnimationHandler(TextView textView,int position)
        {
            this.textView = textView;
            mPosition = position;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Stale messages are dropped: the TextView's tag must still equal the position this
            // handler was built for. The tag must be a decimal integer string, or parsing throws.
            if (Integer.valueOf(textView.getTag().toString()) != mPosition)
            {
                return;
            }
            // A what of 0, 1 or 2 picks the matching frame; any other value shows the third frame.
            switch (msg.what)
            {
                case 0:
                    textView.setText(R.string.pub_imsdk_icon_play1);
                    break;
                case 1:
                    textView.setText(R.string.pub_imsdk_icon_play2);
                    break;
                case 2:
                    textView.setText(R.string.pub_imsdk_icon_play3);
                    break;
                default:
                    textView.setText(R.string.pub_imsdk_icon_play3);
            }
        }

    }
}
