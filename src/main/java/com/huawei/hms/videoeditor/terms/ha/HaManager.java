/*
 * Keeps one persisted on/off switch for analytics reporting and keeps two reporting managers in
 * step with it. The flag is stored under the closed key in a shared-preference store: init copies
 * the stored value into both managers, setClosed writes a new value and pushes it to both, and
 * getClosed reads the store on each call. getInstance hands out the one instance held by the
 * nested holder class.
 */
package com.huawei.hms.videoeditor.terms.ha;

import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.PetalOmHaManager;
import com.huawei.videoeditor.ha.PetalOperationsHaManager;

public class HaManager {
    /**
     * Work State Config File
     */
    public static final String WORK_STATE_CONFIG = "com.huawei.hms.ha.state";

    /**
     * Key of Is Closed
     */
    public static final String IS_CLOSED = "isClosed";

    private SharedPreferenceUtil workStateSp = SharedPreferenceUtil.get(WORK_STATE_CONFIG);

    /**
     * Filled from the store by the constructor and by init; setClosed and getClosed do not touch
     * this field.
     */
    private boolean isHaClosed = false;
    public HaManager(){
        isHaClosed = workStateSp.getBoolean(IS_CLOSED, false);
    }

    public static class Holder{
        private static HaManager instance = new HaManager();

        private Holder() {}
    }

    public void init(){
        isHaClosed = workStateSp.getBoolean(IS_CLOSED, false);
        PetalOperationsHaManager.getInstance().setClosed(isHaClosed);
        PetalOmHaManager.getInstance().setClosed(isHaClosed);
    }

    public void setClosed(boolean value){
        workStateSp.put(IS_CLOSED, value);
        PetalOperationsHaManager.getInstance().setClosed(value);
        PetalOmHaManager.getInstance().setClosed(value);
    }

    /**
     * Get Instance
     * @return the shared instance
     */
    public static HaManager getInstance(){
        return Holder.instance;
    }

    /**
     * Is Closed
     * @return whether analytics reporting is closed
     */
    public boolean getClosed(){
        return workStateSp.getBoolean(IS_CLOSED, false);
    }
}
