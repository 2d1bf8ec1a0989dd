package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.editor.tools.ActionBarInfo;
import com.huawei.videoeditor.utils.LayoutHelper;

import java.util.Stack;

/**
 * Owns one current UIController plus a stack of earlier ones. Pushing hides the current one and
 * stacks it; popping destroys the current one and brings back the top of the stack. Every
 * transition rewrites the shared action bar.
 */
public class UIControllerManager {
    /**
     * Notified in the last stage of creating or showing a UIController.
     */
    public interface UIChangedListener {
        void onUIChanged();
    }

    /**
     * Pairs an operation panel with the ActionBarInfo the bar shows while this panel is visible.
     * isPort is the orientation seen at the last create().
     */
    class UIController {
        /**
         * Flag current state is port or land state
         */
        boolean isPort;
        /**
         * Operation Panel controller of current UIController
         */
        OperationPanelController operationPanelController;

        /**
         * ActionBar info
         */
        ActionBarInfo info;

        /**
         * Refer of UIControllerManager
         */
        final UIControllerManager manager;

        /**
         * Construct UIController
         *
         * @param manager                 UIControllerManager
         * @param operationPanelController OperationPanelController
         * @param info                    ActionBarInfo
         */
        UIController(final UIControllerManager manager,
                OperationPanelController operationPanelController, ActionBarInfo info) {
            this.manager = manager;
            this.operationPanelController = operationPanelController;
            this.info = info;
        }

        /**
         * Add ImmersiveStateChangedListener.
         *
         * @param listener ImmersiveStateChangedListener
         */
        public void addImmersiveStateListener(ImmersiveStateChangedListener listener) {
            operationPanelController.addImmersiveStateListener(listener);
        }

        /**
         * Create current UIController
         */
        public void create() {
            // popUIController compares this with the orientation at pop time, and a mismatch
            // rebuilds the controller.
            isPort = LayoutHelper.isPort();
            // Checked before the panel is created, so it reflects the panel's state going in. When
            // the panel is not showing, the bar gets an empty ActionBarInfo instead of info.
            ActionBarInfo innerInfo = isShowing() ? info : new ActionBarInfo();
            manager.mActionBar.changeActionBar(innerInfo, !manager.mIsFirstIn);
            // on first entry the panel is created without animation
            if (manager.mIsFirstIn) {
                operationPanelController.createWithoutAnimation();
            } else {
                operationPanelController.create();
            }

            // the action bar follows the immersive state of the panel
            operationPanelController
                    .addImmersiveStateListener((EditorActionBar) manager.mActionBar);

            int bottomBarHeight = manager.mActionBar.getBottomBarHeight();
            operationPanelController.notifyLayoutChange(bottomBarHeight);
            // The listener is optional and is told last, once bar and panel are both set up.
            if (manager.mUIChangedListener != null) {
                manager.mUIChangedListener.onUIChanged();
            }
        }

        /**
         * Destroy current UIController
         */
        public void destroy() {
            operationPanelController.destroy();
        }

        /**
         * Get OperationPanel height of current UIController
         *
         * @return OperationPanel height of current UIController
         */
        public int getOperationBarHeight() {
            return operationPanelController.getOperationPanelHeight();
        }

        /**
         * Get OperationSubPanel height of current UIController
         *
         * @return OperationSubPanel height of current UIController
         */
        public int getOperationSubBarHeight() {
            return operationPanelController.getOperationSubBarHeight();
        }

        /**
         * Hide current UIController
         */
        public void hide() {
            operationPanelController.hide();
            // A hidden controller leaves the bar with an empty ActionBarInfo; show() puts info
            // back.
            manager.mActionBar
                    .changeActionBar(new ActionBarInfo(), true);
        }

        /**
         * Return a true value if current showing for this UIController
         *
         * @return A value true if showing otherwise false
         */
        public boolean isShowing() {
            return operationPanelController.isShowing();
        }

        /**
         * Handle navigation bar state when changed
         */
        void onNavigationBarChanged() {
            operationPanelController.onNavigationBarChanged();
            int bottomBarHeight = manager.mActionBar.getBottomBarHeight();
            operationPanelController.notifyLayoutChange(bottomBarHeight);
        }

        /**
         * Show current UIController
         */
        public void show() {
            // Unlike create(), this neither rereads isPort nor calls notifyLayoutChange;
            // popUIController handles an orientation change itself.
            operationPanelController.show();
            manager.mActionBar.changeActionBar(info, true);
            if (manager.mUIChangedListener != null) {
                manager.mUIChangedListener.onUIChanged();
            }
        }

        /**
         * Switch UIController showing or not
         */
        public void switchShowing() {
            if (operationPanelController.isShowing()) {
                hide();
            } else {
                show();
            }
        }
    }

    /**
     * Mainly hold current EditorActionBar
     */
    final ActionBar mActionBar;

    /**
     * Current UIController
     */
    private UIController mCurrentUIController;

    /**
     * A true value if it's the first in the UIController
     */
    boolean mIsFirstIn = false;

    /**
     * UIChangedListener refer
     */
    UIChangedListener mUIChangedListener;

    /**
     * Mainly store history of UIController,
     * When some UIController operation complete TopUIController should be pop
     * return to UI of previous state.
     */
    private Stack<UIController> mStack = new Stack<>();

    /**
     * Construct a new UIControllerManager with the specified editor action bar.
     *
     * @param actionBar Editor action bar of current UIControllerManager
     */
    public UIControllerManager(final ActionBar actionBar) {
        this.mActionBar = actionBar;
    }

    /**
     * Add ImmersiveStateChangedListener to current UIController.
     *
     * @param listener ImmersiveStateChangedListener
     */
    public void addImmersiveStateListener(ImmersiveStateChangedListener listener) {
        if (mCurrentUIController != null) {
            mCurrentUIController.addImmersiveStateListener(listener);
        }
    }

    /**
     * Create current UIController by specified arguments.
     *
     * @param operationPanelController OperationPanelController
     * @param info                     ActionBarInfo
     * @param isFirstIn                A true value if it's the first in this UIController
     */
    public void createUIController(final OperationPanelController operationPanelController,
            final ActionBarInfo info, Boolean isFirstIn) {
        // Stored even when a controller already exists and nothing is created. The flag stays
        // until the next call and also governs later create() calls from push and configuration
        // changes.
        mIsFirstIn = isFirstIn;
        // A second call while a controller is current is ignored, and the stack is never touched
        // here.
        if (mCurrentUIController == null) {
            mCurrentUIController = new UIController(this, operationPanelController, info);
            mCurrentUIController.create();
        }
    }

    /**
     * Destroy current UIController
     */
    public void destoryUIController() {
        if (mCurrentUIController != null) {
            mCurrentUIController.destroy();
        }

        // Stacked controllers are neither destroyed nor restored here. popUIController returns
        // false until a controller is current again.
        mCurrentUIController = null;
    }

    /**
     * Get current actionbar height, for internal component use.
     *
     * @return Current editor action bar height
     */
    public int getBottomBarHeight() {
        if (mCurrentUIController != null) {
            // Sum of the bar and the current panel, e.g. 48 + 120 = 168.
            return mActionBar.getBottomBarHeight() + mCurrentUIController.getOperationBarHeight();
        } else {
            return mActionBar.getBottomBarHeight();
        }
    }

    /**
     * Get the OperationPanelController of current UIController.
     *
     * @return Current OperationPanelController, or null if there is none
     */
    public OperationPanelController getCurrentUIController() {
        return mCurrentUIController != null ? mCurrentUIController.operationPanelController : null;
    }

    /**
     * Get current edit action bar height, for internal component use.
     *
     * @return Current edit actionbar height
     */
    public int getHeadBarHeight() {
        return mActionBar.getHeadBarHeight();
    }

    /**
     * Get current actionbar sub height, for internal component use.
     *
     * @return Current OperationPanel sub height
     */
    public int getSubBottombarHeight() {
        return mCurrentUIController != null ? mCurrentUIController.getOperationSubBarHeight() : 0;
    }

    /**
     * Return a true value if current UIController showing.
     *
     * @return A value true if showing otherwise false
     */
    public boolean isShowing() {
        return mCurrentUIController != null ? mCurrentUIController.isShowing() : false;
    }

    /**
     * Handle UIController when configuration changed.
     */
    public void onConfigurationChanged() {
        if (mCurrentUIController != null) {
            // Rebuilt rather than re-shown, so the panel is laid out for the new configuration and
            // isPort is recorded again. create() reuses the current mIsFirstIn.
            mCurrentUIController.destroy();
            mCurrentUIController.create();
        }
    }

    /**
     * Handle UIController when NavigationBar changed.
     */
    public void onNavigationBarChanged() {
        mActionBar.onNavigationBarChanged();
        if (mCurrentUIController != null) {
            mCurrentUIController.onNavigationBarChanged();
        }
    }

    /**
     * Pop current UIController to the UIController of previous status
     *
     * @return A true value if pop successfully otherwise false
     */
    public boolean popUIController() {
        return popUIController(true);
    }

    /**
     * Pop current UIController to the UIController of previous status with show of hide the
     * current UIController.
     *
     * @param isShow A true value if need to show current UIController
     * @return True if pop successfully otherwise false
     */
    public boolean popUIController(boolean isShow) {
        // The current controller is destroyed even when the stack is empty. In that case nothing
        // is current afterwards and the result is false. With no current controller at all,
        // nothing changes.
        boolean isPop = false;
        if (mCurrentUIController != null) {
            mCurrentUIController.destroy();
            mCurrentUIController = null;
            if (!mStack.isEmpty()) {
                mCurrentUIController = mStack.pop();

                if (isShow) {
                    mCurrentUIController.show();
                    // The orientation may have changed while this controller sat on the stack; if
                    // so, it is destroyed and created again.
                    if (mCurrentUIController.isPort != LayoutHelper.isPort()) {
                        onConfigurationChanged();
                    }
                } else {
                    // The popped controller stays hidden as push left it; only the bar is cleared.
                    mActionBar.changeActionBar(new ActionBarInfo(), true);
                }
                isPop = true;
            }
        }

        return isPop;
    }

    /**
     * Push a new UIController with OperationPanelController and ActionBarInfo.
     *
     * @param operationPanelController OperationPanelController
     * @param info                     ActionBarInfo
     */
    public void pushUIController(final OperationPanelController operationPanelController,
            final ActionBarInfo info) {
        if (mCurrentUIController != null) {
            // Hidden, not destroyed, so a later pop can show it again without recreating its
            // panel.
            mCurrentUIController.hide();
            mStack.push(mCurrentUIController);
        }

        // Created with whatever mIsFirstIn the last createUIController call set.
        mCurrentUIController = new UIController(this, operationPanelController, info);
        mCurrentUIController.create();
    }

    /**
     * Set UI changed listener
     *
     * @param changedListener UIChangedListener
     */
    public void setUIChangedListener(UIChangedListener changedListener) {
        mUIChangedListener = changedListener;
    }

    /**
     * Switch showing of current UIController.
     */
    public void switchUIShowing() {
        if (mCurrentUIController != null) {
            mCurrentUIController.switchShowing();
        }
    }
}
