/*
 * Shows a dialog with no dimming, pinned to the top of the screen, that lists every material of
 * every customer in one vertical list and reports the tapped material back to the host. The host
 * calls setInfoList, setSourceName and setSelectedListener before the view is created, because
 * onCreateView reads the first two fields only once. onCreateView styles the dialog window,
 * inflates the layout, builds the RecyclerView, flattens the customer list into mSourceList, and
 * routes the adapter's tap to notifyStyleSelected. A tap passes name, id and customer id to the
 * host and then closes the dialog.
 */
package com.huawei.videoeditor.generate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.videoeditor.generate.adapter.SourceAdapter;
import com.huawei.videoeditor.generate.hnc.userinfo.CpInfo;
import com.huawei.videoeditor.generate.hnc.userinfo.SourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材库Fragment
 *
 */
public class SearchFragment extends DialogFragment {
    // 所在activity引用
    private FragmentActivity mContext;

    // 素材界面view
    private View mView;

    // 素材选中回调
    public OnStyleSelectedListener selectedListener;

    // 客户数据
    private List<CpInfo> cpInfoList;

    // 素材列表rv
    private RecyclerView mSourceRv;

    // 素材adapter
    private SourceAdapter mSourceAdapter;

    // 素材信息list
    private List<SourceInfo> mSourceList;

    // 已选中的素材名字
    private String selectedSourceName;

    // 素材选中接口
    public interface OnStyleSelectedListener {
        /**
         * Receives the tapped material's name and id and the id of the customer it was listed
         * under; the adapter's list position is not passed on.
         */
        void onStyleSelected(String sourceName, String sourceId, String cpid);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Window styling runs before inflation. setDialog returns early when getDialog() returns
        // null, and then the rest of the view is still built.
        setDialog();
        if (getDialog() != null) {
            // Only touches outside the dialog are blocked from closing it; a selection closes it
            // through dismiss().
            getDialog().setCanceledOnTouchOutside(false);
        }
        mView = inflater.inflate(R.layout.activity_search, null);
        // An already set mContext is kept; otherwise the hosting activity is used for the layout
        // manager and the divider.
        if (mContext == null) {
            mContext = getActivity();
        }
        // The order matters. initView creates mSourceRv and initObject creates the empty
        // mSourceList. initData fills that list and creates mSourceAdapter, which initEvent then
        // needs; reordering would reach fields that are still null.
        initView(mView);
        initObject();
        initData();
        initEvent();
        return mView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 把客户和素材整合为素材结构信息
        for (int i = 0; cpInfoList != null && i < cpInfoList.size(); i++) {
            // The null check in the loop condition turns a missing customer list into an empty
            // adapter. getSourceInfos() must not return null, since its size is read directly.
            // Each material is stamped with its customer's id, so a customer with id A and
            // materials X, Y adds X(A), Y(A) in that order.
            List<SourceInfo> sourceInfos = cpInfoList.get(i).getSourceInfos();
            for (int j = 0; j < sourceInfos.size(); j++) {
                SourceInfo sourceInfo = sourceInfos.get(j);
                sourceInfo.setCpid(cpInfoList.get(i).getCpId());
                mSourceList.add(sourceInfo);
            }
        }
        // The adapter gets selectedSourceName as it is at this moment; a later setSourceName call
        // does not reach an adapter that already exists.
        mSourceAdapter = new SourceAdapter(mSourceList, getActivity(), selectedSourceName);
        mSourceRv.setAdapter(mSourceAdapter);
        mSourceRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mSourceAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化对象
     */
    private void initObject() {
        mSourceList = new ArrayList<>();
    }

    /**
     * 设置目标界面在dialog弹框中的样式
     */
    @SuppressLint("ResourceAsColor")
    private void setDialog() {
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // requestWindowFeature only takes effect before the dialog gets its content view, and
        // DialogFragment sets that content from the view returned by onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = dialog.getWindow();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        dialogWindow.setDimAmount(0f);
        View decorView = dialogWindow.getDecorView();
        // Clearing the decor padding, together with the default ColorDrawable background set below
        // (which is transparent), removes the default dialog frame insets around the content.
        decorView.setPaddingRelative(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // MATCH_PARENT width, WRAP_CONTENT height and TOP gravity make the list a full-width panel
        // at the top of the screen, as tall as its content.
        lp.gravity = Gravity.TOP;
        dialogWindow.setAttributes(lp);
        ColorDrawable cd = new ColorDrawable();
        dialogWindow.setBackgroundDrawable(cd);
    }

    /**
     * 初始化界面
     * @param view 界面view
     */
    private void initView(View view) {
        mSourceRv = view.findViewById(R.id.source_recyclerview);
        mSourceRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * 初始化需要使用的点击事件
     */
    private void initEvent() {
        // Adapter taps go through notifyStyleSelected, so the position is dropped and the dialog
        // closes after the host has been told.
        mSourceAdapter.setSelectedListener(
            (pos, sourceName, sourceId, cpId) -> notifyStyleSelected(pos, sourceName, sourceId, cpId));
    }

    /**
     * 通知素材选中并关闭弹框
     * @param position 位置
     * @param sourceName 素材名字
     * @param sourceId 素材ID
     * @param cpid 客户id
     */
    private void notifyStyleSelected(int position, String sourceName, String sourceId, String cpid) {
        // With no host listener a tap does nothing and the dialog stays open. With a listener, the
        // host callback runs first and dismiss() follows.
        if (selectedListener != null) {
            selectedListener.onStyleSelected(sourceName, sourceId, cpid);
            dismiss();
        }
    }

    /**
     * 设置素材选中回调
     * @param selectedListener 回调
     */
    public void setSelectedListener(OnStyleSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * 加入客户分类信息
     * @param cpInfoList 客户数据
     */
    public void setInfoList(List<CpInfo> cpInfoList) {
        // Only the reference is stored. It is read in initData, so it takes effect only if set
        // before the fragment's view is created.
        this.cpInfoList = cpInfoList;
    }

    /**
     * 设置已选中的素材名字
     * @param name 素材名字
     */
    public void setSourceName(String name) {
        // Read once by initData when it builds the adapter. The adapter then compares each row's
        // name with it using equals, so it needs to be non-null.
        selectedSourceName = name;
    }
}
