/*
 * Routes a view click to a static handler on the target, chosen by id: 3 goes to the comment
 * fragment's add-comment handler and 6 to the list player's play-image handler.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlay;

/**
 * Click listener of the player controls and the comment input; id selects the handler.
 */
public final class TopBarShareAction implements View.OnClickListener {
    public final int id;

    public final Object target;

    public TopBarShareAction(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Any other id falls out of the switch and the click is ignored; target must be the type
        // its case casts to, or ClassCastException is thrown.
        switch (this.id) {
            case 3:
                CommentFragment.dispatchAddCommentClick((CommentFragment) this.target, view);
                return;
            case 6:
                Page2ListPlay.onImgPlayClick((Page2ListPlay) this.target, view);
                return;
        }
    }
}
