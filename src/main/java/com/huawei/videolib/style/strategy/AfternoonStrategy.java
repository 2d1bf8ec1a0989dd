/*
 * Picks the closing transition for each image in a sequence. getAnimationPoints marks inputs that
 * display as portrait and thins that list to at most three indices. getEndAnimation gives a
 * STACKING segment ending at the material's end to those indices, and to multiples of three other
 * than the first and last index when the current animation is unpaired. Every other index gets a
 * zero-length COMMON segment there.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.style.AnimType;

import java.util.ArrayList;
import java.util.List;

public class AfternoonStrategy extends DefaultTemplateStrategy {
    private static final int TWO_NUMBER = 2;

    private static final int THREE_NUMBER = 3;

    private static final int LITTLE_NUMBER = 20;

    private static final int BIG_NUMBER = 30;

    private static final int NINETY_DEGREE = 90;

    private static final int TRIPLE_NINETY_DEGREE = 270;

    private static final int ANIMATION_POINT = 3;

    private static final Logger LOG = Logger.get("AfternoonStrategy");

    /**
     * 根据唯一性和片段下标判断动画所在位节点
     *
     * return List<Integer> anumation point.
     */
    private List<Integer> getAnimationPoints(MediaFileInfo[] imageInfos) {
        int listLength = 1;
        int length = imageInfos.length;
        List<Integer> animationPoints = new ArrayList<>();
        // 唯一性和片段下标判断
        MediaFileInfo info;
        for (int i = 0; i < length; i++) {
            info = imageInfos[i];
            int height = info.getHeight();
            int width = info.getWidth();
            int rotation = info.getRotation();
            // Portrait as displayed: taller than wide with no rotation, or wider than tall turned
            // 90 or 270 degrees. 1080x1920 at 0 and 1920x1080 at 90 both match; square frames
            // never do.
            boolean isContainUnique = (height > width && rotation == 0)
                    || (height < width && (rotation == NINETY_DEGREE || rotation == TRIPLE_NINETY_DEGREE));
            if (isContainUnique) {
                animationPoints.add(i);
            }
        }
        if (imageInfos.length < LITTLE_NUMBER) {
            listLength = 1;
        } else if (imageInfos.length < BIG_NUMBER) {
            listLength = TWO_NUMBER;
        } else {
            listLength = THREE_NUMBER;
        }

        // if picture is too many,throw off the middle pictures.
        int index = 0;
        // Each pass drops the entry at size/2 - 1, keeping the first and last points. Four or more
        // points always shrink to three, where index becomes 0 and the loop stops. Example:
        // [0,4,7,9,12] loses 4, then 7, leaving [0,9,12].
        while (animationPoints.size() >= listLength) {

            // the middle point
            index = animationPoints.size() / TWO_NUMBER - 1;

            // first picture is special, not remove
            if (index <= 0) {
                break;
            }

            // equal to two, no need to remove
            if (animationPoints.size() <= TWO_NUMBER) {
                break;
            }

            animationPoints.remove(index);
        }
        return animationPoints;
    }

    /**
     * Get the animation when the condition is matched.
     *
     * @param cur       now current material duration
     * @param index     the current number of images.
     * @param imageInfo ImageInfo list of all images.
     * @return SegmentInfo
     */
    public SegmentInfo getEndAnimation(ImageDuration cur, int index, MediaFileInfo[] imageInfo) {
        int size = imageInfo.length;
        AnimType type = AnimType.COMMON;
        double startTimeSec = 0;
        double endTimeSec = 0;
        // Recomputed from all inputs on every call.
        List<Integer> animationPoints = getAnimationPoints(imageInfo);
        if (animationPoints.contains(index)) {
            type = AnimType.STACKING;
            // The transition fills the material's final animation-duration seconds, ending at
            // cur.end rather than extending past it.
            startTimeSec = cur.end - AnimType.getAnimationDuration(type);
            endTimeSec = cur.end;
        } else if (index % THREE_NUMBER == 0 && index != 0 && index < --size && (!cur.type.shouldPair)) {
            type = AnimType.STACKING;
            startTimeSec = cur.end - AnimType.getAnimationDuration(type);
            endTimeSec = cur.end;
        } else {
            // No transition: a zero-length segment at the material's end.
            startTimeSec = cur.end;
            endTimeSec = cur.end;
        }
        SegmentInfo info = new SegmentInfo(type).setType(ANIMATION_POINT);
        info.startTimeSec = startTimeSec;
        info.endTimeSec = endTimeSec;
        return info;
    }

    @Override
    protected SegmentInfo getEndAnimation(ImageDuration cur, int currentIndex, MediaFileInfo[] materialsInfo,
                                          SegmentInfo segmentInfo) {
        return getEndAnimation(cur, currentIndex, materialsInfo);
    }

}
