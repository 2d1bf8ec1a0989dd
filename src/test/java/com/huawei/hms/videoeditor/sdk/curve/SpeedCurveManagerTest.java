package com.huawei.hms.videoeditor.sdk.curve;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The average speed of a speed curve, which the trim and key frame rules take in place of a clip's fixed speed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedCurveManagerTest {
    @Test
    public void aCurveOfOnePointHasNoAverageSpeed() {
        // 0 is what the callers take for no curve (not a number would replace the clip's speed)
        assertEquals(0f, SpeedCurveManager.getAverageSpeed(
            Collections.singletonList(new HVESpeedCurvePoint(0f, 2f))), 0f);
    }
}
