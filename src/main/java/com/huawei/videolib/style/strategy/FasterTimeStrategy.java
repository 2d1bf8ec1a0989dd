/*
 * Builds timed video materials from one input video and a beat rhythm, mixing normal-speed parts
 * with four-times-fast parts. Each group of parts is placed around the best-scoring moment of its
 * share of the source. getMaterialArrayList drives a fixed pipeline, starting with
 * getFragmentListInfos, which cuts the output timeline into rhythm fragments.
 * mergeFastFragmentInfos groups them in threes, and the groups' output shares split the source
 * duration into divisions. getMaxScoreLocationList picks the top score in each division,
 * getFragmentsDisplayTime fits a source window of the group's needed length around it, and
 * getSubFragmentDisplayTime splits that window among the group's fragments. Each fragment then
 * becomes one material: its output times come from the rhythm, its clip times from the window.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 延时摄影策略
 *
 */
public class FasterTimeStrategy extends DefaultTemplateStrategy {

    //CHECKSTYLE:OFF

    /**
     * 快镜头倍速
     */
    public static final float FASTER_SPEED = 4.0f;

    /**
     * 正常速度
     */
    public static final float NORMAL_SPEED = 1.0f;

    /**
     * 至少需要多长时间输出
     */
    public static final double MIN_TIME = 2.0f;

    /**
     * 最大可以输出多长时间
     */
    public static final double MAX_TIME = 4.0f;

    /**
     * 开始时间
     */
    public static final double START_TIME = 0.0;

    /**
     * 按三拍出一个3拍长度子片段
     */
    public static final int INTERVAL_NUMBER = 3;

    /**
     * 百分百
     */
    public static final double HUNDRED_PERCENT = 1.0;

    /**
     * 一百
     */
    public static final double ONE_HUNDRED = 100.0;

    private static final Logger LOG = Logger.get("FasterTimeStrategy");

    /**
     * 此处计算的原视频时长
     */
    private ArrayList<Double> calculateFragmentDuration(
            ArrayList<ArrayList<FastFragmentInfo>> fragmentsInfos) {
        // Gives, for each group, the output seconds its fragments cover, summed as rhythm end
        // minus start; speed is ignored here, unlike in calculateFragmentLength.
        int fragNumber = fragmentsInfos.size();
        double videoRealLength = 0; // 单个fragment的时长
        ArrayList<Double> calculateFragmentDuration = new ArrayList<Double>();
        for (int i = 0; i < fragNumber; i++) {
            ArrayList<FastFragmentInfo> eachFragmentSet = fragmentsInfos.get(i);
            videoRealLength = 0;
            for (FastFragmentInfo fragmentInfo : eachFragmentSet) {
                videoRealLength = videoRealLength + fragmentInfo.mEndTimeSec
                        - fragmentInfo.mSartTimeSec;
            }
            calculateFragmentDuration.add(videoRealLength);
        }
        return calculateFragmentDuration;
    }

    /**
     * 计算输出视频的一个分段的总长度
     *
     * @param fragmentOriginalLength
     *            输出一个fragment中所有子片段在原视频中需要截取的长度表
     * @return 输出视频的一个分段的总长度
     */
    private ArrayList<Double> calculateFragmentLength(
            ArrayList<ArrayList<Double>> fragmentOriginalLength) {
        // Gives, for each group, the source seconds its fragments need, adding the lengths from
        // calculateFragmentOriginalLength; with outputs of 1, 0.5 and 1 s and the middle one fast,
        // that is 1 + 2 + 1 = 4 s.
        ArrayList<Double> lengthFragment = new ArrayList<Double>();
        double length = 0.0;
        int fragmentNumber = fragmentOriginalLength.size();
        LOG.d("fragmentOriginalLength " + fragmentOriginalLength.size());
        for (int i = 0; i < fragmentNumber; i++) {
            int subFragmentSize = fragmentOriginalLength.get(i).size();
            LOG.d("subFragmentSize " + subFragmentSize);
            ArrayList<Double> eachFragmentOriginalLength = fragmentOriginalLength
                    .get(i);
            length = 0;
            for (int j = 0; j < subFragmentSize; j++) {
                length += eachFragmentOriginalLength.get(j);
            }
            lengthFragment.add(length);
        }
        return lengthFragment;
    }

    /**
     * Keeps the grouping and turns each fragment's output length into a source length. Only type 2
     * fragments are multiplied by FASTER_SPEED, since four source seconds play in one output
     * second.
     */
    private ArrayList<ArrayList<Double>> calculateFragmentOriginalLength(
            ArrayList<ArrayList<FastFragmentInfo>> fastFragmentSet) {
        ArrayList<ArrayList<Double>> returnList = new ArrayList<>();
        int fragmentNumber = fastFragmentSet.size();
        for (int i = 0; i < fragmentNumber; i++) {
            ArrayList<Double> list = new ArrayList<Double>();
            ArrayList<FastFragmentInfo> eachFragmentSet = fastFragmentSet
                    .get(i);
            int subFragmentSize = eachFragmentSet.size();
            for (int j = 0; j < subFragmentSize; j++) {
                FastFragmentInfo subInfo = eachFragmentSet.get(j);
                // 需要一个子片段在原视频中需要截取的长度
                double originalLength = 0.0;
                if (subInfo.mType == 2) {// 为快镜头时
                    originalLength = (subInfo.mEndTimeSec-subInfo.mSartTimeSec)
                            * FASTER_SPEED; // 计算实际输出此fragment需要在原视频多拿的长度
                } else {
                    originalLength = (subInfo.mEndTimeSec-subInfo.mSartTimeSec); // 计算实际输出此fragment需要在原视频多拿的长度
                }
                LOG.d("calculateFragmentOriginalLength: starttime= "
                        + subInfo.mSartTimeSec + " endtime= "
                        + subInfo.mEndTimeSec);
                list.add(originalLength);
            }
            returnList.add(list);
        }
        return returnList;
    }

    /**
     * Gives each group's share of evaluateOutputVideoLength. Shares are only topped up, never
     * scaled down: with a 12 s limit and groups of 5 and 6 s, the shares 0.417 and 0.5 sum to
     * 0.917, so the last becomes 0.583.
     */
    private ArrayList<Double> calculateFragmentPercentage(
            ArrayList<Double> calculateFragmentDuration,
            double evaluateOutputVideoLength) {
        double totalPe = 0.0;
        ArrayList<Double> calcualteFragmentPercentage = new ArrayList<Double>();
        int fragNumber = calculateFragmentDuration.size();
        // 获得单个fragment的百分比
        for (int i = 0; i < fragNumber; i++) {
            calcualteFragmentPercentage.add(calculateFragmentDuration.get(i)
                    / evaluateOutputVideoLength);
            totalPe += calcualteFragmentPercentage.get(i);
        }
        if (totalPe < HUNDRED_PERCENT) { // 如果未到达百分之百，就补满百分之百
            calcualteFragmentPercentage.set(fragNumber - 1,
                    calcualteFragmentPercentage.get(fragNumber - 1)
                            + (HUNDRED_PERCENT - totalPe));
        }
        return calcualteFragmentPercentage;
    }

    /**
     * Recomputes the maxima; if fewer than one per division come back, it recomputes them from
     * MediaInfoUtil's default score list for sourceLength. The indices refer to whichever list
     * produced them.
     */
    private ArrayList<Integer> getDefaultMaxScoreLocationList(
            List<ScoreInfo> scoresList, ArrayList<Double> originalVideoDivision,
            double sourceLength) {
        int divisionSize = originalVideoDivision.size();
        ArrayList<Integer> maxScoreLocation = getMaxScoreLocationList(
                scoresList, originalVideoDivision);
        if (maxScoreLocation.size() < divisionSize) {
            scoresList = MediaInfoUtil.getDefaultScoreList(sourceLength);
            maxScoreLocation = getMaxScoreLocationList(scoresList,
                    originalVideoDivision);
        }
        return maxScoreLocation;
    }

    // CHECKSTYLE:ON

    /**
     * 基本延时摄影快倍数4倍
     */
    protected static ArrayList<FastFragmentInfo> getFragmentListInfos(
            ArrayList<Double> rhythmArrayList, double limitTime) {
        // Walks the output timeline from 0, taking fragment bounds from RhythmInfoUtil. Apart from
        // the final one, fragments at count 1, 4, 7 and so on play at FASTER_SPEED, so each group
        // of three formed later has its fast fragment in the middle.
        final int interval = INTERVAL_NUMBER; //CHECKSTYLE:OFF
        int count = 0;
        //CHECKSTYLE:ON
        double totalOuputTime = 0; // 输出视频的长度
        // The duration range is computed once from the rhythm and passed to every fragment lookup.
        double[] rhythmRangeArray = RhythmInfoUtil
                .getRhythmDurationRange(RhythmInfoUtil
                        .getRhythmDuration(rhythmArrayList));
        // 从头到尾拼完节奏
        ArrayList<FastFragmentInfo> fastFragmentList = new ArrayList<>();
        // With a limitTime of zero or less, the list is empty. The loop ends only when a returned
        // end comes within MIN_TIME of limitTime, does not move past totalOuputTime, or moves
        // totalOuputTime up to it.
        while (totalOuputTime < limitTime) {
            double[] rethythmStartEnd = RhythmInfoUtil
                    .getMaterialStartEndRhythm(rhythmArrayList, totalOuputTime,
                            rhythmRangeArray);
            FastFragmentInfo currentFragmentInfo = new FastFragmentInfo();
            currentFragmentInfo.mSartTimeSec = rethythmStartEnd[0];
            currentFragmentInfo.mEndTimeSec = rethythmStartEnd[1];
            if (count % interval == 1) {
                currentFragmentInfo.mType = 2;
                currentFragmentInfo.mSpeed = FASTER_SPEED;
            } else {
                currentFragmentInfo.mType = 1;
                currentFragmentInfo.mSpeed = NORMAL_SPEED;
            }
            // 剩余时长不足时，最后一段以正常速度补到结束
            if (limitTime - currentFragmentInfo.mEndTimeSec < MIN_TIME
                    || currentFragmentInfo.mEndTimeSec <= totalOuputTime) {
                // The condition also holds when the end is past limitTime, or when the rhythm
                // gives a fragment of no length. The last fragment may therefore be shortened as
                // well as stretched. Either way, the list ends exactly at limitTime and no piece
                // shorter than MIN_TIME follows it.
                currentFragmentInfo.mType = 1;
                currentFragmentInfo.mSpeed = NORMAL_SPEED;
                currentFragmentInfo.mEndTimeSec = limitTime;
                fastFragmentList.add(currentFragmentInfo);
                break;
            }
            // The next lookup starts from this fragment's end.
            totalOuputTime = rethythmStartEnd[1];
            fastFragmentList.add(currentFragmentInfo);
            count++;
        }
        return fastFragmentList;
    }

    /**
     * 获得输出视频的每个fragment的开始和结束时间，最大评分时刻位于中间处
     */
    private ArrayList<double[]> getFragmentsDisplayTime(
            List<ScoreInfo> scoresList,
            ArrayList<Integer> maxScoreLocation,
            ArrayList<Double> subFragmentArrayList,
            ArrayList<Double> originalVideoDivision, double sourceLength) {
        // Chooses the source window to show for each division. A group needing at least the
        // division's length gets the whole division. Otherwise the window has the needed length,
        // is centred on the division's top-scoring timestamp, and is pushed back inside the
        // division.
        ArrayList<double[]> displayTime = new ArrayList<>();
        double[] durationDivision;
        int divisionSize = originalVideoDivision.size();
        LOG.d("maxScoreLocation size()=" + maxScoreLocation.size());
        LOG.d("getFragmentsDisplayTime divisionSize=" + divisionSize);
        // When the maxima do not cover every division, both the indices and the score list they
        // index are switched to the default scores, so the two stay matched.
        if (divisionSize != maxScoreLocation.size()) {
            List<ScoreInfo> defaultScoreList = MediaInfoUtil.getDefaultScoreList(sourceLength);
            maxScoreLocation = getDefaultMaxScoreLocationList(scoresList,
                    originalVideoDivision, sourceLength);
            scoresList = defaultScoreList;
        }
        for (int i = 0; i < divisionSize; i++) {
            LOG.d("getFragmentsDisplayTime i=" + i);
            double lenFragment = subFragmentArrayList.get(i); // 单个Fragment长度
            LOG.d("lenFragment " + lenFragment);
            durationDivision = new double[2];
            if (i == 0) {
                // Divisions run back to back from 0 s, each ending at its own line.
                durationDivision[0] = 0.0;
            } else {
                durationDivision[0] = originalVideoDivision.get(i - 1);
            }
            durationDivision[1] = originalVideoDivision.get(i);
            double maxScoreTime = scoresList.get(maxScoreLocation.get(i))
                    .getTimeStamp(); // 当前最大分数的时间戳
            LOG.d("maxScoreTime " + maxScoreTime);
            // 按比例获取显示时段，如果前景时长小于显示时长，调整显示时间，否则按比例
            double durationDivisionLength = durationDivision[1]
                    - durationDivision[0]; // 当前原视频分割长度
            LOG.d("durationDivisionLength " + durationDivisionLength);
            LOG.d("durationDivision " + durationDivision[0] + " "
                    + durationDivision[1]);
            // Cloned so the window can move while durationDivision keeps the bounds the checks
            // below compare against.
            double[] correspondTime = durationDivision.clone(); // 两个输出fragment要显示的时长
            if (lenFragment >= durationDivisionLength) {
                displayTime.add(correspondTime);
            } else if (lenFragment < durationDivisionLength) {
                // 小于最长时长输出显示时长 从maxScoreTime开始往前显示一半，再从maxScoreTime开始往后显示一半
                correspondTime[0] = maxScoreTime - lenFragment / 2;
                correspondTime[1] = maxScoreTime + lenFragment / 2;
                LOG.d("correspondTime " + correspondTime[0] + " "
                        + correspondTime[1]);
                LOG.d("correspondTime[1] " + correspondTime[1]
                        + " durationDivision[1] " + durationDivision[1]);
                // For a division of 10 to 20 s, 4 s needed and the best score at 19 s, the window
                // is 17 to 21 s, shifted back 1 s to 16 to 20 s. Because the window is shorter
                // than the division, the start shift below cannot push it past the end again.
                if (correspondTime[1] > durationDivision[1]) {
                    double appendOffset = correspondTime[1]
                            - durationDivision[1];
                    correspondTime[0] -= appendOffset;
                    correspondTime[1] -= appendOffset;
                    LOG.d("correspondTime01 " + correspondTime[0] + " "
                            + correspondTime[1]);
                }
                if (correspondTime[0] < durationDivision[0]) {
                    double appendOffset = durationDivision[0]
                            - correspondTime[0];
                    correspondTime[0] += appendOffset;
                    correspondTime[1] += appendOffset;
                    LOG.d("correspondTime02 " + correspondTime[0] + " "
                            + correspondTime[1]);
                }
                displayTime.add(correspondTime);
            }
        }
        return displayTime;
    }

    /**
     * 计算输出视频被分为doubleArray.size()份后，每份最大评分的序号列表
     *
     * @param originalVideoDivision
     *            原视频的分割线
     * @return 输出视频被分为doubleArray.size()份后，每份最大评分的序号列表
     */
    private ArrayList<Integer> getMaxScoreLocationList(
            List<ScoreInfo> scoresList,
        ArrayList<Double> originalVideoDivision) {
        // Walks the score list once in list order, so it relies on scores sorted by timestamp. For
        // each division line, the score at the current position seeds the maximum, and every score
        // stamped before the line is scanned. Only a strictly higher score replaces the seed, so
        // ties keep the earlier one. A division with no scores keeps the seed and leaves the
        // position where it is, so neighbouring divisions can share an index. When the scores run
        // out, fewer entries than divisions are returned.
        int scoreSize = scoresList.size();
        int segmentNumber = originalVideoDivision.size();
        LOG.d("originalVideoDivisionList " + originalVideoDivision);
        double maxScore = 0.0;
        ArrayList<Integer> maxScoreLocationList = new ArrayList<Integer>(); // 获得输出视频的每个fragment最大评分序列
        int scoreLocation = 0;
        int maxScoreLocation = 0;
        double timeStamp = 0.0;
        for (int i = 0; i < segmentNumber; i++) {
            // 每N个中选一个后再加入到队列中
            if (scoreLocation >= scoreSize) {
                break;
            }
            double segmentDivision = originalVideoDivision.get(i);
            maxScore = scoresList.get(scoreLocation).getScore();
            maxScoreLocation = scoreLocation;
            timeStamp = scoresList.get(scoreLocation).getTimeStamp();
            LOG.d("timeStamp " + timeStamp + " score " + maxScore);

            while (scoresList.get(scoreLocation).getTimeStamp() < segmentDivision
                    && scoreLocation < scoresList.size()) {
                if (maxScore < scoresList.get(scoreLocation).getScore()) {
                    maxScore = scoresList.get(scoreLocation).getScore();
                    maxScoreLocation = scoreLocation;
                }
                scoreLocation += 1;
                if (scoreLocation >= scoresList.size()) {
                    break;
                }
            }
            LOG.d("maxScoreLocation " + maxScoreLocation);
            maxScoreLocationList.add(maxScoreLocation);
        }
        return maxScoreLocationList;
    }

    /**
     * 原视频的分割线,按快慢镜头和比例来分割
     *
     * @return 原视频的分割线
     */
    private ArrayList<Double> getOriginalVideoSegmentation(
            ArrayList<Double> calculateFragmentDuration, VideoFileInfo inVideo,
            double evaluateOutputVideoLength) {

        // Splits the source duration by the groups' output shares and returns cumulative end lines
        // in seconds. For a 60 s source with shares 0.417 and 0.583, the lines are 25 and 60. The
        // last line reaches the full duration only when the shares sum to 1.
        ArrayList<Double> originalVideoDivision = new ArrayList<Double>();
        int fragNumber = calculateFragmentDuration.size();

        double totalDuration = inVideo.getDurationMs()/1000.0;
        ArrayList<Double> calcualteFragmentPercentage = calculateFragmentPercentage(
                calculateFragmentDuration, evaluateOutputVideoLength);
        // 获得当前原视屏SegmentationValue, 按比例分段
        double divisionLine = 0.0;
        double interval = 0.0;
        for (int i = 0; i < fragNumber; i++) {
            interval = calcualteFragmentPercentage.get(i) * totalDuration; // 输出视频长度的百分比
            divisionLine += interval;
            originalVideoDivision.add(divisionLine);
        }
        return originalVideoDivision;
    }

    /**
     * 将每个fragment中的subFragment获取显示的时段的区间
     *
     * @return 每个fragment中的subFragment获取显示的时段的区间
     */
    private ArrayList<ArrayList<double[]>> getSubFragmentDisplayTime(
            ArrayList<double[]> fragmentDisplayTimeInterval,
            ArrayList<ArrayList<Double>> subFragmentArrayList) {
        // Entry i of the result belongs to group i, and the windows inside it keep the order of
        // that group's fragments.
        int fragmentNuuber = fragmentDisplayTimeInterval.size();
        ArrayList<ArrayList<double[]>> returnList = new ArrayList<>();
        for (int i = 0; i < fragmentNuuber; i++) {
            double[] eachFragmentTime = fragmentDisplayTimeInterval.get(i);
            LOG.d("getSubFragmentDisplayTime: fragmentsDisplayTime " +
                    "starttime = " + eachFragmentTime[0] + " endtime = " + eachFragmentTime[1]);
            ArrayList<Double> subFragmentOriginalLen = subFragmentArrayList
                    .get(i);
            LOG.d("getSubFragmentDisplayTime: subFragments " +
                    "starttime = " + eachFragmentTime[0] + " endtime = " + eachFragmentTime[1]);
            int subFragmetnSize = subFragmentOriginalLen.size();
            ArrayList<double[]> list = new ArrayList<>();
            // Sub-fragments are laid back to back from the group's window start, using their
            // source lengths. A start of 16 s with lengths 1, 2 and 1 gives 16 to 17, 17 to 19 and
            // 19 to 20. A window shorter than the lengths' sum is shared in their proportion, so
            // the same lengths in a window of 16 to 18 give 16 to 16.5, 16.5 to 17.5 and 17.5 to 18.
            double need = 0.0;
            for (double len : subFragmentOriginalLen) {
                need += len;
            }
            double window = eachFragmentTime[1] - eachFragmentTime[0];
            double scale = need > window ? window / need : 1.0;
            double operation = eachFragmentTime[0];
            for (int j = 0; j < subFragmetnSize; j++) {
                double[] rhythmTime = new double[2];
                rhythmTime[0] = operation;
                rhythmTime[1] = operation + subFragmentOriginalLen.get(j) * scale;
                operation = rhythmTime[1];
                list.add(rhythmTime);
                LOG.d("getSubFragmentDisplayTime: starttime = " + rhythmTime[0] + " endtime = " +
                        rhythmTime[1]);
            }
            returnList.add(list);
        }
        return returnList;
    }

    /**
     * Splits the fragments, in order, into groups of INTERVAL_NUMBER, with any remainder forming a
     * shorter last group: 7 fragments give groups of 3, 3 and 1, and an empty list gives no
     * groups.
     */
    private ArrayList<ArrayList<FastFragmentInfo>> mergeFastFragmentInfos(
            ArrayList<FastFragmentInfo> fastFragmentList) {
        ArrayList<ArrayList<FastFragmentInfo>> fastFragmentSet;
        fastFragmentSet = new ArrayList<ArrayList<FastFragmentInfo>>();
        int fastFragmentListSize = fastFragmentList.size();
        int fragmentLength = INTERVAL_NUMBER;// 定义一个算法上的段长度NUMBER
        int fastFragmentSetSize = fastFragmentListSize % fragmentLength == 0
                ? fastFragmentListSize / fragmentLength
                : fastFragmentListSize / fragmentLength + 1;
        for (int i = 0; i < fastFragmentSetSize; i++) {
            ArrayList<FastFragmentInfo> eachFastFragment = new ArrayList<FastFragmentInfo>();
            for (int k = i * fragmentLength; k < i * fragmentLength
                    + fragmentLength && k < fastFragmentListSize; k++) {
                eachFastFragment.add(fastFragmentList.get(k));
            }
            fastFragmentSet.add(eachFastFragment);
        }
        return fastFragmentSet;
    }

    // CHECKSTYLE:ON

    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        // Only mMediaFileInfos[0] is cut; it is read as the one source video and also gives the
        // aspect ratio.
        double limitTime = mLimitTime;
        if (mRhythm != null) {
            LOG.d("rhythm size =" + mRhythm.size());
        } else {
            LOG.d("rhythm size is null");
        }
        ArrayList<AbstractMaterial> materials = new ArrayList<>();
        VideoFileInfo fileInfo = (VideoFileInfo) mMediaFileInfos[0];
        LOG.d("mMediaFileInfos w =" + fileInfo.getWidth() + " h="
                + fileInfo.getHeight() + " r=" + fileInfo.getRotation());
        LOG.d("mMediaFileInfos type =" + fileInfo.getVideoType());
        VideoFileInfo inVideo = new VideoFileInfo(fileInfo.getFilePath()); // 输入视频
        LOG.d("limitTime " + limitTime);
        // A limit of zero or less is replaced by RhythmInfoUtil's estimate from the rhythm and the
        // source duration.
        if (limitTime <= 0.0) {
            limitTime = RhythmInfoUtil.calculateEstimateOutputVideoLength(
                    mRhythm, fileInfo.getDurationMs());
        }
        LOG.d("limitTime " + limitTime);
        // 每个Fragment输出时的速度，最终不同Fragment时长即等于可变时长
        ArrayList<FastFragmentInfo> fragmentList = getFragmentListInfos(
                mRhythm, limitTime);
        LOG.d("subFragmentOriginalLength " + fragmentList.size());
        // 获得输出Fragment片段
        ArrayList<ArrayList<FastFragmentInfo>> fastFragmentSet = mergeFastFragmentInfos(fragmentList);
        LOG.d("fastFragmentSet " + fastFragmentSet.size());
        // 输出视频的每段fragment期望的原视频截取时长
        ArrayList<Double> eachFragmentDuration = calculateFragmentDuration(fastFragmentSet);
        // 得到所有的最终的subFragment原始裁剪时长
        ArrayList<ArrayList<Double>> subFragmentOriginalLen = calculateFragmentOriginalLength(fastFragmentSet);
        //计算在原视频中需要的长度
        ArrayList<Double> lenFragment = calculateFragmentLength(subFragmentOriginalLen);
        // divisionArrayList原视频段分割线
        ArrayList<Double> originalVideoDivision = getOriginalVideoSegmentation(eachFragmentDuration,
                fileInfo, limitTime);
        // 原始素材中选出每段的最大的分割点后的fragment片段的时间戳信息
        ArrayList<Integer> maxScoreLocation = getMaxScoreLocationList(getScore(), originalVideoDivision);
        // 每个fragment的开始和结束时间(长度是不定的), 最大评分时刻位于中间处
        ArrayList<double[]> fragmentsDisplayTime = getFragmentsDisplayTime(
                getScore(), maxScoreLocation, lenFragment, originalVideoDivision, fileInfo.getDurationMs() / 1000.0);
        ArrayList<ArrayList<double[]>> subFragmentDisplayTime = getSubFragmentDisplayTime(
                fragmentsDisplayTime, subFragmentOriginalLen);
        // 用输入似片段去得到每块fragment的片段
        int fragmentNumber = subFragmentDisplayTime.size();
        for (int i = 0; i < fragmentNumber; i++) {
            LOG.d("subFragmentSet i=" + i);
            // Count mismatches are only logged, and both lists are still read by the same i and j.
            if (fragmentNumber != fastFragmentSet.size()) {
                LOG.d("fragment number is error!");
            }
            ArrayList<double[]> startEndTime = subFragmentDisplayTime.get(i);
            LOG.d("subFragmentTime " + startEndTime.size());
            ArrayList<FastFragmentInfo> fastFragmentList = fastFragmentSet
                    .get(i);
            if (startEndTime.size() != fastFragmentSet.get(i).size()) {
                LOG.d("subfragment number is error!");
            }
            int fastFragmentListSize = fastFragmentList.size();
            LOG.d("fastFragmentSize " + fastFragmentListSize);
            for (int j = 0; j < fastFragmentListSize; j++) {
                // Every material shares the one VideoFileInfo built above for the source path.
                VideoMaterial vm = new VideoMaterial(inVideo);
                vm.mCurvedAnimation = new ArrayList<>();
                //开始结束时间没变
                vm.mStartTimeSec = fastFragmentList.get(j).mSartTimeSec;
                vm.mEndTimeSec = fastFragmentList.get(j).mEndTimeSec;
                // 最终获得每个素材的显示时间
                double[] displayTimeInterval = startEndTime.get(j);
                // The material plays the rhythm fragment's output time from the chosen source
                // window. At speed 4, that window is four times the output length, unless the
                // group's window was too short for it and it was shrunk to fit.
                vm.mClipStartSec = displayTimeInterval[0];
                vm.mClipEndSec = displayTimeInterval[1];
                SegmentInfo info = new SegmentInfo(
                        AnimType.COMMON);
                info.startTimeSec = vm.mStartTimeSec;
                info.endTimeSec = vm.mEndTimeSec;
                vm.mCurvedAnimation.add(info);
                vm.mAspectRatio = MediaInfoUtil.getAspectRatio(mMediaFileInfos[0]);
                LOG.d("fastFragmentSize j=" + j);
                // The chosen source window is also written onto the rhythm fragment, which the
                // material keeps as mFastFragmentInfos.
                fastFragmentList.get(j).mStartDisplayTimeSec = displayTimeInterval[0];
                fastFragmentList.get(j).mEndDisplayTimeSec = displayTimeInterval[1];
                LOG.d("fastFragmentSize type "
                        + fastFragmentList.get(j).mSpeed);
                LOG.d("fastFragmentSize startDisplayTimeSec="
                        + displayTimeInterval[0]
                        + " SartTimeSec "
                        + fastFragmentList.get(j).mSartTimeSec + " type "
                        + fastFragmentList.get(j).mSpeed);
                LOG.d("fastFragmentSize endDisplayTimeSec="
                        + displayTimeInterval[1]
                        + " EndTimeSec "
                        + fastFragmentList.get(j).mEndTimeSec);
                vm.mFastFragmentInfos = fastFragmentList.get(j);
                materials.add(vm);
            }
        }
        return materials;
    }

    @Override
    public String getMsg() {
        return "FasterTimeStrategy";
    }

    @Override
    public void setLimitTime(double secondTime) {
        // A value of zero or less makes getMaterialArrayList estimate the output length instead.
        this.mLimitTime = secondTime;
    }

    @Override
    public void setMediaFileInfo(MediaFileInfo[] mediaFileInfos) {
        this.mMediaFileInfos = mediaFileInfos;
    }

    @Override
    public void setRhythm(ArrayList<Double> rhythm) {
        // mRhythm may be null; getMaterialArrayList only logs that case before passing it on.
        this.mRhythm = rhythm;
    }
}
