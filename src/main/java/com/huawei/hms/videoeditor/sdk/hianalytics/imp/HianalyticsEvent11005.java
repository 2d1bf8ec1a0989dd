package com.huawei.hms.videoeditor.sdk.hianalytics.imp;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogProvider;
import com.huawei.hms.videoeditor.sdk.hianalytics.event.BaseInfoGatherEvent;

import java.util.LinkedHashMap;

/**
 * This is a UI-side event that is fixed once built. The constructor is private and there are no
 * setters, so postEvent is how instances are made.
 */
@KeepOriginal
public class HianalyticsEvent11005 extends BaseInfoGatherEvent {
    private static final String EVENT_ID = "11005";

    private String mainMenu;

    private String actionMenu;

    private String assetType;

    private String editMenu;

    private HianalyticsEvent11005(String mainMenu, String actionMenu, String assetType,
                                  String editMenu) {
        this.mainMenu = mainMenu;
        this.actionMenu = actionMenu;
        this.assetType = assetType;
        this.editMenu = editMenu;
    }

    /**
     * postEvent
     *
     * @param mainMenu   String for Main Menu
     * @param actionMenu String for Action Menu.
     * @param assetType  String for Asset Type
     * @param editMenu   String for Edit Type
     */
    public static void postEvent(String mainMenu, String actionMenu, String assetType, String editMenu) {
        // Arguments are stored as given, nulls included, and all four appear in the map in
        // constructor order.
        HianalyticsEvent11005 event = new HianalyticsEvent11005(mainMenu, actionMenu, assetType, editMenu);

        HianalyticsLogProvider.getInstance().postEvent(event);
    }

    /**
     * Get Customized Data
     *
     * @return customized data in Map
     */
    @Override
    public LinkedHashMap<String, String> getCustomizedData() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("mainMenu", mainMenu);
        data.put("actionMenu", actionMenu);
        data.put("assetType", assetType);
        data.put("editMenu", editMenu);
        return data;
    }

    /**
     * Get version
     *
     * @return version
     */
    @Override
    public String getVersion() {
        // Unlike the other events in this package, which report "video-editor-sdk", this one
        // reports the "video-editor-ui" version string.
        return "video-editor-ui:1.1.10.345";
    }

    /**
     * Get event id
     *
     * @return event id
     */
    @Override
    public String getEventId() {
        return EVENT_ID;
    }

    /**
     * Get Type
     *
     * @return 0
     */
    @Override
    public int getType() {
        return 0;
    }
}
