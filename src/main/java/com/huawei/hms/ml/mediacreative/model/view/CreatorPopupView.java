/*
 * Builds a wrap-content popup from creator_popup with four clickable rows, labelled from a list
 * and with optional icons. The constructor runs init at once, which inflates and measures the
 * content, fills in the labels, sets the popup flags and then wires up the rows through initEvent.
 * The row click handlers and the key listener are outside classes; they reach the private notify
 * and back-key methods only through the static handle methods. Each notify method calls the
 * matching OnActionClickListener method when a listener is set, then dismisses the popup.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.PopupViewKeyListener;
import com.huawei.hms.videoeditor.apk.support.AccretionSureAction;
import com.huawei.hms.videoeditor.apk.support.ActivityClickHandler2;
import com.huawei.hms.videoeditor.apk.support.BackClickListener;
import com.huawei.hms.videoeditor.apk.support.ClickRouter;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.api.MediaApplication;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

/**
 * Creator Popup Window
 *
 */
public class CreatorPopupView extends PopupWindow {
    /**
     * Label and container pairs for the full, portrait, landscape and other rows, filled from list
     * entries 0 to 3.
     */
    private TextView mFullScreen;

    private LinearLayout mFullView;

    private TextView mPortraitScreen;

    private LinearLayout mPortraitView;

    private TextView mLandScreen;

    private LinearLayout mLandView;

    private TextView mOtherScreen;

    private LinearLayout mOtherView;

    private Activity mActivity;

    /**
     * Measured natural size exposed for positioning; the setters can replace it after
     * construction.
     */
    private int popupWidth = 0;

    private int popupHeight = 0;

    private OnActionClickListener mOnActionClickListener;

    /**
     * Row labels by index; entries after the fourth are ignored.
     */
    private List<String> mList;

    /**
     * When false, the row icons are hidden and each label gets a start margin instead.
     */
    private boolean isShowIcon;

    /**
     * CreatorPopupView
     *
     * @param activity activity
     * @param list     list
     * @param isShow   isShow
     */
    public CreatorPopupView(Activity activity, List<String> list, boolean isShow) {
        mActivity = activity;
        mList = list;
        isShowIcon = isShow;
        // The whole view is built here, so the list and the flag must be assigned before this
        // call.
        init();
    }

    private void init() {
        @SuppressLint("InflateParams") View contentView =
            LayoutInflater.from(mActivity).inflate(R.layout.creator_popup, null, false);

        // UNSPECIFIED measure specs give the content's natural size, which is copied into
        // popupWidth and popupHeight below.
        contentView.measure(0, 0);

        mFullView = contentView.findViewById(R.id.rotation_child_full);
        mFullScreen = contentView.findViewById(R.id.rotation_full_screen);
        mPortraitView = contentView.findViewById(R.id.rotation_child_portrait);
        mPortraitScreen = contentView.findViewById(R.id.rotation_portrait_screen);
        mLandView = contentView.findViewById(R.id.rotation_child_land);
        mLandScreen = contentView.findViewById(R.id.rotation_landscape);
        mOtherView = contentView.findViewById(R.id.rotation_child_other);
        mOtherScreen = contentView.findViewById(R.id.rotation_other);
        ImageView mIvFull = contentView.findViewById(R.id.iv_full);
        ImageView mIvPortrait = contentView.findViewById(R.id.iv_portrait);
        ImageView mIvLand = contentView.findViewById(R.id.iv_land);
        ImageView mIvOther = contentView.findViewById(R.id.iv_other);
        // Icons are shown or removed according to the constructor flag. GONE frees their space, so
        // each label then gets a 24 dp start margin, converted to pixels for the current density.
        if (isShowIcon) {
            mIvFull.setVisibility(View.VISIBLE);
            mIvPortrait.setVisibility(View.VISIBLE);
            mIvLand.setVisibility(View.VISIBLE);
            mIvOther.setVisibility(View.VISIBLE);
        } else {
            mIvFull.setVisibility(View.GONE);
            mIvPortrait.setVisibility(View.GONE);
            mIvLand.setVisibility(View.GONE);
            mIvOther.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mFullScreen.getLayoutParams()).setMarginStart(SizeUtils.dp2Px(MediaApplication.getContext(), 24.0f));
            ((LinearLayout.LayoutParams) mPortraitScreen.getLayoutParams()).setMarginStart(SizeUtils.dp2Px(MediaApplication.getContext(), 24.0f));
            ((LinearLayout.LayoutParams) mLandScreen.getLayoutParams()).setMarginStart(SizeUtils.dp2Px(MediaApplication.getContext(), 24.0f));
            ((LinearLayout.LayoutParams) mOtherScreen.getLayoutParams()).setMarginStart(SizeUtils.dp2Px(MediaApplication.getContext(), 24.0f));

        }
        // A missing entry yields an empty label instead of an index error; for example, a two-item
        // list fills the full and portrait rows and leaves landscape and other blank.
        mFullScreen.setText(mList.size() > 0 ? mList.get(0) : "");
        mPortraitScreen.setText(mList.size() > 1 ? mList.get(1) : "");
        mLandScreen.setText(mList.size() > 2 ? mList.get(2) : "");
        mOtherScreen.setText(mList.size() > 3 ? mList.get(3) : "");
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWidth = contentView.getMeasuredWidth();
        popupHeight = contentView.getMeasuredHeight();
        // Being outside-touchable and focusable lets a touch outside the popup or the back key
        // close it.
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        // Lets the content view hold focus in touch mode so its key listener receives key events.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new PopupViewKeyListener(this, 0));
        initEvent();
    }

    /**
     * Each row gets a different handler class, built with this popup and an integer and wrapped in
     * OnClickRepeatedListener.
     */
    private void initEvent() {
        mFullView.setOnClickListener(new OnClickRepeatedListener(new ActivityClickHandler2(this,12)));

        mPortraitView.setOnClickListener(new OnClickRepeatedListener(new AccretionSureAction(this,11)));

        mLandView.setOnClickListener(new OnClickRepeatedListener(new ClickRouter(this,7)));

        mOtherView.setOnClickListener(new OnClickRepeatedListener(new BackClickListener(this,7)));
    }

    /**
     * The listener is optional; the popup is dismissed whether or not one is set, and the other
     * three notify methods follow the same pattern.
     */
    private void notifyYesClick(View v) {
        if (mOnActionClickListener != null) {
            mOnActionClickListener.onYesClick();
        }
        dismiss();
    }

    private void notify15Click(View v) {
        if (mOnActionClickListener != null) {
            mOnActionClickListener.on15Click();
        }
        dismiss();
    }

    private void notify30Click(View v) {
        if (mOnActionClickListener != null) {
            mOnActionClickListener.on30Click();
        }
        dismiss();
    }

    private void notifyOtherClick(View v) {
        if (mOnActionClickListener != null) {
            mOnActionClickListener.onOtherClick();
        }
        dismiss();
    }

    /**
     * Only the back key is consumed and dismisses the popup; other keys return false and pass on.
     */
    private boolean onBackKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Static bridge that lets listener classes outside this class call the private handler on a
     * given popup instance.
     */
    public static boolean handleBackKey(CreatorPopupView creatorPopupView, View v, int keyCode,
                                        KeyEvent event) {
        return creatorPopupView.onBackKey(v, keyCode, event);
    }

    public static void handle15Click(CreatorPopupView creatorPopupView, View view) {
        creatorPopupView.notify15Click(view);
    }

    public static void handle30Click(CreatorPopupView creatorPopupView, View view) {
        creatorPopupView.notify30Click(view);
    }

    public static void handleYesClick(CreatorPopupView creatorPopupView, View view) {
        creatorPopupView.notifyYesClick(view);
    }

    public static void handleOtherClick(CreatorPopupView creatorPopupView, View view) {
        creatorPopupView.notifyOtherClick(view);
    }

    public int getPopupHeight() {
        return popupHeight;
    }

    public int getPopupWidth() {
        return popupWidth;
    }

    public void setOnActionClickListener(OnActionClickListener mOnActionClickListener) {
        this.mOnActionClickListener = mOnActionClickListener;
    }

    /**
     * Replaces the value measured in init; the popup window itself keeps its WRAP_CONTENT size.
     */
    public void setPopupHeight(int popupHeight) {
        this.popupHeight = popupHeight;
    }

    public void setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
    }

    /**
     * On Action Click Listener for the yes, 15, 30 and other items
     *
     */
    public interface OnActionClickListener {
        void onYesClick();

        void on15Click();

        void on30Click();

        void onOtherClick();
    }
}
