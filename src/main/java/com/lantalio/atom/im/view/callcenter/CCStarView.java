/*
 * Lets the user rate a chat session from one to five stars and submit the score. bindData stores
 * the session id and message and, when the message time is at or after the host's history time,
 * makes the five stars clickable. A star click colours the stars up to it, shows its description,
 * records the score and calls prepareSubmit, which wires the submit button and asks the activity
 * to scroll. A submit click then builds the score URL and sends a GET, and either outcome reports
 * back through QImChatRoomActivity.evalComplete. The host Context must implement IConsultView and
 * be a QImChatRoomActivity.
 */
package com.lantalio.atom.im.view.callcenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.im.R;
import com.lantalio.atom.im.activity.QImChatRoomActivity;
import com.lantalio.atom.im.model.param.GradeParam;
import com.lantalio.atom.im.presenter.IConsultView;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.imsdk.core.module.IMMessage;
import com.lantalio.imsdk.core.protocol.HttpRequestCallback;
import com.lantalio.imsdk.core.protocol.HttpUrlConnectionHandler;
import com.lantalio.imsdk.view.IconView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CCStarView extends LinearLayout implements View.OnClickListener
{
    private IconView star1;
    private IconView star2;
    private IconView star3;
    private IconView star4;
    private IconView star5;
    private TextView submitButton;
    private IconView csDescription;
    /**
     * Starts at 5 and is overwritten by each star tap; the submit listener is attached only after
     * a tap, so the value sent is always the last star chosen.
     */
    private int score = 5;

    private String sessionId;

    /**
     * The inflating context, which the request callbacks cast to reach the activity.
     */
    private Context context;
    /**
     * The rating message, handed back to evalComplete when the request finishes.
     */
    private IMMessage message;

    public CCStarView(Context context)
    {
        this(context, null);
    }

    public CCStarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CCStarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CCStarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates the grade layout attached to this view and caches the stars, submit button and
     * description. Each constructor calls it, the one-argument constructor by way of the
     * two-argument one.
     */
    private void initViews(Context context)
    {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.atom_im_callcenter_grade_dialog, this, true);
        submitButton = (TextView) view.findViewById(R.id.atom_im_submit_grade);
        star1 = (IconView) view.findViewById(R.id.atom_im_star1);
        star2 = (IconView) view.findViewById(R.id.atom_im_star2);
        star3 = (IconView) view.findViewById(R.id.atom_im_star3);
        star4 = (IconView) view.findViewById(R.id.atom_im_star4);
        star5 = (IconView) view.findViewById(R.id.atom_im_star5);
        csDescription = (IconView) view.findViewById(R.id.atom_im_cs_des);
    }

    /**
     * Must be called after construction; until then no star has a listener and sessionId is null.
     * A message time exactly equal to the history time counts as true because the comparison is
     * >=.
     */
    public void bindData(String sessionId, IMMessage message)
    {
        long historyTime = ((IConsultView) getContext()).getHistoryTime();
        final boolean isHistory = message.getTime().getTime() >= historyTime ? true : false;
        this.sessionId = sessionId;
        this.message = message;
        if (isHistory)
        {
            star1.setOnClickListener(this);
            star2.setOnClickListener(this);
            star3.setOnClickListener(this);
            star4.setOnClickListener(this);
            star5.setOnClickListener(this);
        }
    }

    /**
     * Runs on every star tap, so the listener and text colour are set again each time; it also
     * reveals the description text.
     */
    private void prepareSubmit()
    {
        // The enabled text colour is given here as a raw ARGB int.
        submitButton.setTextColor(-16732217);
        submitButton.setOnClickListener(this);
        csDescription.setVisibility(VISIBLE);
        Rect rect = new Rect();
        Rect rect2 = new Rect();
        // rect receives the visible part of this view in window coordinates, and rect2 the visible
        // part in the view's own coordinates.
        getGlobalVisibleRect(rect);
        // The difference between the two bottoms is passed to the activity's scroll method; for
        // example, bottoms of 1200 and 300 give 900.
        getLocalVisibleRect(rect2);
        // scroll the chat so the hidden part of this view becomes visible
        final int paddingBottom = rect.bottom - rect2.bottom;
        ((QImChatRoomActivity) getContext()).soomthRereshableView(paddingBottom);
    }

    @Override
    public void onClick(View v)
    {
        // Each star branch repaints all five stars, yellow up to and including the tapped star and
        // grey after it, then sets the matching description and score. For example, tapping star3
        // makes stars 1 to 3 yellow and 4 to 5 grey and sets the score to 3.
        if (v == star1)
        {
            prepareSubmit();
            star1.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star2.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            star3.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            star4.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            star5.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            csDescription.setText(getContext().getResources().getText(R.string.atom_im_cs_star1));
            score = 1;
        }
        else if (v == star2)
        {
            prepareSubmit();
            star1.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star2.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star3.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            star4.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            star5.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            csDescription.setText(getContext().getResources().getText(R.string.atom_im_cs_star2));
            score = 2;
        }
        else if (v == star3)
        {
            prepareSubmit();
            star1.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star2.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star3.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star4.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            star5.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            csDescription.setText(getContext().getResources().getText(R.string.atom_im_cs_star3));
            score = 3;
        }
        else if (v == star4)
        {
            prepareSubmit();
            star1.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star2.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star3.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star4.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star5.setTextColor(getContext().getResources().getColor(R.color.atom_im_c1c3c9_gray));
            csDescription.setText(getContext().getResources().getText(R.string.atom_im_cs_star4));
            score = 4;
        }
        else if (v == star5)
        {
            prepareSubmit();
            star1.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star2.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star3.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star4.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            star5.setTextColor(getContext().getResources().getColor(R.color.atom_im_fcbf0b_yellow));
            csDescription.setText(getContext().getResources().getText(R.string.atom_im_cs_star5));
            score = 5;
        }
        else if (v == submitButton)
        {
            // The grade takes score and sessionId as they stand at the moment of the submit tap.
            final GradeParam gradeParam = new GradeParam();
            gradeParam.score = score;
            gradeParam.sessionId = sessionId;
            String requestUrl = "http://feedback.example/chat/doScore.do";

            if (GlobalEnv.getInstance().isRelease())
            {
            }

            // Appends sessionId with ? or &, depending on whether the URL already has a query, and
            // URL-encodes the value as UTF-8.
            if (requestUrl.contains("?"))
            {
                try
                {
                    requestUrl += "&" + "sessionId=" + URLEncoder.encode(gradeParam.sessionId, "Utf-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    // If encoding fails, the URL is reset to the base address with no session
                    // parameter.
                    requestUrl = "http://feedback.example/chat/doScore.do";
                }
            }
            else
            {
                try
                {
                    requestUrl += "?" + "sessionId=" + URLEncoder.encode(gradeParam.sessionId, "Utf-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    requestUrl = "http://feedback.example/chat/doScore.do";
                }
            }
            // The score always follows the session part; for example, session abc with score 4
            // gives base?sessionId=abc&score=4.
            requestUrl += "&" + "score=" + gradeParam.score;
            // Both callbacks call evalComplete with the message and the description currently
            // shown, so the activity is told the rating finished whether the request succeeds or
            // fails. The response stream is not read.
            HttpUrlConnectionHandler.executeGet(requestUrl, new HttpRequestCallback()
            {

                @Override
                public void onComplete(InputStream inputStream)
                {
                    // On the success path, exceptions thrown by evalComplete are caught and
                    // printed; the failure path has no such guard.
                    try
                    {
                        ((QImChatRoomActivity) context).evalComplete(message, csDescription.getText().toString());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e)
                {
                    ((QImChatRoomActivity) context).evalComplete(message, csDescription.getText().toString());
                }
            });
        }
    }
}
