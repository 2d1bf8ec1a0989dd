/*
 * Acts as an image asset that also keeps an original draft record in primalDataAsset. Loading from
 * a draft swaps that draft's URI for the default image path and gives it a fresh edit ability
 * before the image asset reads it. Saving back to a draft writes the original URI, size and edit
 * ability over the saved state. Copies carry the cut, mute state and their own HVEDataAsset built
 * from the original record.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.render.CutAbility;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditAbility;

import java.lang.ref.WeakReference;

public class HVEBrokenAsset extends HVEImageAsset {
    /**
     * The original draft record, or null. Setting it through setPrimalDataAsset also sets
     * primalFileMissed.
     */
    public HVEDataAsset primalDataAsset;

    public HVEBrokenAsset(WeakReference<HuaweiVideoEditor> editorRef, String path, long duration, int width, int height) {
        super(editorRef, path, duration, width, height);
    }

    public HVEBrokenAsset(WeakReference<HuaweiVideoEditor> editorRef, String path) {
        super(editorRef, path);
    }

    @Override
    public final HVEDataAsset convertToDraft() {
        HVEDataAsset hVEDataAsset;
        CommonUtils.logBoolean(StringBuilders.create("convertToDraft primalDataAsset is null:"),
                this.primalDataAsset == null, "HVEBrokenAsset");
        // When an original record exists, the new draft starts as a copy of it rather than an
        // empty record.
        HVEDataAsset hVEDataAsset2 = this.primalDataAsset;
        if (hVEDataAsset2 != null) {
            hVEDataAsset = new HVEDataAsset(hVEDataAsset2);
        } else {
            hVEDataAsset = new HVEDataAsset();
        }
        // saveToDraft runs before the overrides below, so anything it writes for URI, size or edit
        // ability is replaced by the original's values.
        saveToDraft(hVEDataAsset);
        if (this.primalDataAsset != null) {
            hVEDataAsset.setUri(this.primalDataAsset.getUri());
            hVEDataAsset.setWidth(this.primalDataAsset.getWidth());
            hVEDataAsset.setHeight(this.primalDataAsset.getHeight());
            hVEDataAsset.setEditAbility(this.primalDataAsset.getEditAbility());
        }
        return hVEDataAsset;
    }

    @Override
    @KeepOriginal
    public HVEVisibleAsset copy() {
        SmartLog.i("HVEBrokenAsset", "copy asset ");
        HVEBrokenAsset hVEBrokenAsset = new HVEBrokenAsset(this.editorRef, this.path, getDuration(), this.width, this.height);
        copyTo(hVEBrokenAsset);
        // The copy gets its own CutAbility built on its own edit ability, then takes this asset's
        // cut, so later cuts on one asset do not go through the other's holder.
        hVEBrokenAsset.cutHolder = new CutAbility(hVEBrokenAsset.editAbility, this.editorRef);
        hVEBrokenAsset.cutHolder.setCut(getHVECut());
        hVEBrokenAsset.setMuteState(getMuteState());
        HVEDataAsset hVEDataAsset = this.primalDataAsset;
        if (hVEDataAsset != null) {
            // The copy gets a new HVEDataAsset built from the original record, not this asset's
            // reference.
            hVEBrokenAsset.setPrimalDataAsset(new HVEDataAsset(hVEDataAsset));
        }
        return hVEBrokenAsset;
    }

    @Override
    public final void restoreFromDraft(HVEDataAsset hVEDataAsset) {
        SmartLog.i("HVEBrokenAsset", "loadFromDraft");
        // This changes the caller's draft object in place: its edit ability and URI are replaced
        // before the image asset restores from it.
        hVEDataAsset.setEditAbility(new HVEDataEditAbility());
        hVEDataAsset.setUri(HuaweiVideoEditor.getDefaultImagePath());
        super.restoreFromDraft(hVEDataAsset);
    }

    public final void setPrimalDataAsset(HVEDataAsset hVEDataAsset) {
        this.primalDataAsset = hVEDataAsset;
        // A null argument clears the record but leaves primalFileMissed as it was.
        if (hVEDataAsset != null) {
            this.primalFileMissed = true;
        }
    }
}
