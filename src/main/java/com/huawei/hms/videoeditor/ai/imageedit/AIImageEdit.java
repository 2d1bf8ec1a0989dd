package com.huawei.hms.videoeditor.ai.imageedit;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.ai.Objects;

/**
 * This is the result obtained by {@link com.huawei.hms.videoeditor.ai.imageedit.AIImageEditAnalyzer#asyncAnalyseFrame(AIFrame)} or
 * {@link com.huawei.hms.videoeditor.ai.imageedit.AIImageEditAnalyzer#analyseFrame(AIFrame)}.
 * You can use the image by using {@link #getBitmap()} or create a file by using {@link #getFilterBytes()}.
 */
@com.huawei.hms.videoeditor.commonutils.KeepOriginal
public class AIImageEdit {
    // the property of output
    private final Bitmap bitmap;
    /**
     * Holds the array passed in, not a copy. getFilterBytes returns that same array, so changes
     * made through either reference show in both.
     */
    private final byte[] filterBytes;
    private final boolean isSuccess;

    /**
     * Constructor of image edit result
     *
     * @param bitmap       property of output
     * @param filterBytes  property of filter
     * @param isSuccess    property of a successful application of filter
     */
    public AIImageEdit(Bitmap bitmap, byte[] filterBytes, boolean isSuccess) {
        this.bitmap = bitmap;
        this.filterBytes = filterBytes;
        this.isSuccess = isSuccess;
    }

    /**
     * Override the method `equals` to verify whether two objects are equal.
     *
     * @param object object，to be compared
     * @return Returns true if two objects are equal; returns false otherwise.
     */
    @Override
    public boolean equals(Object object) {
        // Identity short-cut; anything that is not an AIImageEdit, including null, is unequal.
        if (object == this) {
            return true;
        }
        if (!(object instanceof AIImageEdit)) {
            return false;
        }
        AIImageEdit temp = (AIImageEdit) object;
        // True only when bitmap, filterBytes and isSuccess all match. isSuccess is boxed to
        // compare it through Objects.equal.
        return !(!Objects.equal(this.bitmap, temp.getBitmap()) || !Objects.equal(this.filterBytes, temp.getFilterBytes()) || !Objects.equal(isSuccess, temp.getIsSuccess()));
    }

    /**
     * Used to calculate the hash field of the object.
     *
     * @return a hash value
     */
    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal results hash alike.
        return Objects.hashCode(bitmap, filterBytes, isSuccess);
    }

    /**
     * Obtain the image result.
     *
     * @return Return images
     */
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Obtain the result in byte stream format.
     *
     * @return Return byte stream
     */
    public byte[] getFilterBytes() {
        return this.filterBytes;
    }

    /**
     * Obtain the result of a successful applied filter.
     *
     * @return Returns the result of whether the filter is successfully applied
     */
    public boolean getIsSuccess() {
        return this.isSuccess;
    }
}
