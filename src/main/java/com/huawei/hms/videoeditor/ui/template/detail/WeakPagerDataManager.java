/*
 * A process-wide singleton that maps template ids to lists of TemplateDelegate. Each list is held
 * only through a weak reference, so it can be reclaimed once nothing else references it.
 */
package com.huawei.hms.videoeditor.ui.template.detail;

import com.huawei.hms.videoeditor.ui.template.delegate.TemplateDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeakPagerDataManager {

    private final Map<String, WeakReference<ArrayList<TemplateDelegate>>> mDataMap = new HashMap<>();

    /**
     * An id never stored gives a new empty list, but an id whose list was already collected gives
     * null, so callers must handle both.
     */
    public ArrayList<TemplateDelegate> getData(String templateId){
        WeakReference<ArrayList<TemplateDelegate>> templateDelegateList = mDataMap.get(templateId);
        if (templateDelegateList == null){
            return new ArrayList<>();
        } else {
            return templateDelegateList.get();
        }
    }

    public static WeakPagerDataManager getInstance(){
        return WeakPagerDataManager.WeakPreDataManagerHolder.INSTANCE;
    }



    private WeakPagerDataManager() {

    }

    public void clear(){
        mDataMap.clear();
    }

    public void putData(String templateId, ArrayList<TemplateDelegate> templateDelegateList){
        mDataMap.put(templateId,new WeakReference<>(templateDelegateList));
    }

    /**
     * The holder class is loaded on the first getInstance call, which lazily creates the single
     * instance.
     */
    public static class WeakPreDataManagerHolder{
        private final static WeakPagerDataManager INSTANCE = new WeakPagerDataManager();

        private WeakPreDataManagerHolder() {
        }
    }
}
