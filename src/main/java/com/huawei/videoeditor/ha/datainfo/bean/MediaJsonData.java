/*
 * Records a video count and an image count, which are fixed at construction because there are no
 * setters; the inherited json2String serializes them.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

public class MediaJsonData extends BaseJsonData {

    /**
     * 视频数量
     */
    private int videoNumber;

    /**
     * 图片数量
     */
    private int imageNumber;

    /**
     * Neither count is checked, so negative values are kept as given.
     */
    public MediaJsonData(int videoNumber, int imageNumber) {
        this.videoNumber = videoNumber;
        this.imageNumber = imageNumber;
    }

    /**
     * 获取图片数量
     *
     * @return 图片数量
     */
    public int getImageNumber() {
        return imageNumber;
    }

    /**
     * 获取视频数量
     *
     * @return 视频数量
     */
    public int getVideoNumber() {

        return videoNumber;
    }
}
