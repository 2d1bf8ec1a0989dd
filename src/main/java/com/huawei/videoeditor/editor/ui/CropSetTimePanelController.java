/*
 * Drives a seek bar for choosing a duration in whole seconds, never below 10, by mapping a 0..100
 * progress scale onto seconds in one or two linear segments. The constructor raises a small
 * maximum to 10 and records whether the maximum is at most 15 or under 10 seconds. Once the panel
 * is inflated, init either locks the bar at full progress or installs a listener that keeps
 * mPresentTimeValue and the overlay text in step with the bar. execute returns the last value
 * chosen.
 */
package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.utils.Utils;

public class CropSetTimePanelController extends OperationPanelController {
    private static final int MAX_PROGRESS = 100;
    private static final int MIN_PROGRESS = 0;
    /**
     * Progress position of the 15-second mark on a two-segment bar.
     */
    private static final int PROGRESS_VALUE_OF_15S = 17;
    private static final int TIME_VALUE_SECOND_LEAST = 15;
    /**
     * Seconds last derived from the bar, returned by execute.
     */
    int mPresentTimeValue;
    private TimeSetSeekBar.OnProgressChangedListener mProgressChangeListener;
    private TimeSetSeekBar mTimeSetBar;
    private int mMaxVideoTimeValue;
    int mVideoTimeValue;
    private boolean mIsMaxDurationLessThan10S;
    private boolean mIsMaxDurationLessThan15S;

    public CropSetTimePanelController(StateDelegate parent,int videoTimeValue,int maxVideoTimeValue) {
        super(parent);
        mMaxVideoTimeValue = maxVideoTimeValue;
        mVideoTimeValue=videoTimeValue;
        mIsMaxDurationLessThan10S=false;
        // A maximum of exactly 15 also counts here, so a maximum of 15 gives a single segment
        // covering 10..15.
        if(TIME_VALUE_SECOND_LEAST>=maxVideoTimeValue){
            mIsMaxDurationLessThan15S=true;
            // the bar never goes below 10 seconds
            if(maxVideoTimeValue<10){
                // Raising the maximum to 10 sends init down its locked branch.
                mMaxVideoTimeValue=10;
                mIsMaxDurationLessThan10S=true;
            }
        }else {
            mIsMaxDurationLessThan15S=false;
        }
    }

    private void init() {
        mTimeSetBar = mOperationPanel.findViewById(R.id.panel_set_time);
        mTimeSetBar.setNeedDrawSecondPoint(!mIsMaxDurationLessThan15S);
        mTimeSetBar.setIsSupportAdjustProgress(!mIsMaxDurationLessThan10S);
        // In double arithmetic 100.0/0 is Infinity, so progress 100 maps to 100/Infinity+10 = 10
        // seconds.
        if(10 == mMaxVideoTimeValue){
            mPresentTimeValue = mapProgressToTimeValue(MAX_PROGRESS);
            mTimeSetBar.setProgress(MAX_PROGRESS);
            mTimeSetBar.setEnabled(false);
        } else {
            mProgressChangeListener = new TimeSetSeekBar.OnProgressChangedListener() {
                @Override
                public void getProgressOnActionUp(TimeSetSeekBar seekBar, int progress) {
                    mPresentTimeValue = mapProgressToTimeValue(progress);
                    String str = Utils.formatDuration(mOperationPanel.getContext(),mPresentTimeValue);
                    setImmersiveText(str);
                    // Passes false on release, while onProgressChanged passes true during a drag.
                    changeImmersiveState(false);
                }

                @Override
                public void getProgressOnFinally(TimeSetSeekBar seekBar, int progress, boolean fromUser) {
                    mPresentTimeValue = mapProgressToTimeValue(progress);
                    String str = Utils.formatDuration(mOperationPanel.getContext(),mPresentTimeValue);
                    setImmersiveText(str);
                }

                @Override
                public void onProgressChanged(TimeSetSeekBar seekBar, int progress, boolean fromUser) {
                    mPresentTimeValue = mapProgressToTimeValue(progress);
                    // Only this callback updates the starting value.
                    mVideoTimeValue=mPresentTimeValue;
                    String str = Utils.formatDuration(mOperationPanel.getContext(),mPresentTimeValue);
                    setImmersiveText(str);
                    changeImmersiveState(true);
                }
            };
            mTimeSetBar.setOnProgressChangedListener(mProgressChangeListener);
            // Positions the bar from the initial duration.
            mTimeSetBar.setProgress((float)mapTimeValueToProgress(mVideoTimeValue));
        }
    }


    // progress 0..17 covers 10s..15s, 17..100 covers 15s..max (or 0..100 covers 10s..max when max <= 15s)
    final int mapProgressToTimeValue(int progress) {
        if(mIsMaxDurationLessThan15S){
            // For example, with a maximum of 12 and progress 50: 50/(100/2)+10 = 11.
            return (int)((progress)/(100.0/(mMaxVideoTimeValue-10))+10);
        }else {
            if(progress>= PROGRESS_VALUE_OF_15S){
                // For example, with a maximum of 60 and progress 50: 33/(83/45)+15 = 32.89, which
                // the cast truncates to 32.
                return (int)((progress- PROGRESS_VALUE_OF_15S)/(83.0/(mMaxVideoTimeValue-15))+15);
            }else {
                // 17/3.4 = 5, so this segment reaches 15 seconds exactly at progress 17.
                return (int) ((progress)/3.4+10);
            }
        }
    }


    private double mapTimeValueToProgress(int timevalue) {
        double progress=0;

        if(mIsMaxDurationLessThan15S){
            // With a maximum of 10 the progress stays 0.
            if(mMaxVideoTimeValue!=10){
                progress+=Math.ceil((timevalue-10)/((mMaxVideoTimeValue-10)/(100.0)));
            }
        }else {
            if(TIME_VALUE_SECOND_LEAST >timevalue){
                // The divisor is 5/17, the inverse of 3.4 in the forward mapping. For example, 12
                // seconds gives ceil(6.8) = 7, which maps back to 12.
                progress+=Math.ceil((timevalue-10)/0.29411764705882354);
            }else{
                // For example, with a maximum of 60 and 30 seconds: ceil(15/(45/83)+17) = 45,
                // which maps back to 30. Rounding up keeps the round trip from landing one second
                // low.
                progress+=Math.ceil((timevalue-15)/((mMaxVideoTimeValue-15)/(83.0))+ PROGRESS_VALUE_OF_15S);
            }
        }
        return progress;
    }

    @Override
    public Object execute() {
        return mPresentTimeValue;
    }

    @Override
    int getOperationLayout() {
        return R.layout.edit_crop_time;
    }

    @Override
    protected void inflateOperationPanel() {
        super.inflateOperationPanel();
        // init needs the inflated panel to find the bar.
        if (mOperationPanel != null) {
            init();
        }
    }
}
