/*
 * Pairs the rows of child-lane track data with the ThumbLineData built alongside them, keeping
 * both references as passed in.
 */
package com.huawei.hms.videoeditor.ui.track.data;

import java.util.List;

public class ChildLaneDataWrapper {
    public List<List<TrackData>> childTrackData;
    public ThumbLineData thumbLineData;

    public ChildLaneDataWrapper(List<List<TrackData>> childTrackData, ThumbLineData thumbLineData) {
        this.childTrackData = childTrackData;
        this.thumbLineData = thumbLineData;
    }

}
