/*
 * Hosts the crop screens. On creation it reads the launch intent, copies its extras into a Bundle,
 * and navigates the crop navigation graph to one of three fragments. Video media goes to the
 * template video crop when the bus type is 1 and to the plain video crop otherwise. Other media
 * goes to the image crop.
 */
package com.huawei.hms.videoeditor.ui.mediacrop;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import com.huawei.hms.videoeditor.commonutils.ActivityManager;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.secure.android.common.intent.SafeIntent;

public class MediaCropActivity extends BaseUiActivity {
    private static final String TAG = "MediaCropActivity";

    /**
     * These keys are used both to read the launch intent and to fill the bundle passed to the
     * fragments.
     */
    public static final String BUS_TYPE = "bus_type";

    public static final String MEDIA_DATA = "media_data";

    public static final String MEDIA_INDEX = "media_index";

    public static final String MEDIA_DURATION = "media_duration";
    /**
     * Navcontroller
     */
    public NavController mNavController;

    /**
     * Media data
     */
    private MediaData mediaData;


    /**
     * The graph must be set before findNode and navigate are used below.
     */
    private void initView() {
        mediaData = null;
        // Get NavController instance
        mNavController = Navigation.findNavController(this, R.id.fragment_container_media_crop);

        // Bind the navigation graph nav_graph_media_crop to the NavController
        mNavController.setGraph(R.navigation.nav_graph_media_crop);
        SafeIntent intent = new SafeIntent(getIntent());
        int busType = intent.getIntExtra(BUS_TYPE, 0);
        Bundle bundle = new Bundle();
        mediaData = intent.getParcelableExtra(MEDIA_DATA);

        // Each extra is copied with its own default: 0 for the ints and long, false for
        // Full_Display, and null for the rest.
        bundle.putParcelable(MEDIA_DATA, intent.getParcelableExtra(MEDIA_DATA));
        bundle.putInt(BUS_TYPE, intent.getIntExtra(BUS_TYPE, 0));
        bundle.putInt(MEDIA_INDEX, intent.getIntExtra(MEDIA_INDEX, 0));
        bundle.putLong(MEDIA_DURATION, intent.getLongExtra(MEDIA_DURATION,0));
        bundle.putString("PageFrom",intent.getStringExtra("PageFrom"));
        bundle.putBoolean("Full_Display",intent.getBooleanExtra("Full_Display",false));
        String mimeType = null;
        String path = null;
        if (mediaData != null) {
            mimeType = mediaData.getMimeType();
            path = mediaData.getPath();
        }
        // Takes the video branch when the mime type's major part is "video" (for example
        // "video/mp4" splits to "video"), or when HVEUtil does not accept the path as an image.
        if ((mimeType != null && TextUtils.equals(mimeType.split("/")[0], "video")) || !HVEUtil.isLegalImage(path)) {
            // Both video destinations must exist in the graph, otherwise the method returns
            // without navigating.
            if (mNavController.getGraph().findNode(R.id.media_crop_video_fragment) == null) {
                return;
            }
            if (mNavController.getGraph().findNode(R.id.template_crop_video_fragment) == null) {
                return;
            }
            // A bus type of 1 selects the template crop; any other value, including the default 0,
            // selects the plain video crop.
            if (busType == 1) {
                mNavController.navigate(R.id.template_crop_video_fragment, bundle);
                return;
            }
            mNavController.navigate(R.id.media_crop_video_fragment, bundle);
            return;
        }
        if (mNavController.getGraph().findNode(R.id.media_crop_image_fragment) == null) {
            return;
        }
        mNavController.navigate(R.id.media_crop_image_fragment, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmartLog.i(TAG, "MediaCropActivity is onCreate");
        // The layout must be set before initView, because findNavController looks up the fragment
        // container inside it.
        setContentView(R.layout.activity_media_crop2_new,R.id.root_content);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity is unregistered only when it is finishing, so pausing behind another screen
        // keeps it in the ActivityManager.
        if (isFinishing()) {
            ActivityManager.getInstance().removeActivity(this);
        }
    }
}
