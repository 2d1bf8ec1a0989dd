/*
 * Keeps one app-wide switch that turns analytics data collection off or on. The switch is stored
 * in the SPManager store named by WORK_STATE_CONFIG and passed on to both reporting managers. init
 * reloads the stored value at start so those managers match it.
 */
package com.huawei.hms.ml.mediacreative.ha;

import com.huawei.hms.ml.mediacreative.model.utils.SPManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.PetalOmHaManager;
import com.huawei.videoeditor.ha.PetalOperationsHaManager;

public class HaManager {
    public static final String WORK_STATE_CONFIG = "com.huawei.hms.ha.state";

    public static final String IS_CLOSED = "isClosed";

    /**
     * Only one HaManager is ever built, through Holder, so this store handle is effectively
     * shared.
     */
    public SPManager workStateSp = SPManager.get(WORK_STATE_CONFIG);

    public static HaManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init() {
        // A flag that was never written reads as false, meaning collection stays on. Writing it
        // back through setClosed pushes it to both managers.
        setClosed(getClosed());
    }

    public boolean getClosed() {
        return workStateSp.getBoolean(IS_CLOSED, false);
    }

    /**
     * Set whether to stop data collection
     */
    public void setClosed(boolean flag) {
        workStateSp.put(IS_CLOSED, flag);
        PetalOperationsHaManager.Holder.INSTANCE.setClosed(flag);
        PetalOmHaManager.Holder.INSTANCE.setClosed(flag);
    }

    /**
     * The JVM builds INSTANCE on the first getInstance call, and class initialization makes that
     * creation thread-safe.
     */
    private static class Holder {
        public static HaManager INSTANCE = new HaManager();

        public Holder() {}
    }
}
