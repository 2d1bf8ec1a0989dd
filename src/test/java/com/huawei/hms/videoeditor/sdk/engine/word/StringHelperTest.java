package com.huawei.hms.videoeditor.sdk.engine.word;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringHelperTest {
    // "နေ": in Unicode the vowel sign E follows its consonant, in Zawgyi it is typed before it.
    private static final String UNICODE = "\u1014\u1031";

    private static final String ZAWGYI = "\u1031\u1014";

    @Test
    public void preBaseVowelMovesAcrossItsConsonantBothWays() {
        assertEquals(ZAWGYI, StringHelper.unicodeToZawgyi(UNICODE));
        assertEquals(UNICODE, StringHelper.zawgyiToUnicode(ZAWGYI));
    }
}
