/*
 * Shows the title overlay (a text bubble plus, for some styles, a watermark image) and the trailer
 * over the video player. changeWM and changeTrailer first remove any overlay views already shown,
 * then give head or tail info to the player interface and start that segment. When the head
 * segment completes and the title flag is set, onPlayCompleted runs on the UI thread. It seeks
 * past the head and attaches the bubble and, where the style has a drawable, the image to the play
 * hookup. mIsTitle and mIsWM record which views are attached, so hide removes only those.
 */
package com.huawei.videoeditor.editor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.tools.LabelEditorUtils;
import com.huawei.videolib.DataManager;
import com.huawei.videolib.MagicPlayer.OnPlayStatusListener;
import com.huawei.videolib.MagicPlayer.Segment;
import com.huawei.videolib.app.App;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;

import java.util.HashMap;
import java.util.Locale;

public class LabelTextManager implements OnPlayStatusListener {

    private static final String TAG = "LabelTextManager";
    private static final int MARGIN = 16;

    private static final int TRAILER_TYPENUM = 5;

    /**
     * when seek end, use this time to animator start
     */
    private static final int DURATION_DELAY = 550;

    /**
     * Maps a watermark style to its drawable. A style missing here gets no image, and
     * onPlayCompleted uses containsKey to decide whether to attach the image view at all.
     */
    static final HashMap<OverlayStyle, Integer> WM_RESOUCE_MAP = new HashMap<OverlayStyle, Integer>() {
        {
            this.put(OverlayStyle.BRACKETS, R.drawable.watermark);
            this.put(OverlayStyle.SLOW_LINE, R.drawable.watermark_slow_line);
            this.put(OverlayStyle.SLOW_SHOT, R.drawable.watermark_slowshot);
            this.put(OverlayStyle.SLOW_CIRCLE, R.drawable.watermark_slow_circle);
            this.put(OverlayStyle.TIMELAPSE_CIRCLE, R.drawable.watermark_time_lapse_circle);
            this.put(OverlayStyle.TIMELAPSE_LINE, R.drawable.watermark_time_lapse_line);
            this.put(OverlayStyle.CUP, R.drawable.watermark_happy);
        }
    };

    /**
     * Indexed by OverlayStyle ordinal, giving the watermark's maximum width as a fraction of the
     * surface width. For example, a surface 1080 wide at index 3 gives 1080 * 0.52 = 561.6, cast
     * to 561. A zero entry gives a maximum width of 0.
     */
    private static final float[] IMAGESIZE_SCALE = {
        0f,
        0f,
        0.36f,
        0.52f,
        0f,
        0f,
        0f,
        0f,
        0f,
        0f,
        0f,
        0f,
        0f,
        0.71f,
        0.71f,
        0.6f,
        0.84f,
        0f
    };

    ImageView mImageView;
    boolean mIsTitle = false;
    boolean mIsWM = false;

    /**
     * Set to true by changeWM and setIsAlive(true), and cleared by changeTrailer and hide.
     * onPlayCompleted acts only while it is true.
     */
    boolean mSTitleState = false;

    OverlayStyle mWMStyle;
    Context mContext;
    StateManager mStateManager;
    TextBubbleView mTextBubbleView;
    private OverlayStyle mTrailerStyle;
    private DataManager mDataManager;

    // constructor
    public LabelTextManager(StateManager stateManager, TextBubbleView mTextBubbleView) {
        // Returning here leaves every field unset.
        if (stateManager == null) {
            Log.e(TAG, "stateManager is null");
            return;
        }
        mStateManager = stateManager;
        mContext = mStateManager.getContext();
        // initWM needs mContext, so it must follow the assignment above.
        initWM();
        initTrailer();
        this.mTextBubbleView = mTextBubbleView;
        // The cast requires the application context to be an App.
        mDataManager = ((App) mContext.getApplicationContext()).getDataManager();
        // Registering here makes onPlayCompleted fire at the end of each played segment.
        mStateManager.getPlayerInterface().setOnPlayCompletedListener(this);
    }

    private void initTrailer() {
        mTrailerStyle = OverlayStyle.LINE;
        Log.d("EDIT LABEL:init Trailer Style  ", mTrailerStyle.toString());
    }

    // init WM type and image
    private void initWM() {
        // init WM type
        mWMStyle = OverlayStyle.LINE;
        Log.d("EDIT LABEL:init WaterMark Style  ", mWMStyle.toString());

        // init WM and set image
        mImageView = new ImageView(mContext);

        FrameLayout.LayoutParams frameLayParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayParam.gravity = Gravity.CENTER;
        mImageView.setLayoutParams(frameLayParam);
        mImageView.setAdjustViewBounds(true);
        updataWaterMark(mContext, mImageView, mWMStyle);
    }

    /**
     * Caps the view's size from the drawable's aspect ratio. A 200x100 drawable with a max width
     * of 561.6 gets a max height of 100 / 200 * 561.6 = 280.8, cast to 280. With no drawable both
     * sizes stay 0, 0/0 is NaN, and the int cast yields 0.
     */
    final void updataWaterMark(Context context, ImageView view, OverlayStyle style) {
        float w_w = 0;
        float w_h = 0;
        Integer resId = WM_RESOUCE_MAP.get(style);
        if (resId != null) {
            Drawable img = context.getDrawable(resId);
            w_w = img.getIntrinsicWidth();
            w_h = img.getIntrinsicHeight();
            view.setImageDrawable(img);
        }
        // The ordinal indexes IMAGESIZE_SCALE, so that array needs an entry for every OverlayStyle
        // constant.
        int index = style.ordinal();
        float surfaceSize = LabelEditorUtils.getSurfaceWidth(context);
        float maxWidth = surfaceSize * IMAGESIZE_SCALE[index];
        view.setMaxWidth((int) maxWidth);
        view.setMaxHeight((int) (w_h / w_w * maxWidth));
    }

    void changeTrailer(OverlayStyle trailerStyle) {
        hide();
        mSTitleState = false;
        mTrailerStyle = trailerStyle;
        Log.d("EDIT LABEL:change Trailer Style to ", mTrailerStyle.toString());
        // Locale.ENGLISH keeps the lower-cased style name independent of the device locale when
        // building the data path.
        TailInfo tailInfo = (TailInfo) mDataManager
                .createObject("/overlay/tail/" + mTrailerStyle.name().toLowerCase(Locale.ENGLISH));
        mStateManager.getPlayerInterface().setTail(tailInfo);
        mStateManager.getPlayerInterface().start(Segment.TAIL);
    }

    void changeWM(OverlayStyle WMstyle) {
        hide();
        // Setting this flag makes the completion of the head segment attach the title views.
        mSTitleState = true;
        mWMStyle = WMstyle;
        Log.d("EDIT LABEL:change WaterMark Style to ", mWMStyle.toString());
        mTextBubbleView.setWMStyle(mWMStyle);
        HeadInfo mheadInfo = mTextBubbleView.getHeadInfo();
        mStateManager.getPlayerInterface().setHead(mheadInfo);
        // The head animation is enabled while the head plays; onPlayCompleted switches it back off
        // before seeking.
        mStateManager.getPlayerInterface().setHideHeadAnim(false);
        mStateManager.getPlayerInterface().start(Segment.HEAD);
    }

    /**
     * Asks the data manager for a tail object on every call, built from the current trailer style.
     */
    public TailInfo getTailInfo() {
        return (TailInfo) mDataManager.createObject("/overlay/tail/" + mTrailerStyle.name().toLowerCase(Locale.ENGLISH));
    }

    public OverlayStyle getTrailerStyle() {
        return mTrailerStyle;
    }

    public OverlayStyle getWMStyle() {
        return mWMStyle;
    }

    // hide WaterMark and TextBubble
    public void hide() {
        mSTitleState = false;

        // The flags guard each removeView, so calling hide repeatedly removes each view at most
        // once.
        if (mIsTitle) {
            mIsTitle = false;
            mStateManager.getPlayHookup().removeView(mTextBubbleView);
        }

        if (mIsWM) {
            mIsWM = false;
            mStateManager.getPlayHookup().removeView(mImageView);
        }
    }

    /**
     * Callback to configuration change event
     *
     * @param newConfiguration new configuration
     */
    public void onConfigurationChanged(Configuration newConfiguration) {
        // The surface width may change with the configuration, so the watermark limits are
        // recomputed.
        updataWaterMark(mContext, mImageView, mWMStyle);
    }

    @Override
    public void onPlayCompleted() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSTitleState) {
                    // Removing first keeps the views from being added twice, and it also clears
                    // mSTitleState, so this block runs once per changeWM.
                    hide();
                    mStateManager.getPlayerInterface().setHideHeadAnim(true);
                    int duration = mStateManager.getPlayerInterface().getHeadDuration();
                    // Seeks 550 ms past the end of the head, so playback resumes after the title
                    // segment.
                    mStateManager.getPlayerInterface().seekTo(duration + DURATION_DELAY);
                    if (mWMStyle != OverlayStyle.NONE) {
                        if (mTextBubbleView.getHeadInfo() != null) {
                            // The bubble takes its style from the head info rather than from
                            // mWMStyle.
                            mTextBubbleView.setWMStyle(mTextBubbleView.getHeadInfo().getStyle());
                        }
                        mStateManager.getPlayHookup().addView(mTextBubbleView);
                        mIsTitle = true;
                        if (WM_RESOUCE_MAP.containsKey(mWMStyle)) {
                            updataWaterMark(mContext, mImageView, mWMStyle);
                            mStateManager.getPlayHookup().addView(mImageView);
                            mIsWM = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSeekCompleted() {
        return;
    }

    public void setIsAlive(boolean isAlive) {
        mSTitleState = isAlive;
    }

    /**
     * set Trailer Type
     *
     * @param trailerStyle Trailer Type
     */
    public void setTrailerType(OverlayStyle trailerStyle) {
        // Logs the previous style, then replaces it.
        Log.d("EDIT LABEL:set Trailer Style  ", mTrailerStyle.toString());
        mTrailerStyle = trailerStyle;
    }

    // set WM type
    public void setWmType(OverlayStyle WMStyle) {
        Log.d("EDIT LABEL:set WaterMark Style  ", mTrailerStyle.toString());
        mWMStyle = WMStyle;
    }

    public void showTitle() {
        changeWM(mWMStyle);
    }

    public void showTrailer() {
        changeTrailer(mTrailerStyle);
    }
}
