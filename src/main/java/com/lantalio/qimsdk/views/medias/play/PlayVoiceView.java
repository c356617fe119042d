/*
 * The player and the view that owns it are static, so at most one voice plays across all bubbles.
 * onClick stops whatever is playing, then starts this bubble unless it was the one playing. play
 * records this view as playing, starts its animation, and marks a received message read. stop
 * releases the player and ends the animation of whichever view was playing. init must run before a
 * tap can play anything.
 */
package com.lantalio.qimsdk.views.medias.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lantalio.qimsdk.base.module.message.UiMessage;
import com.lantalio.qimsdk.views.medias.play.interfaces.IAnimationController;
import com.lantalio.tools.log.QLog;

/**
 * A voice message's bubble: shows its length in seconds and plays its file on a tap (a second tap
 * stops it). A received voice marks its message read once played, and hides its unread mark.
 */
public class PlayVoiceView extends TextView implements View.OnClickListener {

    private static MediaPlayer player;
    /**
     * The bubble that owns player, compared by identity in onClick.
     */
    private static PlayVoiceView playing;
    private String filePath;
    private UiMessage message;
    private TextView statusView;
    private IAnimationController animationController;

    public PlayVoiceView(Context context) {
        this(context, null);
    }

    public PlayVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void init(String filePath, int seconds, UiMessage message, IAnimationController animationController) {
        this.filePath = filePath;
        this.message = message;
        this.animationController = animationController;
        // The seconds are followed by a double prime, so 5 shows as 5″.
        setText(seconds + "\u2033");
    }

    /** The received voice's unread mark: shown until the voice is played. */
    public void initStatus(TextView statusView, UiMessage message) {
        this.statusView = statusView;
        // The mark is hidden only when the message's readState is MSG_READ at bind time.
        statusView.setVisibility(message.readState == UiMessage.MSG_READ ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Read before stop clears playing.
        boolean wasPlaying = playing == this;
        stop();
        // If A is playing and B is tapped, wasPlaying is false, so A stops and B plays. If A is
        // tapped again while playing, wasPlaying is true, so A stops and nothing plays.
        if (!wasPlaying && filePath != null) {
            play();
        }
    }

    private void play() {
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare loads the file synchronously on the thread that handled the tap.
            player.prepare();
            player.start();
            // playing is only set once start succeeds. On an exception, stop releases the partly
            // built player.
            playing = this;
            if (animationController != null) {
                animationController.startAnimation(this);
            }
            if (message != null && message.direction == UiMessage.DIRECTION_RECV) {
                // Only received messages are marked, and only the in-memory message object
                // changes.
                message.readState = UiMessage.MSG_READ;
                if (statusView != null) {
                    statusView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            QLog.e(e);
            stop();
        }
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        // This stops the animation of the view that was playing, which may be a different bubble
        // from the one just tapped.
        if (playing != null && playing.animationController != null) {
            playing.animationController.stopAnimation();
        }
        playing = null;
    }
}
