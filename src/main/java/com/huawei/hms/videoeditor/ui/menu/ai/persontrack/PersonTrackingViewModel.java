/*
 * Holds the person-tracking state of the AI menu. Three LiveData values carry the menu entry
 * event, the tapped points and the start request to observers. Plain fields hold the asset to
 * track, the entrance id and a ready flag, and changing them notifies no one. humanTracking and
 * interruptHumanTracking both act on selectedTracking, so setSelectedTracking has to be called
 * before either of them does anything.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.persontrack;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.util.List;

/**
 * Person tracking state shared by the AI menu: the entry (menu event id, -1 once handled), the points
 * tapped to pick a person, the start request and the asset being tracked.
 */
public class PersonTrackingViewModel extends MenuBaseViewModel {
    private static final String TAG = "PersonTrackingViewModel";

    /**
     * Written with setValue, so setHumanTrackingEnter has to be called on the main thread.
     */
    private final MutableLiveData<Integer> humanTrackingEnter = new MutableLiveData<>();

    /**
     * There is no setter here; callers write the points through the LiveData that getTrackingPoint
     * returns.
     */
    private final MutableLiveData<List<Point>> trackingPoint = new MutableLiveData<>();

    /**
     * Written with postValue, so setTrackingIsStart can be called from any thread. If several
     * values are posted before the main thread delivers them, observers see only the last one.
     */
    private final MutableLiveData<Integer> trackingIsStart = new MutableLiveData<>();

    /**
     * The asset both tracking calls act on. Anything other than an HVEVideoAsset turns both calls
     * into no-ops.
     */
    private HVEAsset selectedTracking;

    /**
     * A plain int with no observers, unlike humanTrackingEnter, which carries a value of the same
     * kind.
     */
    private int humanTrackingEntrance;

    private boolean trackingIsReady;

    public PersonTrackingViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<Integer> getHumanTrackingEnter() {
        return humanTrackingEnter;
    }

    public void setHumanTrackingEnter(int operateId) {
        humanTrackingEnter.setValue(operateId);
    }

    public MutableLiveData<List<Point>> getTrackingPoint() {
        return trackingPoint;
    }

    public MutableLiveData<Integer> getTrackingIsStart() {
        return trackingIsStart;
    }

    public void setTrackingIsStart(int operateId) {
        trackingIsStart.postValue(operateId);
    }

    public HVEAsset getSelectedTracking() {
        return selectedTracking;
    }

    public void setSelectedTracking(HVEAsset asset) {
        selectedTracking = asset;
    }

    public int getHumanTrackingEntrance() {
        return humanTrackingEntrance;
    }

    public void setHumanTrackingEntrance(int operateId) {
        humanTrackingEntrance = operateId;
    }

    public boolean isTrackingIsReady() {
        return trackingIsReady;
    }

    public void setTrackingIsReady(boolean ready) {
        trackingIsReady = ready;
    }

    /**
     * Tracks the person picked on the selected video asset through the whole clip; the engine must
     * have been initialized and a person selected first.
     */
    public void humanTracking(Activity activity, int operateId, HVEAIProcessCallback callback) {
        // In this case the callback is never invoked, so a caller waiting on it gets no answer.
        // operateId appears only in this log line.
        if (!(selectedTracking instanceof HVEVideoAsset)) {
            SmartLog.e(TAG, "humanTracking: no video asset selected, operateId " + operateId);
            return;
        }
        ((HVEVideoAsset) selectedTracking).humanTrackingDetect(callback);
    }

    public void interruptHumanTracking() {
        if (selectedTracking instanceof HVEVideoAsset) {
            ((HVEVideoAsset) selectedTracking).interruptHumanTracking();
        }
    }
}
