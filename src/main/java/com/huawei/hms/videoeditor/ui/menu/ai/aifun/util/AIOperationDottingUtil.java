/*
 * Maps an integer code and a fixed feature-and-phase choice to a pair of event ID and event name,
 * and passes that pair to TrackingManagementData.logEvent with null as the third argument. Each
 * public static method covers one feature and one phase, such as entry, selection, start, finish,
 * cancel, interrupt or exit, and switches over exactly three accepted codes. Any other code
 * reaches the default branch and logs nothing, without an error. The methods keep no state and
 * don't call each other, so nothing here checks that a start is later followed by a finish or a
 * cancel. Four code sets are in use: 101223/201120/207120 shared by several features,
 * 101222/201122/207122 for inpaint, 101220/201119/207119 for human track, and 101225/201124/207124
 * for body segmentation.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifun.util;

import com.huawei.videoeditor.ha.datainfo.bean.TrackingManagementData;

/**
 * Reports AI feature usage events. The type selects the timeline, video lane or picture-in-picture entry point.
 */
public class AIOperationDottingUtil {

    /**
     * Takes the shared 101223/201120/207120 code set, which the Human Reenact, Magic Smile, Oil
     * Painting, Water Walk and Stereo Album reporters also use. All three cases send the same
     * event name, "AI_Fun_entry", so only the ID tells them apart: 300120000000, 300120100000 and
     * 300120200000 differ only in their seventh digit (0, 1, 2).
     */
    public static void dottingAIFunEnter(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300120000000", "AI_Fun_entry", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300120100000", "AI_Fun_entry", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300120200000", "AI_Fun_entry", null);
                break;
            // An unrecognised code is dropped silently, for example the inpaint code 101222 passed
            // here. Nothing is logged and nothing is thrown, so a wrong code shows up only as a
            // missing event.
            default:
                break;
        }
    }
    /**
     * Uses the inpaint code set 101222/201122/207122, not the AI-fun entry set. Each ID is "300" +
     * code + "021", so 201122 gives "300201122021". The event name names the entry point
     * (timeline, videoLane, PIP).
     */
    public static void dottingAIBlockStart(int type) {
        switch (type) {
            case 101222:
                TrackingManagementData.logEvent("300101222021", "videoInpaint_timeline_inpaintStart", null);
                break;
            case 201122:
                TrackingManagementData.logEvent("300201122021", "videoInpaint_videoLane_inpaintStart", null);
                break;
            case 207122:
                TrackingManagementData.logEvent("300207122021", "videoInpaint_PIP_inpaintStart", null);
                break;
            default:
                break;
        }
    }

    /**
     * Same codes and ID layout as dottingAIBlockStart, with suffix "022" in place of "021", so
     * 207122 logs "300207122022".
     */
    public static void dottingAIBlockFinish(int type) {
        switch (type) {
            case 101222:
                TrackingManagementData.logEvent("300101222022", "videoInpaint_timeline_inpaintFinish", null);
                break;
            case 201122:
                TrackingManagementData.logEvent("300201122022", "videoInpaint_videoLane_inpaintFinish", null);
                break;
            case 207122:
                TrackingManagementData.logEvent("300207122022", "videoInpaint_PIP_inpaintFinish", null);
                break;
            default:
                break;
        }
    }

    /**
     * Suffix "023" marks cancellation. For one code the start, finish and cancel IDs differ only
     * in the last digit: 101222 gives ...021, ...022 and ...023.
     */
    public static void dottingAIBlockCancel(int type) {
        switch (type) {
            case 101222:
                TrackingManagementData.logEvent("300101222023", "videoInpaint_timeline_inpaintCancel", null);
                break;
            case 201122:
                TrackingManagementData.logEvent("300201122023", "videoInpaint_videoLane_inpaintCancel", null);
                break;
            case 207122:
                TrackingManagementData.logEvent("300207122023", "videoInpaint_PIP_inpaintCancel", null);
                break;
            default:
                break;
        }
    }

    /**
     * Human track has its own code set, 101220/201119/207119. Unlike the inpaint reporters, every
     * case sends the same event name, "humanTrack_imageSelected". The ID is "300" + code + "011",
     * so it is the only field that records the entry point; 201119 gives "300201119011".
     */
    public static void dottingHumanTrackSelected(int type) {
        switch (type) {
            case 101220:
                TrackingManagementData.logEvent("300101220011", "humanTrack_imageSelected", null);
                break;
            case 201119:
                TrackingManagementData.logEvent("300201119011", "humanTrack_imageSelected", null);
                break;
            case 207119:
                TrackingManagementData.logEvent("300207119011", "humanTrack_imageSelected", null);
                break;
            default:
                break;
        }
    }

    /**
     * Same codes and shared-name pattern as dottingHumanTrackSelected. The suffix moves from "011"
     * to "021", which matches the start suffix used by the inpaint reporters.
     */
    public static void dottingHumanTrackStart(int type) {
        switch (type) {
            case 101220:
                TrackingManagementData.logEvent("300101220021", "humanTrack_trackStart", null);
                break;
            case 201119:
                TrackingManagementData.logEvent("300201119021", "humanTrack_trackStart", null);
                break;
            case 207119:
                TrackingManagementData.logEvent("300207119021", "humanTrack_trackStart", null);
                break;
            default:
                break;
        }
    }

    /**
     * Finish uses suffix "022", so 207119 logs "300207119022" under the name
     * "humanTrack_trackFinish".
     */
    public static void dottingHumanTrackFinish(int type) {
        switch (type) {
            case 101220:
                TrackingManagementData.logEvent("300101220022", "humanTrack_trackFinish", null);
                break;
            case 201119:
                TrackingManagementData.logEvent("300201119022", "humanTrack_trackFinish", null);
                break;
            case 207119:
                TrackingManagementData.logEvent("300207119022", "humanTrack_trackFinish", null);
                break;
            default:
                break;
        }
    }

    /**
     * Cancel uses suffix "023". For any of the three codes, the selected, start, finish and cancel
     * IDs end in 011, 021, 022 and 023 after the same nine-digit stem.
     */
    public static void dottingHumanTrackCancel(int type) {
        switch (type) {
            case 101220:
                TrackingManagementData.logEvent("300101220023", "humanTrack_trackCancel", null);
                break;
            case 201119:
                TrackingManagementData.logEvent("300201119023", "humanTrack_trackCancel", null);
                break;
            case 207119:
                TrackingManagementData.logEvent("300207119023", "humanTrack_trackCancel", null);
                break;
            default:
                break;
        }
    }
    /**
     * Reuses the shared codes 101223/201120/207120, but these IDs start with "309" and don't
     * repeat the incoming code digit for digit. The case for 201120 logs "309201123000", so each
     * ID has to be kept as a literal rather than built from the code.
     */
    public static void dottingHumanReenactEnter(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("309101223000", "humanReenact_timeline_entry", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("309201123000", "humanReenact_videoLane_entry", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("309207123000", "humanReenact_PIP_entry", null);
                break;
            default:
                break;
        }
    }

    /**
     * Exit pairs with dottingHumanReenactEnter over the same three cases, with the final "000" of
     * each entry ID changed to "001". For example, 101223 gives "309101223001".
     */
    public static void dottingHumanReenactExit(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("309101223001", "humanReenact_timeline_exit", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("309201123001", "humanReenact_videoLane_exit", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("309207123001", "humanReenact_PIP_exit", null);
                break;
            default:
                break;
        }
    }
    /**
     * Magic Smile IDs share the stems 30010822, 30010823 and 30010824 with the Water Walk
     * reporters for the same three codes. Only the last four digits set them apart: 0100 here
     * against 0000 for Water Walk entry. Editing a suffix can therefore make two features report
     * the same ID.
     */
    public static void dottingMagicSmileEnter(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108220100", "AiSmile_timeline_entry", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108230100", "AiSmile_videoLane_entry", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108240100", "AiSMILE_PIP_entry", null);
                break;
            default:
                break;
        }
    }
    /**
     * Exit adds one to the entry suffix, turning 0100 into 0101, so 207120 logs "300108240101".
     */
    public static void dottingMagicSmileExit(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108220101", "AiSmile_timeline_exit", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108230101", "AiSmile_videoLane_exit", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108240101", "AiSMILE_PIP_exit", null);
                break;
            default:
                break;
        }
    }

    /**
     * Body segmentation uses a separate code set, 101225/201124/207124. Every ID in this group
     * shares the stem "300101225" whatever code is passed. The second-to-last digit gives the
     * entry point (1, 2 or 3 for the three cases), and the last digit gives the phase, here 1 for
     * start.
     */
    public static void dottingBodySegStart(int type) {
        switch (type) {
            case 101225:
                TrackingManagementData.logEvent("300101225011", "Segmentation_trackStart", null);
                break;
            case 201124:
                TrackingManagementData.logEvent("300101225021", "Segmentation_trackStart", null);
                break;
            case 207124:
                TrackingManagementData.logEvent("300101225031", "Segmentation_trackStart", null);
                break;
            default:
                break;
        }
    }

    /**
     * Finish uses final digit 3, so 201124 logs "300101225023". The phase digits here are start 1,
     * interrupt 2, finish 3 and cancel 4, unlike the 021/022/023 suffixes of the other tracking
     * groups.
     */
    public static void dottingBodySegFinish(int type) {
        switch (type) {
            case 101225:
                TrackingManagementData.logEvent("300101225013", "Segmentation_trackFinish", null);
                break;
            case 201124:
                TrackingManagementData.logEvent("300101225023", "Segmentation_trackFinish", null);
                break;
            case 207124:
                TrackingManagementData.logEvent("300101225033", "Segmentation_trackFinish", null);
                break;
            default:
                break;
        }
    }

    /**
     * Interrupt is reported only by this group. It uses final digit 2, so 207124 logs
     * "300101225032".
     */
    public static void dottingBodySegInterrupt(int type) {
        switch (type) {
            case 101225:
                TrackingManagementData.logEvent("300101225012", "Segmentation_trackInterrupt", null);
                break;
            case 201124:
                TrackingManagementData.logEvent("300101225022", "Segmentation_trackInterrupt", null);
                break;
            case 207124:
                TrackingManagementData.logEvent("300101225032", "Segmentation_trackInterrupt", null);
                break;
            default:
                break;
        }
    }

    /**
     * Cancel uses final digit 4, so 101225 logs "300101225014".
     */
    public static void dottingBodySegCancel(int type) {
        switch (type) {
            case 101225:
                TrackingManagementData.logEvent("300101225014", "Segmentation_trackCancel", null);
                break;
            case 201124:
                TrackingManagementData.logEvent("300101225024", "Segmentation_trackCancel", null);
                break;
            case 207124:
                TrackingManagementData.logEvent("300101225034", "Segmentation_trackCancel", null);
                break;
            default:
                break;
        }
    }

    /**
     * Oil Painting takes the shared codes and maps them to the stems 30010832, 30010833 and
     * 30010834, and entry appends "0000". The event name is the same in all three cases, so only
     * the ID carries the entry point.
     */
    public static void dottingOilPaintingEnter(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108320000", "OilPainting_entry", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108330000", "OilPainting_entry", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108340000", "OilPainting_entry", null);
                break;
            default:
                break;
        }
    }

    /**
     * Start appends "0021" to the same stems, so 201120 logs "300108330021".
     */
    public static void dottingOilPaintingStart(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108320021", "OilPainting_trackStart", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108330021", "OilPainting_trackStart", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108340021", "OilPainting_trackStart", null);
                break;
            default:
                break;
        }
    }

    /**
     * Finish appends "0022", so 207120 logs "300108340022".
     */
    public static void dottingOilPaintingFinish(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108320022", "OilPainting_trackFinish", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108330022", "OilPainting_trackFinish", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108340022", "OilPainting_trackFinish", null);
                break;
            default:
                break;
        }
    }

    /**
     * Cancel appends "0023". Across the four Oil Painting reporters, the stem fixes the entry
     * point and the four-digit suffix fixes the phase.
     */
    public static void dottingOilPaintingCancel(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108320023", "OilPainting_trackCancel", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108330023", "OilPainting_trackCancel", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108340023", "OilPainting_trackCancel", null);
                break;
            default:
                break;
        }
    }

    /**
     * Water Walk uses the stems 30010822, 30010823 and 30010824 with entry suffix "0000". Magic
     * Smile uses the same stems, and only its 0100/0101 suffixes keep the two features' IDs apart.
     */
    public static void dottingWaterWalkEnter(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108220000", "WaterWalk_entry", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108230000", "WaterWalk_entry", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108240000", "WaterWalk_entry", null);
                break;
            default:
                break;
        }
    }

    /**
     * Start appends "0021", so 101223 logs "300108220021".
     */
    public static void dottingWaterWalkStart(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108220021", "WaterWalk_trackStart", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108230021", "WaterWalk_trackStart", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108240021", "WaterWalk_trackStart", null);
                break;
            default:
                break;
        }
    }

    /**
     * Finish appends "0022", so 201120 logs "300108230022".
     */
    public static void dottingWaterWalkFinish(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108220022", "WaterWalk_trackFinish", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108230022", "WaterWalk_trackFinish", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108240022", "WaterWalk_trackFinish", null);
                break;
            default:
                break;
        }
    }

    /**
     * Cancel appends "0023", so 207120 logs "300108240023".
     */
    public static void dottingWaterWalkCancel(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108220023", "WaterWalk_trackCancel", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108230023", "WaterWalk_trackCancel", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108240023", "WaterWalk_trackCancel", null);
                break;
            default:
                break;
        }
    }

    /**
     * Stereo Album follows the Oil Painting layout with the stems 30010842, 30010843 and 30010844.
     * The suffixes are "0000" for entry, "0021" for start, "0022" for finish and "0023" for
     * cancel. The event name doesn't change between cases.
     */
    public static void dottingStereoAlbumEnter(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108420000", "StereoAlbum_entry", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108430000", "StereoAlbum_entry", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108440000", "StereoAlbum_entry", null);
                break;
            default:
                break;
        }
    }

    /**
     * Start appends "0021", so 207120 logs "300108440021".
     */
    public static void dottingStereoAlbumStart(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108420021", "StereoAlbum_trackStart", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108430021", "StereoAlbum_trackStart", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108440021", "StereoAlbum_trackStart", null);
                break;
            default:
                break;
        }
    }

    /**
     * Finish appends "0022", so 101223 logs "300108420022".
     */
    public static void dottingStereoAlbumFinish(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108420022", "StereoAlbum_trackFinish", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108430022", "StereoAlbum_trackFinish", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108440022", "StereoAlbum_trackFinish", null);
                break;
            default:
                break;
        }
    }

    /**
     * Cancel appends "0023", so 201120 logs "300108430023". As everywhere here, any other code
     * logs nothing.
     */
    public static void dottingStereoAlbumCancel(int type) {
        switch (type) {
            case 101223:
                TrackingManagementData.logEvent("300108420023", "StereoAlbum_trackCancel", null);
                break;
            case 201120:
                TrackingManagementData.logEvent("300108430023", "StereoAlbum_trackCancel", null);
                break;
            case 207120:
                TrackingManagementData.logEvent("300108440023", "StereoAlbum_trackCancel", null);
                break;
            default:
                break;
        }
    }
}
