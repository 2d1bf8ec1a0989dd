/*
 * Single-choice picture picker for a template cover: it shows album media from
 * FilterAlbumViewModel in a three-column grid and returns the chosen item's path. Selection
 * arrives through MediaPickManager's shared listener, which stores the item's position in
 * currentSelectPosition. The Add button reads that position back from the adapter's current list
 * and finishes with RESULT_OK and a COVER_PATH extra, while the close button finishes without
 * setting a result. onDestroy calls MediaPickManager's destroy to clear its selection records.
 */
package com.huawei.hms.videoeditor.generate.template.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.mediapick.MediaPickAdapter;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel.FilterAlbumViewModel;
import com.huawei.hms.videoeditor.generate.utils.SizeUtils;
import com.huawei.hms.videoeditor.view.decoration.GridItemDividerDecoration;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

public class TemplatePickPictureActivity extends BaseActivity implements MediaPickManager.OnSelectItemChangeListener,
    MediaPickAdapter.OnItemClickListener {

    public MediaPickAdapter mMediaAdapter;
    /**
     * -1 means nothing is picked; while it holds -1 the Add button only records the click and
     * stays on screen.
     */
    public int currentSelectPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        RecyclerView recyclerView = findViewById(R.id.choice_recyclerview);
        TextView tvAdd = findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (currentSelectPosition == -1) {
                AutoTrackClick.onViewClick(v);
                return;
            }
            Intent intent = new Intent();
            if (mMediaAdapter != null && mMediaAdapter.getCurrentList() != null) {
                // The position was taken from this same current list in onSelectItemChange.
                MediaData mediaData = mMediaAdapter.getCurrentList().get(currentSelectPosition);
                if (mediaData != null) {
                    intent.putExtra("COVER_PATH", mediaData.getPath());
                }
            }
            // RESULT_OK is sent even when the extra could not be filled, so a caller should check
            // that COVER_PATH is present.
            setResult(RESULT_OK, intent);
            finish();
            AutoTrackClick.onViewClick(v);
        }));
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickRepeatedListener(v -> {finish();}));
        final FilterAlbumViewModel viewModel = new ViewModelProvider(
                this, mFactory).get(FilterAlbumViewModel.class);
        // 大小固定
        recyclerView.setHasFixedSize(true);
        // 禁用item变更动画
        final DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(animator);
        mMediaAdapter = new MediaPickAdapter(this, false);
        // 设置单选
        mMediaAdapter.setMaxSelectCount(1);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The check keeps at most one divider decoration; its 14.5 dp spacing is converted to
        // pixels for this screen.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(this, 14.5f),
                    SizeUtils.dp2Px(this, 14.5f), ContextCompat.getColor(this, R.color.black)));
        }
        recyclerView.setAdapter(mMediaAdapter);
        // adapter 对 mediaItem点击事件监听
        mMediaAdapter.setOnItemClickListener(this);
        //　添加Mediaitem 选择监听
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
        // Empty list emissions are ignored, so the grid keeps showing its last non-empty list.
        viewModel.getPageData().observe(this, list -> {
            if (list.size() > 0) {
                mMediaAdapter.submitList(list);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清空选中记录
        MediaPickManager.getInstance().destroy();
    }

    @Override
    public void onSelectItemChange(MediaData data) {
        // Does nothing when the adapter has no list yet or no item was passed.
        if (mMediaAdapter.getCurrentList() == null || data == null) {
            return;
        }
        // indexOf matches by MediaData equality; an item not in the list gives -1, which resets
        // the selection so Add does nothing.
        int pos = mMediaAdapter.getCurrentList().indexOf(data);
        mMediaAdapter.notifyItemChanged(pos);
        currentSelectPosition = pos;
    }

    @Override
    public void onItemClick(int position) {

    }
}
