package com.huawei.videoeditor.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.videoeditor.context.VideoEditApp;

/**
 * Used to provide some common methods for every instance of context.
 */
public class ContextUtils implements Handler.Callback {
    private static final String TAG = "ContextUtils";

    /**
     * Set only by initContext, and null until then.
     */
    private static Context sContext = null;

    private final Application mContext;

    /**
     * -1 until initialize runs, so dpToPixel returns negative lengths before that.
     */
    private static float sPixelDensity = -1f;

    private Handler mHandler;

    /**
     * 0 until initialize runs.
     */
    private static int sHeightPixels;

    private static final int MSG_SHOW_TOAST = 1;

    /**
     * Written only in handleMessage, which runs on the main looper.
     */
    private Toast mToast;

    public ContextUtils(final Application context){
        mContext = context;
        // Binding the handler to the main looper lets toasts be requested from any thread while
        // they are still created and shown on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Used to get pixel from dp.
     * @param dp  The length of dp
     * @return the length of pixel
     */
    public static float dpToPixel(float dp){
        return sPixelDensity * dp;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Used to get static instance of ContextUtils from application.
     * @param context used to get application to make instance of ContextUtils
     * @return instance of ContextUtils from application
     */
    public static ContextUtils getContextUtils(final Context context){
        // A null context logs an error and returns null. The wrappers below dereference the
        // result, so they need a non-null context.
        if(context == null){
            Log.e(TAG,"in getContextUtils : context is null");
            return null;
        }

        ContextUtils instanceCU = null;
        // Either the context or its application context must be a VideoEditApp. Otherwise the cast
        // throws ClassCastException.
        if(context instanceof VideoEditApp){
            instanceCU = ((VideoEditApp)context).getContextUtils();
        }else{
            instanceCU = ((VideoEditApp)context.getApplicationContext()).getContextUtils();
        }

        return instanceCU;
    }

    public static int getHeightPixels() {
        return sHeightPixels;
    }

    /**
     * Used to get a themed ContextThemeWrapper by callerTheme of context.
     * @param context the context.
     * @param callerTheme the callerTheme used to make the theme.
     * @return ContextThemeWrapper has inflated the callerTheme style.
     */
    public static ContextThemeWrapper getHwThemeContext(final Context context,final String callerTheme){
        // Any fallback below casts context itself, so it must already be a ContextThemeWrapper,
        // such as an Activity.
        if(context == null){
            return null;
        }

        if(TextUtils.isEmpty(callerTheme)){
            return(ContextThemeWrapper)context;
        }

        // With null type and package, the name must be fully qualified ("package:type/entry").
        // getIdentifier returns 0 when the resource is not found.
        int resId = context.getResources().getIdentifier(callerTheme,null,null);
        ContextThemeWrapper hwContext = null;
        if(resId > 0){
            hwContext = new ContextThemeWrapper(context,resId);
        }

        if(hwContext == null){
            return(ContextThemeWrapper)context;
        }else{
            return hwContext;
        }
    }

    public static void hideToast(Context context) {
        getContextUtils(context).hideToast();
    }

    /**
     * Used to hide toast if toast is not null
     *
     * @param toast the toast to hide
     */
    public static void hideToast(Toast toast) {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void initContext(Context context) {
        sContext = context;
    }

    /**
     * Used by beyond instance of context to get their pixel density.
     * @param context used to get display metrics.
     */
    public static void initialize(final Context context){
        if(context == null){
            Log.e(TAG,"in initialize : context is null");
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics covers the whole display, including areas taken by system bars.
        window.getDefaultDisplay().getRealMetrics(metrics);
        sPixelDensity = metrics.density;
        // keep the longer side of the screen
        if(metrics.heightPixels > metrics.widthPixels) {
            // The result does not depend on orientation. A 1080x2340 screen gives 2340 in both
            // portrait and landscape.
            sHeightPixels = metrics.heightPixels;
        } else {
            sHeightPixels = metrics.widthPixels;
        }
      }

    public static void showToastQuickly(Context context, int resId, int duration) {
        if (context == null) {
            Log.e(TAG, "in showToastQuickly : context is null");
            return;
        }

        showToastQuickly(context, context.getString(resId), duration);
    }

    /**
     * Used to show toast by instance of context without add to queue, this will
     * cause previous toast lost.
     * @param context used to get instance of ContextUtils
     * @param msg information to show
     * @param duration display time
     */
    public static void showToastQuickly(final Context context, final CharSequence msg, int duration) {
        getContextUtils(context).showToastWithNoQueue(msg, duration);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean ret = false;
        switch (msg.what) {
            case MSG_SHOW_TOAST:
                // The current toast is cancelled before the new one is shown, so at most one
                // tracked toast is visible.
                if (mToast != null) {
                    mToast.cancel();
                }
                // arg1 carries the duration and obj carries the text, as packed in
                // showToastWithNoQueue.
                mToast = Toast.makeText(mContext, (CharSequence) msg.obj, msg.arg1);
                mToast.show();

                ret = true;
                break;

            default:
                break;
        }

        return ret;
    }

    public void hideToast() {
        hideToast(mToast);
    }

    /**
     * Toasts made here are not tracked, so hideToast() does not cancel them.
     */
    public Toast makeToast(int resId, int duration) {
        return makeToast(mContext.getText(resId), duration);
    }

    public Toast makeToast(CharSequence msg, int duration) {
        return Toast.makeText(mContext, msg, duration);
    }

    /**
     * Used to show toast without queue.
     * @param resid info of setID to show
     * @param duration display time
     */
    public void showToastWithNoQueue(final int resid, final int duration) {
        //show rsid information.
        CharSequence msg = mContext.getText(resid);
        showToastWithNoQueue(msg, duration);
    }

    /**
     * Used to show toast without queue.
     * @param msg info to show
     * @param duration display time
     */
    public void showToastWithNoQueue(final CharSequence msg, final int duration) {
        // Drops requests still pending, so rapid calls show only the latest message.
        mHandler.removeMessages(MSG_SHOW_TOAST);
        Message message = mHandler.obtainMessage(MSG_SHOW_TOAST, duration, 0, msg);
        message.sendToTarget();
    }

}
