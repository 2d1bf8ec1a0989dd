/*
 * A click passes the row's position, fixed at construction, to the adapter's setSelectedPosition.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.view.View;

/**
 * A tap on a question type selects that type.
 */
public final class QuestionTypeClickListener implements View.OnClickListener {
    public final QuestionTypeAdapter adapter;
    /**
     * Fixed when the listener is made, so a row bound to another position needs a new listener.
     */
    public final int position;

    public QuestionTypeClickListener(QuestionTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.setSelectedPosition(position);
    }
}
