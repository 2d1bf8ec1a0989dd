/*
 * Builds a screen with two selectable label lists: a horizontal row of occupation labels and a
 * four-column grid of interest labels. onCreate inflates the layout and looks up both
 * RecyclerViews. It then builds one list of Datainfo items per label array and gives each list its
 * own MoreAdpter. Each adapter holds its own list but shares the Datainfo objects with the
 * activity. A tap flips isCheck on one item and redraws only that adapter.
 */
package com.huawei.hms.videoeditor.ui.template.module.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.FragmentMonitor;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.template.bean.Datainfo;
import com.huawei.hms.videoeditor.view.decoration.HorizontalDividerDecoration;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.FilterLinearLayoutManager;
import com.huawei.hms.videoeditor.view.decoration.manager.linear.PGridLayoutManager;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 开发员添加activity
 *
 */
public class DeveloperActivity extends AppCompatActivity {
    /**
     * Horizontal row of occupation labels; intView must set it before initData uses it.
     */
    private RecyclerView mQualificationsRecy;


    /**
     * Four-column grid of interest labels, with the same ordering rule as the occupation row.
     */
    private RecyclerView mHobbyrecy;

    /**
     * Adapter for the occupation row only; the grid's adapter is not kept in a field.
     */
    private MoreAdpter adapter;
    /**
     * Items built from occupation, one per label in array order, handed to the row's adapter.
     */
    private List<Datainfo> datas = new ArrayList<>();
    /**
     * Items built from category; setHodyData rebuilds it from scratch.
     */
    private List<Datainfo> hobbyrecyList = new ArrayList<>();
    /**
     * Four labels; each label's array index is the source of its item's itemId.
     */
    private String[] occupation = {"剪辑师", "摄影师", "设计师", "平台认证"};
    /**
     * Sixteen labels, so the four-column grid shows four rows.
     */
    private String[] category = {"卡点", "萌娃", "情感", "跟拍", "玩法", "纪念日", "美食", "大片", "情侣", "旅行", "时尚", "友友天地", "vlog", "动漫", "萌宠", "游戏"};

    /**
     * 获取职业认证
     */
    private void getzhiyeData() {
        // Appends one unchecked item per occupation label; the itemId comes from the index i, and
        // the click handler finds items by this id.
        for (int i = 0; i < occupation.length; i++) {
            Datainfo info = new Datainfo();
            info.isCheck = false;
            info.itemContent = occupation[i];
            info.itemId = StringFormatter.formatIndex("", i);
            datas.add(info);
        }
    }

    /**
     * The lists are filled before the adapter is built because MoreAdpter copies the list at
     * construction. Later changes reach it only through notifyData.
     */
    private void initData(){
        getzhiyeData();
        setHodyData();
        FilterLinearLayoutManager lineManager = new FilterLinearLayoutManager(getApplicationContext());
        lineManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mQualificationsRecy.setLayoutManager(lineManager);
        // Adding the divider only when none exists keeps repeated initData calls from stacking
        // dividers on the same list.
        if (mQualificationsRecy.getItemDecorationCount() == 0) {
            mQualificationsRecy.addItemDecoration(new HorizontalDividerDecoration(
                    ContextCompat.getColor(this, R.color.black), 75, 8));
        }
        adapter = new MoreAdpter(getApplicationContext(), datas);
        mQualificationsRecy.setAdapter(adapter);

        // A span count of 4 lays the sixteen interest labels out as four rows of four.
        PGridLayoutManager manager = new PGridLayoutManager(getApplicationContext(), 4);
        mHobbyrecy.setLayoutManager(manager);
        if (mHobbyrecy.getItemDecorationCount() == 0) {
            mHobbyrecy.addItemDecoration(new HorizontalDividerDecoration(
                    ContextCompat.getColor(this, R.color.black), 75, 8));
        }
        // The interest grid gets its own adapter over hobbyrecyList.
        mHobbyrecy.setAdapter(new MoreAdpter(getApplicationContext(), hobbyrecyList));
    }

    /**
     * Must run after setContentView, or findViewById returns null for both lists.
     */
    private void intView(){
        mQualificationsRecy = findViewById(R.id.qualificationsrecy);
        mHobbyrecy = findViewById(R.id.hobbyrecy);
    }

    private void initEvent(){}


    /**
     * 填充兴趣列表
     */
    private void setHodyData() {
        // Clearing first makes a second call rebuild the list instead of doubling it.
        hobbyrecyList.clear();
        for (int i = 0; i < category.length; i++) {
            Datainfo info = new Datainfo();
            info.isCheck = false;
            info.itemContent = category[i];
            info.itemId = StringFormatter.formatIndex("", i);
            hobbyrecyList.add(info);
        }
    }

    /**
     * Order matters: the layout must be set before intView, and intView before initData, which
     * dereferences both RecyclerViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing true also reports lifecycle events of nested child fragments to the monitor.
        getSupportFragmentManager()
                .registerFragmentLifecycleCallbacks(FragmentMonitor.getFragmentLifecycleCallbacks(), true);
        setContentView(R.layout.applactiondevelayout);
        intView();
        initData();
        initEvent();
    }




    /**
     * 更多适配器
     */
    public class MoreAdpter extends RecyclerView.Adapter<MoreHolder> {

        /**
         * Created once from the constructor's context and reused for every row in
         * onCreateViewHolder.
         */
        private LayoutInflater mInflater;
        private List<Datainfo> mData;
        private Context mContext;

        /**
         * The adapter keeps its own list. Adding or removing items in the caller's list has no
         * effect until notifyData is called. The Datainfo objects themselves are shared.
         */
        public MoreAdpter(Context context, List<Datainfo> data) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mData = new ArrayList<>();
            mData.addAll(data);
        }

        /**
         * A non-null list replaces the adapter's copy; null keeps the current items and only
         * forces a full rebind, which is how the click handler uses it.
         */
        public void notifyData(List<Datainfo> data) {
            if (data != null) {
                mData.clear();
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * Each bind sets both the text and the background from isCheck, so a recycled holder never
         * keeps the previous item's look; setOnClickListener replaces the old listener on every
         * bind.
         */
        @Override
        public void onBindViewHolder(MoreHolder moreholder, final int position) {
            final Datainfo datainfo = mData.get(position);
            moreholder.tvItem.setText(datainfo.itemContent);
            if (datainfo.isCheck) {
                moreholder.llLayout.setBackgroundResource(R.drawable.comment_author_tag_bg);
            } else {
                moreholder.llLayout.setBackgroundResource(R.drawable.comment_author_origin_bg);
            }
            moreholder.llLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is captured at bind time. Only the first entry in mData with the
                    // same itemId is toggled.
                    String itemId = datainfo.itemId;
                    // Example: tapping a row whose item is unchecked sets isCheck to true, the
                    // rebind then picks comment_author_tag_bg for it, and a second tap sets it
                    // back to false and comment_author_origin_bg.
                    for (Datainfo data : mData) {
                        if (itemId.equals(data.itemId)) {
                            if (data.isCheck) {
                                data.isCheck = false;
                            } else {
                                data.isCheck = true;
                            }
                            break;
                        }
                    }
                    // The toggle shows after this full refresh of the current items.
                    notifyData(null);
                    AutoTrackClick.onViewClick(view);
                }
            });
        }

        @Override
        public MoreHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row view
            // itself.
            View view = mInflater.inflate(R.layout.applactiondeveitem, viewGroup, false);
            return new MoreHolder(view);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    public class MoreHolder extends RecyclerView.ViewHolder {
        public TextView tvItem;
        public ConstraintLayout llLayout;

        public MoreHolder(View itemView) {
            super(itemView);
            // Both ids must exist in applactiondeveitem, or the fields stay null and
            // onBindViewHolder throws.
            tvItem = (TextView) itemView.findViewById(R.id.adapteritem);
            llLayout = (ConstraintLayout) itemView.findViewById(R.id.layoutview);
        }
    }
}
