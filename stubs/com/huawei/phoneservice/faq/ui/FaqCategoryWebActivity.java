// Stand-in for the FAQ SDK's category screen (com.huawei.phoneservice.faq.ui.FaqCategoryWebActivity): it lists the questions
// the maker's FAQ/feedback cloud serves, which can't be reached here, so the screen ends at once as cancelled.
package com.huawei.phoneservice.faq.ui;

import android.app.Activity;
import android.os.Bundle;

public class FaqCategoryWebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
