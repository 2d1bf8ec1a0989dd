/*
 * Fills a video template's segments with the given materials and returns the template with each
 * segment pointing at a material and a clip range. generate first expands the materials, making
 * one entry per highlight clip up to mMaxHighlight, and may resize the template through
 * TemplateUtils. It then either walks the segments in order (fitByOrder) or runs the matching
 * steps of doTemplateFilling. Those steps must run in sequence, because each one rebuilds or
 * consumes the maps the next reads. The steps wrap each segment in a SegContainer made of SegInfo
 * pieces, place videos longest-first into the longest piece they can cover, place images, and then
 * fill the pieces still empty from unused video tails (RemainMaterial) and finally from repeated
 * materials, avoiding a material already in a neighbouring piece where possible. Lengths are
 * counted in template units (a duration divided by getUnit()), and getFilledScript turns the
 * pieces back into cloned segments and transitions.
 */
package com.huawei.hms.videoeditor.ui.template;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.SafeRandom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MovieDirector {

    /**
     * Template being filled; generate(Template, List) changes the caller's template in place and
     * returns that same object.
     */
    public Template mTemplate;

    /**
     * Materials after preProcessing; fitByOrder removes entries it cannot place, so this list can
     * shrink during a call.
     */
    public List<Material> mMaterials;

    /**
     * Segment count of the template as passed in, taken before any resizing or splitting; it is
     * the period used to repeat transitions in addTransitions and getFilledScript.
     */
    public int mDefaultSegmentCount;

    public List<Material> mVideoMaterials;

    public List<Material> mImageMaterials;

    /**
     * Video materials grouped by unit length, capped at mMaxSegLen, so every video at least as
     * long as the longest segment lands in the top bucket; groups that become empty are removed.
     */
    public HashMap<Integer, List<Material>> mMaterialMap;

    /**
     * Template segment containers grouped by their original unit size; only used to order
     * re-segmentation.
     */
    public HashMap<Integer, List<SegContainer>> mSegContLenMap;

    /**
     * Pieces still to be matched, grouped by unit duration; the classify methods rebuild it
     * between phases, assignments shrink it, and empty groups are removed.
     */
    public HashMap<Integer, List<SegInfo>> mSegLenMap;

    public int mMaxSegLen;

    /**
     * Number of highlight clips per video that become separate materials; 0 keeps each video
     * whole.
     */
    public int mMaxHighlight = 1;

    /**
     * Indexes into mVideoMaterials used during the repeat phase; cleared together with
     * mRepeatedImgIndex once both lists reach their material counts.
     */
    public List<Integer> mRepeatedVideoIndex;

    public List<Integer> mRepeatedImgIndex;

    /**
     * Unused tails of placed videos as inclusive unit ranges; later pieces take them from the
     * front in fillAllRemainingSegs.
     */
    public List<RemainMaterial> mRemainMaterials;

    public List<SegContainer> mSegContainers;

    /**
     * When true, generate resizes the template to estimateDuration's result; otherwise mDuration
     * is used, but only if positive.
     */
    public boolean mUseAutoDuration = true;

    public boolean mForceOrdered = false;

    public long mDuration = 0;

    /**
     * RANDOM makes fitByOrder pick random clip offsets and reset each material's highlight start
     * after use; any other mode clips from the highlight start.
     */
    public TrimMode mTrimMode = TrimMode.RANDOM;

    public MovieDirector() {

    }

    /**
     * 添加转场
     */
    private void addTransitions(List<Transition> addTransitionList, int segNum, int scriptTemplateSize) {
        List<Transition> newTransitions = new LinkedList<>();
        if (addTransitionList == null) {
            mTemplate.setTransitions(newTransitions);
            return;
        }
        // Template transitions are tiled once per template-sized block; e.g. 4 template segments
        // with transitions at 0, 1, 2 and segNum 6 give repeatTime 2 and positions 0, 1, 2, 4.
        int repeatTime = segNum / (scriptTemplateSize) + 1;
        for (int i = 0; i < repeatTime; i++) {
            for (Transition transition : addTransitionList) {
                int newPos = transition.getPosition() + i * scriptTemplateSize;
                // No transition may sit at or after the last segment; the break ends the current
                // repetition at the first out-of-range position, so later entries of that
                // repetition are skipped even if their position would fit.
                if (newPos >= segNum - 1) {
                    break;
                }
                Transition newTransition = new Transition().setSize(transition.getSize())
                        .setEffect(transition.getEffect()).setPosition(newPos);
                newTransitions.add(newTransition);
            }
        }

        mTemplate.setTransitions(newTransitions);
    }

    private void assignBestEle(SegInfo segInfo) {
        // Takes the first video from the highest remaining length bucket; if that video is shorter
        // than the piece, putVideoElementInSeg splits the piece and leaves an empty remainder.
        Integer[] keys = mMaterialMap.keySet().toArray(new Integer[0]);
        Arrays.sort(keys, Collections.reverseOrder());
        for (Integer key : keys) {
            List<Material> materials = mMaterialMap.get(key);
            if (materials.size() == 0) {
                continue;
            }
            Material tempMaterial = materials.get(0);
            putVideoElementInSeg(tempMaterial, segInfo);
            materials.remove(tempMaterial);
            if (materials.size() == 0) {
                mMaterialMap.remove(key);
            }
            break;
        }
    }

    /**
     * 为当前素材寻找最佳坑位
     */
    private boolean assignBestSeg(Material curMaterial, int duration) {
        // Piece lengths are walked from longest down and the first group not longer than the video
        // is used, so a video fills the largest piece it can cover; false means every remaining
        // piece is longer.
        Integer[] keys = mSegLenMap.keySet().toArray(new Integer[0]);
        Arrays.sort(keys, Collections.reverseOrder());
        for (Integer key : keys) {
            if (key > duration) {
                continue;
            }
            // Within the chosen length group a piece with the same shot type wins; otherwise the
            // group's first piece is taken.
            if (tryAssignBestShotTypeVideo(curMaterial, key)) {
                return true;
            }
            List<SegInfo> segInfoList = mSegLenMap.get(key);
            SegInfo bestSeg = segInfoList.get(0);
            putVideoElementInSeg(curMaterial, bestSeg);
            segInfoList.remove(bestSeg);
            if (segInfoList.size() == 0) {
                mSegLenMap.remove(key);
            }
            return true;
        }

        return false;
    }

    /**
     * 为当前图片寻找最佳坑位
     */
    private void assignBestSegForImg(Material curMaterial) {
        // First pass takes any piece whose shot type matches; groups are visited in HashMap key
        // order, so which length wins is not specified.
        for (Integer key : mSegLenMap.keySet()) {
            if (tryAssignBestShotTypeImg(curMaterial, key)) {
                return;
            }
        }
        // Without a shot-type match the image goes into the first piece of the longest remaining
        // length.
        Integer[] keys = mSegLenMap.keySet().toArray(new Integer[0]);
        Integer key = max(keys);
        List<SegInfo> segInfoList = mSegLenMap.get(key);
        SegInfo bestSeg = segInfoList.get(0);
        putImgElementInSeg(curMaterial, bestSeg);
        segInfoList.remove(bestSeg);
        if (segInfoList.size() == 0) {
            mSegLenMap.remove(key);
        }
    }

    /**
     * 为变速坑位尝试分配普通类型素材（根据RemainMap）。
     */
    private boolean assignMaterialToSpeedSegment(SegInfo seg, RemainMaterial remainMaterial, int length) {
        Segment segment = seg.segContainer.segment;
        // Returns false for normal-speed segments, and also when the tail is too short; in that
        // case it first downgrades the segment so the caller's normal-length matching applies.
        if (TemplateUtils.isSpeedShift(segment)) {
            // trimLength is the source span, in units, that the speed-changed segment consumes,
            // which can differ from the piece's own duration.
            int trimLength = (int) (TemplateUtils.getTrimDuration(segment) / mTemplate.getUnit());
            if (length >= trimLength) {
                // Takes trimLength units from the front of the tail and advances its start,
                // removing the tail when used up; e.g. range [4, 9] and trimLength 3 give clip [4,
                // 6] and leave [7, 9].
                seg.material = remainMaterial.material;
                seg.clipRange[0] = remainMaterial.range[0];
                seg.clipRange[1] = remainMaterial.range[0] + trimLength - 1;
                if (length > trimLength) {
                    remainMaterial.range[0] = seg.clipRange[1] + 1;
                } else {
                    mRemainMaterials.remove(remainMaterial);
                }
                return true;
            } else {
                // 素材长度不够，变速退化为普通坑位。
                segment.getSpeed().clear();
            }
        }
        return false;
    }

    private boolean assignRemainMaterial(SegInfo segInfo) {
        if (mRemainMaterials.size() == 0) {
            return false;
        }
        // The first pass skips tails whose material sits in a neighbouring piece and collects
        // them; the forced second pass retries only those, so a neighbour repeat is accepted only
        // when no other tail fits.
        List<RemainMaterial> leftRemainMaterials = new ArrayList<>();
        if (tryAssign(segInfo, mRemainMaterials, leftRemainMaterials, false)) {
            return true;
        }
        return tryAssign(segInfo, leftRemainMaterials, null, true);
    }

    /**
     * 使用重复素材，优先未使用的素材，然后最长素材。
     */
    private void assignRepeatElement(SegInfo segInfo) {
        // Videos are reused first; images are used only once the video index list is as long as
        // the video list.
        if (mRepeatedVideoIndex.size() < mVideoMaterials.size()) {
            assignRepeatVideo(segInfo);
        } else if (mRepeatedImgIndex.size() < mImageMaterials.size()) {
            assignRepeatImage(segInfo);
        } else {
            return;
        }
        // 如果可重复素材全部使用过一遍了，reset
        if (mRepeatedVideoIndex.size() >= mVideoMaterials.size() && mRepeatedImgIndex.size() >= mImageMaterials.size()) {
            mRepeatedVideoIndex.clear();
            mRepeatedImgIndex.clear();
        }
    }

    private boolean assignRepeatElementToSpeedSegment(SegInfo segInfo, Material remainMaterial, int length) {
        Segment segment = segInfo.segContainer.segment;
        if (TemplateUtils.isSpeedShift(segment)) {
            int trimLength = (int) (TemplateUtils.getTrimDuration(segment) / mTemplate.getUnit());
            // Unlike the tail path, the clip is placed at a random window anywhere in the material
            // rather than continuing from a previous position.
            if (length >= trimLength) {
                segInfo.material = remainMaterial;
                setRandomTrim(segInfo, length, trimLength);
                return true;
            } else {
                // 素材长度不够，变速退化为普通坑位。
                segment.getSpeed().clear();
            }
        }
        return false;
    }

    /**
     * 使用重复图片，优先与当前坑位类型匹配的图片
     */
    private void assignRepeatImage(SegInfo segInfo) {
        boolean isAssign = false;
        int index = 0;
        // Scans images that are not yet used in this cycle and not in a neighbouring piece; index
        // ends at the last such image scanned, or stays 0 if none qualified.
        for (int i = 0; i < mImageMaterials.size(); i++) {
            if (mRepeatedImgIndex.contains(i)) {
                continue;
            }

            Material material = mImageMaterials.get(i);

            if (isPreOrNextSegHasSameElement(segInfo, material)) {
                continue;
            }

            index = i;

            // A shot-type match is taken at once and its clip covers the whole piece.
            if (segInfo.bestShotType.equals(material.getShotType())) {
                segInfo.material = material;
                segInfo.clipRange[0] = 0;
                segInfo.clipRange[1] = segInfo.duration - 1;
                mRepeatedImgIndex.add(i);
                isAssign = true;
                break;
            }
        }

        if (!isAssign) {
            // The fallback uses index as computed in the scan, that is the last eligible image
            // rather than the longest one.
            Material longestMaterial = mImageMaterials.get(index);
            segInfo.material = longestMaterial;
            segInfo.clipRange[0] = 0;
            segInfo.clipRange[1] = segInfo.duration - 1;
            mRepeatedImgIndex.add(index);
        }

        // A speed-shift segment holding an image is reset to normal speed, as putImgElementInSeg
        // also does.
        if (TemplateUtils.isSpeedShift(segInfo.segContainer.segment)) {
            segInfo.segContainer.segment.getSpeed().clear();
        }
    }

    /**
     * 使用重复视频，优先与当前坑位类型匹配的视频
     */
    private void assignRepeatVideo(SegInfo segInfo) {
        boolean isAssign = false;
        int idx = 0;
        // trimLength starts at the first video's unit length and idx at 0, so a later video
        // becomes the fallback only if it is strictly longer than the first.
        int trimLength = (int) (mVideoMaterials.get(0).getDuration() / mTemplate.getUnit());
        for (int i = 0; i < mVideoMaterials.size(); i++) {
            if (mRepeatedVideoIndex.contains(i)) {
                continue;
            }

            Material material = mVideoMaterials.get(i);

            if (isPreOrNextSegHasSameElement(segInfo, material)) {
                continue;
            }

            int length = (int) (material.getDuration() / mTemplate.getUnit());
            if (length > trimLength) {
                // 找到当前最长视频
                idx = i;
                trimLength = length;
            }

            // A shot-type match is used if it can fill the speed segment or cover the whole piece;
            // a shorter matching video is passed over.
            if (segInfo.bestShotType.equals(material.getShotType())) {
                // 按shotType匹配
                if (assignRepeatElementToSpeedSegment(segInfo, material, length)) {
                    isAssign = true;
                    mRepeatedVideoIndex.add(i);
                    break;
                }
                int pointLen = segInfo.duration;
                if (length >= pointLen) {
                    // 截取
                    segInfo.material = material;
                    setRandomTrim(segInfo, length, pointLen);
                    isAssign = true;
                    mRepeatedVideoIndex.add(i);
                    break;
                }
            }
        }

        // The fallback is the longest candidate. If it is shorter than the piece, the piece is cut
        // to its length and the rest becomes a new empty piece for the next round of
        // fillAllRemainingSegs; otherwise a random window of the piece's length is chosen.
        if (!isAssign) {
            Material longestMaterial = mVideoMaterials.get(idx);
            if (!assignRepeatElementToSpeedSegment(segInfo, longestMaterial, trimLength)) {
                segInfo.material = longestMaterial;
                int segLen = segInfo.duration;
                if (trimLength < segLen) {
                    splitSeg(segInfo, trimLength);
                } else {
                    setRandomTrim(segInfo, trimLength, segLen);
                }
            }
            mRepeatedVideoIndex.add(idx);
        }
    }

    private void classifyAndSortEmptySegInfo() {
        // Rebuilds the map from pieces that still have no material, including pieces created by
        // splits since the last rebuild.
        mSegLenMap = new HashMap<>();
        for (SegContainer segContainer : mSegContainers) {
            List<SegInfo> segInfos = segContainer.subSegs;
            for (SegInfo segInfo : segInfos) {
                if (segInfo.material != null) {
                    continue;
                }
                classifySeg(segInfo);
            }
        }
    }

    /**
     * 按照坑位时长分类并排序
     */
    private void classifyAndSortSegInfo() {
        // Includes every piece, filled or not; doTemplateFilling calls it before any assignment
        // takes place.
        mSegLenMap = new HashMap<>();
        for (SegContainer segContainer : mSegContainers) {
            List<SegInfo> segInfos = segContainer.subSegs;
            for (SegInfo segInfo : segInfos) {
                classifySeg(segInfo);
            }
        }
    }

    /**
     * 根据素材长度进行分类
     */
    private void classifyMaterialsByDuration() {
        mVideoMaterials = new ArrayList<>();
        mImageMaterials = new ArrayList<>();
        mMaterialMap = new HashMap<>();

        for (Material curMaterial : mMaterials) {
            // Only the exact type "video" counts as video; every other type, including "image",
            // goes to mImageMaterials, and images never enter mMaterialMap.
            if ("video".equals(curMaterial.getType())) {
                mVideoMaterials.add(curMaterial);
            } else {
                mImageMaterials.add(curMaterial);
            }
        }

        for (Material curMaterial : mVideoMaterials) {
            long length = curMaterial.getDuration();
            // Example: unit 500000 and duration 3200000 give 6 units; with mMaxSegLen 4 the video
            // is filed under 4.
            int durCount = Math.min((int) (length / mTemplate.getUnit()), mMaxSegLen);
            List<Material> materials = mMaterialMap.get(durCount);
            if (materials != null) {
                materials.add(curMaterial);
            } else {
                ArrayList list = new ArrayList<>(Arrays.asList(curMaterial));
                mMaterialMap.put(durCount, (List<Material>) list);
            }
        }
    }

    private void classifySeg(SegInfo segInfo) {
        // Pieces are appended in visit order, so each length group keeps template order until it
        // is shuffled.
        List<SegInfo> segInfoList = mSegLenMap.get(segInfo.duration);
        if (segInfoList != null) {
            segInfoList.add(segInfo);
        } else {
            ArrayList list = new ArrayList<>(Arrays.asList(segInfo));
            mSegLenMap.put(segInfo.duration, (List<SegInfo>) list);
        }
    }

    /**
     * 从最长坑位开始重分割
     */
    private void divideSegFromLongest(int segCount, int materialNum) {
        Integer[] sortedKeys = mSegContLenMap.keySet().toArray(new Integer[0]);
        // Keys are sorted descending, so containers are halved from the largest original size
        // down.
        Arrays.sort(sortedKeys, Collections.reverseOrder());
        reSegmentation(segCount, materialNum, sortedKeys);
    }

    /**
     * 从最短坑位开始重分割
     */
    private void divideSegFromShortest(int segCount, int materialNum) {
        Integer[] sortedKeys = mSegContLenMap.keySet().toArray(new Integer[0]);
        // Keys are sorted ascending, so containers are halved from the smallest original size up.
        Arrays.sort(sortedKeys);
        reSegmentation(segCount, materialNum, sortedKeys);
    }

    /**
     * 智能编排
     */
    private void doTemplateFilling() {
        // 初始化坑位信息，并按长度分组
        initSegMap();

        // 素材按照时长分类，顺便将视频和图片拆开
        classifyMaterialsByDuration();

        // 重分割
        handleReSegmentation();

        // 按时长对坑位分类
        classifyAndSortSegInfo();

        // 视频按照时长从大到小，寻找最佳坑位
        videoElementMatching();

        // 剩余坑位
        classifyAndSortEmptySegInfo();

        // 图片匹配
        imageElementMatching();

        // 补足所有坑位
        fillAllRemainingSegs();
    }

    /**
     * 估算模板时长
     */
    private long estimateDuration(List<Material> materials, Template script) {
        // Rough content length: 1000000 per image, plus each video capped at 5000000.
        long totalDur = 0;
        for (Material m : materials) {
            if ("image".equals(m.getType())) {
                totalDur += 1000000;
            } else {
                // 视频假设只给5秒
                totalDur += Math.min(m.getDuration(), 5000000);
            }
        }

        long length;
        // defaultEnd is TemplateUtils.getDurationToIndex at the template's break point and bounds
        // most of the cases below.
        int defaultSegmentCount = script.getBreakPoint() + 1;
        long defaultEnd = TemplateUtils.getDurationToIndex(script, script.getBreakPoint());
        // A single video gives its own duration, capped at defaultEnd.
        if (materials.size() == 1 && "video".equals(materials.get(0).getType())) {
            // 给到的素材只有一个
            length = Math.min(materials.get(0).getDuration(), defaultEnd);
        } else if (materials.size() <= 6) {
            // 6个素材内
            if (totalDur <= 4000000) {
                totalDur = 4000000;
            } else {
                if (totalDur > defaultEnd) {
                    // 带有多个视频的素材，控制不要太长
                    totalDur = defaultEnd;
                }
            }

            // Example: three images and one 8000000 video give 8000000; with defaultEnd 6000000
            // this drops to 6000000, and the result is the larger of that and
            // getDurationToIndex(script, 3).
            length = Math.max(totalDur, TemplateUtils.getDurationToIndex(script, materials.size() - 1));
        } else if (materials.size() <= defaultSegmentCount) {
            // 素材数量不超过模板坑位数
            if (totalDur <= 4000000) {
                totalDur = 4000000;
            } else {
                // A total above the 4000000 floor is replaced by getDurationToIndex at the last
                // material's index, or by defaultEnd when the total exceeds it.
                if (totalDur <= defaultEnd) {
                    totalDur = TemplateUtils.getDurationToIndex(script, materials.size() - 1);
                } else {
                    totalDur = defaultEnd;
                }
            }

            length = totalDur;
        } else {
            // With more materials than the break-point segment count, totalDur is ignored and the
            // length follows the last material's index.
            length = TemplateUtils.getDurationToIndex(script, materials.size() - 1);
        }

        return length;
    }

    /**
     * 填满所有剩余坑位
     */
    private void fillAllRemainingSegs() {
        // Repeat indexes start fresh for each fill.
        mRepeatedVideoIndex = new ArrayList<>();
        mRepeatedImgIndex = new ArrayList<>();

        // Loops because filling can split pieces in assignRepeatVideo and so create new empty
        // ones; each pass rebuilds mSegLenMap from the pieces still empty.
        while (mSegLenMap.size() != 0) {
            Integer[] segKeys = mSegLenMap.keySet().toArray(new Integer[0]);
            Arrays.sort(segKeys, Collections.reverseOrder());
            fillSegsByLengthOrder(segKeys);
            classifyAndSortEmptySegInfo();
        }
    }

    /**
     * 给坑位填充素材，根据坑位长度顺次填充，坑位长度相同则随机
     */
    private void fillSegsByLengthOrder(Integer[] sortedKeys) {
        for (Integer curKey : sortedKeys) {
            List<SegInfo> segInfos = mSegLenMap.get(curKey);
            // Shuffling spreads leftover tails and repeated materials randomly among pieces of the
            // same length.
            Collections.shuffle(segInfos);
            for (SegInfo segInfo : segInfos) {
                if (assignRemainMaterial(segInfo)) {
                    continue;
                }
                assignRepeatElement(segInfo);
            }
        }
    }

    /**
     * 按素材顺序编排
     */
    private Template fitByOrder() {
        List<Segment> newSegements = new LinkedList<>();
        List<Segment> prototypes = mTemplate.getSegments();
        // A template without segments is returned untouched.
        if (prototypes == null) {
            return mTemplate;
        }
        for (int i = 0; i < prototypes.size(); i++) {
            Segment prototypeSegment = prototypes.get(i);
            // Materials are reused in a cycle when segments outnumber them; after a removal the
            // same segment is retried, with the index recomputed against the shorter list.
            int elementIndex = i % mMaterials.size();
            Material currentMaterial = mMaterials.get(elementIndex);
            if ("image".equals(currentMaterial.getType())) {
                prototypeSegment.setMaterial(currentMaterial);
                TemplateUtils.setClips(prototypeSegment, 0, prototypeSegment.getDuration());
                newSegements.add(prototypeSegment);
            } else if ("video".equals(currentMaterial.getType())) {
                if (forceAssignVideoToSegment(prototypeSegment, currentMaterial)) {
                    newSegements.add(prototypeSegment);
                } else {
                    // 当前视频不适合当前位置，移除该素材
                    mMaterials.remove(elementIndex);
                    i--;
                }
            } else {
                mMaterials.remove(elementIndex);
                i--;
            }

            // Once every material has been removed the loop stops, and the remaining template
            // segments are dropped.
            if (mMaterials.size() < 1) {
                break;
            }
        }

        // Template transitions are repeated to cover the number of kept segments, then the kept
        // segments replace the template's own.
        addTransitions(mTemplate.getTransitions(), newSegements.size(), mDefaultSegmentCount);
        mTemplate.setSegments(newSegements);
        mTemplate.updateDurations();

        return mTemplate;
    }

    /**
     * 强制放一个视频到模板位置
     *
     * @return true 放置成功
     */
    private boolean forceAssignVideoToSegment(Segment seg, Material curMaterial) {
        // Trim duration is the source time the segment consumes at its speed; the branches below
        // depend on how much material that leaves.
        long segTrimDuration = TemplateUtils.getTrimDuration(seg);

        // Enough material for the speed-changed span: clip that span at a random offset, or from
        // the highlight start.
        if (curMaterial.getDuration() >= segTrimDuration) {
            seg.setMaterial(curMaterial);
            if (mTrimMode == TrimMode.RANDOM) {
                randomTrim(seg, curMaterial, segTrimDuration);
            } else {
                TemplateUtils.setClips(seg, curMaterial.getHighlightTrimIn(),
                        curMaterial.getHighlightTrimIn() + segTrimDuration);
            }
        } else if (curMaterial.getDuration() >= seg.getDuration()) {
            // 设置普通速度
            seg.getSpeed().clear();
            seg.setMaterial(curMaterial);
            if (mTrimMode == TrimMode.RANDOM) {
                randomTrim(seg, curMaterial, seg.getDuration());
            } else {
                TemplateUtils.setClips(seg, curMaterial.getHighlightTrimIn(),
                        curMaterial.getHighlightTrimIn() + seg.getDuration());
            }
        } else {
            // Shorter than the segment: if it covers at least one whole unit, the segment shrinks
            // to that many units, e.g. 1200000 with unit 500000 gives size 2, and the clip uses
            // the updated duration.
            int segLength = (int) (curMaterial.getDuration() / mTemplate.getUnit());
            if (segLength < 1) {
                // Less than one unit of highlight: tryLengthenMaterial may fall back to the full
                // source instead.
                return tryLengthenMaterial(seg, curMaterial);
            } else {
                // 设置普通速度
                seg.getSpeed().clear();
                seg.setMaterial(curMaterial).setSize(segLength).updateDuration(mTemplate.getUnit());
                TemplateUtils.setClips(seg, curMaterial.getHighlightTrimIn(),
                        curMaterial.getHighlightTrimIn() + seg.getDuration());
            }
        }

        // In RANDOM mode the material's duration and highlight start are reset afterwards, so a
        // later reuse in fitByOrder works on the whole source; the clip values already set are
        // unchanged.
        if (mTrimMode == TrimMode.RANDOM) {
            // 重置素材时长与高光起点
            curMaterial.setDuration(curMaterial.getTrueDuration()).setHighlightTrimIn(0);
        }

        return true;
    }

    private Template getFilledScript() {
        // Nothing was built (no segments), so the template is returned as it is.
        if (mSegContainers == null || mSegContainers.size() == 0) {
            return mTemplate;
        }
        List<Segment> finalSegments = new ArrayList<>();
        List<Transition> finalTransitions = new ArrayList<>();
        int segIndex = 0;
        // Containers are indexed in step with the template segments, one each, in the order
        // initSegMap created them.
        for (int i = 0; i < mTemplate.getSegments().size(); i++) {
            SegContainer segContainer = mSegContainers.get(i);
            List<SegInfo> subSegList = segContainer.subSegs;
            for (int j = 0; j < subSegList.size(); j++) {
                SegInfo seg = subSegList.get(j);
                Segment newSeg = segContainer.segment.shadowClone();
                // The material's duration is reset to its true duration, and the clone's size
                // becomes the piece's unit length.
                newSeg.setMaterial(seg.material.setDuration(seg.material.getTrueDuration()))
                        .setSize(seg.duration)
                        .updateDuration(mTemplate.getUnit());
                // Clip times convert inclusive unit indexes back to time, offset by the highlight
                // start; e.g. unit 500000, clipRange [2, 5] and highlight start 1000000 give
                // 2000000 to 4000000.
                TemplateUtils.setClips(newSeg,
                        seg.clipRange[0] * mTemplate.getUnit() + seg.material.getHighlightTrimIn(),
                        (seg.clipRange[1] + 1) * mTemplate.getUnit() + seg.material.getHighlightTrimIn());
                finalSegments.add(newSeg);
                segIndex++;
            }
            // Each original segment gets at most one transition, after its last piece, so pieces
            // produced by splitting are joined without transitions; the template transition is
            // looked up at i modulo mDefaultSegmentCount.
            int transitionPos = segIndex - 1;
            int pos = i % mDefaultSegmentCount;
            Transition transition = TemplateUtils.getTransitionByPosition(mTemplate, pos);
            if (transition != null) {
                Transition newTransition = new Transition().setPosition(transitionPos).setSize(transition.getSize())
                        .setDuration(transition.getDuration()).setEffect(transition.getEffect());
                finalTransitions.add(newTransition);
            }
        }
        mTemplate.setSegments(finalSegments);
        mTemplate.setTransitions(finalTransitions);

        return mTemplate;
    }

    /**
     * 重分割坑位
     */
    private void handleReSegmentation() {
        int segCount = mSegContainers.size();
        int materialNum = mMaterials.size();
        // Nothing is split unless materials outnumber template segments.
        if (materialNum <= segCount) {
            return;
        }
        // With only videos or only images the longest segments are halved first; with a mix the
        // shortest are halved first.
        if (mVideoMaterials.size() == 0 || mImageMaterials.size() == 0) {
            divideSegFromLongest(segCount, materialNum);
        } else {
            divideSegFromShortest(segCount, materialNum);
        }
    }

    /**
     * 图片素材匹配
     */
    private void imageElementMatching() {
        // Each image takes one empty piece, preferring a shot-type match.
        for (Material material : mImageMaterials) {
            assignBestSegForImg(material);
        }
    }

    /**
     * 为模板的每个坑位建立容器，串联前后关系，并按长度分组。
     */
    private void initSegMap() {
        mSegContainers = new ArrayList<>();
        mSegContLenMap = new HashMap<>();
        mMaxSegLen = 0;
        SegContainer preContainer = null;

        // Each container starts as a single piece of the full segment size and is linked to its
        // neighbours, so neighbour checks can cross segment boundaries.
        for (int i = 0; i < mTemplate.getSegments().size(); i++) {
            Segment snippetSeg = mTemplate.getSegments().get(i);
            SegContainer curContainer = new SegContainer(snippetSeg);
            if (preContainer != null) {
                preContainer.nextContainer = curContainer;
            }
            curContainer.preContainer = preContainer;
            mSegContainers.add(curContainer);
            List<SegContainer> segConts = mSegContLenMap.get(curContainer.duration);
            if (segConts != null) {
                segConts.add(curContainer);
            } else {
                ArrayList list = new ArrayList<>(Arrays.asList(curContainer));
                mSegContLenMap.put(curContainer.duration, (List<SegContainer>) list);
            }

            mMaxSegLen = Math.max(curContainer.duration, mMaxSegLen);
            preContainer = curContainer;
        }
    }

    private boolean isPreOrNextSegHasSameElement(SegInfo segInfo, Material material) {
        Material nextMatrial = null;
        Material preMaterial = null;
        // Neighbours are the adjacent pieces in the same container, or at a container edge the
        // last piece of the previous container or the first piece of the next.
        int segIndex = segInfo.segContainer.subSegs.indexOf(segInfo);
        if (segIndex != 0) {
            preMaterial = segInfo.segContainer.subSegs.get(segIndex - 1).material;
        } else if (segInfo.segContainer.preContainer != null) {
            preMaterial = segInfo.segContainer.preContainer.subSegs.get(segInfo.segContainer.preContainer.subSegs.size() - 1).material;
        }
        if (segIndex != segInfo.segContainer.subSegs.size() - 1) {
            nextMatrial = segInfo.segContainer.subSegs.get(segIndex + 1).material;
        } else if (segInfo.segContainer.nextContainer != null) {
            nextMatrial = segInfo.segContainer.nextContainer.subSegs.get(0).material;
        }
        // 检测是否与邻居重复
        if (material != preMaterial && material != nextMatrial) {
            return false;
        }
        return true;
    }

    /**
     * 求数组中的最大值（不小于0）
     */
    private Integer max(Integer[] ints) {
        // Starts at 0, so an empty or all-negative array yields 0.
        Integer max = 0;
        for (int i = 0; i < ints.length; i++) {
            if (ints[i] > max) {
                max = ints[i];
            }
        }
        return max;
    }

    private Template movieScriptMatcher() {
        return new Template();
    }

    /**
     * 将素材与裁剪区间都取出来
     */
    private List<Material> preProcessing(List<Material> originMaterials) {
        List<Material> newMaterials = new LinkedList<Material>();
        if (originMaterials == null) {
            return newMaterials;
        }
        for (Material original : originMaterials) {
            // Images, videos without highlight clips, or mMaxHighlight 0 become one new copy whose
            // true duration equals its duration and whose highlight start is 0.
            if (original.getType().equals("image") || original.getHighlightClips() == null || mMaxHighlight == 0) {
                Material newMaterial = new Material(original.getId()).setDuration(original.getDuration())
                        .setType(original.getType()).setHeight(original.getHeight()).setWidth(original.getWidth())
                        .setShotType(original.getShotType()).setTrueDuration(original.getDuration())
                        .setHighlightTrimIn(0);
                newMaterials.add(newMaterial);
                continue;
            }

            // Otherwise each of the first mMaxHighlight clips becomes its own material with the
            // clip's length and trim-in, while true duration keeps the source length; e.g. clip
            // 2000000 to 5000000 gives duration 3000000 and start 2000000.
            for (int i = 0; i < original.getHighlightClips().size() && i < mMaxHighlight; i++) {
                Clip clip = original.getHighlightClips().get(i);
                long newDuration = clip.getTrimOut() - clip.getTrimIn();
                Material newMaterial = new Material(original.getId()).setTrueDuration(original.getDuration())
                        .setDuration(newDuration).setHighlightTrimIn(clip.getTrimIn()).setType(original.getType())
                        .setHeight(original.getHeight()).setWidth(original.getWidth())
                        .setShotType(original.getShotType());
                newMaterials.add(newMaterial);
            }
        }
        return newMaterials;
    }

    private void putImgElementInSeg(Material imgMaterial, SegInfo segInfo) {
        segInfo.material = imgMaterial;
        // An image clip always spans the whole piece: indexes 0 to duration - 1.
        segInfo.clipRange[0] = 0;
        segInfo.clipRange[1] = segInfo.duration - 1;

        if (TemplateUtils.isSpeedShift(segInfo.segContainer.segment)) {
            segInfo.segContainer.segment.getSpeed().clear();
        }
    }

    private boolean putSpeedSegment(Material remainMaterial, SegInfo seg, int length) {
        Segment segment = seg.segContainer.segment;
        if (TemplateUtils.isSpeedShift(segment)) {
            // Example: material length 10 and trimLength 4 give clip [0, 3], and tail [4, 9] is
            // queued for other pieces.
            int trimLength = (int) (TemplateUtils.getTrimDuration(segment) / mTemplate.getUnit());
            if (length >= trimLength) {
                seg.material = remainMaterial;
                seg.clipRange[0] = 0;
                seg.clipRange[1] = trimLength - 1;
                if (length > trimLength) {
                    mRemainMaterials.add(new RemainMaterial(remainMaterial, trimLength, length - 1));
                }
                return true;
            } else {
                // 素材长度不够，变速退化为普通坑位。
                segment.getSpeed().clear();
            }
        }
        return false;
    }

    private void putVideoElementInSeg(Material material, SegInfo segInfo) {
        int length = (int) (material.getDuration() / mTemplate.getUnit());
        if (putSpeedSegment(material, segInfo, length)) {
            return;
        }

        // The piece's own duration applies when the segment is not speed-shifted or was just
        // downgraded.
        int farcostPointLength = segInfo.duration;
        // Video at least as long as the piece: clip from its start and queue any unused tail, e.g.
        // length 7 on a 4-unit piece gives clip [0, 3] and tail [4, 6].
        if (length >= farcostPointLength) {
            // 截取
            segInfo.material = material;
            segInfo.clipRange[0] = 0;
            segInfo.clipRange[1] = farcostPointLength - 1;
            if (length > farcostPointLength) {
                mRemainMaterials.add(new RemainMaterial(material, farcostPointLength, length - 1));
            }
        } else {
            // 切割
            segInfo.material = material;
            // Shorter video: the piece shrinks to the video's length and an empty piece with the
            // difference follows it, e.g. a 6-unit piece and a 4-unit video leave a 2-unit empty
            // piece.
            splitSeg(segInfo, length);
        }
    }

    private void randomTrim(Segment seg, Material curMaterial, long length) {
        long startTime = curMaterial.getHighlightTrimIn();

        // offset is the absolute remainder of a random long divided by spare, so it lies from 0 to
        // spare - 1 and the clip stays inside the highlight region; e.g. duration 10000000 and
        // length 4000000 give offsets below 6000000.
        long spare = curMaterial.getDuration() - length;
        // 素材与截取长度相同时没有可随机的余量
        long offset = spare > 0 ? Math.abs(SafeRandom.nextLong() % spare) : 0;
        long trimMin = startTime + offset;
        TemplateUtils.setClips(seg, trimMin, trimMin + length);
    }

    /**
     * 对坑位进行重分割
     */
    private void reSegmentation(int segCount, int materialNum, Integer[] sortedKeys) {
        // maxSegCount caps the total number of pieces at the template's duration in units.
        int maxSegCount = (int) (mTemplate.getDuration() / mTemplate.getUnit());
        for (Integer key : sortedKeys) {
            List<SegContainer> segcList = mSegContLenMap.get(key);
            // Each container is visited once per call, so it is halved at most once even if
            // materials still outnumber pieces afterwards.
            for (SegContainer segContainer : segcList) {
                // Split segments are set to normal speed before halving.
                if (TemplateUtils.isSpeedShift(segContainer.segment)) {
                    segContainer.segment.getSpeed().clear();
                }
                if (splitSeg(segContainer)) {
                    segCount++;
                }
                if (segCount >= materialNum || segCount >= maxSegCount) {
                    return;
                }
            }
        }
    }

    /**
     * 如果有漏网之鱼，进行第二轮分配
     */
    private void secondRoundAssign() {
        // Empty pieces are visited longest first, each taking one leftover video while any remain
        // in mMaterialMap.
        Integer[] createKeys = mSegLenMap.keySet().toArray(new Integer[0]);
        Arrays.sort(createKeys, Collections.reverseOrder());
        for (Integer createKey : createKeys) {
            List<SegInfo> segInfos = mSegLenMap.get(createKey);
            for (SegInfo segInfo : segInfos) {
                assignBestEle(segInfo);
            }
        }
    }

    private void setRandomTrim(SegInfo segInfo, int materialLength, int trimLength) {
        // Does nothing when the material is shorter than the window, leaving clipRange unchanged.
        if (trimLength > materialLength) {
            return;
        }
        // The bound counts every start that keeps the window inside the material; e.g. length 10
        // and window 4 give bound 7, and start 6 yields clip [6, 9].
        int startIndex = SafeRandom.nextInt(materialLength - trimLength + 1);
        segInfo.clipRange[0] = startIndex;
        segInfo.clipRange[1] = startIndex + trimLength - 1;
    }

    private void splitSeg(SegInfo segInfo, int length) {
        // The piece keeps the first length units and the rest becomes a new empty piece right
        // after it in the same container; the container's total is unchanged.
        segInfo.clipRange[0] = 0;
        segInfo.clipRange[1] = length - 1;
        int oldDuration = segInfo.duration;
        segInfo.duration = length;
        SegInfo newSegInfo = new SegInfo(oldDuration - segInfo.duration, segInfo.segContainer);
        int oldIndex = segInfo.segContainer.subSegs.indexOf(segInfo);
        segInfo.segContainer.subSegs.add(oldIndex + 1, newSegInfo);
    }

    private boolean splitSeg(SegContainer segContainer) {
        List<SegInfo> subSegs = segContainer.subSegs;
        int index = subSegs.size() - 1;
        int length = 0;
        // Finds the longest piece, taking the last one on ties.
        for (int i = 0; i < subSegs.size(); i++) {
            SegInfo subSegInfo = subSegs.get(i);
            if (subSegInfo.duration >= length) {
                index = i;
                length = subSegInfo.duration;
            }
        }
        // Pieces of one unit or less are not halved, and false tells the caller no piece was
        // added.
        if (length <= 1) {
            return false;
        }
        SegInfo targetSegment = subSegs.get(index);
        int oldDuration = targetSegment.duration;
        // An odd duration puts the extra unit in the new piece, e.g. 5 becomes 2 followed by 3.
        targetSegment.duration = oldDuration / 2;
        SegInfo newSegInfo = new SegInfo(oldDuration - targetSegment.duration, segContainer);
        subSegs.add(index + 1, newSegInfo);
        return true;
    }

    private boolean tryAssign(SegInfo segInfo, List<RemainMaterial> materialList, List<RemainMaterial> refuseList,
                              boolean force) {
        for (int m = 0; m < materialList.size(); m++) {
            RemainMaterial remainMaterial = materialList.get(m);
            // range is inclusive, so [4, 9] holds 6 units.
            int length = remainMaterial.range[1] - remainMaterial.range[0] + 1;
            // In the non-forced pass refuseList collects tails whose material borders the piece;
            // the forced pass passes null and checks no neighbours.
            if (!force) {
                if (isPreOrNextSegHasSameElement(segInfo, remainMaterial.material)) {
                    refuseList.add(remainMaterial);
                    continue;
                }
            }

            if (assignMaterialToSpeedSegment(segInfo, remainMaterial, length)) {
                return true;
            }

            int pointLen = segInfo.duration;
            // Tails shorter than the piece are skipped rather than splitting the piece.
            if (length >= pointLen) {
                segInfo.material = remainMaterial.material;
                segInfo.clipRange[0] = remainMaterial.range[0];
                segInfo.clipRange[1] = remainMaterial.range[0] + pointLen - 1;

                if (length > pointLen) {
                    remainMaterial.range[0] = segInfo.clipRange[1] + 1;
                } else {
                    mRemainMaterials.remove(remainMaterial);
                }
                return true;
            }
        }
        return false;
    }

    private boolean tryAssignBestShotTypeImg(Material curMaterial, int group) {
        // Takes the first piece in the length group whose shot type equals the image's, removing
        // it and dropping the group once it is empty.
        List<SegInfo> segInfos = mSegLenMap.get(group);
        for (int i = 0; i < segInfos.size(); i++) {
            SegInfo segInfo = segInfos.get(i);
            if (segInfo.bestShotType.equals(curMaterial.getShotType())) {
                putImgElementInSeg(curMaterial, segInfo);
                segInfos.remove(segInfo);
                if (segInfos.size() == 0) {
                    mSegLenMap.remove(group);
                }
                return true;
            }
        }
        return false;
    }

    private boolean tryAssignBestShotTypeVideo(Material curMaterial, int group) {
        // Same as the image variant, but the video goes through putVideoElementInSeg, which may
        // queue a tail or split the piece.
        List<SegInfo> segInfoList = mSegLenMap.get(group);
        for (int i = 0; i < segInfoList.size(); i++) {
            SegInfo seg = segInfoList.get(i);
            if (seg.bestShotType.equals(curMaterial.getShotType())) {
                putVideoElementInSeg(curMaterial, seg);
                segInfoList.remove(seg);
                if (segInfoList.size() == 0) {
                    mSegLenMap.remove(group);
                }
                return true;
            }
        }
        return false;
    }

    private boolean tryLengthenMaterial(Segment seg, Material curMaterial) {
        // Reached when the highlight is under one unit; if the whole source covers the segment, a
        // segment-long window ending at the highlight start plus segment length (capped at the
        // source end) is used, e.g. source 10000000, start 9000000, segment 3000000 give 7000000
        // to 10000000.
        if (curMaterial.getTrueDuration() >= seg.getDuration()) {
            long preClipLength = curMaterial.getHighlightTrimIn();
            long outBound = Math.min(preClipLength + seg.getDuration(), curMaterial.getTrueDuration());
            long newStart = outBound - seg.getDuration();
            seg.getSpeed().clear();
            seg.setMaterial(curMaterial.setDuration(curMaterial.getTrueDuration()));
            TemplateUtils.setClips(seg, newStart, outBound);
            curMaterial.setDuration(curMaterial.getTrueDuration()).setHighlightTrimIn(0);
            return true;
        } else {
            // Otherwise the segment shrinks to the whole units of the full source and clips the
            // entire source; under one unit returns false.
            int length = (int) (curMaterial.getTrueDuration() / mTemplate.getUnit());
            if (length >= 1) {
                seg.getSpeed().clear();
                seg.setMaterial(curMaterial).setSize(length).updateDuration(mTemplate.getUnit());
                TemplateUtils.setClips(seg, 0, curMaterial.getTrueDuration());
                curMaterial.setDuration(curMaterial.getTrueDuration()).setHighlightTrimIn(0);
                return true;
            }
        }
        return false;
    }

    /**
     * 视频素材匹配
     */
    private void videoElementMatching() {
        // Buckets run from longest video down; placed videos leave their bucket and empty buckets
        // are dropped, so afterwards mMaterialMap holds only videos that found every piece too
        // long at their turn, which secondRoundAssign then places.
        Integer[] selectKeys = mMaterialMap.keySet().toArray(new Integer[0]);
        Arrays.sort(selectKeys, Collections.reverseOrder());
        for (Integer key : selectKeys) {
            List<Material> fileByGroup = mMaterialMap.get(key);
            for (int i = 0; i < fileByGroup.size(); i++) {
                Material curMaterial = fileByGroup.get(i);
                if (assignBestSeg(curMaterial, key)) {
                    fileByGroup.remove(i);
                    i--;
                    continue;
                }
            }

            if (fileByGroup.size() == 0) {
                mMaterialMap.remove(key);
            }
        }
        // safety mechanism
        secondRoundAssign();
    }

    public Template generate(Template script, List<Material> materials) {
        if (script == null) {
            return new Template();
        }
        if (materials == null || materials.size() == 0) {
            return script;
        }
        mTemplate = script;
        // Taken before any duration adjustment or splitting changes the segment list.
        mDefaultSegmentCount = mTemplate.getSegments() != null ? mTemplate.getSegments().size() : 0;

        // preProcessing builds new Material objects, so later duration resets do not touch the
        // caller's materials.
        mMaterials = preProcessing(materials);

        // estimateDuration sees the expanded list, so each highlight clip counts as a separate
        // material.
        if (mUseAutoDuration) {
            // 估算模板
            TemplateUtils.adjustTemplateDuration(mTemplate, mMaterials, estimateDuration(mMaterials, mTemplate));
        } else {
            // With auto duration off and no positive mDuration, the template keeps its own
            // duration.
            if (mDuration > 0) {
                TemplateUtils.adjustTemplateDuration(mTemplate, mMaterials, mDuration);
            }
        }
        // 按顺序强制编排
        if (mForceOrdered) {
            return fitByOrder();
        } else {
            mRemainMaterials = new ArrayList<>();
            // 编排模板
            doTemplateFilling();
            // 生成脚本
            script = getFilledScript();
        }
        return script;
    }

    public void setAutoDuration(boolean useAutoDuration) {
        mUseAutoDuration = useAutoDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    /*
      Whether to force fit by order
     */
    public void setForceOrder(boolean forceOrdered) {
        this.mForceOrdered = forceOrdered;
    }

    public void setMaxHighlight(int mMaxHighlight) {
        // Negative values become 0, which keeps every video whole in preProcessing.
        this.mMaxHighlight = Math.max(mMaxHighlight, 0);
    }

    public void setTrimMode(TrimMode mode) {
        this.mTrimMode = mode;
    }

    public Template generate(List<Material> materials) {
        // Starts from a new Template and uses the materials as given, without preProcessing or
        // duration adjustment.
        if (materials == null || materials.size() == 0) {
            return new Template();
        }

        mRemainMaterials = new ArrayList<>();
        mMaterials = materials;
        mTemplate = new Template();
        doTemplateFilling();
        return getFilledScript();
    }

    /**
     * Unused tail of a placed video; range holds the first and last still-free unit indexes,
     * inclusive.
     */
    private static class RemainMaterial {

        public Material material;

        public int[] range;

        public RemainMaterial(Material material, int min, int max) {
            this.material = material;
            this.range = new int[] {min, max};
        }
    }

    private static class SegContainer {

        /**
         * Original segment size in units; splits change piece durations but keep their total equal
         * to this value.
         */
        public int duration;

        public List<SegInfo> subSegs;

        public Segment segment;

        /**
         * Neighbour links let isPreOrNextSegHasSameElement look across segment boundaries; null at
         * either end of the template.
         */
        public SegContainer preContainer;

        public SegContainer nextContainer;

        public SegContainer(Segment segment) {
            this.segment = segment;
            this.duration = segment.getSize();
            this.subSegs = new ArrayList<>();
            this.subSegs.add(new SegInfo(this.duration, this));
        }
    }

    /**
     * One piece of a template segment, holding its unit length, its material and its clip.
     */
    private static class SegInfo {

        public int duration;

        /**
         * Inclusive unit indexes into the material, counted from its highlight start.
         */
        public int[] clipRange = new int[] {0, 0};

        public String bestShotType;

        public Material material;

        public SegContainer segContainer;

        /**
         * Leaves duration at 0 and the container and shot type unset.
         */
        public SegInfo(Material material, int min, int max) {
            this.material = material;
            this.clipRange[0] = min;
            this.clipRange[1] = max;
        }

        public SegInfo(int duration, SegContainer segContainer) {
            this.duration = duration;
            this.segContainer = segContainer;

            // The preferred shot type is inherited from the template segment, so every piece of a
            // segment shares it.
            this.bestShotType = segContainer.segment.getShotType();
        }
    }

    /**
     * Only RANDOM is tested; REPEAT clips from the highlight start in fitByOrder.
     */
    public enum TrimMode {
        REPEAT, RANDOM
    }
}
