/*
 * Plays video on screen from one dedicated GL thread. doWork makes an EGL surface over the video
 * surface current, loads the style's materials into the VideoRender and wakes callers blocked in
 * waitForPrepared. It then draws one frame per pass at the timeline's current time, spending at
 * least 16 ms per pass. Other threads steer the loop only through shared flags under sRenderLock:
 * requestPlay lets frames flow, requestStop ends the loop, and setStyle marks materials for reload
 * on the render thread. Frame and watermark rectangles change either at once or through an
 * animator sampled every frame, and setParamProvider computes their starting values.
 */
package com.huawei.videolib.surface;

import android.content.Context;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.huawei.videolib.MagicPlayer.Mode;
import com.huawei.videolib.PlayerListController;
import com.huawei.videolib.TimeLineImpl;
import com.huawei.videolib.animation.Animation.AnimationListener;
import com.huawei.videolib.gles.VideoRender;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.PlayStyle;
import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;
import com.huawei.videolib.surface.ParamProvider.SimpleListener;
import com.huawei.videolib.util.Utils;

public class PlayThread extends GLRenderThread {

    /**
     * Stays null until setRenderBound is called with a positive duration; while it is null or its
     * calculate returns false, the loop draws with mBounds.
     */
    BoundAnimator mAnimate;

    BoundAnimator mWaterMarkAnimate;
    private static final Logger LOG = Logger.get("PlayThread");

    // minimum time per frame, roughly 60 fps
    private static final long FRAME_DELTA_MS = 16L;

    /**
     * Set by setStyle on the caller's thread and cleared only by updateConfigIfNeeded on the
     * render thread.
     */
    private boolean mStyleChanged = false;

    /**
     * A rectangle in units of the surface, where 0..1 spans its full width or height; it may
     * extend past that range, as setupFrameBounds shows.
     */
    RectF mBounds = new RectF(0, 0, 1, 1);

    RectF mWaterMarkBounds = new RectF(0, 0, 1, 1);

    private PlayStyle mStyle;

    private ParamProvider mParamProvider;
    /**
     * This same instance must be passed to removeOnParamChangedListener in requestStop, so it is
     * created once and kept in a field.
     */
    private OnParamChangedListener mParamListener = new SimpleListener() {
    };

    /**
     * Its flag starts true, so the first loop pass always calls onSizeChanged on the render.
     */
    private final SurfaceObserver mSurfaceObserver = new SurfaceObserver();

    private VideoRender mRender;

    private IVideoSurface mSurface;

    private PlayerListController mPlc;
    private TimeLineImpl mTimeLine;

    PlayThread(Context context, @NonNull IVideoSurface surface, PlayerListController plc,
               TimeLineImpl timeLineImpl) {
        super("GL-play-thread");
        this.mRender = new VideoRender(context, Mode.PLAY);
        this.mSurface = surface;
        this.mPlc = plc;
        this.mSurface.setVideoSurfaceCallback(mSurfaceObserver);
        this.mTimeLine = timeLineImpl;
    }

    /**
     * Keeps the full width and derives the vertical inset from the content height sw / ratio. For
     * sw=1920, sh=1080 and ratio=1, dr = 0.5*(1080-1920)/1080 ≈ -0.389, giving (0, -0.389, 1,
     * 1.389).
     */
    private RectF alignLeftAndRight(int sw, int sh, float ratio) {
        float dr = 0.5F * (sh - (sw / ratio)) / sh;
        return new RectF(0, dr, 1, 1 - dr);
    }

    /**
     * Keeps the full height and derives the horizontal inset from the content width sh * ratio.
     * For sw=1080, sh=1920 and ratio=1, dr = 0.5*(1080-1920)/1080 ≈ -0.389, giving (-0.389, 0,
     * 1.389, 1).
     */
    private RectF alignTopAndBottom(int sw, int sh, float ratio) {
        float dr = 0.5F * (sw - (sh * ratio)) / sw;
        return new RectF(dr, 0, 1 - dr, 1);
    }

    /**
     * A bound from the provider wins. Otherwise the branch always picks the helper whose dr is
     * zero or negative, so the rectangle covers the whole surface and spills past 0..1 on one
     * axis. If sh*ratio < sw, then sw/ratio > sh, so alignLeftAndRight's dr < 0; otherwise
     * sh*ratio >= sw, so alignTopAndBottom's dr <= 0.
     */
    private void setupFrameBounds(int sw, int sh, float ratio) {
        RectF tempBounds = mParamProvider.getRenderBound();

        if (tempBounds != null) {
            mBounds.set(tempBounds);
        } else if (sh * ratio < sw) {
            mBounds.set(alignLeftAndRight(sw, sh, ratio));
        } else {
            mBounds.set(alignTopAndBottom(sw, sh, ratio));
        }
    }

    private void setupRenderBounds() {
        float ratio = mParamProvider.getRatio();
        int sw = mSurface.getWidth();
        int sh = mSurface.getHeight();

        // The product is zero if the width, the height or the ratio is zero; both rectangles then
        // keep their previous values (full 0..1 at first), which also avoids dividing by zero in
        // the helpers.
        if (sw * sh * ratio == 0) {
            LOG.e("surface size or ratio is 0, illegal!");
            return;
        }
        setupWaterMarkBounds(sw, sh, ratio);

        setupFrameBounds(sw, sh, ratio);
    }

    /**
     * With no provider bound, the watermark always uses alignLeftAndRight whatever the aspect, so
     * dr is positive (inset) when the content is taller than the surface and negative otherwise.
     */
    private void setupWaterMarkBounds(int sw, int sh, float ratio) {
        RectF tempBounds = mParamProvider.getRenderWaterMarkBound();

        if (tempBounds != null) {
            mWaterMarkBounds.set(tempBounds);
        } else {
            mWaterMarkBounds.set(alignLeftAndRight(sw, sh, ratio));
        }
    }

    /**
     * Called only from doWork after makeCurrent, so a style set from any thread is applied on the
     * render thread with its EGL context current.
     */
    private void updateConfigIfNeeded() {
        if (mStyleChanged) {
            LOG.d("Style changed refresh material for render. ");
            mRender.setMaterialList(mStyle.getMatchedMaterialList(),
                    mStyle.getMatchedSpecialList());
            mRender.setDuration(mStyle.getDurationMs());
            mStyleChanged = false;
        }
    }

    @Override
    protected void doWork() {
        // Declared outside the try so finally can release it; it is still null if the run returns
        // or throws before it is created.
        InputSurface saver = null;
        try {
            // These early returns still pass through finally, which releases the render.
            if (mStyle == null) {
                LOG.w("there is no style for play");
                return;
            }

            LOG.d("current play style : " + mStyle);

            if (mRender == null) {
                LOG.w("please set render for Magic Player");
                return;
            }

            // set up EGL env for play
            saver = new InputSurface(mSurface.getSurface());
            saver.makeCurrent();
            // update config on first
            updateConfigIfNeeded();

            // set up notification
            synchronized (sRenderLock) {
                mPrepareCompleted = true;
                LOG.i("prepare completed");
                sRenderLock.notifyAll();
            }
            mPlc.setSurfacePool(mRender.getVideoSurfaces(), mRender);

            long startMillis;
            long lastTime = 0;
            while (!mStopRequested) {
                // wait util we can play
                synchronized (sRenderLock) {
                    // A single wait, not a loop: once play is requested, frames run without
                    // blocking, and a wake-up caused by stop lets the while condition end the
                    // loop.
                    if (!mPlayIsRequested && !mStopRequested) {
                        sRenderLock.wait();
                    }
                }
                // check whether play style is changed
                updateConfigIfNeeded();

                // Reads and clears the observer's flag, so each size change resizes the render
                // only once.
                if (mSurfaceObserver.isSurfaceChanged()) {
                    mRender.onSizeChanged(mSurface.getWidth(), mSurface.getHeight());
                }
                startMillis = System.currentTimeMillis();
                // Both animators are sampled at the same startMillis, which keeps the frame and
                // watermark animations in step. Once an animation ends, its listener has already
                // copied the final bound into the static rectangle, so drawing switches over
                // without a jump.
                if (mAnimate != null && mAnimate.calculate(startMillis)) {
                    mRender.setBound(mAnimate.getBound());
                } else {
                    mRender.setBound(mBounds);
                }

                if (mWaterMarkAnimate != null && mWaterMarkAnimate.calculate(startMillis)) {
                    mRender.setWaterMarkBound(mWaterMarkAnimate.getBound());
                } else {
                    mRender.setWaterMarkBound(mWaterMarkBounds);
                }
                long currentTime = mTimeLine.getCurrentTime();

                mRender.onDrawFrame(null, currentTime);
                // The same timeline time on two consecutive frames triggers a timeline dump.
                if (lastTime == currentTime) {
                    mTimeLine.dump();
                }
                lastTime = currentTime;
                saver.swapBuffers();
                long endMillis = System.currentTimeMillis();
                long cost = endMillis - startMillis;
                // Paces to about 60 fps: a frame that took 5 ms sleeps 11 ms, and one that took 20
                // ms does not sleep.
                if (cost < FRAME_DELTA_MS) {
                    try {
                        sleep(FRAME_DELTA_MS - cost);
                    } catch (InterruptedException e) {
                        LOG.d("sleep is interrupted");
                    }
                }
            }

            LOG.i("stop is requested");
            String msg = "stop play and release resource " + mStyle.getDurationMs();
            LOG.d(msg);
        } catch (Exception e) {
            LOG.w("magic play working wrong");
            // Marks preparation done even on failure, so waitForPrepared callers are not left
            // blocked forever.
            synchronized (sRenderLock) {
                mPrepareCompleted = true;
                sRenderLock.notifyAll();
            }
            if (!(e instanceof InterruptedException)) {
                LOG.d("interrupted");
            }
        } finally {
            // Runs on every exit path (stop, early return or exception), so the render and the EGL
            // surface are released on the render thread.
            if (!Utils.release(mRender)) {
                LOG.e("release render failed.");
            }
            Utils.release(saver);

        }
    }

    @Override
    public VideoRender getRender() {
        return mRender;
    }

    @Override
    public void requestPlay() {
        // Repeated calls do nothing; render.start runs once, and notifyAll wakes the loop if it is
        // blocked waiting to play.
        if (!mPlayIsRequested) {
            mPlayIsRequested = true;
            mRender.start();
            LOG.d("request play player");
            synchronized (sRenderLock) {
                sRenderLock.notifyAll();
            }
        }
    }

    @Override
    public void requestStop() {
        if (!mStopRequested) {
            // Clearing mPlayIsRequested together with setting the stop flag keeps the loop from
            // waiting again, and notifyAll wakes it if it is blocked.
            mStopRequested = true;
            mPlayIsRequested = false;
            mParamProvider.removeOnParamChangedListener(mParamListener);
            LOG.d("request stop player");
            synchronized (sRenderLock) {
                sRenderLock.notifyAll();
            }
        }
    }

    @Override
    public void setParamProvider(ParamProvider paramProvider) {
        // The bounds are computed now from the surface's current size and the provider's ratio, so
        // a surface with no size yet leaves both rectangles unchanged. The provider must be set
        // before requestStop, which deregisters the listener from it.
        this.mParamProvider = paramProvider;
        setupRenderBounds();
        this.mParamProvider.addOnParamChangedListener(mParamListener);
        mRender.setParamProvider(paramProvider);
    }

    @Override
    public void setRenderBound(RectF bound, int duration) {
        // A positive duration animates from the current frame rectangle to bound, sampled each
        // frame by doWork. A duration of zero or less applies bound at once.
        if (duration > 0) {
            mAnimate = new BoundAnimator(mBounds, bound);
            mAnimate.setDuration(duration);
            mAnimate.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    mBounds.set(mAnimate.getBound());
                }
            });
            mAnimate.start();
        } else {
            mBounds.set(bound);
        }
    }

    @Override
    public void setRenderWaterMarkBound(RectF bound, int duration) {

        // Same scheme as setRenderBound, but for the watermark rectangle.
        if (duration > 0) {
            mWaterMarkAnimate = new BoundAnimator(mWaterMarkBounds, bound);
            mWaterMarkAnimate.setDuration(duration);
            mWaterMarkAnimate.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    mWaterMarkBounds.set(mWaterMarkAnimate.getBound());
                }
            });
            mWaterMarkAnimate.start();
        } else {
            mWaterMarkBounds.set(bound);
        }
    }

    @Override
    public void setStyle(PlayStyle style) {
        // Only stores the style and raises the flag; materials and duration are reloaded on the
        // render thread at its next updateConfigIfNeeded.
        this.mStyle = style;
        this.mStyleChanged = true;
    }

    @Override
    public void waitForPrepared() {
        synchronized (sRenderLock) {
            while (true) {
                // Waits only while the thread is working and not yet prepared; an interrupt is
                // swallowed and the condition is checked again. It returns immediately if the
                // thread has stopped working, logging that case.
                if (mIsWorking && !mPrepareCompleted) {
                    try {
                        sRenderLock.wait();
                    } catch (InterruptedException ie) {
                        // ignore this exception
                    }
                } else {
                    break;
                }
            }
            if (!mIsWorking) {
                LOG.e("gl play thread dead.");
            }
        }
    }

    /**
     * A read-and-clear flag: onSizeChanged sets it, and isSurfaceChanged reports it once and then
     * resets it.
     */
    static class SurfaceObserver implements IVideoSurface.VideoSurfaceCallback {
        private boolean changed = true;

        boolean isSurfaceChanged() {
            boolean ret = changed;
            if (ret) {
                changed = false;
            }
            return ret;
        }

        @Override
        public void onSizeChanged(int width, int height) {
            changed = true;
        }
    }
}
