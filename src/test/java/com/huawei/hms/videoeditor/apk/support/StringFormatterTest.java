/*
 * Checks StringFormatter's builder helpers, which append a value, a closing character and the next
 * label in turn. It also checks two float helpers, one that scales a point about a center and one
 * that interpolates.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class StringFormatterTest {
    @Test
    public void toStringPartsCloseEachQuotedValueBeforeTheNextLabel() {
        StringBuilder builder = new StringBuilder("FileUploadInfo{fileId='");
        // Each call appends the value, then the quote, then the following label, so after both
        // calls the builder holds fileId='f1', url='u', headers=.
        StringFormatter.appendValueAndText(builder, "f1", '\'', ", url='");
        StringFormatter.appendValueAndText(builder, "u", '\'', ", headers=");

        // appendListAndEnd adds the list as [a] and the closing brace, then returns the whole
        // text.
        assertEquals("FileUploadInfo{fileId='f1', url='u', headers=[a]}",
            StringFormatter.appendListAndEnd(builder, Arrays.asList("a"), '}'));
        assertEquals("/files/content/default",
            StringFormatter.appendToString(new StringBuilder("/files"), "/", "content", "/", "default"));
    }

    @Test
    public void layoutHelpersScaleAroundTheCenter() {
        // Worked from the expected values: 110 lies 10 above the center 100 and ends 8 above it at
        // 108, while 90 ends 8 below at 92, a factor of 0.8 either side.
        assertEquals(108f, StringFormatter.scaleAround(110f, 100f, 0.8f, 100f), 1e-4f);
        assertEquals(92f, StringFormatter.scaleAround(90f, 100f, 0.8f, 100f), 1e-4f);
        // 15 is halfway between 20 and 10, matching the 0.5 fraction.
        assertEquals(15f, StringFormatter.interpolate(20f, 10f, 0.5f, 10f), 1e-4f);
    }
}
