/*
 * Geometry helpers for framing a face. textureRectF turns a face box given as fractions of the
 * image into pixels, grows it into a window of a given aspect ratio and relative size placed
 * around the face, and returns the window as fractions again. haveFace screens a detected box
 * before use. changeAnim splits the 0..1 progress range among one to three consecutive curved
 * animations in proportion to their timing and attaches one mesh changer to all of them.
 */
package com.huawei.videolib.gles.glutils;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.huawei.videolib.gles.animations.CurvedAnimation;
import com.huawei.videolib.gles.animations.curves.PartialInterpolator;
import com.huawei.videolib.gles.animations.meshAnimation.IMeshChanger;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

/**
 * face location
 *
 */
public class FaceLocation {
    private static final Logger LOG = new Logger("FaceLocation");

    /**
     * 比较，返回true  else返回false
     *
     * @param a 浮点类型
     * @param b 浮点类型
     * @return boolean
     */
    public static boolean isEqual(float a, float b) {
        // Absolute tolerance of 1e-6; for example, 0.0000005 counts as equal to 0.
        return Math.abs(a - b) < 1.0e-6f;
    }


    /**
     * 判断检测到人脸了
     *
     * @param facePosition 人脸位置信息
     * @return boolean 人脸位置是否有效
     */
    public static boolean haveFace(RectF facePosition) {
        if (facePosition != null) {
            LOG.d("the input facePosition is:" + facePosition);
            // A box counts as a face only if none of its four edges is at 0, so a null or all-zero
            // rect means no detection, and so does a face whose left or top edge lies exactly on
            // the border.
            return !isEqual(facePosition.left, 0f)
                    && !isEqual(facePosition.top, 0f)
                    && !isEqual(facePosition.right, 0f)
                    && !isEqual(facePosition.bottom, 0f);
        }
        return false;
    }

    /**
     * 由人脸位置信息生成窗口位置
     *
     * @param face         人脸区域RectF
     * @param ratioW       窗口宽度占比
     * @param ratioH       窗口高度占比
     * @param imageWidth   原图宽度
     * @param imageHeight  原图高度
     * @param expectedSize 最小像素比例
     * @return newFace 用于描述窗口，含窗口xy 和 宽高
     */
    public static RectF textureRectF(RectF face, float ratioW, float ratioH,
                                     int imageWidth, int imageHeight, float expectedSize) {
        // For example, (0.4, 0.3, 0.6, 0.5) on a 1000x800 image becomes pixels (400, 240, 600,
        // 400), truncated toward zero.
        Rect inputFace = new Rect((int) (face.left * imageWidth), (int) (face.top * imageHeight),
                (int) (face.right * imageWidth), (int) (face.bottom * imageHeight));
        Rect newFace = enlarge(inputFace, ratioW, ratioH, imageWidth, imageHeight, expectedSize);
        return new RectF((float) newFace.left / imageWidth, (float) newFace.top / imageHeight,
                (float) newFace.right / imageWidth, (float) newFace.bottom / imageHeight);
    }

    private static Rect enlarge(Rect face, float ratioW, float ratioH,
                                int imageWidth, int imageHeight, float expectedSize) {
        // Make size large enough for low resolution face
        int faceSize = face.width() * face.height();
        // Faces under 2% of the image area divide expectedSize by 1.5, giving a window 1.5 times
        // larger in area.
        if (((float) faceSize) / (imageWidth * imageHeight) < 0.02f) {
            expectedSize = expectedSize / 1.5f;
        }
        LOG.d("face: " + face + "image(" + imageWidth + ", " + imageHeight + "), target ratio:"
                + expectedSize);

        // Width and height are scale*ratioW and scale*ratioH, so the area is
        // faceSize/expectedSize. For example, a 200x160 face (4% of the image, no reduction) with
        // expectedSize 0.2 and ratio 9:16 gives scale sqrt(32000/0.2/16/9) ≈ 33.33, height 533 and
        // width 300.
        final double scale =
                Math.sqrt(faceSize / expectedSize / ratioH / ratioW);
        int unifiedHeight = (int) Math.round(scale * ratioH);
        int unifiedWidth = (int) Math.round(scale * ratioW);
        int centerX = face.centerX();
        int centerY = face.centerY();

        int maxAvailableWidth = unifiedWidth < imageWidth ? unifiedWidth : imageWidth;
        int maxAvailableHeight = unifiedHeight < imageHeight ? unifiedHeight : imageHeight;
        LOG.d("target size(" + unifiedWidth + "x" + unifiedHeight + "), limit("
                + maxAvailableWidth + "x" + maxAvailableHeight + ")");
        // An oversized width is capped and the height recomputed to keep the aspect; the next
        // check may then cap the height and shrink the width.
        if (unifiedWidth > maxAvailableWidth) {
            LOG.d("target width larger than image adjust once");
            unifiedWidth = maxAvailableWidth;
            unifiedHeight = (int) (unifiedWidth * ratioH / ratioW);
        }
        if (unifiedHeight > maxAvailableHeight) {
            LOG.d("target height large than image adjust it");
            unifiedHeight = maxAvailableHeight;
            unifiedWidth = (int) (unifiedHeight * ratioW / ratioH);
        }

        Rect newFace = new Rect();
        int widthHalf = unifiedWidth / 2;
        int heightHalf = unifiedHeight / 2;
        // Centred on the face and bounded by Utils.clamp between 0 and imageWidth - unifiedWidth;
        // in the example, left = 500 - 150 = 350.
        int left = Utils.clamp(centerX - widthHalf, 0, imageWidth - unifiedWidth);

        // The face centre sits offset below the window top, where offset is 0.65 of the face width
        // but at least a quarter of the window height; in the example, 130 becomes 133, so top =
        // 187 and the window is (350, 187, 650, 720).
        int offset = (int) (face.width() / 2f * 1.3f);
        if (offset <= heightHalf / 2) {
            offset = heightHalf / 2;
        }
        int top = Utils.clamp(centerY - offset, 0, imageHeight - unifiedHeight);
        newFace.set(left, top, left + unifiedWidth, top + unifiedHeight);
        LOG.d("rect: " + face + "aspect: " + newFace + "actual: "
                + (float) newFace.width() / newFace.height() + "expect: " + ratioW / ratioH);
        return newFace;
    }

    /**
     * 根据动画段数量给定动画插值，目前仅支持1段、2段、3段
     *
     * @param animations 用于填充动画插值
     * @param meshChanger 用于动画作用
     */
    public static void changeAnim(CurvedAnimation[] animations, IMeshChanger meshChanger) {
        // Each animation gets a linear slice of the shared 0..1 range sized by its span from the
        // first start, so the array must be in time order.
        int animationNum = animations.length;
        LOG.d("animations number: " + animationNum);
        if (animationNum == 1) {
            animations[0].setPartialInterpolator(
                    new PartialInterpolator(0, 1).setInterpolator(new LinearInterpolator()));
        } else if (animationNum == 2) {
            // For example, times 0..1000 and 1000..3000 give 1000/3000 ≈ 0.333, so the slices are
            // [0, 0.333] and [0.333, 1]; a zero total span makes the float division yield NaN or
            // infinity.
            float proportion = (float) (animations[0].getEndTime()
                    - animations[0].getStartTime())
                    / (float) (animations[1].getEndTime() - animations[0].getStartTime());
            animations[0].setPartialInterpolator(
                    new PartialInterpolator(0, proportion).setInterpolator(
                            new LinearInterpolator()));
            animations[1].setPartialInterpolator(
                    new PartialInterpolator(proportion, 1).setInterpolator(
                            new LinearInterpolator()));
        } else if (animationNum == 3) {
            long totalTime = animations[2].getEndTime() - animations[0].getStartTime();
            long startTime = animations[0].getStartTime();
            float proportion1 = (float) (animations[0].getEndTime()
                    - startTime) / (float) totalTime;
            float proportion2 = (float) (animations[1].getEndTime()
                    - startTime) / (float) totalTime;
            animations[0].setPartialInterpolator(
                    new PartialInterpolator(0, proportion1).setInterpolator(
                            new LinearInterpolator()));
            animations[1].setPartialInterpolator(
                    new PartialInterpolator(proportion1, proportion2).setInterpolator(
                            new LinearInterpolator()));
            animations[2].setPartialInterpolator(
                    new PartialInterpolator(proportion2, 1).setInterpolator(
                            new LinearInterpolator()));
        } else {
            // Any other count, an empty array included, leaves every animation untouched and
            // attaches no mesh changer.
            LOG.e("animations have illegal number: " + animationNum);
            return;
        }
        // The single mesh changer is attached only after every slice is set.
        for (int i = 0; i < animationNum; i++) {
            animations[i].setMeshChanger(meshChanger);
            LOG.d("animation " + i + " startTime is: " + animations[i].getStartTime()
                    + ", endTime is: " + animations[i].getEndTime());
        }

    }
}
