package com.huawei.hms.videoeditor.ui.menu.ai.persontrack;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a box found on an asset's frame (minx/miny/maxx/maxy as fractions of the frame, origin top-left) into the
 * frame drawn over the preview, through the asset's corners on the render surface.
 */
public final class DrawBoxUtil {
    private DrawBoxUtil() {
    }

    /**
     * @return the edit data of the asset carrying the box's corners (top-left, bottom-left, bottom-right, top-right
     * in surface coordinates), without a box while the
     * asset has no corners yet; null for an asset that is not visible
     */
    public static MaterialEditData drawBox(HVEAsset asset, HVETimeLine timeLine, MaterialEditData.MaterialType type,
        float minx, float miny, float maxx, float maxy) {
        if (!(asset instanceof HVEVisibleAsset)) {
            return null;
        }
        HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
        List<HVEPosition2D> rect = visibleAsset.getRect();
        if (timeLine == null || rect == null || rect.size() != 4 || rect.contains(null)) {
            return new MaterialEditData(visibleAsset, type, null);
        }
        List<HVEPosition2D> points = new ArrayList<>();
        points.add(mapPoint(rect, minx, miny));
        points.add(mapPoint(rect, minx, maxy));
        points.add(mapPoint(rect, maxx, maxy));
        points.add(mapPoint(rect, maxx, miny));
        return new MaterialEditData(visibleAsset, type, points);
    }

    // bilinear between the asset's corners, so a turned asset turns the box with it
    private static HVEPosition2D mapPoint(List<HVEPosition2D> rect, float fx, float fy) {
        HVEPosition2D topLeft = rect.get(0);
        HVEPosition2D bottomLeft = rect.get(1);
        HVEPosition2D bottomRight = rect.get(2);
        HVEPosition2D topRight = rect.get(3);
        float topX = topLeft.xPos + (topRight.xPos - topLeft.xPos) * fx;
        float topY = topLeft.yPos + (topRight.yPos - topLeft.yPos) * fx;
        float bottomX = bottomLeft.xPos + (bottomRight.xPos - bottomLeft.xPos) * fx;
        float bottomY = bottomLeft.yPos + (bottomRight.yPos - bottomLeft.yPos) * fx;
        return new HVEPosition2D(topX + (bottomX - topX) * fy, topY + (bottomY - topY) * fy);
    }
}
