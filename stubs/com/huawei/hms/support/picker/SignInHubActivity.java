// Stand-in for the account kit's sign-in screen: no account can sign in on this machine, so it ends at once as cancelled.
package com.huawei.hms.support.picker;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
