/*
 * Builds a template zip in memory. A real editor project holding the given number of copies of one
 * picture is saved and read back. Each asset on its first lane is repointed to assets/cover.png
 * and gets a matching slot entry in template.json. template.json, project.json and the picture are
 * then written as the zip's three entries.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate;

import android.content.Context;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A cloud template's zip as the servers' replacement serves it: template.json with one picture slot per picture of
 * the template's lane, the project made by the editor, and the template's own picture.
 */
public final class CloudTemplates {
    /**
     * Only static helpers; no instances.
     */
    private CloudTemplates() {
    }

    /**
     * pictures sets how many image assets the lane gets, and so how many slots template.json
     * lists; with 1 there is a single slot at order 0.
     */
    public static byte[] zip(Context context, File cover, int pictures) throws Exception {
        HuaweiVideoEditor author = HuaweiVideoEditor.create(context);
        author.initEnvironment();
        HVEVideoLane authorLane = author.getTimeLine().appendVideoLane();
        for (int i = 0; i < pictures; i++) {
            authorLane.appendImageAsset(cover.getPath());
        }
        author.saveProject();
        HVEDataProject made = HVEProjectManager.getProjectData(author.getProjectId());
        // The editor is stopped only after its saved project data has been read.
        author.stopEditor();
        HVEDataLane lane = made.getTimeline().getAssetLaneList().get(0);
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < lane.getAssetList().size(); i++) {
            HVEDataAsset asset = lane.getAssetList().get(i);
            // Rewritten before the project is serialized below, so project.json points at the
            // zip's own picture rather than the local file.
            asset.setUri("assets/cover.png");
            // No comma before the first slot and one before each later slot; order is the asset
            // index, and duration is end time minus start time.
            slots.append(i == 0 ? "" : ",").append("{\"assetType\":").append(asset.getType())
                .append(",\"laneType\":").append(lane.getType()).append(",\"laneOrder\":0,\"order\":").append(i)
                .append(",\"duration\":").append(asset.getEndTime() - asset.getStartTime())
                .append(",\"url\":\"assets/cover.png\"}");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream writes the zip's closing records, so the bytes are taken only after
        // the try block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("template.json"));
            // Every slot the loop built goes into editableElements, which points to the project
            // entry written next.
            zip.write(("{\"type\":0,\"jsonUrl\":\"project.json\",\"editableElements\":[" + slots + "]}")
                .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("project.json"));
            zip.write(GsonUtils.toJson(made).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/cover.png"));
            zip.write(Files.readAllBytes(cover.toPath()));
        }
        return bytes.toByteArray();
    }
}
