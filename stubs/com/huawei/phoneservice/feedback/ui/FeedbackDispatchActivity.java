// Stand-in for the feedback SDK's entry screen (com.huawei.phoneservice.feedback.ui.FeedbackDispatchActivity): the
// maker's feedback cloud can't be reached here, so the screen ends at once as cancelled.
package com.huawei.phoneservice.feedback.ui;

import android.app.Activity;
import android.os.Bundle;

public class FeedbackDispatchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
