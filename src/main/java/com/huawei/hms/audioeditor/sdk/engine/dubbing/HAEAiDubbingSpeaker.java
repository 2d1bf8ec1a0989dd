/*
 * Holds one synthesis speaker's language, name, model size and descriptions. Identity rests on
 * language and name only. equals, hashCode and compareTo all use those two fields, so two speakers
 * that differ only in descriptions or model size count as equal, collapse to one in a HashSet and
 * sort side by side. Sorting is by language first, then by name.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Arrays;

@KeepOriginal
public class HAEAiDubbingSpeaker implements Comparable<HAEAiDubbingSpeaker> {
    private String mLanguage;
    private String mLanguageDesc;
    private String mModelSize;
    private String mName;
    private String mSpeakerDesc;

    /**
     * Leaves mModelSize null, which toString prints as null.
     */
    public HAEAiDubbingSpeaker(String mLanguage, String mName, String mSpeakerDesc, String mLanguageDesc) {
        this.mLanguage = mLanguage;
        this.mName = mName;
        this.mSpeakerDesc = mSpeakerDesc;
        this.mLanguageDesc = mLanguageDesc;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof HAEAiDubbingSpeaker)) {
            return false;
        }
        HAEAiDubbingSpeaker speaker = (HAEAiDubbingSpeaker) object;
        // Throws NullPointerException if this speaker's language or name is null; a null field on
        // the other speaker just gives false.
        if (!this.mLanguage.equals(speaker.getLanguage()) || !this.mName.equals(speaker.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder builder = TextBuilder.startBuilder("HAEAiDubbingSpeaker{mLanguage='");
        TextBuilder.append(builder, this.mLanguage, '\'', ", mLanguageDesc='");
        TextBuilder.append(builder, this.mLanguageDesc, '\'', ", mName='");
        TextBuilder.append(builder, this.mName, '\'', ", mSpeakerDesc='");
        TextBuilder.append(builder, this.mSpeakerDesc, '\'', ", mModelSize='");
        return builder.append(this.mModelSize).append('\'').append('}').toString();
    }

    @Override
    public int compareTo(HAEAiDubbingSpeaker hAEAiDubbingSpeaker) {
        // Language decides first: (de, z) sorts before (en, a) because "de" is less than "en".
        // Only equal languages fall through to the name, so (en, b) sorts after (en, a). A null
        // field on either side throws.
        int compareTo = this.mLanguage.compareTo(hAEAiDubbingSpeaker.mLanguage);
        if (compareTo == 0) {
            return this.mName.compareTo(hAEAiDubbingSpeaker.mName);
        }
        return compareTo;
    }

    /**
     * All five arguments are strings, so a swapped argument still compiles; model size sits third,
     * between name and speaker description.
     */
    public HAEAiDubbingSpeaker(String mLanguage, String mName, String mModelSize, String mSpeakerDesc,
            String mLanguageDesc) {
        this.mLanguage = mLanguage;
        this.mName = mName;
        this.mModelSize = mModelSize;
        this.mSpeakerDesc = mSpeakerDesc;
        this.mLanguageDesc = mLanguageDesc;
    }

    public String getLanguage() {
        return this.mLanguage;
    }

    public String getLanguageDesc() {
        return this.mLanguageDesc;
    }

    public String getModelSize() {
        return this.mModelSize;
    }

    public String getName() {
        return this.mName;
    }

    public String getSpeakerDesc() {
        return this.mSpeakerDesc;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null elements; only language and name are hashed, matching equals.
        return Arrays.hashCode(new Object[]{this.mLanguage, this.mName});
    }
}
