/*
 * Samples the seek bar's progress every 200 ms on a java.util.Timer thread while a drag is in
 * progress, and appends each sample to the current SeekPosition's track. startTrack needs a
 * SeekPosition to be set first. suspendTrack ends sampling for one drag but keeps the timer, while
 * stopTrack discards the timer entirely.
 */
package com.lantalio.patch.view.verify.view;

import java.util.Timer;
import java.util.TimerTask;

class SeekPositionHelper
{
    private static final int PREEE_TRACE_MILLIONS = 200;

    private VerifySeekBar mVerifySeekBar;

    private SeekPosition mSeekPosition;

    private Timer mTimer;

    private PositionTask mPositionTask;

    SeekPositionHelper(VerifySeekBar verifySeekBar)
    {
        mVerifySeekBar = verifySeekBar;
    }

    void setSeekPosition(SeekPosition seekPosition)
    {
        mSeekPosition = seekPosition;
    }

    void startTrack()
    {
        // Returns without scheduling when no position is set or a task is already running, so
        // repeated starts never add a second sampler.
        if(mSeekPosition == null || mPositionTask != null)
        {
            return;
        }
        if(mTimer == null)
        {
            mTimer = new Timer();
        }
        mPositionTask = new PositionTask();
        // A zero delay records the starting progress at once, and then a new sample is taken every
        // PREEE_TRACE_MILLIONS milliseconds.
        mTimer.schedule(mPositionTask, 0, PREEE_TRACE_MILLIONS);
    }

    void suspendTrack()
    {
        if(mPositionTask != null)
        {
            mPositionTask.cancel();
            mPositionTask = null;
            //否则内存泄露
            mTimer.purge();
        }
    }

    void stopTrack()
    {
        if(mTimer != null)
        {
            // After this mTimer is null, and startTrack creates a new timer before scheduling.
            mTimer.cancel();
            mTimer = null;
            mPositionTask = null;
        }
    }

    class PositionTask extends TimerTask
    {
        @Override
        public void run()
        {
            StringBuffer trackString = mSeekPosition.getTrackString();
            if(trackString.length() == 0)
            {
                // Samples are joined with '_', so progress values 0, 15 and 60 give the track
                // "0_15_60".
                trackString.append(mVerifySeekBar.getProgress());
            }else {
                trackString.append("_").append(mVerifySeekBar.getProgress());
            }
        }
    }
}
