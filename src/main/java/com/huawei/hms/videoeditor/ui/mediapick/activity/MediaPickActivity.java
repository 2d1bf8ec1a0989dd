package com.huawei.hms.videoeditor.ui.mediapick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.huawei.hms.videoeditor.apk.support.SafeBundle;
import com.huawei.hms.videoeditor.autotemplate.AutoPreviewActivity;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.base.fragment.BaseUiFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageEditActivity;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The media picker: the gallery's videos and pictures (MediaPickCommonFragment) and, for a choice
 * of several, the bar with the number picked and the button that goes on. What it goes on to is
 * given by the starting intent's action_type: 1001 (the default) opens the editor on the picked
 * media, 1002 appends them to the editor's project, 1017 starts an automatic film from them; the
 * single choices (1003 picture-in-picture, 1004 replace the main clip, 1009 an album picture) hand
 * the one item tapped (in the grid, its preview or the material tab) back as the result; a 1009
 * picture goes through the crop step first (request 4097, answered by MediaPickCommonFragment).
 */
public class MediaPickActivity extends BaseUiActivity
    implements MediaPickManager.OnSelectItemChangeListener, MediaPickManager.OnSelectItemReplaceListener {
    public static final String ACTION_TYPE = "action_type";

    public static final int ACTION_NEW_PROJECT = 1001;

    public static final int ACTION_APPEND = 1002;

    public static final int ACTION_ADD_PIP = 1003;

    public static final int ACTION_REPLACE_MAIN = 1004;

    public static final int ACTION_ADD_STICKER = 1009;

    public static final int ACTION_AUTO_CREATE = 1017;

    public static final int REQ_CROP_CODE = 4097;

    private int mActionType = ACTION_NEW_PROJECT;

    private View mBottomLayout;

    private TextView mTvSelected;

    private TextView mTvNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_pick, R.id.fragment_media_pick_container);
        SafeIntent intent = new SafeIntent(getIntent());
        mActionType = intent.getIntExtra(ACTION_TYPE, ACTION_NEW_PROJECT);
        mBottomLayout = findViewById(R.id.layout_pick_bottom);
        mTvSelected = findViewById(R.id.tv_pick_selected);
        mTvNext = findViewById(R.id.tv_pick_next);
        mBottomLayout.setVisibility(isMultipleChoice() ? View.VISIBLE : View.GONE);
        mTvNext.setOnClickListener(new OnClickRepeatedListener(view -> goNext()));
        // The manager is shared: an upload page's destination (3, a tutorial's rules) would refuse this picker's media
        MediaPickManager.getInstance().setDestinationType(MediaPickManager.NIL);
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
        MediaPickManager.getInstance().addOnSelectItemReplaceListener(this);
        refreshSelected();
        // System back on the material search or shop page is that page's own back (up to the gallery's page); the
        // gallery's page, added later, takes it first through its own callback.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ((BaseUiFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_media_pick_container)
                    .getChildFragmentManager().getPrimaryNavigationFragment()).onBackPressed();
            }
        });
        // The gallery's page first; its material tab goes on to the material search and the material shop.
        Navigation.findNavController(this, R.id.fragment_media_pick_container)
            .setGraph(R.xml.nav_graph_media_pick, buildArguments(intent).bundle);
    }

    private boolean isMultipleChoice() {
        return mActionType != ACTION_ADD_PIP && mActionType != ACTION_REPLACE_MAIN && mActionType != ACTION_ADD_STICKER;
    }

    private SafeBundle buildArguments(SafeIntent intent) {
        Bundle bundle = new Bundle();
        bundle.putInt(MediaPickCommonFragment.ACTION_TYPE, mActionType);
        // Stickers are pictures; everything else may be a video or a picture.
        bundle.putInt(MediaPickCommonFragment.SHOW_MEDIA_TYPE, mActionType == ACTION_ADD_STICKER ? 1 : 2);
        bundle.putBoolean(MediaPickCommonFragment.MULTIPLE_CHOICE, isMultipleChoice());
        bundle.putLong(MediaPickCommonFragment.DURATION, intent.getLongExtra("duration", 0));
        bundle.putBoolean(MediaPickCommonFragment.SHOW_MATERIAL, mActionType != ACTION_ADD_STICKER);
        bundle.putBoolean("isReplaceAsset", intent.getBooleanExtra("isReplaceAsset", false));
        ArrayList<MediaData> selected = intent.getParcelableArrayListExtra("select_result");
        if (selected != null) {
            bundle.putParcelableArrayList("select_result", selected);
        }
        return new SafeBundle(bundle);
    }

    @Override
    public void onSelectItemChange(MediaData mediaData) {
        refreshSelected();
    }

    /**
     * The one item of a single choice: 1003 answers 200 (what adding a picture-in-picture waits for),
     * 1004 RESULT_OK, each with the item as "select_result" and as the preview's "preview_result".
     */
    @Override
    public void onSelectItemReplace(MediaData mediaData) {
        if (mActionType == ACTION_ADD_STICKER) {
            CoverImageEditActivity.startCropForResult(this, mediaData.getPath(),
                getIntent().getIntExtra("width", 0), getIntent().getIntExtra("height", 0), REQ_CROP_CODE);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("select_result", mediaData);
        intent.putExtra(PreviewActivity.PREVIEW_RESULT, mediaData);
        setResult(mActionType == ACTION_ADD_PIP ? 200 : RESULT_OK, intent);
        finish();
    }

    private void refreshSelected() {
        int count = MediaPickManager.getInstance().getSelectItemList().size();
        mTvSelected.setText(String.format(Locale.getDefault(), getString(R.string.media_pick_selected_count), count));
        mTvNext.setEnabled(count > 0);
    }

    /**
     * Goes on with the media picked, as the action type says.
     */
    private void goNext() {
        MediaPickManager manager = MediaPickManager.getInstance();
        List<MediaData> selected = manager.getSelectItemList();
        if (selected.isEmpty()) {
            return;
        }
        if (mActionType == ACTION_AUTO_CREATE) {
            Intent intent = new Intent(this, AutoPreviewActivity.class);
            intent.putParcelableArrayListExtra("select_result", new ArrayList<>(selected));
            startActivity(intent);
            manager.destroy();
        } else {
            manager.materialAddClick(this, mActionType == ACTION_APPEND ? ACTION_APPEND : ACTION_NEW_PROJECT);
        }
        finish();
    }

    /**
     * The grid starts the preview from here: the item it hands back (cropped or picked there) goes to the gallery
     * page, which picks it, or in a single choice is the answer. The crop step's result goes to the page too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MediaData previewed = data == null ? null : new SafeIntent(data).getParcelableExtra(PreviewActivity.PREVIEW_RESULT);
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fragment_media_pick_container)
            .getChildFragmentManager().getPrimaryNavigationFragment();
        if (requestCode == MediaPickCommonFragment.REQ_PREVIEW_CODE && previewed != null && !isMultipleChoice()) {
            MediaPickManager.getInstance().notifyReplaceItemChange(previewed);
        } else if (requestCode == MediaPickCommonFragment.REQ_PREVIEW_CODE && previewed != null
            && page instanceof MediaPickCommonFragment) {
            MediaPickManager.getInstance().setPreviewMediaData(previewed);
            page.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQ_CROP_CODE && page instanceof MediaPickCommonFragment) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        MediaPickManager.getInstance().removeOnSelectItemChangeListener(this);
        MediaPickManager.getInstance().removeOnSelectItemReplaceListener(this);
        super.onDestroy();
    }
}
