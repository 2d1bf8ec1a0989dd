// Stand-in for the phone framework's progress dialog (huawei.android.app.HwProgressDialog): the plain
// android.app.ProgressDialog.
package huawei.android.app;

import android.app.ProgressDialog;
import android.content.Context;

public class HwProgressDialog extends ProgressDialog {
    public HwProgressDialog(Context context) {
        super(context);
    }
}
