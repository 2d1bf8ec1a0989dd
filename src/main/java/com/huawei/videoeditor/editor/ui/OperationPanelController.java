/*
 * Base for a bottom editing panel whose layout comes from getOperationLayout.
 * createWithoutAnimation inflates that layout into the delegate's panel container and registers
 * the immersive listeners, and create then plays the show animation. After that, show and hide
 * toggle mIsShowing and slide the panel. Immersive state and text changes fan out through one
 * listener list: this controller, a forwarder to the delegate's surface listener, and any
 * listeners a subclass adds. destroy detaches the panel and empties that list.
 */
package com.huawei.videoeditor.editor.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.videoeditor.R;
import com.huawei.videoeditor.editor.manager.ConfigurationListener;
import com.huawei.videoeditor.editor.manager.PlayerInterface;
import com.huawei.videoeditor.editor.manager.StateManager;
import com.huawei.videoeditor.editor.tools.EditorAnimationUtils;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videoeditor.utils.Utils;

import java.util.ArrayList;

public abstract class OperationPanelController implements ImmersiveStateChangedListener {
    final StateDelegate mDelegate;

    final LayoutInflater mInflater;
    ViewGroup mOperationPanel;
    /**
     * Also read by inflateOperationPanel to pick the panel's starting visibility, so a panel
     * inflated after hide starts GONE.
     */
    boolean mIsShowing = true;
    /**
     * Listeners are notified in insertion order; createWithoutAnimation puts this controller first
     * and the surface forwarder second.
     */
    ArrayList<ImmersiveStateChangedListener> mImmersiveStateListener = new ArrayList<>();

    public OperationPanelController(StateDelegate stateDelegate) {
        mDelegate = stateDelegate;
        // The delegate must already return a usable context here, because the inflater is fetched
        // once and reused for every inflation.
        mInflater =
            (LayoutInflater) mDelegate.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mIsShowing = true;
    }

    private void hideAnimation() {
        if (mOperationPanel == null) {
            return;
        }
        EditorAnimationUtils.startEditorAnimation(new EditorAnimationUtils.SimpleAnimationDelegate() {
            @Override
            public View getAnimationTargetView() {
                return mOperationPanel;
            }

            @Override
            public int getTipHeight() {
                // In portrait the panel slides by its own height; in landscape it slides by the
                // full screen height.
                return (LayoutHelper.isPort() ? getOperationPanelHeight() : LayoutHelper
                    .getScreenHeight());
            }
        }, 2, 400, null, 0);
    }

    private void showAnimation() {
        if (mOperationPanel == null) {
            return;
        }
        EditorAnimationUtils.startEditorAnimation(new EditorAnimationUtils.SimpleAnimationDelegate() {
            @Override
            public View getAnimationTargetView() {
                return mOperationPanel;
            }

            @Override
            public int getTipHeight() {
                return getOperationPanelHeight();
            }
        }, 1, 300, null, 100);
    }

    /**
     * Layout resource inflated as the panel; its root must be a ViewGroup, or no panel is kept.
     */
    abstract int getOperationLayout();

    protected void addImmersiveStateListener(ImmersiveStateChangedListener listener) {
        mImmersiveStateListener.add(listener);
    }

    protected void changeImmersiveState(boolean isImmersiveState) {
        for (ImmersiveStateChangedListener listener : mImmersiveStateListener) {
            listener.onImmersiveStateChanged(isImmersiveState);
        }
    }

    public void create() {
        // If inflation yields no ViewGroup, mOperationPanel stays null and showAnimation returns
        // without animating.
        createWithoutAnimation();
        mIsShowing = true;
        if (mIsShowing) {
            showAnimation();
        } else {
            mOperationPanel.setTranslationY(getOperationPanelHeight());
        }
    }

    /**
     * Each call inflates and attaches another panel and adds both listeners again, so pair it with
     * destroy before calling it a second time.
     */
    public void createWithoutAnimation() {
        inflateOperationPanel();
        mImmersiveStateListener.add(this);
        addImmersiveStateListener(new ImmersiveStateChangedListener() {
            @Override
            public void onImmersiveStateChanged(boolean isImmersiveState) {
                mDelegate.getSurfaceListener().changeImmersiveState(isImmersiveState);
            }

            @Override
            public void onImmersiveTextChanged(String text) {
                mDelegate.getSurfaceListener().setImmersiveText(text);
            }
        });
    }

    public void destroy() {
        removeBottomView();
        mImmersiveStateListener.clear();
    }

    /**
     * Default does nothing and returns null; subclasses can override it.
     */
    public Object execute() {
        return null;
    }

    /**
     * Default is 190 dp converted to pixels; overriding it changes the show distance and the
     * portrait hide distance.
     */
    public int getOperationPanelHeight() {
        return ScreenUtils.dp2px(190);
    }

    public int getOperationSubBarHeight() {
        return 0;
    }

    public void hide() {
        mIsShowing = false;
        hideAnimation();
        // Needs an inflated panel; if the layout has a sub bar, it loses all its children.
        LinearLayout subBar = (LinearLayout) mOperationPanel.findViewById(R.id.operation_sub_bar);
        if (subBar != null) {
            subBar.removeAllViews();
        }
    }

    protected void inflateOperationPanel() {
        final ViewGroup panelHookup = mDelegate.getPanelHookup();
        // Inflated with no parent, so the view is attached only by the addView below; a result
        // that is not a ViewGroup leaves mOperationPanel as it was.
        final View view = mInflater.inflate(getOperationLayout(), null);
        if (view != null && view instanceof ViewGroup) {
            mOperationPanel = (ViewGroup) view;
            mOperationPanel.setVisibility(mIsShowing ? View.VISIBLE : View.GONE);
            panelHookup.addView(mOperationPanel);
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * The navigation bar inset goes where the bar sits: bottom in portrait, left in right-to-left
     * landscape, right otherwise. For example, 120 in left-to-right landscape gives padding (0, 0,
     * 120, 0), and every other side is set to 0.
     */
    public void notifyLayoutChange(int navigationBarSize) {
        if (LayoutHelper.isPort()) {
            mOperationPanel.setPadding(0, 0, 0, navigationBarSize);
        } else {
            if (Utils.isRtl()) {
                mOperationPanel.setPadding(navigationBarSize, 0, 0, 0);
            } else {
                mOperationPanel.setPadding(0, 0, navigationBarSize, 0);
            }
        }
    }

    @Override
    public void onImmersiveStateChanged(boolean isImmersiveState) {
        // The immersive button is shown only while immersive; a layout without one is left alone.
        final ImageView immersiveButton =
            (ImageView) mOperationPanel.findViewById(R.id.immersive_button);
        if (immersiveButton != null) {
            immersiveButton.setVisibility(isImmersiveState ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onImmersiveTextChanged(String text) {
    }

    /**
     * Called when the navigation bar state has changed.
     */
    public void onNavigationBarChanged() {
    }

    void removeBottomView() {
        // Clearing the field lets the null checks in the animation methods skip work after
        // destroy.
        if (mOperationPanel != null) {
            mDelegate.getPanelHookup().removeView(mOperationPanel);
            mOperationPanel = null;
        }
    }

    /**
     * Each listener gets the text; this class's own handler ignores it, while the forwarder passes
     * it to the surface listener.
     */
    protected void setImmersiveText(String text) {
        for (ImmersiveStateChangedListener listener : mImmersiveStateListener) {
            listener.onImmersiveTextChanged(text);
        }
    }

    public void show() {
        // Made visible first because the panel may have been inflated GONE while hidden.
        mOperationPanel.setVisibility(View.VISIBLE);
        mIsShowing = true;
        showAnimation();
    }

    /**
     * Host delegate providing the context, the panel container and the player.
     */
    public interface StateDelegate {
        void addConfigurationListener(ConfigurationListener listener);

        Context getContext();

        /**
         * Container that inflateOperationPanel adds the panel to and removeBottomView removes it
         * from.
         */
        ViewGroup getPanelHookup();

        PlayerInterface getPlayerInterface();

        FragmentManager getSupportFragmentManager();

        StateManager.SurfaceListener getSurfaceListener();

        boolean isActive();

        void removeConfigurationListener(ConfigurationListener listener);
    }
}
