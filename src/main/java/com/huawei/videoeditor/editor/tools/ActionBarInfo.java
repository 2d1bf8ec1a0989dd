/*
 * Holds one bar state: an ActionBarMode constant chooses the head and bottom action arrays, and
 * two strings give the head title and the foot title. Each mode owns its two arrays for the life
 * of the process, so replacing a head action changes that mode for every info that holds it. Two
 * infos are equal when the mode and both titles match; the action arrays take no part in equality.
 */
package com.huawei.videoeditor.editor.tools;

import com.huawei.videoeditor.editor.ui.Action;

import java.util.Arrays;
import java.util.Objects;

/**
 * What the action bars show for a state: the mode (which head and bottom actions) and the titles.
 */
public class ActionBarInfo {
    /**
     * The bar layouts. The head actions of a mode are shared by every info of that mode.
     */
    public enum ActionBarMode {
        /**
         * NONE lists no action in either bar, so a bar that draws its mode's actions shows
         * nothing.
         */
        NONE(new Action[0], new Action[0]),
        PREVIEW_MODE(new Action[] {Action.BACK, Action.HEAD_TITLE, Action.SAVE},
            new Action[] {Action.PREVIEW, Action.CROP, Action.MUSIC, Action.FILTER, Action.LABEL}),
        /**
         * Same contents as PREVIEW_MODE but its own array instances, so a replacement in one mode
         * leaves the other unchanged.
         */
        TAB_MODE(new Action[] {Action.BACK, Action.HEAD_TITLE, Action.SAVE},
            new Action[] {Action.PREVIEW, Action.CROP, Action.MUSIC, Action.FILTER, Action.LABEL}),
        ALTER_MODE(new Action[0], new Action[] {Action.CANCEL, Action.OK}),
        SAVE_MODE(new Action[] {Action.BACK, Action.HEAD_TITLE}, new Action[0]);

        /**
         * The constructor keeps this array and getHeadActions returns it without copying, so
         * writing into the returned array changes the mode itself.
         */
        private final Action[] mHeadActions;

        private final Action[] mBottomActions;

        ActionBarMode(Action[] headActions, Action[] bottomActions) {
            mHeadActions = headActions;
            mBottomActions = bottomActions;
        }

        public Action[] getHeadActions() {
            return mHeadActions;
        }

        public Action[] getBottomActions() {
            return mBottomActions;
        }

        /**
         * Puts "to" in each place of the head actions that holds "from".
         */
        public void replaceHeadActions(Action from, Action to) {
            // Example: PREVIEW_MODE.replaceHeadActions(SAVE, BACK) turns {BACK, HEAD_TITLE, SAVE}
            // into {BACK, HEAD_TITLE, BACK}; an action that is not in the array changes nothing.
            for (int i = 0; i < mHeadActions.length; i++) {
                if (mHeadActions[i] == from) {
                    mHeadActions[i] = to;
                }
            }
        }
    }

    private ActionBarMode mActionBarMode;

    private String mActionBarTitle;

    private String mFootTitle;

    public ActionBarInfo() {
        // A new info without a mode starts at NONE with both titles null.
        this(ActionBarMode.NONE);
    }

    public ActionBarInfo(ActionBarMode actionBarMode) {
        mActionBarMode = actionBarMode;
    }

    public ActionBarMode getActionBarMode() {
        return mActionBarMode;
    }

    public void setActionBarMode(ActionBarMode actionBarMode) {
        mActionBarMode = actionBarMode;
    }

    /**
     * The head shows the title; the bottom bar of ALTER_MODE shows the subtitle.
     */
    public void setActionBarTitle(String title, String subTitle) {
        mActionBarTitle = title;
        mFootTitle = subTitle;
    }

    public String getActionBarTitle() {
        return mActionBarTitle;
    }

    public String getFootTitle() {
        return mFootTitle;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ActionBarInfo)) {
            return false;
        }
        ActionBarInfo other = (ActionBarInfo) object;
        // Modes compare by identity and titles compare null-safely, so two null titles match.
        return mActionBarMode == other.mActionBarMode && Objects.equals(mActionBarTitle, other.mActionBarTitle)
            && Objects.equals(mFootTitle, other.mFootTitle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mActionBarMode, mActionBarTitle, mFootTitle);
    }

    @Override
    public String toString() {
        return mActionBarMode + " " + mActionBarTitle + " " + mFootTitle + " "
            + Arrays.toString(mActionBarMode.getHeadActions());
    }
}
