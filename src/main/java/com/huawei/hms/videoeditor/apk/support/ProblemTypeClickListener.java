/*
 * Handles a tap on a top-level problem type in the feedback dialog. The tapped FaqItem is compared
 * with the activity's current parent id. A type with children opens a second choice dialog through
 * x with a ChildProblemTypeClickListener, while a leaf type is set on k and shown in the TextView
 * s. Tapping the leaf type already chosen clears it.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.DialogInterface;
import android.widget.TextView;

import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedback.ui.ProblemSuggestActivity;

import java.util.List;

public final class ProblemTypeClickListener implements DialogInterface.OnClickListener {

    public final ProblemSuggestActivity activity;

    public final List problemTypes;

    public ProblemTypeClickListener(ProblemSuggestActivity problemSuggestActivity, List list) {
        this.activity = problemSuggestActivity;
        problemTypes = list;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int position) {
        boolean selectChanged;
        ProblemSuggestActivity problemSuggestActivity = activity;
        List list = problemTypes;
        // A null list or an out-of-range position returns before dismissing, so the dialog stays
        // open.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        FaqItem item = (FaqItem) list.get(position);
        // Computed before the dialog closes; it is true when the tapped id differs from
        // k.getParentId().
        selectChanged = !item.id.equals(problemSuggestActivity.k.getParentId());
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
        List<FaqSubItem> children = item.children;
        if (children != null && children.size() > 0) {
            // Offer the child types, preselecting the one already chosen
            String[] childTitles = new String[children.size()];
            // Stays -1 when no child id matches k.getChildId(), so no child is preselected.
            int checkedIndex = -1;
            for (int index = 0; index < childTitles.length; index++) {
                childTitles[index] = children.get(index).title;
                if (children.get(index).id.equals(problemSuggestActivity.k.getChildId())) {
                    checkedIndex = index;
                }
            }
            problemSuggestActivity.x(problemSuggestActivity, item.title, problemSuggestActivity.getString(R.string.feedback_sdk_common_cancel),
                    childTitles, checkedIndex, new ChildProblemTypeClickListener(problemSuggestActivity, item));
        } else {
            TextView problemTypeView;
            String text;
            // Works as a toggle: with current parent id 3, tapping leaf id 5 sets type 5 and shows
            // its title, while tapping id 3 again sets both ids to null and blanks the text.
            if (selectChanged) {
                problemSuggestActivity.k.setProblemType(item.id, null);
                problemTypeView = problemSuggestActivity.s;
                text = item.title;
            } else {
                problemSuggestActivity.k.setProblemType(null, null);
                problemTypeView = problemSuggestActivity.s;
                text = "";
            }
            problemTypeView.setText(text);
        }
    }
}
