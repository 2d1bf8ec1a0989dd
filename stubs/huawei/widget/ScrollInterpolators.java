// Stand-in for the phone framework's sub-tab scroll curves (huawei.widget.ScrollInterpolators): one ease-out curve.
package huawei.widget;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

final class ScrollInterpolators {
    static final Interpolator interpolator = new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);

    private ScrollInterpolators() {
    }
}
