/*
 * Keeps state for the text editing panels: the style of the text being edited and, for one lane,
 * its recognised captions together with a chosen subset. The style is held both in a plain field,
 * which can be read at once, and in LiveData, which reaches observers later through postValue. The
 * chosen list is never changed in place: each change copies the current value, edits the copy and
 * posts it. deleteChoseText ties the two lists together: it removes the chosen captions from the
 * sticker lane, posts the captions that remain and posts an empty choice.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.texts.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The style of the text being edited, and the recognised captions of a lane with the ones the
 * user has chosen (to delete them together).
 */
public class TextEditViewModel extends MenuBaseViewModel {
    private final MutableLiveData<HVEWordStyle> wordDecorLiveData = new MutableLiveData<>();

    private final MutableLiveData<List<HVEWordAsset>> wordList = new MutableLiveData<>();

    private final MutableLiveData<List<HVEWordAsset>> choseWordList = new MutableLiveData<>();

    /**
     * Readable right after setWordStyle, while the posted LiveData value reaches observers only
     * later on the main thread.
     */
    private HVEWordStyle wordStyle;

    public TextEditViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<HVEWordStyle> getWordDecorLiveData() {
        return wordDecorLiveData;
    }

    public HVEWordStyle getWordStyle() {
        return wordStyle;
    }

    public void setWordStyle(HVEWordStyle style) {
        wordStyle = style;
        wordDecorLiveData.postValue(style);
    }

    public void setWordStyleFromAsset(HVEAsset asset) {
        // Other asset types leave the current style untouched.
        if (asset instanceof HVEWordAsset) {
            setWordStyle(((HVEWordAsset) asset).getWordStyle());
        }
    }

    public MutableLiveData<List<HVEWordAsset>> getWordList() {
        return wordList;
    }

    /**
     * Posts the captions made by recognition that share the lane of the asset.
     */
    public void getAutoWordAssets(HVEAsset asset) {
        List<HVEWordAsset> result = new ArrayList<>();
        HVETimeLine timeLine = getTimeLine();
        // With no asset or no timeline, an empty list is still posted, which clears any list shown
        // before.
        if (asset != null && timeLine != null) {
            HVEStickerLane lane = timeLine.getStickerLane(asset.getLaneIndex());
            if (lane != null) {
                for (HVEAsset item : lane.getAssets()) {
                    // Texts typed by hand on the same lane are skipped; only AUTO captions are
                    // listed.
                    if (item instanceof HVEWordAsset
                        && ((HVEWordAsset) item).getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO) {
                        result.add((HVEWordAsset) item);
                    }
                }
            }
        }
        wordList.postValue(result);
    }

    public MutableLiveData<List<HVEWordAsset>> getChoseWordList() {
        return choseWordList;
    }

    public void setChoseWordList(List<HVEWordAsset> list) {
        // Posts a copy, so later changes to the caller's list do not alter the posted value.
        choseWordList.postValue(new ArrayList<>(list));
    }

    private List<HVEWordAsset> currentChosen() {
        List<HVEWordAsset> list = choseWordList.getValue();
        // Copying keeps the posted list unchanged while a caller edits it; with nothing posted
        // yet, the copy starts empty.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void addChoseWord(HVEWordAsset asset) {
        List<HVEWordAsset> list = currentChosen();
        // Null captions and captions already chosen are ignored, but the list is posted again
        // either way.
        if (asset != null && !list.contains(asset)) {
            list.add(asset);
        }
        choseWordList.postValue(list);
    }

    public void deleteChoseWord(HVEWordAsset asset) {
        List<HVEWordAsset> list = currentChosen();
        // Removing a caption that was not chosen changes nothing, yet the list is still posted.
        list.remove(asset);
        choseWordList.postValue(list);
    }

    /**
     * Removes the chosen captions from the sticker lane and posts what is left of the lane's
     * captions.
     */
    public void deleteChoseText(int laneIndex) {
        HVETimeLine timeLine = getTimeLine();
        List<HVEWordAsset> chosen = currentChosen();
        // With no timeline or nothing chosen, there is nothing to delete.
        if (timeLine == null || chosen.isEmpty()) {
            return;
        }
        HVEStickerLane lane = timeLine.getStickerLane(laneIndex);
        if (lane == null) {
            return;
        }
        List<HVEWordAsset> all = wordList.getValue();
        // True only when the choice covers every listed caption. With captions [a, b, c], choosing
        // all three gives true and choosing a and c gives false. It is false when no list was
        // posted.
        boolean isRemoveAll = all != null && chosen.containsAll(all);
        lane.removeBatchText(chosen, isRemoveAll);
        // The remaining captions are the listed ones minus the chosen ones, e.g. [a, b, c] minus
        // [a, c] leaves [b]; the choice is then emptied.
        List<HVEWordAsset> rest = all == null ? new ArrayList<>() : new ArrayList<>(all);
        rest.removeAll(chosen);
        wordList.postValue(rest);
        choseWordList.postValue(new ArrayList<>());
    }
}
