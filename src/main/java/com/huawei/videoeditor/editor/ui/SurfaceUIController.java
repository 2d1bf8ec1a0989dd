/*
 * Hosts the preview surface and the playback controls drawn over it. show() must run before most
 * other methods, since they use the views it finds. It inflates the toolbar into the hookup,
 * connects the TextureView's surface to a SurfaceCallback, and wires the play button, progress bar
 * and immersive label. layoutSurface and setTargetRatio animate the hookup to new margins or a new
 * aspect ratio. Both return the video bounds as fractions of the texture root. Taps on the surface
 * or the play button reach every registered UIListener as an Action.
 */
package com.huawei.videoeditor.editor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.manager.SurfaceCallback;
import com.huawei.videoeditor.editor.tools.anim.SurfaceViewAnimation;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videolib.log.Logger;

import java.util.ArrayList;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("UWF_FIELD_NOT_INITIALIZED_IN_CONSTRUCTOR")
public class SurfaceUIController {
    private static final Logger LOG = Logger.get(SurfaceUIController.class.getSimpleName());

    /**
     * ORed into the foreground colour's top byte. For a colour whose alpha byte is zero this gives
     * alpha 0x3F, and alpha bits that are already set are kept.
     */
    private static final int TEXT_SHADOW_ALPHA = 0x3F000000;
    private static final float TEXT_SHADOW_DX = 1;
    private static final float TEXT_SHADOW_DY = 1;
    private static final float TEXT_SHADOW_RADIUS = 5;

    private ImplicitSeekBar mAnalysisBar;

    private final Activity mActivity;

    private PlayBackProgress mPlayBackProgress;

    /**
     * The four margins hold the values last passed to layoutSurface. They are the start of the
     * next animation and are reused by setTargetRatio and getTargetBoundInFullScreen.
     */
    private int mBottomMargin = 0;

    private int mLeftMargin = 0;

    private TextView mImmersiveTextView;

    private final ViewGroup mHookup;

    private SimpleActionItem mPlayerControlBtn;

    /**
     * Video aspect ratio, width over height. The default 9/16 is 0.5625.
     */
    private float mRatio = 9F/16F;

    private int mRightMargin = 0;

    private boolean mSeniorEditorMode = false;

    private TextureView mTextureView;

    private View mTextureViewRoot;

    private final List<UIListener> mUIListeners = new ArrayList<>();

    private TextView mProgressTextView;

    /**
     * The texture area inside the root after margins, recomputed by resetTextureView.
     */
    private int mTextureViewHeight = 0;

    private int mTextureViewWidth = 0;

    private int mTopMargin = 0;

    /**
     * In senior editor mode, a tap on the surface acts like a tap on the play button and forwards
     * that button's current action. Otherwise it forwards Action.SURFACE. Before show the button
     * is null, the instanceof test fails, and the tap is dropped.
     */
    private View.OnClickListener mHookupClickListener = v -> {
        if (mSeniorEditorMode) {
            if (mPlayerControlBtn instanceof SimpleActionItem) {
                for (UIListener listener : mUIListeners) {
                    listener.onClick(mPlayerControlBtn.getAction());
                }
            }
        } else {
            for (UIListener listener : mUIListeners) {
                listener.onClick(Action.SURFACE);
            }
        }
    };

    private View.OnClickListener mOnClickListener = (v) -> {
        if (!(v instanceof SimpleActionItem)) {
            return;
        }
        for (UIListener listener : mUIListeners) {
            listener.onClick(((SimpleActionItem)v).getAction());
        }
    };

    public SurfaceUIController(Activity activity, ViewGroup hookup, PlayBackProgress playBackProgress) {
        mActivity = activity;
        mHookup = hookup;
        mPlayBackProgress = playBackProgress;
    }

    /**
     * Treats targetBound as fractions of the texture area and maps them to fractions of the whole
     * root. With root width 1080, left margin 100 and texture width 980, a left of 0.1 becomes
     * (100 + 98) / 1080, about 0.183. The root must already have a non-zero size.
     */
    private RectF getTargetBoundInFullScreen(RectF targetBound) {
        RectF rect = new RectF();
        rect.right = (mLeftMargin + targetBound.right * mTextureViewWidth) / mTextureViewRoot.getWidth();
        rect.left = (mLeftMargin + targetBound.left * mTextureViewWidth) / mTextureViewRoot.getWidth();
        rect.top = (mTopMargin + targetBound.top * mTextureViewHeight) / mTextureViewRoot.getHeight();
        rect.bottom = (mTopMargin + targetBound.bottom * mTextureViewHeight) / mTextureViewRoot.getHeight();
        return rect;
    }

    /**
     * Both sides are set to the uniform size if either one exceeds it. With a uniform size of 48,
     * a 60x40 button becomes 48x48. typedValue is reused, and the second resolveAttribute
     * overwrites the first result.
     */
    private void initView(){
        // 如果固定高度或宽度大于指定大小,设置为统一大小
        int uniformSize = mPlayerControlBtn.getContext().getResources().getDimensionPixelSize(R.dimen.actionitem_size);
        ViewGroup.LayoutParams layoutParams = mPlayerControlBtn.getLayoutParams();
        if (layoutParams.height > uniformSize || layoutParams.width > uniformSize) {
            layoutParams.height = uniformSize;
            layoutParams.width = uniformSize;
            mPlayerControlBtn.setLayoutParams(layoutParams);
        }
        // 初始化沉浸式文字风格
        TypedValue typedValue = new TypedValue();
        Context context = mImmersiveTextView.getContext();
        context.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, typedValue, true);
        int primaryDarkColor = context.getResources().getColor(typedValue.resourceId, context.getTheme());
        mImmersiveTextView.setTextColor(primaryDarkColor);
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
        int foregroundColor = context.getResources().getColor(typedValue.resourceId, context.getTheme());
        mImmersiveTextView.setShadowLayer(TEXT_SHADOW_RADIUS, TEXT_SHADOW_DX, TEXT_SHADOW_DY, foregroundColor | TEXT_SHADOW_ALPHA);
    }

    /**
     * The stored size takes the margins into account, while the texture view's own margins are set
     * to zero. This happens only when its params are FrameLayout params.
     */
    private void resetTextureView(int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        mTextureViewWidth = mTextureViewRoot.getWidth() - leftMargin - rightMargin;
        mTextureViewHeight = mTextureViewRoot.getHeight() - topMargin - bottomMargin;
        ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, 0);
            mTextureView.setLayoutParams(layoutParams);
        }
    }

    public void addUIListener(UIListener listener) {
        mUIListeners.add(listener);
    }

    /**
     * Removes the inflated toolbar and every other child of the hookup. Registered listeners are
     * kept.
     */
    public void destroy() {
        mHookup.removeAllViews();
    }

    public View getAnalysisBar() {
        return mAnalysisBar;
    }

    public SimpleActionItem getPlayerControlBtn() {
        return mPlayerControlBtn;
    }

    public RectF layoutSurface(int topMargin, int bottomMargin, int leftMargin, int rightMargin) {
        LOG.d("topMargin: " + topMargin + ", bottomMargin: " + bottomMargin + ", leftMargin: " + leftMargin + ", rightMargin" + rightMargin);
        // The Rects hold margins in their left, top, right and bottom fields, not coordinates.
        Rect fromRect = new Rect(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
        Rect toRect = new Rect(leftMargin, topMargin, rightMargin, bottomMargin);
        // The texture size is reset before the animation so that setViewSize gets the new size.
        // The stored margins are updated only after fromRect has captured the old ones, so the
        // bound mapping uses the new margins.
        resetTextureView(topMargin, bottomMargin, leftMargin, rightMargin);
        SurfaceViewAnimation animation = new SurfaceViewAnimation(mHookup, mRatio, fromRect, toRect);
        animation.setViewSize(mTextureViewWidth, mTextureViewHeight);
        animation.start();
        RectF rect = animation.getTargetBound();
        mTopMargin = topMargin;
        mBottomMargin = bottomMargin;
        mRightMargin = rightMargin;
        mLeftMargin = leftMargin;
        return getTargetBoundInFullScreen(rect);
    }

    public void setHookupEnabled(boolean enabled) {
        mHookup.setEnabled(enabled);
    }

    public void setImmersiveText(String string) {
        mImmersiveTextView.setText(string);
        mImmersiveTextView.invalidate();
    }

    public void setImmersiveViewVisibale(boolean visibale) {
        int visibility = visibale ? View.VISIBLE : View.GONE;
        mImmersiveTextView.setVisibility(visibility);
    }

    public void setProgressBarVisibale(boolean visibale) {
        int visibility = visibale ? View.VISIBLE : View.GONE;
        if (mAnalysisBar != null) {
            mAnalysisBar.setVisibility(visibility);
        }
        if (mProgressTextView != null) {
            mProgressTextView.setVisibility(visibility);
        }
    }

    /**
     * Only stores the ratio, which takes effect at the next layoutSurface. setTargetRatio applies
     * a ratio at once.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void setSeniorEditorMode(boolean seniorMode) {
        mSeniorEditorMode = seniorMode;
    }

    /**
     * Returns null before show. The texture view fades in from 0 to 1 opacity, and the surface
     * animation uses identical start and end margins, so only the ratio changes.
     */
    public RectF setTargetRatio(float ratio) {
        if (mTextureView == null) {
            return null;
        }
        mRatio = ratio;
        resetTextureView(mTopMargin, mBottomMargin, mLeftMargin, mRightMargin);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mTextureView.startAnimation(alphaAnimation);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(Constant.ANIMATION_DURATION);
        Rect rect = new Rect(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
        SurfaceViewAnimation svAnim = new SurfaceViewAnimation(mHookup, mRatio, rect, rect);
        svAnim.setViewSize(mTextureViewWidth, mTextureViewHeight);
        svAnim.start();
        RectF targetRect = svAnim.getTargetBound();
        return getTargetBoundInFullScreen(targetRect);
    }

    /**
     * If no inflater is available, nothing is inflated and every view stays null. The initial size
     * is read from the root as it is now, which is 0 if the root has not been laid out.
     */
    public void show(SurfaceCallback callback) {
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.ve_preview_control_tool_bar, mHookup);
        mTextureView = mActivity.findViewById(R.id.main_texture_view);
        mTextureViewRoot = mActivity.findViewById(R.id.texture_view_root);
        mTextureViewWidth = mTextureViewRoot.getWidth();
        mTextureViewHeight = mTextureViewRoot.getHeight();
        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        TextureSurface textureSurface = new TextureSurface(callback);
        // When a SurfaceTexture already exists, the listener would not get an available callback,
        // so it is called directly.
        if (texture != null) {
            textureSurface.onSurfaceTextureAvailable(texture,mTextureView.getWidth(),mTextureView.getHeight());
            LOG.i("textureView.getWidth() is"+mTextureView.getWidth()+"textureView.getHeight() is "+mTextureView.getHeight());
        }
        mTextureView.setSurfaceTextureListener(textureSurface);
        mHookup.setOnClickListener(mHookupClickListener);
        SimpleActionItem simpleActionItem = mHookup.findViewById(R.id.btn_preview_play_status);
        // The button starts on Action.PAUSE with a matching content description.
        simpleActionItem.setAction(Action.PAUSE);
        simpleActionItem.setOnClickListener(mOnClickListener);
        mPlayerControlBtn = simpleActionItem;
        mPlayerControlBtn.setContentDescription(mActivity.getResources().getString(R.string.pause));
        mAnalysisBar = mHookup.findViewById(R.id.progress_bar);
        if (mAnalysisBar instanceof PlayBackProgress.BackProgressListener) {
            mPlayBackProgress.addListener((PlayBackProgress.BackProgressListener)mAnalysisBar);
        }
        mProgressTextView = mHookup.findViewById(R.id.progressBarTipTextView);
        mAnalysisBar.setProgressText(mProgressTextView);
        mImmersiveTextView = mHookup.findViewById(R.id.immersive_textView);
        initView();
    }

    /**
     * Wraps the TextureView's SurfaceTexture in a Surface for the callback. When the texture
     * becomes available it reports creation and then a size change, with format 0. Every callback
     * does nothing when callback is null.
     */
    static class TextureSurface implements TextureView.SurfaceTextureListener {
        Surface surface;
        final SurfaceCallback callback;

        TextureSurface(SurfaceCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (callback != null) {
                this.surface = new Surface(surface);
                callback.surfaceCreated(this.surface);
                callback.surfaceChanged(this.surface, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (callback != null) {
                // Destruction is reported before the Surface is released, so the consumer can stop
                // using it first. After this, size changes pass a null surface.
                callback.surfaceDestroyed(this.surface);
                if (this.surface != null) {
                    this.surface.release();
                }
                this.surface = null;
            }

            // Returning true tells the TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (callback != null) {
                callback.surfaceChanged(this.surface, 0, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    public interface UIListener {
        /**
         * This class ignores the returned value.
         */
        boolean onClick(Action action);
    }
}
