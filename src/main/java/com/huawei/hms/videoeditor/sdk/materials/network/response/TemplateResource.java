/*
 * Keeps template resources, each a project with its template property, in a static registry keyed
 * by uuid, and realigns editable element orders after sorting assets by time. addTemplateRes runs
 * correctWithTime and then registers the object, getInstance looks it up, and destroy removes it,
 * with each put, get and remove holding the class lock. The project must be set whenever the
 * template property has editable elements, because correctWithTime reads its timeline.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Template Resource
 */
@KeepOriginal
public class TemplateResource {
    private static final String TAG = "TemplateResource";

    /**
     * Uninitialized state
     * */
    public static final int IS_NOT_INITIALED = 0;

    /**
     * Initialized state
     * */
    public static final int IS_INITIALED = 1;

    private static Map<String, TemplateResource> templateMap = new HashMap<>();

    private HVEDataProject project;

    private HVEDataTemplateProperty templateProperty;

    private int isInitial = IS_NOT_INITIALED;

    /**
     * Gets a fresh id from IdUtil.genId() at construction and serves as the registry key. Changing
     * it with setUuid after registering makes destroy remove a different key.
     */
    public String mUuid = IdUtil.genId();

    /**
     *  Add template resources
     * */
    @KeepOriginal
    public static TemplateResource addTemplateRes(TemplateResource templateResource) {
        if (templateResource == null) {
            return templateResource;
        }
        SmartLog.i(TAG, "TemplateResource::add " + templateResource.mUuid
                + "templateMap size " + templateMap.size());
        // A null uuid yields a new, unregistered TemplateResource with its own generated id
        // instead of the argument.
        if (templateResource.getTemplateResUuid() == null) {
            return new TemplateResource();
        }
        // Orders are corrected before the object can be found through getInstance; this call locks
        // the instance, not the class.
        templateResource.correctWithTime();
        synchronized (TemplateResource.class) {
            templateMap.put(templateResource.getTemplateResUuid(), templateResource);
        }
        return templateResource;
    }

    /**
     * Get template resources
     **/
    @KeepOriginal
    public static TemplateResource getInstance(String uuid) {
        // A null or empty uuid returns null without touching the map, and an unknown uuid also
        // yields null from the HashMap lookup.
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        SmartLog.i(TAG, "TemplateResource::getInstance " + uuid
                + "templateMap size " + templateMap.size());
        synchronized (TemplateResource.class) {
            return templateMap.get(uuid);
        }
    }

    /**
     * Time to automatically correct the order of video images and the corresponding order of effects
     */
    @KeepOriginal
    public synchronized void correctWithTime() {
        if (getTemplateProperty() == null) {
            return;
        }
        List<HVEEditableElement> editableElements = getTemplateProperty().getEditableElements();
        if (editableElements == null) return;
        List<HVEDataLane> laneList = getProject().getTimeline().getAssetLaneList();
        if (laneList == null) return;
        int index3 = 0;
        for (HVEDataLane dataLane : laneList) {
            List<Pair> pairList = new ArrayList<>();
            List<HVEDataAsset> assetList = dataLane.getAssetList();
            if (assetList == null) continue;
            int index = 0;
            for (HVEDataAsset dataAsset : assetList) {
                // Records each asset's original position together with its start time cast to int,
                // before the list is reordered.
                pairList.add(new Pair<>(index, (int)dataAsset.getStartTime()));
                index++;
            }
            // Sorts the lane's own list in place. Collections.sort is stable, so assets with equal
            // start times keep their relative order, matching the stable sort of pairList below.
            Collections.sort(assetList, new AssetStartTimeComparator());
            dataLane.setAssetList(assetList);
            Collections.sort(pairList, new PairSecondComparator());
            for (HVEEditableElement hveEditableElement : editableElements) {
                // Example: start times [500, 0, 200] give pairs (0,500), (1,0), (2,200), which
                // sort to (1,0), (2,200), (0,500). An element on this lane with order 0 then gets
                // order 2, and one with order 1 gets order 0.
                if (hveEditableElement.getLaneOrder() == index3) {
                    int index2 = 0;
                    for (Pair pair : pairList) {
                        if (hveEditableElement.getOrder() == (int)pair.first) {
                            hveEditableElement.setOrder(index2);
                            // Stops at the first match so each element is remapped once; an order
                            // with no matching pair is left unchanged.
                            break;
                        }
                        index2++;
                    }
                }
            }
            index3++;
        }
    }

    /**
     * Destroy the template resources
     * */
    public void destroy() {
        // Removes the entry under the current mUuid, so calling it on an unregistered object, or a
        // second time, leaves the map unchanged.
        SmartLog.i(TAG, "TemplateResource::destroy " + mUuid
                + "templateMap size " + templateMap.size());
        synchronized (TemplateResource.class) {
            templateMap.remove(mUuid);
        }
    }

    @Override
    public String toString() {
        return "TemplateResource{" + "project=" + project + ", templateProperty=" + templateProperty + '}';
    }

    /**
     * Returns IS_NOT_INITIALED (0) until setInitialState stores another value; no other method
     * here changes it.
     */
    public int getInitialState() {
        return isInitial;
    }

    public HVEDataProject getProject() {
        return project;
    }

    public HVEDataTemplateProperty getTemplateProperty() {
        return templateProperty;
    }

    @KeepOriginal
    public String getTemplateResUuid(){
        return mUuid;
    }

    public void setInitialState(int isInitial) {
        this.isInitial = isInitial;
    }

    public void setProject(HVEDataProject project) {
        this.project = project;
    }

    public void setTemplateProperty(HVEDataTemplateProperty templateProperty) {
        this.templateProperty = templateProperty;
    }

    public void setUuid(String uuid){
        this.mUuid = uuid;
    }
}
