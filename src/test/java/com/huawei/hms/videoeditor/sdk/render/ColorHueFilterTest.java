package com.huawei.hms.videoeditor.sdk.render;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ColorHueFilterTest {
    /** The texel HueAdjustProgram reads for a colour of 64 levels: blue picks the 64x64 tile. */
    private static int lookUp(Bitmap lut, int red, int green, int blue) {
        return lut.getPixel((blue % 8) * 64 + red, (blue / 8) * 64 + green);
    }

    @Test
    public void lookupTableTurnsHueWhereTheShaderReadsIt() {
        Bitmap identity = ColorHueFilter.createHueLut(0.0f);
        assertEquals(512, identity.getWidth());
        assertEquals(Color.rgb(255, 0, 255), lookUp(identity, 63, 0, 63));
        assertEquals(Color.rgb(0, 255, 0), lookUp(identity, 0, 63, 0));

        Bitmap forward = ColorHueFilter.createHueLut(120.0f);
        Bitmap backward = ColorHueFilter.createHueLut(-120.0f);
        // Red turned forward by 120 degrees is green, and back by 120 degrees is blue.
        assertEquals(Color.rgb(0, 255, 0), lookUp(forward, 63, 0, 0));
        assertEquals(Color.rgb(0, 0, 255), lookUp(backward, 63, 0, 0));
        // Greys have no hue to turn.
        assertEquals(lookUp(identity, 21, 21, 21), lookUp(forward, 21, 21, 21));
    }
}
