/*
 * Turns the clips of several video files and a beat rhythm into a timeline of materials, taking
 * footage in order across the files. getFragmentInfos asks the parent for rhythm fragments and
 * turns each fragment's output length into the source seconds its speed uses up. It then cuts
 * those seconds from the files, crossing into the next file when one runs short. mFragmentFiles
 * and mFileIndex carry each piece's file and the walk's position from one fragment to the next.
 * getMaterialArrayList lays the pieces end to end on the output timeline. When no limit time is
 * set, getMaxTime picks an output length whose source use equals the total clip time.
 */
package com.huawei.videolib.style.strategy;

import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.VideoFileInfo;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.utils.MediaInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 延时摄影策略 (以人物为主)
 *
 */
public class FasterForProtagonist extends FasterTimeStrategy {

    private static final Logger LOG = Logger.get("FasterForProtagonist");

    /**
     * Holds the source file of each piece getFragmentInfos returns, at the same position as that
     * piece; getMaterialArrayList reads both with one shared index, so they must be filled
     * together.
     */
    private final ArrayList<VideoFileInfo> mFragmentFiles = new ArrayList<>();

    /**
     * Index of the file the last piece came from; getFragmentInfos resets it to 0 and updates it
     * after each fragment, so the file search never goes back to an earlier file.
     */
    private int mFileIndex;

    /**
     * Returns the index of the first clip, from the one the walk is in (mFileIndex) on, whose end,
     * in seconds, is at or after durationSecond. Clip positions belong to each file, so earlier
     * files are not matched. If no clip reaches the point, the result equals videoFiles.length.
     */
    private int getCurrentMediaFileIndex(double durationSecond,
            VideoFileInfo[] videoFiles) {
        int index = 0;
        for (VideoFileInfo videofile : videoFiles) {
            //算法时间用的秒，这里注意转换
            boolean isEndInOneVideo = durationSecond <= videofile
                    .getClipEndMs() / 1000.0;
            if (isEndInOneVideo && index >= mFileIndex) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Cuts durationSecond seconds of source into clips in file order, starting at clipStartSec in
     * the file getCurrentMediaFileIndex finds. If that file has enough left, one trimmed copy is
     * returned: a start of 2 s in a clip ending at 10000 ms with 3 s needed has 8 s left, so the
     * copy ends at 10000 - 5000 = 5000 ms. Otherwise the start file is taken to its end and
     * following clips are added until the need is met. If the files run out first, the list covers
     * less than was asked.
     */
    private List<VideoFileInfo> getCurrentMediaFiles(double durationSecond,
            double clipStartSec, VideoFileInfo[] videoFiles) {

        int index = getCurrentMediaFileIndex(clipStartSec, videoFiles);
        double startTime = clipStartSec;
        double endTime = videoFiles[index].getClipEndMs()
                / 1000.0;
        double firstClipRealDurationSec = endTime - startTime;
        List<VideoFileInfo> clipList = new ArrayList<VideoFileInfo>();

        //该片段能否从当前片段取出所需时长
        if (firstClipRealDurationSec >= durationSecond) {
            VideoFileInfo aClip = new VideoFileInfo(videoFiles[index].getFilePath());
            // The (int) casts drop fractions of a millisecond.
            aClip.setClipStart((int)(clipStartSec * 1000.0));
            aClip.setClipEnd(videoFiles[index].getClipEndMs() - (int)((firstClipRealDurationSec - durationSecond) * 1000.0));
            clipList.add(aClip);
            return clipList;
        } else {
            //截完前一段后不够
            VideoFileInfo aClip = new VideoFileInfo(videoFiles[index].getFilePath());
            aClip.setClipStart((int)(clipStartSec * 1000.0));
            aClip.setClipEnd(videoFiles[index].getClipEndMs());
            clipList.add(aClip);
            double productTotalSec = firstClipRealDurationSec;
            // Later files count from their own clip start, since clipStartSec only places the cut
            // in the first file.
            for (int i = index + 1; i < videoFiles.length; i++) {
                double currentTotalSec = (videoFiles[i].getClipEndMs()
                        - videoFiles[i].getClipStartMs())
                        / 1000.0;
                //如果大于目标时长则该缩短该段时长 ，变成舍尾法
                productTotalSec += currentTotalSec;
                if (productTotalSec >= durationSecond) {
                    VideoFileInfo aSubClip = new VideoFileInfo(videoFiles[i].getFilePath());
                    aSubClip.setClipStart(videoFiles[i].getClipStartMs());
                    // For 5 s needed, with 2 s from the first file and then a 4 s clip, the total
                    // is 6 s, so this clip's end moves 1000 ms earlier.
                    aSubClip.setClipEnd(videoFiles[i].getClipEndMs()
                            - (int)((productTotalSec - durationSecond)
                                    * 1000.0));
                    clipList.add(aSubClip);
                    return clipList;
                }
                clipList.add(videoFiles[i]);
            }
        }
        return clipList;
    }

    /**
     * Sums, in seconds, the clip lengths of the entries that are VideoFileInfo instances; other
     * media add nothing, and an empty array gives 0.
     */
    private static double getDefaultTime(MediaFileInfo[] mediaFileInfos) {
        double appendTime = 0;
        for (MediaFileInfo item : mediaFileInfos) {
            if (item instanceof VideoFileInfo) {
                VideoFileInfo vfItem = (VideoFileInfo) item;
                appendTime += (vfItem.getClipEndMs() - vfItem.getClipStartMs())
                        / 1000.0;
            }
        }
        return appendTime;
    }

    private ArrayList<FastFragmentInfo> getFragmentInfos(VideoFileInfo[] videoFiles) {
        ArrayList<FastFragmentInfo> outInfos = new ArrayList<>();
        mFragmentFiles.clear();
        mFileIndex = 0;

        double limitTime = mLimitTime;
        // A limit of zero or less counts as unset, so the output length is chosen to use up all
        // clip time.
        if (limitTime <= START_TIME) {
            limitTime = getMaxTime(videoFiles, mRhythm);
        }
        ArrayList<FastFragmentInfo> inputInfos = getFragmentListInfos(
                mRhythm, limitTime);
        for (FastFragmentInfo fastInfo : inputInfos) {
            // Source seconds this fragment uses up: a 1 s fragment at speed 4 needs 4 s of
            // footage.
            double totalSec = (fastInfo.mEndTimeSec-fastInfo.mSartTimeSec) * fastInfo.mSpeed;
            double clipStart;
            // Each fragment continues where the previous piece ended, so footage within a file is
            // taken in order with no gaps or repeats.
            if (outInfos.size() > 0) {
                clipStart = outInfos.get(outInfos.size() - 1).mEndDisplayTimeSec;
            } else {
                clipStart = videoFiles[0].getClipStartMs() / 1000.0;
            }
            double originalVideoLength = videoFiles[videoFiles.length - 1].getClipEndMs() / 1000.0;
            // This is an exact equality test, so the walk stops only when the previous fragment
            // ended precisely at the last clip's end, in the last clip.
            if (clipStart == originalVideoLength && mFileIndex == videoFiles.length - 1) {
                break;
            }
            List<VideoFileInfo> currentVideoFiles = getCurrentMediaFiles(totalSec, clipStart, videoFiles);
            // This is the same lookup getCurrentMediaFiles made, so the pieces pair with
            // consecutive files from this index on.
            int fileIndex = getCurrentMediaFileIndex(clipStart, videoFiles);
            for (VideoFileInfo file : currentVideoFiles) {
                FastFragmentInfo info = new FastFragmentInfo();
                info.mSpeed = fastInfo.mSpeed;
                info.mStartDisplayTimeSec = file.getClipStartMs() / 1000.0;
                info.mEndDisplayTimeSec = file.getClipEndMs() / 1000.0;
                outInfos.add(info);
                mFragmentFiles.add(videoFiles[fileIndex++]);
            }
            mFileIndex = fileIndex - 1;
        }
        return outInfos;
    }

    /**
     * 获取能覆满最大时长
     */
    public static double getMaxTime(MediaFileInfo[] videoFileInfo,
            ArrayList<Double> rhythm) {

        // Adds output seconds and source seconds (output times speed) fragment by fragment. At the
        // fragment where the source reaches the clip total, it removes the overshoot in output
        // time. For 10 s of clips, with fragments 0 to 3 s at speed 1 and 3 to 5 s at speed 4, the
        // source sums are 3 and 11. That is 1 s too much, so the result is 5 - 1/4 = 4.75 s. If
        // the total is never reached, the summed output length is returned.
        double totalDuration = getDefaultTime(videoFileInfo);
        double accumlate = 0;
        double accumlateEist = 0;

        ArrayList<FastFragmentInfo> inputInfos = getFragmentListInfos(
                rhythm, totalDuration);
        for (FastFragmentInfo fastInfo : inputInfos) {
            double appendTime = (fastInfo.mEndTimeSec-fastInfo.mSartTimeSec) * fastInfo.mSpeed;
            double appendTimeReal = fastInfo.mEndTimeSec-fastInfo.mSartTimeSec;
            accumlate += appendTimeReal;
            accumlateEist += appendTime;
            if (accumlateEist >= totalDuration) {
                accumlate -= ((accumlateEist - totalDuration) / fastInfo.mSpeed);
                break;
            }
        }
        return accumlate;
    }

    /**
     * Keeps only the entries whose media type is video, in their original order, cast to
     * VideoFileInfo.
     */
    private VideoFileInfo[] getVideoFiles(MediaFileInfo[] mediaFileInfos) {
        int index = 0;
        ArrayList<VideoFileInfo> videofileInfosArray = new ArrayList<>();
        for (MediaFileInfo videofileinfo : mediaFileInfos) {
            if (videofileinfo.getMediaType() == MediaFileInfo.MEDIA_TYPE_VIDEO) {
                videofileInfosArray.add((VideoFileInfo) videofileinfo);
            }
        }
        VideoFileInfo[] videoFiles = new VideoFileInfo[videofileInfosArray
                .size()];
        for (VideoFileInfo videofile : videofileInfosArray) {
            videoFiles[index] = videofile;
            index++;
        }
        return videoFiles;
    }

    /**
     * 延时摄影素材个数取决于节奏片段的个数
     */
    @Override
    public ArrayList<AbstractMaterial> getMaterialArrayList() {
        // getFragmentInfos must run before mFragmentFiles is read, because it refills that list to
        // match the entries it returns.
        VideoFileInfo[] videofiles = getVideoFiles(mMediaFileInfos);
        ArrayList<AbstractMaterial> materials = new ArrayList<>();
        ArrayList<FastFragmentInfo> inputInfos = getFragmentInfos(videofiles);
        double timeline = START_TIME;
        int fileIndex = 0;
        for (FastFragmentInfo fastInfo : inputInfos) {
            VideoMaterial vm = new VideoMaterial(mFragmentFiles.get(fileIndex++));
            vm.mFastFragmentInfos = fastInfo;
            vm.mClipStartSec = fastInfo.mStartDisplayTimeSec;
            vm.mClipEndSec = fastInfo.mEndDisplayTimeSec;
            // Output length is source length divided by speed, so 4 s of footage at speed 4 fills
            // 1 s; each material starts where the previous one ended, beginning at START_TIME.
            double appendTime = (vm.mClipEndSec-vm.mClipStartSec)
                    / fastInfo.mSpeed;
            vm.mStartTimeSec = timeline;
            vm.mEndTimeSec = vm.mStartTimeSec + appendTime;
            timeline = vm.mEndTimeSec;
            vm.mCurvedAnimation = new ArrayList<>();
            SegmentInfo info = new SegmentInfo(
                    AnimType.COMMON);
            info.startTimeSec = vm.mStartTimeSec;
            info.endTimeSec = vm.mEndTimeSec;
            vm.mCurvedAnimation.add(info);
            // The aspect ratio comes from the first media entry for every material, whichever file
            // the piece was cut from.
            vm.mAspectRatio = MediaInfoUtil.getAspectRatio(mMediaFileInfos[0]);
            materials.add(vm);
        }
        return materials;
    }

}
