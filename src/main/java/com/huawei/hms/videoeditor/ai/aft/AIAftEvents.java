/*
 * Event codes 1 to 3, matching the eventName values documented for AIRemoteAftListener.onEvent.
 */
package com.huawei.hms.videoeditor.ai.aft;

/**
 * Event Id
 * 
 */
public class AIAftEvents {

    public static final int UPLOADED_EVENT = 1;
    public static final int PAUSE_EVENT = 2;
    public static final int STOP_EVENT = 3;
}
