package com.huawei.videoeditor.ha.datainfo.bean;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;

/**
 * ClipsJsonData
 *
 *
 */
public class ClipsJsonData {
    /**
     * This class does not extend BaseJsonData, so it has no json2String of its own; ExportJsonData
     * holds it in clipsJson. Every boolean below starts false and both counts start at 0, so a new
     * instance reports no feature used until the setters run.
     */
    private boolean isHaveWaterWalk;

    private boolean isHaveSticker;
    private boolean isHaveAnimation;
    private boolean isHaveText;
    private boolean isHaveTextTemplate;
    private boolean isHaveSpecial;
    private boolean isHaveOilPainting;

    private boolean isHaveMusic;

    /**
     * Count of overlay lanes. No range check is made, so any int, including a negative one, is
     * kept and printed as given.
     */
    private int pipLaneSize;

    /**
     * Count of assets in the main lane. It follows the same unchecked rule as pipLaneSize and
     * counts assets, not lanes.
     */
    private int mainLaneAssetSize;
    private boolean isHaveFilter;
    private boolean isHaveAdjust;
    private boolean isHaveMask;
    private boolean isHaveRevert;
    private boolean isChangeAssetSize;
    private boolean isHveSeparateAudio;
    private boolean isChangeVoice;
    /**
     * Both setHaveJudder and setIsHaveJudder write this field.
     */
    private boolean isHaveJudder;
    private boolean isHaveAutoText;
    private boolean isHaveFaceBlocking;
    private boolean isHaveBodySegmentation;
    private boolean isHaveHumanTracking;
    private boolean isHaveHairDyeing;
    private boolean isBeauty;
    private boolean isHaveFaceReenact;
    private boolean isHaveStereoAlbum;

    private boolean isHavePipBlend;
    private boolean isHaveColorCutout;

    private boolean isChangeSpeed;
    private boolean isHaveTranslation;
    private boolean isHaveTransparency;
    private boolean isChangeCanvas;

    /**
     * Get the number of assets in the main lane
     *
     * @return mainLaneAssetSize
     */
    public int getMainLaneAssetSize() {
        return mainLaneAssetSize;
    }

    /**
     * Get the number of overlay lanes
     *
     * @return pipLaneSize
     */
    public int getPipLaneSize() {
        return pipLaneSize;
    }

    /**
     * Get attribute BeautyEffect
     *
     * @return Whether it has attribute BeautyEffect
     */
    public boolean isBeauty() {
        return isBeauty;
    }

    /**
     * Get attribute ChangeAssetSize
     *
     * @return Whether it has attribute ChangeAssetSize
     */
    public boolean isChangeAssetSize() {
        return isChangeAssetSize;
    }

    /**
     * Get attribute ChangeCanvas
     *
     * @return Whether it has attribute ChangeCanvas
     */
    public boolean isChangeCanvas() {
        return isChangeCanvas;
    }

    /**
     * Get attribute ChangeSpeed
     *
     * @return Whether it has attribute ChangeSpeed
     */
    public boolean isChangeSpeed() {
        return isChangeSpeed;
    }

    /**
     * Get attribute ChangeVoice
     *
     * @return Whether it has attribute ChangeVoice
     */
    public boolean isChangeVoice() {
        return isChangeVoice;
    }

    /**
     * Get attribute HaveAdjust
     *
     * @return Whether it has attribute HaveAdjust
     */
    public boolean isHaveAdjust() {
        return isHaveAdjust;
    }

    /**
     * Get attribute HaveAnimation
     *
     * @return Whether it has attribute HaveAnimation
     */
    public boolean isHaveAnimation() {
        return isHaveAnimation;
    }

    /**
     * Get attribute HaveAutoText
     *
     * @return Whether it has attribute HaveAutoText
     */
    public boolean isHaveAutoText() {
        return isHaveAutoText;
    }

    /**
     * Get attribute HaveBodySegmentation
     *
     * @return Whether it has attribute HaveBodySegmentation
     */
    public boolean isHaveBodySegmentation() {
        return isHaveBodySegmentation;
    }

    /**
     * Get attribute HaveColorCutout
     *
     * @return Whether it has attribute HaveColorCutout
     */
    public boolean isHaveColorCutout() {
        return isHaveColorCutout;
    }

    /**
     * Get attribute HaveFaceBlocking
     *
     * @return Whether it has attribute HaveFaceBlocking
     */
    public boolean isHaveFaceBlocking() {
        return isHaveFaceBlocking;
    }

    /**
     * Get attribute HaveFaceReenact
     *
     * @return Whether it has attribute HaveFaceReenact
     */
    public boolean isHaveFaceReenact() {
        return isHaveFaceReenact;
    }

    /**
     * Get attribute HaveFilter
     *
     * @return Whether it has attribute HaveFilter
     */
    public boolean isHaveFilter() {
        return isHaveFilter;
    }

    /**
     * Get attribute HaveHairDyeing
     *
     * @return Whether it has attribute HaveHairDyeing
     */
    public boolean isHaveHairDyeing() {
        return isHaveHairDyeing;
    }

    /**
     * Get attribute HaveHumanTracking
     *
     * @return Whether it has attribute HaveHumanTracking
     */
    public boolean isHaveHumanTracking() {
        return isHaveHumanTracking;
    }

    /**
     * Get attribute HaveJudder
     *
     * @return Whether it has attribute HaveJudder
     */
    public boolean isHaveJudder() {
        return isHaveJudder;
    }

    /**
     * Get attribute HaveMask
     *
     * @return Whether it has attribute HaveMask
     */
    public boolean isHaveMask() {
        return isHaveMask;
    }

    /**
     * Get attribute HaveMusic
     *
     * @return Whether it has attribute HaveMusic
     */
    public boolean isHaveMusic() {
        return isHaveMusic;
    }

    /**
     * Get attribute HaveOilPainting
     *
     * @return Whether it has attribute HaveOilPainting
     */
    public boolean isHaveOilPainting() {
        return isHaveOilPainting;
    }

    /**
     * Get attribute HavePipBlend
     *
     * @return Whether it has attribute HavePipBlend
     */
    public boolean isHavePipBlend() {
        return isHavePipBlend;
    }

    /**
     * Get attribute HaveRevert
     *
     * @return Whether it has attribute HaveRevert
     */
    public boolean isHaveRevert() {
        return isHaveRevert;
    }

    /**
     * Get attribute HaveSpecial
     *
     * @return Whether it has attribute HaveSpecial
     */
    public boolean isHaveSpecial() {
        return isHaveSpecial;
    }

    /**
     * Get attribute HaveStereoAlbum
     *
     * @return Whether it has attribute HaveStereoAlbum
     */
    public boolean isHaveStereoAlbum() {
        return isHaveStereoAlbum;
    }

    /**
     * Get attribute HaveSticker
     *
     * @return Whether it has attribute HaveSticker
     */
    public boolean isHaveSticker() {
        return isHaveSticker;
    }

    /**
     * Get attribute HaveText
     *
     * @return Whether it has attribute HaveText
     */
    public boolean isHaveText() {
        return isHaveText;
    }

    /**
     * Get attribute HaveTextTemplate
     *
     * @return Whether it has attribute HaveTextTemplate
     */
    public boolean isHaveTextTemplate() {
        return isHaveTextTemplate;
    }

    /**
     * Get attribute HaveTranslation
     *
     * @return Whether it has attribute HaveTranslation
     */
    public boolean isHaveTranslation() {
        return isHaveTranslation;
    }

    /**
     * Get attribute HaveTransparency
     *
     * @return Whether it has attribute HaveTransparency
     */
    public boolean isHaveTransparency() {
        return isHaveTransparency;
    }

    /**
     * Get attribute HaveWaterWalk
     *
     * @return Whether it has attribute HaveWaterWalk
     */
    public boolean isHaveWaterWalk() {
        return isHaveWaterWalk;
    }

    /**
     * Get attribute HveSeparateAudio
     *
     * @return Whether it has attribute HveSeparateAudio
     */
    public boolean isHveSeparateAudio() {
        // The name isHveSeparateAudio is shared by the field, this getter, the setter and the
        // toString label. Renaming one means renaming all four together.
        return isHveSeparateAudio;
    }

    /**
     * Set whether it has attribute BeautyEffect
     *
     * @param change Whether it has attribute BeautyEffect
     */
    public void setBeauty(boolean change) {
        isBeauty = change;
    }

    /**
     * Set whether it has attribute ChangeAssetSize
     *
     * @param change Whether it has attribute ChangeAssetSize
     */
    public void setChangeAssetSize(boolean change) {
        isChangeAssetSize = change;
    }

    /**
     * Set whether it has attribute ChangeCanvas
     *
     * @param change Whether it has attribute ChangeCanvas
     */
    public void setChangeCanvas(boolean change) {
        isChangeCanvas = change;
    }

    /**
     * Set whether it has attribute ChangeSpeed
     *
     * @param change Whether it has attribute ChangeSpeed
     */
    public void setChangeSpeed(boolean change) {
        isChangeSpeed = change;
    }

    /**
     * Set whether it has attribute ChangeVoice
     *
     * @param change Whether it has attribute ChangeVoice
     */
    public void setChangeVoice(boolean change) {
        isChangeVoice = change;
    }

    /**
     * Set whether it has attribute HaveAdjust
     *
     * @param haveAdjust Whether it has attribute HaveAdjust
     */
    public void setHaveAdjust(boolean haveAdjust) {
        isHaveAdjust = haveAdjust;
    }

    /**
     * Set whether it has attribute HaveAnimation
     *
     * @param haveAnimation Whether it has attribute HaveAnimation
     */
    public void setHaveAnimation(boolean haveAnimation) {
        isHaveAnimation = haveAnimation;
    }

    /**
     * Set whether it has attribute HaveAutoText
     *
     * @param haveAutoText Whether it has attribute HaveAutoText
     */
    public void setHaveAutoText(boolean haveAutoText) {
        isHaveAutoText = haveAutoText;
    }

    /**
     * Set whether it has attribute HaveBodySegmentation
     *
     * @param haveBodySegmentation Whether it has attribute HaveBodySegmentation
     */
    public void setHaveBodySegmentation(boolean haveBodySegmentation) {
        isHaveBodySegmentation = haveBodySegmentation;
    }

    /**
     * Set whether it has attribute HaveColorCutout
     *
     * @param haveColorCutout Whether it has attribute HaveColorCutout
     */
    public void setHaveColorCutout(boolean haveColorCutout) {
        isHaveColorCutout = haveColorCutout;
    }

    /**
     * Set whether it has attribute HaveFaceBlocking
     *
     * @param haveFaceBlocking Whether it has attribute HaveFaceBlocking
     */
    public void setHaveFaceBlocking(boolean haveFaceBlocking) {
        isHaveFaceBlocking = haveFaceBlocking;
    }

    /**
     * Set whether it has attribute HaveFaceReenact
     *
     * @param haveFaceReenact Whether it has attribute HaveFaceReenact
     */
    public void setHaveFaceReenact(boolean haveFaceReenact) {
        isHaveFaceReenact = haveFaceReenact;
    }

    /**
     * Set whether it has attribute HaveFilter
     *
     * @param haveFilter Whether it has attribute HaveFilter
     */
    public void setHaveFilter(boolean haveFilter) {
        isHaveFilter = haveFilter;
    }

    /**
     * Set whether it has attribute HaveHairDyeing
     *
     * @param haveHairDyeing Whether it has attribute HaveHairDyeing
     */
    public void setHaveHairDyeing(boolean haveHairDyeing) {
        isHaveHairDyeing = haveHairDyeing;
    }

    /**
     * Set whether it has attribute HaveHumanTracking
     *
     * @param haveHumanTracking Whether it has attribute HaveHumanTracking
     */
    public void setHaveHumanTracking(boolean haveHumanTracking) {
        isHaveHumanTracking = haveHumanTracking;
    }

    /**
     * Set whether it has attribute HaveJudder
     *
     * @param haveJudder Whether it has attribute HaveJudder
     */
    public void setHaveJudder(boolean haveJudder) {
        // This writes the same field as setIsHaveJudder, so both setters give the same result and
        // the last call wins.
        isHaveJudder = haveJudder;
    }

    /**
     * Set whether it has attribute HaveMask
     *
     * @param haveMask Whether it has attribute HaveMask
     */
    public void setHaveMask(boolean haveMask) {
        isHaveMask = haveMask;
    }

    /**
     * Set whether it has attribute HaveMusic
     *
     * @param haveMusic Whether it has attribute HaveMusic
     */
    public void setHaveMusic(boolean haveMusic) {
        isHaveMusic = haveMusic;
    }

    /**
     * Set whether it has attribute HaveOilPainting
     *
     * @param haveOilPainting Whether it has attribute HaveOilPainting
     */
    public void setHaveOilPainting(boolean haveOilPainting) {
        isHaveOilPainting = haveOilPainting;
    }

    /**
     * Set whether it has attribute HavePipBlend
     *
     * @param havePipBlend Whether it has attribute HavePipBlend
     */
    public void setHavePipBlend(boolean havePipBlend) {
        isHavePipBlend = havePipBlend;
    }

    /**
     * Set whether it has attribute HaveRevert
     *
     * @param haveRevert Whether it has attribute HaveRevert
     */
    public void setHaveRevert(boolean haveRevert) {
        isHaveRevert = haveRevert;
    }

    /**
     * Set whether it has attribute HaveSpecial
     *
     * @param haveSpecial Whether it has attribute HaveSpecial
     */
    public void setHaveSpecial(boolean haveSpecial) {
        isHaveSpecial = haveSpecial;
    }

    /**
     * Set whether it has attribute HaveStereoAlbum
     *
     * @param haveStereoAlbum Whether it has attribute HaveStereoAlbum
     */
    public void setHaveStereoAlbum(boolean haveStereoAlbum) {
        isHaveStereoAlbum = haveStereoAlbum;
    }

    /**
     * Set whether it has attribute HaveSticker
     *
     * @param haveSticker Whether it has attribute HaveSticker
     */
    public void setHaveSticker(boolean haveSticker) {
        isHaveSticker = haveSticker;
    }

    /**
     * Set whether it has attribute HaveText
     *
     * @param haveText Whether it has attribute HaveText
     */
    public void setHaveText(boolean haveText) {
        isHaveText = haveText;
    }

    /**
     * Set whether it has attribute HaveTextTemplate
     *
     * @param haveTextTemplate Whether it has attribute HaveTextTemplate
     */
    public void setHaveTextTemplate(boolean haveTextTemplate) {
        isHaveTextTemplate = haveTextTemplate;
    }

    /**
     * Set whether it has attribute HaveTranslation
     *
     * @param haveTranslation Whether it has attribute HaveTranslation
     */
    public void setHaveTranslation(boolean haveTranslation) {
        isHaveTranslation = haveTranslation;
    }

    /**
     * Set whether it has attribute HaveTransparency
     *
     * @param haveTransparency Whether it has attribute HaveTransparency
     */
    public void setHaveTransparency(boolean haveTransparency) {
        isHaveTransparency = haveTransparency;
    }

    /**
     * Set whether it has attribute HaveWaterWalk
     *
     * @param haveWaterWalk Whether it has attribute HaveWaterWalk
     */
    public void setHaveWaterWalk(boolean haveWaterWalk) {
        isHaveWaterWalk = haveWaterWalk;
    }

    /**
     * Set whether it has attribute HveSeparateAudio
     *
     * @param hveSeparateAudio Whether it has attribute HveSeparateAudio
     */
    public void setHveSeparateAudio(boolean hveSeparateAudio) {
        isHveSeparateAudio = hveSeparateAudio;
    }

    /**
     * This is a second setter for isHaveJudder. It behaves the same as setHaveJudder.
     */
    public void setIsHaveJudder(boolean haveJudder) {
        isHaveJudder = haveJudder;
    }

    /**
     * Set the number of assets in the main lane
     *
     * @param size the main lane asset number
     */
    public void setMainLaneAssetSize(int size) {
        // 0 and negative sizes are stored without a check.
        mainLaneAssetSize = size;
    }

    /**
     * Set the number of overlay lanes
     *
     * @param size the overlay lane number
     */
    public void setPipLaneSize(int size) {
        // 0 and negative sizes are stored without a check.
        pipLaneSize = size;
    }

    /**
     * Print the attributes to string
     *
     * @return the attribute info
     */
    @Override
    public String toString() {
        // The builder appends a label and a value for every field except isHaveJudder. That value
        // and the closing brace go to StringFormatter.format as extra arguments. The order follows
        // this chain, not the field order: pipLaneSize is printed first, though isHaveWaterWalk is
        // declared first. A new field needs its own label and append here, or it is left out of
        // the text.
        return StringFormatter.format(CommonUtils.newBuilderWith("ClipsJsonData{pipLaneSize=")
                .append(pipLaneSize)
                .append(", mainLaneAssetSize=")
                .append(mainLaneAssetSize)
                .append(", isHaveMusic=")
                .append(isHaveMusic)
                .append(", isHaveSticker=")
                .append(isHaveSticker)
                .append(", isHaveText=")
                .append(isHaveText)
                .append(", isHaveTextTemplate=")
                .append(isHaveTextTemplate)
                .append(", isHaveSpecial=")
                .append(isHaveSpecial)
                .append(", isHaveFilter=")
                .append(isHaveFilter)
                .append(", isHaveAdjust=")
                .append(isHaveAdjust)
                .append(", isChangeCanvas=")
                .append(isChangeCanvas)
                .append(", isHaveMask=")
                .append(isHaveMask)
                .append(", isChangeSpeed=")
                .append(isChangeSpeed)
                .append(", isHaveAnimation=")
                .append(isHaveAnimation)
                .append(", isHaveTranslation=")
                .append(isHaveTranslation)
                .append(", isHaveRevert=")
                .append(isHaveRevert)
                .append(", isHaveTransparency=")
                .append(isHaveTransparency)
                .append(", isHavePipBlend=")
                .append(isHavePipBlend)
                .append(", isHaveColorCutout=")
                .append(isHaveColorCutout)
                .append(", isChangeAssetSize=")
                .append(isChangeAssetSize)
                .append(", isHveSeparateAudio=")
                .append(isHveSeparateAudio)
                .append(", isChangeVoice=")
                .append(isChangeVoice)
                .append(", isHaveAutoText=")
                .append(isHaveAutoText)
                .append(", isHaveFaceBlocking=")
                .append(isHaveFaceBlocking)
                .append(", isHaveBodySegmentation=")
                .append(isHaveBodySegmentation)
                .append(", isHaveHumanTracking=")
                .append(isHaveHumanTracking)
                .append(", isHaveHairDyeing=")
                .append(isHaveHairDyeing)
                .append(", isHaveWaterWalk=")
                .append(isHaveWaterWalk)
                .append(", isBeauty=")
                .append(isBeauty)
                .append(", isHaveFaceReenact=")
                .append(isHaveFaceReenact)
                .append(", isHaveStereoAlbum=")
                .append(isHaveStereoAlbum)
                .append(", isHaveOilPainting=")
                .append(isHaveOilPainting)
                .append(", isHaveJudder="),
                isHaveJudder, '}'
        );
    }
}
