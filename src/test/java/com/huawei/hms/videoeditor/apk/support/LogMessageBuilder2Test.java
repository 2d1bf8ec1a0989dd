/*
 * Checks the string helpers in LogMessageBuilder2: each one joins its parts in the order given.
 * toIdList is checked on a single id. notifyError passes its text to a MaterialsCallBackListener
 * through onError.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertEquals;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogMessageBuilder2Test {
    @Test
    public void buildersKeepTheOrderOfTheirParts() {
        // buildRange returns a builder and not a String, hence the toString; 100L is written as
        // "100".
        assertEquals("bytes=100-", LogMessageBuilder2.buildRange("bytes=", 100L, "-").toString());
        // A first part ending in "/" joined to a second part with no leading "/" gives a single
        // separator.
        assertEquals("/root/template/local", LogMessageBuilder2.joinPath("/root/", "template/local"));
        assertEquals("com.example.provider", LogMessageBuilder2.buildAuthority("com.example", ".provider"));
        // Strings and ints alternate, and each int is written in decimal with nothing between the
        // parts.
        assertEquals("a1b2c", LogMessageBuilder2.build("a", 1, "b", 2, "c").toString());
        assertEquals("x=y", LogMessageBuilder2.newBuilder("x", "=").append("y").toString());
        // A single id with no separator gives a list of one element.
        assertEquals(1, LogMessageBuilder2.toIdList("110000000000000013").size());
    }

    @Test
    public void notifyErrorHandsTheCodeToTheListener() {
        List<Exception> errors = new ArrayList<>();
        // onFinish and onUpdate do nothing; only onError records what it receives, so the list
        // counts error calls.
        LogMessageBuilder2.notifyError("download url is null", 14L, new MaterialsCallBackListener<Object>() {
            @Override
            public void onFinish(Object response) {
            }

            @Override
            public void onUpdate(Object response) {
            }

            @Override
            public void onError(Exception exception) {
                errors.add(exception);
            }
        });

        assertEquals(1, errors.size());
        // The exception passed to the listener carries the text given to notifyError as its
        // message.
        assertEquals("download url is null", errors.get(0).getMessage());
    }
}
