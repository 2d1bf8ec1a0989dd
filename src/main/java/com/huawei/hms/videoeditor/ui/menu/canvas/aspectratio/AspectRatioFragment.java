/*
 * Shows a menu of canvas aspect ratios in a RecyclerView and applies the tapped ratio to the
 * editor. initView must run before initData, because initData reads the screen size and the
 * RecyclerView that initView sets. initData pairs a fixed list of ratios with icon drawables and
 * hands both lists to the adapter. initViewSates then selects and scrolls to the entry that equals
 * the editor's current canvas ratio. Taps go through setSelectedAspect, which moves the adapter
 * selection and passes the ratio to AspectRatioViewModel; the confirm icon logs an event and
 * closes the menu.
 */
package com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.utils.MenuHeightUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪画布功能
 */
public class AspectRatioFragment extends MenuBaseFragment {
    private static final String TAG = "MenuAspectRatioFragment";

    private ImageView certainIv;

    private RecyclerView recyclerView;

    /**
     * Candidate ratios in display order; positions here are shared with the adapter and
     * selectedPosition, so inserting an entry shifts every later position.
     */
    private List<AspectRatioUtil.AspectRatio> properList = new ArrayList<>();

    private AspectRatioAdapter aspectRatioAdapter;

    /**
     * Index in properList of the highlighted ratio, kept in step with the adapter's own selection.
     */
    private int selectedPosition = 0;

    /**
     * Screen size in pixels, zero until initView reads it; read before then, both screen-sized
     * entries would equal the free (0, 0) entry.
     */
    private int screenWidth;

    private int screenHeight;

    private AspectRatioViewModel aspectRatioViewModel;

    @Override
    public int setContentViewId() {
        return R.layout.fragment_video_proportion;
    }

    @Override
    public void initViewModels(){
        super.initViewModels();
        // Scoped to the activity, so fragments of the same activity using the same factory share
        // this instance.
        aspectRatioViewModel = new ViewModelProvider(mActivity, mFactory).get(AspectRatioViewModel.class);
    }

    @Override
    public void initViewModelObservers(){
        super.initViewModelObservers();
    }

    @Override
    public void initViewSates(){
        super.initViewSates();
        // Null when the editor or its canvas ratio is missing, in which case no entry is selected.
        AspectRatioUtil.AspectRatio currentAspect = aspectRatioViewModel.getCurrentAspect();
        if(currentAspect == null) {
            SmartLog.w(TAG, "initViewSates but aspectRatio is null!");
            return;
        }
        for (int i = 0; i < properList.size(); i++) {
            // Matches exact width and height, so a 16:9 canvas selects index 3 while 32:18 matches
            // nothing; the loop stops at the first match.
            if(currentAspect.equals(properList.get(i))){
                selectedPosition = i;
                aspectRatioAdapter.setSelectPosition(selectedPosition);
                aspectRatioAdapter.notifyItemChanged(selectedPosition);
                // Posted so the scroll runs after the RecyclerView has laid out its rows.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(selectedPosition);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Icon drawables in the same order as the entries of properList below.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.crop_free);
        list.add(R.drawable.crop_full);
        list.add(R.drawable.crop_9_16);
        list.add(R.drawable.crop_16_9);
        list.add(R.drawable.crop_1_1);
        list.add(R.drawable.crop_4_3);
        list.add(R.drawable.crop_3_4);
        list.add(R.drawable.crop_2_35_1);
        list.add(R.drawable.crop_9_21);
        list.add(R.drawable.crop_21_9);

        // (0, 0) marks the free ratio; AspectRatioUtil labels it as the original proportion.
        properList.add(new AspectRatioUtil.AspectRatio(0, 0)); // free
        // Entry sized to the screen; the last entry uses the same two values swapped.
        properList.add(new AspectRatioUtil.AspectRatio(screenWidth, screenHeight));
        properList.add(new AspectRatioUtil.AspectRatio(9, 16));
        properList.add(new AspectRatioUtil.AspectRatio(16, 9));
        properList.add(new AspectRatioUtil.AspectRatio(1, 1));
        properList.add(new AspectRatioUtil.AspectRatio(4, 3));
        properList.add(new AspectRatioUtil.AspectRatio(3, 4));
        // 2.35:1 is stored as 235:100 because the fields are integers.
        properList.add(new AspectRatioUtil.AspectRatio(235, 100));
        properList.add(new AspectRatioUtil.AspectRatio(9, 21));
        properList.add(new AspectRatioUtil.AspectRatio(21, 9));
        properList.add(new AspectRatioUtil.AspectRatio(screenHeight, screenWidth));

        aspectRatioAdapter = new AspectRatioAdapter(properList, list, mActivity);
        recyclerView.setAdapter(aspectRatioAdapter);
        aspectRatioAdapter.setOnItemClickListener(position -> setSelectedAspect(position));
    }

    private void setSelectedAspect(int position) {
        if (properList == null || properList.size() <= 0) {
            return;
        }

        SmartLog.d(TAG, "set aspectRatio: " + position);

        // Takes the previous selection from the adapter rather than trusting this field.
        selectedPosition = aspectRatioAdapter.getSelectPosition();

        // Tapping the already selected entry leaves the editor alone; otherwise the old and new
        // rows are redrawn and the new ratio is sent to the view model.
        if (selectedPosition != position) {
            aspectRatioAdapter.setSelectPosition(position);
            aspectRatioAdapter.notifyItemChanged(selectedPosition);
            aspectRatioAdapter.notifyItemChanged(position);

            AspectRatioUtil.AspectRatio aspectRatio = properList.get(position);
            aspectRatioViewModel.setCurrentAspect(aspectRatio);
        }
        selectedPosition = position;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void initView(View view) {
        MenuHeightUtils.setMenuFragmentHeight(mActivity, mRootView, MenuHeightUtils.MenuHeightType.FIXED_210);
        TextView titleTv = view.findViewById(R.id.tv_title);
        titleTv.setText(R.string.cut_second_menu_ratio);
        certainIv = view.findViewById(R.id.iv_certain);
        recyclerView = view.findViewById(R.id.recycler);

        // Read here so that initData can build the screen-sized entries.
        screenWidth = ScreenBuilderUtil.getScreenWidth(mActivity);
        screenHeight = ScreenBuilderUtil.getScreenHeight(mActivity);

        certainIv.setOnClickListener(new OnClickRepeatedListener(v -> onCertainClicked(v)));
    }

    private void onCertainClicked(View v) {
        // Logs a tracking event and closes the menu; the ratio was already applied when it was
        // tapped.
        TrackingManagementData.logEvent("300108000001", "PROPORTION_SELECT", null);
        mActivity.onBackPressed();
    }

    public static Fragment newInstance() {
        return new AspectRatioFragment();
    }
}
