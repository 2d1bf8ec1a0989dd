package com.huawei.hms.videoeditor.sdk.render;

/**
 * Parameter handle interface.
 */
public interface ParamHandle extends Releasable {
    /**
     * Gets value.
     *
     * @return the value
     */
    int getValue();

    /**
     * Gets count.
     *
     * @return the count
     */
    int getCount();

    /**
     * Gets long value.
     *
     * @param offset the offset
     * @return the long value
     */
    int getLongValue(long offset);

    /**
     * Gets long value at.
     *
     * @param offset the offset
     * @param type the type
     * @return the long value at
     */
    int getLongValueAt(long offset, int type);

    /**
     * Gets float value.
     *
     * @param offsetRatio the offset ratio
     * @return the float value
     */
    int getFloatValue(float offsetRatio);

    /**
     * Gets float value at.
     *
     * @param offsetRatio the offset ratio
     * @param type the type
     * @return the float value at
     */
    int getFloatValueAt(float offsetRatio, int type);

    /**
     * Sets value.
     *
     * @param value the value
     */
    void setValue(int value);
}
