/*
 * Adds controls in code on top of VideoPlayer: a bottom bar with a play/pause label, a SeekBar on
 * a 0 to 100 scale and a time text, plus a close button at the top end. The modifier setters store
 * the page's settings in the m fields. Repeat and mute reach the media player at once only while
 * isPlayingThis holds. mPaused is applied again in onPrepared. The resize mode is applied by
 * fitPicture, both when it is set and when the view changes size. The button's label follows the
 * state: "Pause" while playing or preparing, "Play" otherwise.
 */
package com.lantalio.yvideo.multivideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The player with its controls: a play/pause button, a seek bar with the times, and a close
 * button. The page's settings (paused, repeat, how the picture fits, muted, close button shown)
 * are kept and reach the media player once it plays this video.
 */
public class VideoPlayerStandard extends VideoPlayer implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Any other string acts like contain in fitPicture, since only stretch and cover are tested by
     * name.
     */
    public static final String RESIZE_MODE_CONTAIN = "contain";
    public static final String RESIZE_MODE_COVER = "cover";
    public static final String RESIZE_MODE_STRETCH = "stretch";

    protected boolean mPaused;
    protected boolean mRepeat;
    protected String mResizeMode = RESIZE_MODE_CONTAIN;
    protected boolean mMuted;
    protected boolean mCloseBtnIsShow;

    protected TextView startButton;
    protected TextView closeButton;
    protected SeekBar progressBar;
    protected TextView timeText;

    public VideoPlayerStandard(Context context) {
        super(context);
    }

    public VideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        // Black with alpha 0x99, a see-through bar over the video.
        bottom.setBackgroundColor(0x99000000);
        startButton = button(context, "Play");
        bottom.addView(startButton);
        progressBar = new SeekBar(context);
        progressBar.setOnSeekBarChangeListener(this);
        // A width of 0 with weight 1 lets the seek bar take whatever width the button and time
        // text leave.
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setText(time(0) + " / " + time(0));
        bottom.addView(timeText);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        closeButton = button(context, "Close");
        // Hidden until setCloseBtnIsShow(true).
        closeButton.setVisibility(View.GONE);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // 8 dp converted to pixels. For example, density 2.0 gives 16 px.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        // Both buttons share onClick, which tells them apart by identity.
        button.setOnClickListener(this);
        return button;
    }

    public void setPausedModifier(boolean paused) {
        mPaused = paused;
        // pauseVideo and resumeVideo act only from PLAYING or PAUSE. In other states only mPaused
        // is recorded, and onPrepared applies it later.
        if (paused) {
            pauseVideo();
        } else {
            resumeVideo();
        }
        // The label is taken from the state after the change. PREPARING shows "Pause" because
        // playback is about to begin.
        startButton.setText(currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PREPARING ? "Pause" : "Play");
    }

    public void setRepeatModifier(boolean repeat) {
        mRepeat = repeat;
        if (isPlayingThis()) {
            // The media interface is touched only while this player owns it with a video loaded.
            MediaManager.instance().mediaInterface.setLooping(repeat);
        }
    }

    public void setMutedModifier(boolean muted) {
        mMuted = muted;
        if (isPlayingThis()) {
            float volume = muted ? 0f : 1f;
            MediaManager.instance().mediaInterface.setVolume(volume, volume);
        }
    }

    /**
     * contain: the whole picture, bars beside it; cover: the view filled, the picture cut;
     * stretch: the view filled, the picture out of its proportions.
     */
    public void setResizeModeModifier(String resizeMode) {
        // Null falls back to contain.
        mResizeMode = resizeMode == null ? RESIZE_MODE_CONTAIN : resizeMode;
        fitPicture();
    }

    public void setCloseBtnIsShow(boolean show) {
        mCloseBtnIsShow = show;
        closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // super.onPrepared has already started playback, so a pause requested earlier is applied
        // right away.
        if (mPaused) {
            setPausedModifier(true);
        } else {
            startButton.setText("Pause");
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        startButton.setText("Play");
    }

    @Override
    protected void handleProgress(int second, long position, long duration) {
        if (duration > 0) {
            // Duration 0 is skipped to avoid dividing by zero. For example, position 30000 ms of
            // 120000 ms sets the bar to 25.
            progressBar.setProgress((int) (position * 100 / duration));
        }
        timeText.setText(time(position) + " / " + time(duration));
    }

    private boolean isPlayingThis() {
        // All three must hold: this player owns the media, an interface exists, and a video is
        // playing or paused.
        return VideoPlayerManager.getFirstFloor() == this && MediaManager.instance().mediaInterface != null
                && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE);
    }

    private void fitPicture() {
        // Does nothing before startVideo has added the texture view, or when this player does not
        // own a loaded video.
        if (textureViewContainer.getChildCount() == 0 || !isPlayingThis()) {
            return;
        }
        View picture = textureViewContainer.getChildAt(0);
        int videoWidth = MediaManager.instance().mediaInterface.getVideoWidth();
        int videoHeight = MediaManager.instance().mediaInterface.getVideoHeight();
        int width = getWidth();
        int height = getHeight();
        LayoutParams params = (LayoutParams) picture.getLayoutParams();
        // Stretch, or any size not yet known, simply fills the view.
        if (RESIZE_MODE_STRETCH.equals(mResizeMode) || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            // Example: a 1080×1920 view with a 1920×1080 video gives ratios 0.5625 and about
            // 1.778. Contain takes the smaller and sizes the picture 1080×608, while cover takes
            // the larger and gives 3413×1920. The picture stays centred by the gravity set in
            // startVideo.
            float scale = RESIZE_MODE_COVER.equals(mResizeMode)
                    ? Math.max((float) width / videoWidth, (float) height / videoHeight)
                    : Math.min((float) width / videoWidth, (float) height / videoHeight);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        }
        picture.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size changes the scale, so the picture is fitted again.
        fitPicture();
    }

    /**
     * The close button on a player that isn't full screen: the video stops.
     */
    protected void clickCloseOnNormalScreen() {
        // Only the owner stops the media. A player that isn't playing ignores the click.
        if (VideoPlayerManager.getFirstFloor() == this) {
            releaseAllVideos();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            clickCloseOnNormalScreen();
        } else if (v == startButton) {
            // Playing pauses and paused resumes. While preparing, the click is ignored. From
            // normal, completed or failed, the video starts anew with mPaused cleared.
            if (currentState == CURRENT_STATE_PLAYING) {
                setPausedModifier(true);
            } else if (currentState == CURRENT_STATE_PAUSE) {
                setPausedModifier(false);
            } else if (currentState != CURRENT_STATE_PREPARING) {
                mPaused = false;
                startVideo();
                startButton.setText("Pause");
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens only while a video is loaded.
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            // Turns 0 to 100 back into ms. For example, 25 of 120000 ms gives 30000. The product
            // is a long, so it cannot overflow before the division.
            int time = (int) (seekBar.getProgress() * getDuration() / 100);
            MediaManager.seekTo(time);
            seekEvent(time);
        }
    }

    private static String time(long ms) {
        long seconds = ms / 1000;
        // Minutes do not wrap at an hour. For example, 3725000 ms shows "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
