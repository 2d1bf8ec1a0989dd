package com.huawei.videoeditor.editor.ui;

import com.huawei.videoeditor.editor.tools.ActionBarInfo;

/**
 * Menu operation logo layer
 */
public interface ActionBar {


    /**
     * Set the operation that is being performed
     *
     * @param action currentAction
     */
    void setCurrentAction(final Action action);

    /**
     * Switch menu
     *
     * @param info       menu info
     * @param isVertical Vertical screen
     */
    void changeActionBar(final ActionBarInfo info, final boolean isVertical);

    /**
     * Switch top menu
     *
     * @param info menu info
     */
    void changeHeadBar(final ActionBarInfo info);

    /**
     * Get menu info
     *
     * @return menu info
     */
    ActionBarInfo getActionBarInfo();

    /**
     * Navigation bar changed
     */
    void onNavigationBarChanged();


    /**
     * Configuration changed
     *
     * @param actionBarInfo menu info
     */
    void onConfigurationChanged(final ActionBarInfo actionBarInfo);


    /**
     * Get menu height
     *
     * @return menu height
     */
    int getBottomBarHeight();

    /**
     * Get top menu height
     *
     * @return top menu height
     */
    int getHeadBarHeight();
}
