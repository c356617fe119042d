/*
 * Drives a slide-to-verify widget: it loads a challenge image, records how the user drags the
 * slider, submits the encoded drag and reports the outcome. This view, the image view and the
 * prompt view all register with one VerifySubject. Most steps here happen by setting a new state
 * on that subject, which updateState then handles; for example, a failed check sets
 * STATE_CHECK_FAILD, which resets the slider and sets STATE_IMAGE_START to load a new image. start
 * must run before any network step, because it creates the repository that supplies the session
 * id; end stops tracking and clears that session.
 */
package com.lantalio.patch.view.verify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lantalio.patch.R;
import com.lantalio.patch.view.verify.dialog.VerifyResult;
import com.lantalio.patch.view.verify.source.VerifyDataSource;
import com.lantalio.patch.view.verify.source.VerifyRepository;
import com.lantalio.patch.view.verify.source.param.CheckPositionParam;
import com.lantalio.patch.view.verify.source.result.CheckPositionResult;
import com.lantalio.patch.view.verify.source.result.VerifyImageResult;
import com.lantalio.patch.view.verify.state.Observer;
import com.lantalio.patch.view.verify.state.VerifyState;
import com.lantalio.patch.view.verify.state.VerifySubject;

public class VerifyView extends LinearLayout implements View.OnClickListener, Observer 
{
    private VerifySeekBar mVerifySeekBar;

    private VertifyImage mVertifyImage;

    private VerifyPrompt mVerifyPrompt;

    private VerifySubject mVerifySubject;

    private ImageView mCloseButton;

    private ImageView mRefreshButton;

    private VerifyRepository mVerifyRepository;

    private SeekPositionHelper mSeekPositionHelper;

    private SeekPosition mSeekPosition;

    /**
     * Invoked without a null check on check results and on user close, so it must be set before
     * either of those can happen.
     */
    private Callback mCallback;

    /**
     * Sent along with the session id on every image request and every check request.
     */
    private String mOrgId;

    public interface Callback
    {
        void onVerifyResult(int code, String message, String sessionId);
    }

    public void setOrgId(String orgId)
    {
        mOrgId = orgId;
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }
    /**
     * Inflates the layout into this view, links the image view to the seek bar and keeps the
     * slider disabled until an image has loaded.
     */
    public VerifyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.pub_pat_verify_view,this,true);
        mVertifyImage = (VertifyImage) topView.findViewById(R.id.pub_pat_verifyview_verifyimage);
        mVerifyPrompt = (VerifyPrompt) topView.findViewById(R.id.pub_pat_verifyview_verifyprompt);
        mVerifySeekBar = (VerifySeekBar) topView.findViewById(R.id.pub_pat_verifyview_seekbar);
        mRefreshButton = (ImageView) topView.findViewById(R.id.pub_pat_verifyview_refresh);
        mCloseButton = (ImageView) topView.findViewById(R.id.pub_pat_verifyview_close);
        mVertifyImage.setSeekBar(mVerifySeekBar);
        mRefreshButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);

        mVerifySubject = new VerifySubject();
        mVerifySubject.registerObserver(mVertifyImage);
        mVerifySubject.registerObserver(mVerifyPrompt);
        mVerifySubject.registerObserver(this);

        //默认滑块不可用
        mVerifySeekBar.setEnabled(false);
        mVerifySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if(fromUser)
                {
                    //仅当用户触发时,这个回调才有效
                    mVerifySubject.setCurrentState(VerifyState.STATE_SLIDING);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Touch start and touch stop map to STATE_SLIDSTART and STATE_SLIDED, which create
                // the drag record and submit it in updateState.
                mVerifySubject.setCurrentState(VerifyState.STATE_SLIDSTART);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                mVerifySubject.setCurrentState(VerifyState.STATE_SLIDED);
            }
        });

        mSeekPositionHelper = new SeekPositionHelper(mVerifySeekBar);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Clears the subject's observers once this view leaves the window.
        mVerifySubject.clearObservers();
    }

    @Override
    public void updateState(final VerifyState verifyState)
    {
        switch (verifyState)
        {
            case STATE_IMAGE_START:
            {
                //获取图片信息
                mVerifyRepository.getVerifyImages(mOrgId, mVerifyRepository.getSessionId(), new VerifyDataSource.VerifyImagesCallback() {
                    @Override
                    public void onSuccess(VerifyImageResult verifyImageResult)
                    {
                        mVertifyImage.setImageData(verifyImageResult.getData());
                        mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_SUCCESS);
                    }

                    @Override
                    public void onFaild()
                    {
                        mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_FAILD);
                    }
                });
            }
            break;
            case STATE_SLIDSTART:
            {
                //创建位置数据
                mSeekPosition = new SeekPosition();
                mSeekPosition.setStartTime(String.valueOf(System.currentTimeMillis()));
                mSeekPositionHelper.setSeekPosition(mSeekPosition);
                mSeekPositionHelper.startTrack();
            }
            break;
            case STATE_SLIDED:
            {
                //记录终点数据并且上传
                mSeekPosition.setEndTime(String.valueOf(System.currentTimeMillis()));
                mSeekPosition.setAnswer(String.valueOf(mVerifySeekBar.getProgress()));
                mSeekPositionHelper.suspendTrack();

                String sessionId = mVerifyRepository.getSessionId();
                // The session id is both the key used to encode the drag and the session sent with
                // it.
                CheckPositionParam checkPositionParam = new CheckPositionParam(mSeekPosition.getEncodePosition(sessionId));
                mVerifyRepository.postCheckPosition(mOrgId, sessionId, checkPositionParam, new VerifyDataSource.CheckPositionCallback() {
                    @Override
                    public void onSuccess(CheckPositionResult checkPositionResult)
                    {
                        // The code arrives as a string and is parsed here, so a non-numeric value
                        // would throw NumberFormatException inside this callback.
                        int code = Integer.parseInt(checkPositionResult.getData().getCode());
                        // Each known code sets its matching state and reports that code with its
                        // message; any other code is reported with an empty message and leaves the
                        // state unchanged.
                        if(VerifyResult.SUCCESS.getCode() == code)
                        {
                            mVerifySubject.setCurrentState(VerifyState.STATE_CHECK_SUCCESS);
                            mCallback.onVerifyResult(VerifyResult.SUCCESS.getCode(), VerifyResult.SUCCESS.getMessage()
                                    , mVerifyRepository.getSessionId());
                        }else if(VerifyResult.CHECK_FAILD.getCode() == code)
                        {
                            mVerifySubject.setCurrentState(VerifyState.STATE_CHECK_FAILD);
                            mCallback.onVerifyResult(VerifyResult.CHECK_FAILD.getCode(), VerifyResult.CHECK_FAILD.getMessage()
                                    , mVerifyRepository.getSessionId());
                        }else if(VerifyResult.MAX_FAILD.getCode() == code)
                        {
                            mVerifySubject.setCurrentState(VerifyState.STATE_MAX_FAILD);
                            mCallback.onVerifyResult(VerifyResult.MAX_FAILD.getCode(), VerifyResult.MAX_FAILD.getMessage()
                                    , mVerifyRepository.getSessionId());
                        }else if(VerifyResult.TIMEOUT_FAILD.getCode() == code)
                        {
                            mVerifySubject.setCurrentState(VerifyState.STATE_TIMEOUT_FAILD);
                            mCallback.onVerifyResult(VerifyResult.TIMEOUT_FAILD.getCode(), VerifyResult.TIMEOUT_FAILD.getMessage()
                                    , mVerifyRepository.getSessionId());
                        }else{
                            mCallback.onVerifyResult(code, "", mVerifyRepository.getSessionId());
                        }
                    }

                    @Override
                    public void onFaild()
                    {
                        // A request failure is handled like a rejected drag, so the slider resets
                        // and a new image is loaded.
                        mVerifySubject.setCurrentState(VerifyState.STATE_CHECK_FAILD);
                        mCallback.onVerifyResult(VerifyResult.CHECK_FAILD.getCode(), VerifyResult.CHECK_FAILD.getMessage()
                                , mVerifyRepository.getSessionId());
                    }
                });
            }
            break;
            // Both image success and image failure keep refresh enabled, so the user can always
            // ask for another image.
            case STATE_IMAGE_SUCCESS:
            {
                mVerifySeekBar.setEnabled(true);
                mRefreshButton.setEnabled(true);
            }
            break;
            case STATE_IMAGE_FAILD:
            {
                mVerifySeekBar.setEnabled(false);
                mRefreshButton.setEnabled(true);
            }
            break;
            case STATE_CHECK_FAILD:
                //校验失败,重置SeekBar的状态,重新加载图片
                mVerifySeekBar.resetProgress();
                mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_START);
                break;
            case STATE_MAX_FAILD:
            case STATE_TIMEOUT_FAILD:
                mVerifySeekBar.resetProgress();
                //超时或者校验失败次数过多后,控件不可用,并且无法重新加载图片,用户只能点击关闭按钮
                mVerifySeekBar.setEnabled(false);
                mRefreshButton.setEnabled(false);
                mRefreshButton.setVisibility(View.GONE);
                break;
            case STATE_CHECK_SUCCESS:
                // After a successful check the slider and the refresh button stay disabled, so the
                // accepted answer cannot be dragged again or replaced.
                mRefreshButton.setEnabled(false);
                mVerifySeekBar.setEnabled(false);
                break;
            case STATE_USER_REFRESH:
                //用户主动点击刷新按钮,重新加载图片
                mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_START);
                break;
            case STATE_USER_CLOSE:
                //用户关闭弹框,需要回调出去
                mCallback.onVerifyResult(VerifyResult.USER_CLOSE.getCode(), VerifyResult.USER_CLOSE.getMessage(),
                        mVerifyRepository.getSessionId());
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The buttons only set user states on the subject; the reload and the close callback
        // happen in updateState.
        if(mRefreshButton.equals(v))
        {
            mVerifySubject.setCurrentState(VerifyState.STATE_USER_REFRESH);
        }else if(mCloseButton.equals(v))
        {
            mVerifySubject.setCurrentState(VerifyState.STATE_USER_CLOSE);
        }
    }

    /**
     * 开始加载验证图片
     */
    public void start()
    {
        // The repository is created before the state change, because handling STATE_IMAGE_START
        // reads the session id from it straight away.
        mVerifyRepository = new VerifyRepository();
        mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_START);
    }

    /**
     * 停止轨迹记录并清除会话
     */
    public void end()
    {
        // After end() the tracking timer is gone; the next drag creates a new one.
        mSeekPositionHelper.stopTrack();
        mVerifyRepository.clearSessionId();
    }
}
