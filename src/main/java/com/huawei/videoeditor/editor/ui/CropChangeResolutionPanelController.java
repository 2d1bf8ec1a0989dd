/*
 * Builds the export-resolution panel: each offered resolution gets a label row with its name, a
 * short-side value and a size estimate, plus a radio button whose id is the resolution's enum
 * ordinal. The constructor reads the first input file's path and size along with the crop range.
 * inflateOperationPanel then builds the labels and buttons, keeping radioButtonIDs parallel to the
 * label array. Checking a button maps its id back through VIDEO_RESOLUTION.values() into
 * mSelectedResolution, and execute returns the short-side length for that choice.
 */
package com.huawei.videoeditor.editor.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.huawei.mmedit.MMEdit;
import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.param.VideoSize;
import com.huawei.videoeditor.editor.ui.widget.AutoFitTextView;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.SaveResolutionUtils;
import com.huawei.videoeditor.utils.SaveResolutionUtils.VIDEO_RESOLUTION;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videolib.media.MediaFileInfo;

import java.util.ArrayList;

public class CropChangeResolutionPanelController extends OperationPanelController {
    /**
     * Shortest crop span, in the same units as the start and end times, at which the size estimate
     * is asked for in mode 1 instead of mode 2.
     */
    private static final int MIN_TIME_FOR_MONTAGE_FAST_MODE = 5000;

    private static final int RADIO_BUTTON_TEXT_ALPHA = 0xe6000000;//90%

    /**
     * Total height shared by all resolution rows, converted from 174 dp once when the class loads.
     */
    private static final int RADIO_BUTTON_TOTAL_HEIGHT_PX = ScreenUtils.dp2px(174);

    /**
     * Current start time
     */
    private int mVideoCropStartTime;

    /**
     * Current end time
     */
    private int mVideoCropEndTime;

    /**
     * Media aspect ratio
     */
    private float mCurrentRadio;

    /**
     * Array of resolutions
     */
    private String[] mVideoResolutions;

    /**
     * The array of new resolutions
     */
    private String[] mVideoResolutionsNew;

    /**
     * Source resolution
     */
    private VIDEO_RESOLUTION mOriginVideoResolution;

    /**
     * The selected resolution
     */
    private VIDEO_RESOLUTION mSelectedResolution;

    private String mVideoPath;

    private VideoSize mVideoSize;

    private Context mContext;

    /**
     * Ids of the radio buttons in display order, parallel to the label array built with them; each
     * id is a VIDEO_RESOLUTION ordinal, which the checked-change listener depends on.
     */
    private ArrayList<Integer> radioButtonIDs = new ArrayList<>();

    private int mRadioButtonTextColor;

    /**
     * Listener for changing resolution radios
     */
    private OnCheckedChangeListener mListener = (group, checkedId) -> {
        // This lookup works only because every button id was set to an enum ordinal; an id outside
        // the enum range would throw ArrayIndexOutOfBoundsException.
        mSelectedResolution = VIDEO_RESOLUTION.values()[checkedId];
    };

    /**
     * Constructor
     *
     * @param delegate Listener
     * @param resolution Resolution
     * @param startTime Start time
     * @param endTime End time
     * @param ratio Media aspect ratio
     */
    public CropChangeResolutionPanelController(@NonNull StateDelegate delegate, @NonNull VIDEO_RESOLUTION resolution,
        int startTime, int endTime, float ratio) {
        super(delegate);

        mContext = delegate.getContext();
        mSelectedResolution = resolution;
        mVideoCropStartTime = startTime;
        mVideoCropEndTime = endTime;
        mCurrentRadio = ratio;

        // The project needs at least one input media file; only the first one supplies the path
        // used for estimates and the source size.
        MediaFileInfo inputMediaFileInfo = mDelegate.getPlayerInterface().getProjectInfo()
            .getInputMediaFileInfoList().get(0);

        mVideoPath = inputMediaFileInfo.getFilePath();
        mVideoSize = new VideoSize(inputMediaFileInfo.getWidth(), inputMediaFileInfo.getHeight());

        // This value is only compared with RESOLUTION_ORIGIN_SIZE later, to decide whether an
        // original-size row is offered.
        mOriginVideoResolution = SaveResolutionUtils.calculateVideoResolution(mVideoSize.width, mVideoSize.height);

        // Both arrays are read with the same index, and that index also selects the enum constant,
        // so their entries must follow VIDEO_RESOLUTION order.
        mVideoResolutions = delegate.getContext().getResources().getStringArray(R.array.video_resolutions);
        mVideoResolutionsNew = delegate.getContext().getResources().getStringArray(R.array.video_resolutions_new);

        TypedValue tv = new TypedValue();
        // The next line reads resourceId, so the theme's textColorPrimary must resolve to a color
        // resource.
        mContext.getTheme().resolveAttribute(android.R.attr.textColorPrimary, tv, true);
        // The theme color's alpha byte is replaced by the constant. For example, an opaque
        // 0xFF212121 becomes 0xE6212121.
        mRadioButtonTextColor = (mContext.getColor(tv.resourceId) & 0x00FFFFFF) | RADIO_BUTTON_TEXT_ALPHA;
    }

    /**
     * Get minimum length based on resolution
     *
     * @param resolution Resolution
     * @return Minimum length
     */
    private int getMinLength(VIDEO_RESOLUTION resolution) {
        int minLength = 480;
        // The result is the short side of the output: full HD gives 1920 / 2 + 120 = 1080, HD
        // gives 720, and any other constant falls back to 480. Original size uses the source's
        // shorter side, so a 1280x720 source gives 720.
        switch (resolution) {
            case RESOLUTION_ORIGIN_SIZE:
                minLength = Math.min(mVideoSize.width, mVideoSize.height);
                break;
            case RESOLUTION_FULL_HD:
                minLength = 1920 / 2 + 120;
                break;
            case RESOLUTION_HD:
                minLength = 720;
                break;
            default:
                break;
        }
        return minLength;
    }

    private boolean needUseMontageFastMode(VideoSize videoSize) {
        // Mode 1 applies only when the target size equals the source size and the crop span
        // reaches the threshold; a start of 2000 and an end of 6000 span only 4000, so mode 2 is
        // used.
        return videoSize != null &&
            videoSize.equals(mVideoSize) && mVideoCropEndTime - mVideoCropStartTime >= MIN_TIME_FOR_MONTAGE_FAST_MODE;
    }

    private int getSizeForVideoCropSave(int index) {
        // The index is treated as an enum ordinal, and the estimate is rounded up, so 12.1 becomes
        // 13.
        VideoSize saveSize = getVideoSizeWithResolution(VIDEO_RESOLUTION.values()[index]);
        return (int) Math.ceil(
            new MMEdit().outSizeEstimate(mVideoPath, mVideoCropStartTime, mVideoCropEndTime,
                needUseMontageFastMode(saveSize) ? 1 : 2, saveSize.width, saveSize.height)
        );
    }

    /**
     * Get the save resolutions and estimate the size of the video.
     */
    private String[] getTheSaveResolutionsAndEstimateSize() {
        // Cleared first so that repeated calls don't append ids that would fall out of step with
        // the returned labels.
        radioButtonIDs.clear();
        ArrayList<String> resolutions = new ArrayList<>();
        // The original-size row takes its name and size estimate from index 0 and its id from the
        // origin constant's ordinal.
        if (mOriginVideoResolution == VIDEO_RESOLUTION.RESOLUTION_ORIGIN_SIZE) {
            resolutions.add(String.format(mContext.getString(R.string.export_resolution_and_size),
                mVideoResolutions[0], Math.min(mVideoSize.width, mVideoSize.height) + "p", getSizeForVideoCropSave(0)));
            radioButtonIDs.add(mOriginVideoResolution.ordinal());
        }

        // Rows start at the index computed for the source dimensions and run to the end of the
        // name array, so the new-names array must be at least as long.
        for (int i = SaveResolutionUtils.getResolutionEstimateStartIndex(mVideoSize.width, mVideoSize.height);
            i < mVideoResolutions.length; i++) {

            resolutions.add(String.format(mContext.getString(R.string.export_resolution_and_size), mVideoResolutions[i],
                mVideoResolutionsNew[i], getSizeForVideoCropSave(i)));

            radioButtonIDs.add(i);
        }
        String[] strings = new String[resolutions.size()];
        strings = resolutions.toArray(strings);
        return strings;
    }

    /**
     * Gets the size of the video based on the specified resolution
     *
     * @param resolution Resolution
     * @return Video size of the resolution
     */
    private VideoSize getVideoSizeWithResolution(VIDEO_RESOLUTION resolution) {
        int minLength = getMinLength(resolution);
        VideoSize videoSize = new VideoSize(minLength, minLength);
        // The ratio is width over height, so below 1 the height grows from the short side and
        // above 1 the width does; exactly 1 stays square. Odd results are bumped to even, so a
        // short side of 542 at ratio 1.5 gives 813, stored as 814.
        if (mCurrentRadio < 1) {
            videoSize.height = (int) (minLength / mCurrentRadio);
            if ((videoSize.height & 0x1) == 1) {
                videoSize.height++;
            }
        }
        if (mCurrentRadio > 1) {
            videoSize.width = (int) (minLength * mCurrentRadio);
            if ((videoSize.width & 0x1) == 1) {
                videoSize.width++;
            }
        }
        return videoSize;
    }

    @Override
    public Object execute() {
        // The selected resolution is reported as its short-side length, boxed as an Integer.
        return getMinLength(mSelectedResolution);
    }

    @Override
    public int getOperationPanelHeight() {
        int landHeight = mContext.getResources().getDimensionPixelSize(R.dimen.panel_view_height_land);
        // Portrait keeps the base panel height; landscape uses the fixed landscape dimension.
        return LayoutHelper.isPort() ? super.getOperationPanelHeight() : landHeight;
    }

    @Override
    int getOperationLayout() {
        return R.layout.operation_change_resolution;
    }

    @Override
    protected void inflateOperationPanel() {
        super.inflateOperationPanel();

        String[] resolutionsTemp;
        // This must run before the row-height calculation below, because it refills
        // radioButtonIDs.
        resolutionsTemp = getTheSaveResolutionsAndEstimateSize();

        LinearLayout innerLayout = mOperationPanel.findViewById(R.id.inner_layout);
        RadioGroup radioGroup = mOperationPanel.findViewById(R.id.change_size_radio_group);

        // Rows share the total height, but fewer than three rows are sized as if there were three.
        // One or two rows each get a third; four rows each get a quarter, using integer pixel
        // division.
        int radioButtonHeight = RADIO_BUTTON_TOTAL_HEIGHT_PX / (radioButtonIDs.size() > 2 ? radioButtonIDs.size() : 3);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            radioButtonHeight);

        for (int i = 0; i < resolutionsTemp.length; i++) {
            addResolutionItemView(resolutionsTemp[i], radioButtonIDs.get(i), innerLayout, radioGroup, layoutParams);
        }
        // The listener is attached before check, so the initial check also passes through it.
        radioGroup.setOnCheckedChangeListener(mListener);
        radioGroup.check(mSelectedResolution.ordinal());
    }

    /**
     * Each label and its button go into separate containers and line up only because both use the
     * same layout params, and so the same height.
     */
    private void addResolutionItemView(String item, int id, LinearLayout linearLayout, RadioGroup radioGroup,
        ViewGroup.LayoutParams layoutParams) {
        TextView textView = new AutoFitTextView(mContext);
        textView.setLayoutParams(layoutParams);
        textView.setText(item);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(mRadioButtonTextColor);
        linearLayout.addView(textView);
        RadioButton radioButton = new RadioButton(mContext);
        radioButton.setLayoutParams(layoutParams);
        radioButton.setId(id);
        radioButton.setGravity(Gravity.CENTER);
        radioGroup.addView(radioButton);
    }
}
