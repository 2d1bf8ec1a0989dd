/*
 * Builds the editor's UI objects and wires them together: a SurfaceManager for the player views,
 * an EditorActionBar for the title and timeline panels, and a StateManager that listens to both.
 * It then starts loading project data from the activity's intent. When loading reports a non-null
 * ProjectInfo, that same object goes first to the surface and then to the state manager.
 * Lifecycle, back, rotation and navigation-bar events are each forwarded to one of the two
 * managers. updateData only acts after a project has loaded; it replaces the material and
 * refreshes the crop panel when the crop state is current.
 */
package com.huawei.videoeditor.editor.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.app.CropState;
import com.huawei.videoeditor.editor.app.EditorState;
import com.huawei.videoeditor.editor.data.ProjectInfo;
import com.huawei.videoeditor.editor.data.VideoEditDataLoader;
import com.huawei.videoeditor.editor.ui.EditorActionBar;
import com.huawei.videoeditor.editor.ui.RootFrameLayout;
import com.huawei.videoeditor.utils.Constant;
import com.huawei.videolib.log.Logger;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;

/**
 * ui编辑对象管理类
 *
 * 所有的监听类都通过EditorManager初始化和处理,目的是统一管理ui模块的对象 调用逻辑：Activity->EditorManager->SurfaceManager
 * & StateManager & ...
 *
 */
public class EditorManager implements VideoEditDataLoader.OnDataLoadedListener {

    static final Logger LOG = Logger.get(EditorManager.class.getSimpleName());

    /**
     * Read once more at the end of the constructor, to pass the launching intent to the data
     * loader.
     */
    private final Activity mActivity;

    private SurfaceManager mSurfaceManager;

    private EditorActionBar mEditorActionBar;

    /**
     * Package-visible, unlike the other managers, and it is the object registered as listener on
     * the action bar and the surface.
     */
    StateManager mStateManager;

    /**
     * Stays null until onDataLoaded receives a non-null project, and updateData returns early
     * while it is null.
     */
    private ProjectInfo mProjectInfo;

    private SurfaceManager.OnPlayerStatusChangedListener mStatusChangeListener;

    /**
     * Kept so updateData can hand new files to the same loader that did the first load.
     */
    private VideoEditDataLoader mDataLoader;

    /**
     * EditorManager
     *
     * @param activity activity
     * @param isSpecialEdit 传给SurfaceManager的编辑模式标志
     */
    public EditorManager(@NonNull FragmentActivity activity, boolean isSpecialEdit) {
        // Every manager is built from findViewById results, so the activity's layout must already
        // be set. The loader is created and started last, after all listeners are wired, so its
        // result finds every object in place whenever it arrives.
        mActivity = activity;
        // 初始化surface并添加监听器
        mSurfaceManager = new SurfaceManager(activity, (ViewGroup) activity.findViewById(R.id.player),
                 activity.findViewById(R.id.cover_surface_view), isSpecialEdit);
        // 初始化topBars
        mEditorActionBar = new EditorActionBar(activity, (ViewGroup) activity.findViewById(R.id.title_bar),
                (ViewGroup)activity.findViewById(R.id.timeline_panel));
        // 初始化状态管理器管理器ui
        mStateManager = new StateManager(activity, (RootFrameLayout) activity.findViewById(R.id.main_op_group),
                (ViewGroup) activity.findViewById(R.id.player), mEditorActionBar);
        // 注册上下topBars监听
        mEditorActionBar.setListener(mStateManager);
        // surface回调监听
        mSurfaceManager.addUIListener(mStateManager);
        // surface创建完成监听
        mStateManager.setSurfaceListener(mSurfaceManager);
        // 给state页面设置SurfaceManager，然后通过SurfaceManager进行具体的调用
        mStateManager.setPlayerInterface(mSurfaceManager);
        // 播放器监听状态初始化（1：播放，2：暂停）
        mStatusChangeListener = new SurfaceManager.OnPlayerStatusChangedListener() {
            @Override
            public void play() {
                LOG.d("Video play clicked.");
                if (mStateManager != null) {
                    // Play passes PLAY_STATE with true and pause passes PAUSE_STATE with false, so
                    // the state manager gets both the status constant and a playing flag.
                    mStateManager.changePlayerStatusMsg(Constant.PLAY_STATE, true);
                }
            }

            @Override
            public void pause() {
                LOG.d("Video pause clicked.");
                if (mStateManager != null) {
                    mStateManager.changePlayerStatusMsg(Constant.PAUSE_STATE, false);
                }
            }
        };
        // 设置状态监听器
        mSurfaceManager.setStatusListener(mStatusChangeListener);
        // 数据加载初始化
        mDataLoader = new VideoEditDataLoader(activity, mSurfaceManager);
        // 数据分析监听
        mDataLoader.setDataLoadListener(this);
        // 加载数据并分析
        mDataLoader.loadData(mActivity.getIntent());
    }

    /**
     * 具体推动编辑页面动的地方, 当数据加载完成之后将数据传到SurfaceManager和StateManager分别来进行播放器以及其他控件的初始化
     *
     * @param pi ProjectInfo
     */
    private void enter(ProjectInfo pi) {
        // The surface is entered before the state manager, and both receive the same ProjectInfo
        // instance.
        mSurfaceManager.enter(pi);
        mStateManager.enter(pi);
    }

    /**
     * 获取播放器接口
     *
     * @return PlayerInterface
     */
    public PlayerInterface getPlayer() {
        // Returns the SurfaceManager itself, so callers drive the same player that the states were
        // given through setPlayerInterface.
        return mSurfaceManager;
    }

    /**
     * 获取状态管理器
     *
     * @return StateManager
     */
    public StateManager getStateManager() {
        return mStateManager;
    }

    /**
     * 当设备旋转的时候,同步到状态管理器
     *
     * @param newConfig
     */
    public void invokeConfigurationChanged(Configuration newConfig) {
        mStateManager.invokeConfigurationChanged(newConfig);
    }

    /**
     * 返回键触发
     */
    public boolean onBackPressed() {
        // The result is the state manager's answer unchanged.
        return mStateManager.onBackPressed();
    }

    /**
     * 回调具体的实现方法,这里根据具体的flag判断进入编辑页面之前是否成功
     *
     * @param flag ProjectInfo
     */
    @Override
    public void onDataLoaded(ProjectInfo flag) {
        // A null result is dropped without a message. The editor is never entered, and
        // mProjectInfo stays null, which keeps updateData a no-op.
        if (flag != null) {
            mProjectInfo = flag;
            // The crop entry in the action bar is set from the project before either manager
            // enters.
            mEditorActionBar.setSupportCrop(mProjectInfo.isEditCropSupport());
            // 当之前的工作完成了之后开始进入编辑页面
            enter(flag);
        }
    }

    /**
     * Start, stop, pause and destroy go to the surface, while resume goes only to the state
     * manager.
     */
    public void onDestroy() {
        mSurfaceManager.onDestroy();
    }

    /**
     * 当导航栏变化的时候触发
     */
    public void onNavigationBarChanged() {
        mStateManager.onNavigationBarChanged();
    }

    public void onPause() {
        mSurfaceManager.onPause();
    }

    public void onResume() {
        mStateManager.onResume();
    }

    public void onStart() {
        mSurfaceManager.onStart();
    }

    public void onStop() {
        mSurfaceManager.onStop();
    }

    /**
     * 新增、替换编辑文件
     *
     * @param filePathList
     */
    public void updateData(ArrayList<Uri> filePathList) {
        if (mProjectInfo == null) {
            LOG.w("projection hasn\'t been initialized");
            return;
        }
        // The loader gets the new URIs before the player receives the project's changed material
        // list and refreshes playback.
        mDataLoader.updateData(filePathList);
        mSurfaceManager.setDataSourceAndRefreshPlay(mProjectInfo.changeMaterial());

        EditorState editorState = mStateManager.getCurrentState();
        // Only when the crop state is current does its panel need updating for the new material;
        // other states are left alone.
        if (editorState instanceof CropState) {
            ((CropState)editorState).updateCropPanelStatus();
        }
    }
}
