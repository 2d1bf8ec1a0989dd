/*
 * Plays one tutorial video in a full-screen player view, with a loading overlay, a back button and
 * tap-to-toggle controls. onCreate reads the tutorial id and text from the launching intent, then
 * binds views, obtains the details view model, subscribes to its data and wires touch events, in
 * that order. Loaded tutorial details supply the video URL, which triggers a request for the
 * video's dimensions; those dimensions size the player and are cached in shared preferences so
 * that an offline start can use the last known size. The player calls back into the activity to
 * show or hide loading and to flip orientation, and lifecycle callbacks pause and resume playback.
 */
package com.huawei.hms.ml.mediacreative.model.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.bean.TutorialsVideoData;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetail;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailResp;
import com.huawei.hms.ml.mediacreative.utils.SingleDoubleClickListener;
import com.huawei.hms.ml.mediacreative.viewmodel.HVETutorialsDetailsModel;
import com.huawei.hms.videoeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.ui.common.view.loading.LoadingIndicatorView;
import com.huawei.hms.videoeditor.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.FullScreenView;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

/**
 * Serves as the player's loading and orientation listener and as a network change listener, so the
 * player view and network monitor call back into it.
 */
public class VideoDetailActivity extends BaseActivity implements FullScreenView.OnHideLoading,
        NetworkStartup.INetworkChangeListener, FullScreenView.ChangeScreen {

    public static final String TAG = "VideoDetailActivity";

    public FullScreenView mListPlayView;

    public HVETutorialsDetailsModel mTutorialsCategoryModel;

    public Context mContext;

    public LinearLayout mImgBack;

    public FrameLayout frLoading;

    public View view;

    public LoadingIndicatorView indication;

    public String category;

    public String title;

    public String description;

    /**
     * Defaults to -1 when the intent has no use count, and that value still reaches the plural
     * string lookup once playback is ready.
     */
    public int count;

    /**
     * Video width in pixels; a zero from the server or the cache is replaced by the screen width
     * before binding.
     */
    public int widthPx;

    public String tutorialSid;

    public String mUrl;

    /**
     * Screen size, captured in initData and passed to the player as the bounds for the video.
     */
    public int maxWidth;

    public int maxHeigth;
    public int heightPx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        navigationBarColor = R.color.black;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vertical_screen_player);
        mContext = this;
        SafeIntent startIntent = new SafeIntent(getIntent());
        category = startIntent.getStringExtra("HVETemplateCategoryId");
        tutorialSid = startIntent.getStringExtra("TUTORIALSID");
        title = startIntent.getStringExtra("TITLE");
        description = startIntent.getStringExtra("DESCRIPTION");
        count = startIntent.getIntExtra("USE_COUNT", -1);
        // Order matters: initData observes into mListPlayView and calls the view model, so
        // initView and initObject must run first, and initEvent needs the views that initView
        // finds.
        initView();
        initObject();
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        // Releases the view model's resources before the activity is torn down.
        mTutorialsCategoryModel.recycle();
        super.onDestroy();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        mImgBack = findViewById(R.id.img_back_ver_player);
        view = findViewById(R.id.view);
        mListPlayView = findViewById(R.id.list_player_view);
        mListPlayView.setChangeScreen(this);
        frLoading = findViewById(R.id.loading_layout);
        // The overlay stays visible until the player reports ready through hideOrShowLoading.
        frLoading.setVisibility(View.VISIBLE);
        indication = findViewById(R.id.indicator_video);
        mListPlayView.setOnHideLoading(this);
    }

    @SuppressLint("StringFormatInvalid")
    private void initData() {
        maxWidth = ScreenUtil.getScreenWidth(this);
        maxHeigth = ScreenUtil.getScreenHeight(this);
        // The details LiveData is initialized for this tutorial id before it is observed on the
        // next line.
        mTutorialsCategoryModel.initTutorialsDetailsLiveData(tutorialSid);
        mTutorialsCategoryModel.getTutorialsDetails().observe(this, new Observer<TutorialsDetailResp>() {
            @Override
            public void onChanged(TutorialsDetailResp tutorialsDetailResp) {
                TutorialsDetail data = tutorialsDetailResp.getTutorialsDetails();
                mUrl = data.getVideoUrl();
                // Offline, the player is bound at once with the cached size, so playback can start
                // without a server response; with nothing cached both reads give 0 and fall back
                // to the screen size.
                if (!NetworkStartup.isNetworkConn()) {
                    widthPx = SharedPreferenceUtil.get("VIDEOWIDTH").getInt("VIDEOWIDTH", 0);
                    heightPx = SharedPreferenceUtil.get("VIDEOHEIGHT").getInt("VIDEOHEIGHT", 0);
                    if (widthPx == 0) {
                        widthPx = maxWidth;
                    }
                    if (heightPx == 0) {
                        heightPx = maxHeigth;
                    }
                    mListPlayView.bindData(maxWidth, maxHeigth, widthPx, heightPx, category, "", mUrl, "", true);
                    mListPlayView.onActive();
                }

                // Runs online or offline; the dimensions arrive later through the getVideoData
                // observer below.
                mTutorialsCategoryModel.getVideoDetail(mUrl);
            }
        });
        mTutorialsCategoryModel.getVideoData().observe(this, new Observer<TutorialsVideoData>() {
            @Override
            public void onChanged(TutorialsVideoData data) {
                widthPx = data.getWidth();
                heightPx = data.getHeight();
                // For example, a response with width 0 and height 1080 leaves heightPx at 1080 and
                // sets widthPx to the screen width.
                if (widthPx == 0) {
                    widthPx = maxWidth;
                }
                if (heightPx == 0) {
                    heightPx = maxHeigth;
                }
                // Caches the resolved size for the offline branch of the details observer.
                SharedPreferenceUtil.get("VIDEOWIDTH").put("VIDEOWIDTH", widthPx);
                SharedPreferenceUtil.get("VIDEOHEIGHT").put("VIDEOHEIGHT", heightPx);
                // Binds the player again with the real dimensions, which can follow an earlier
                // offline binding done with cached ones.
                mListPlayView.bindData(maxWidth, maxHeigth, widthPx, heightPx, category, "", mUrl, "", true);
                mListPlayView.onActive();
            }
        });
    }

    private void initEvent() {
        // A double tap on the overlay view shows the player controls and a single tap hides them.
        view.setOnTouchListener(new SingleDoubleClickListener(new SingleDoubleClickListener.MyClickCallBack() {
            @Override
            public void doubleClick() {
                showIndicator(true);
            }

            @Override
            public void oneClick() {
                showIndicator(false);
            }
        }));
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseVideo();
                VideoDetailActivity.this.finish();
                // Reports the click for tracking after the activity has been asked to finish.
                AutoTrackClick.onViewClick(v);
            }
        });
    }

    private void initObject() {
        // Registers for network changes, which arrive in onNetworkChange.
        NetworkStartup.addNetworkChangeListener(this, true);
        mTutorialsCategoryModel = new ViewModelProvider(this, mFactory).get(HVETutorialsDetailsModel.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the player before finishing; the method returns false for every key and never
        // calls the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mListPlayView.inActive();
            finish();
        }
        return false;
    }

    private void pauseVideo() {
        mListPlayView.inActive();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground and resumes it below when it
        // returns.
        if (mListPlayView != null) {
            mListPlayView.inActive();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListPlayView != null) {
            mListPlayView.onActive();
        }
    }

    private void showIndicator(boolean isShowIndicator) {
        mListPlayView.showControlLayout(isShowIndicator);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change delivered here, views are looked up again and this activity
        // is re-registered as the player's listener.
        initView();
    }

    @Override
    public void changeScreenOrientation() {
        // Flips between sensor-driven landscape and portrait based on the current orientation and
        // tells the player to apply the matching layout.
        int screenOreantation = getResources().getConfiguration().orientation;
        if (screenOreantation == Configuration.ORIENTATION_PORTRAIT) {
            // Switch to landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mListPlayView.setLandParams();
        } else if (screenOreantation == Configuration.ORIENTATION_LANDSCAPE) {
            // Switch to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            mListPlayView.setPortraitParams();
        }
    }

    /**
     * The remaining player callbacks need no handling here.
     */
    @Override
    public void onScreenClick() {
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    public void onPlaybackStateChanged() {
    }

    @Override
    public void hideOrShowLoading(boolean isReadyState) {
        if (isReadyState) {
            frLoading.setVisibility(View.GONE);
            // Once ready, the overlay is hidden and the title, description and use count are
            // shown; count selects both the plural form and the number shown.
            mListPlayView.initVideoDescription(null, title, description, null,
                    getResources().getQuantityString(R.plurals.count_study, count, count), null);
            indication.hide();
        } else {
            frLoading.setVisibility(View.VISIBLE);
            indication.show();
        }
    }

    @Override
    public void onNetworkChange() {
        // Warns with a toast only when the device is on mobile data alone; any other state is just
        // logged.
        if (NetworkStartup.isOnlyMobileConn()) {
            SmartLog.i(TAG, "MobileConn");
            ToastWrapper.makeText(this, getString(R.string.no_wifi), Toast.LENGTH_SHORT).show();
        } else {
            SmartLog.i(TAG, "Not MobileConn");
        }
    }
}
