/*
 * Builds an image asset's GL objects on the render thread and releases a waiting thread through a
 * latch. It creates the transform state from the asset's size, a lane renderer whose texture
 * becomes the output texture, and an external texture. Then, only if the asset has an image
 * engine, it adds a layer transform, an overlay renderer over the external texture, and a second
 * lane renderer as the image drawer. Every result is stored on the asset through HVEImageAsset's
 * static setters.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.LaneRenderer;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.LayerTransform;
import com.huawei.hms.videoeditor.sdk.render.OverlayRenderer;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.BuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.TransformState;

import java.util.concurrent.CountDownLatch;

/**
 * Builds the render objects of an image asset on the render thread.
 */
final class ImagePrepareTask implements Runnable {
    public final HVEImageAsset asset;
    public final CountDownLatch latch;

    public ImagePrepareTask(HVEImageAsset asset, CountDownLatch latch) {
        super();
        this.asset = asset;
        this.latch = latch;
    }

    @Override
    public void run() {
        BuilderUtil.appendLabel(StringBuilders.create("prepareVisible renderX： ").append(asset.uuid).append("   path: "), this.asset.path, "HVEImageAsset");
        int textureWidth = this.asset.getWidth();
        int textureHeight = this.asset.getHeight();

        // The transform state must exist first, because both lane renderers and the overlay size
        // are taken from it.
        HVEImageAsset.setTransformState(this.asset, new TransformState(textureWidth, textureHeight, false));
        HVEImageAsset.setLaneRenderer(this.asset, new LaneRenderer(HVEImageAsset.getTransformState(this.asset)));
        HVEImageAsset.setOutputTextureId(this.asset, HVEImageAsset.getLaneRenderer(this.asset).getTextureId());
        HVEImageAsset.setExternalTextureId(this.asset, GlUtil.createExternalTexture());
        StringBuilderUtil.appendIndent(StringBuilders.create("onTextureCreated id: "), HVEImageAsset.getExternalTextureId(this.asset), "HVEImageAsset");

        // Without an image engine the task stops here, and the latch is not counted down on this
        // path.
        if (HVEImageAsset.getImageEngine(this.asset) == null) {
            SmartLog.w("HVEImageAsset", "HVEImageAsset::prepareVisible mImageEngine is null");
            return;
        }
        String type = HVEImageAsset.getImageEngine(this.asset).getFileType();

        this.asset.getWidth();
        this.asset.getHeight();

        HVEImageAsset.setLayerTransform(this.asset, new LayerTransform());
        // For any file type other than gif, the layer transform's texture id is set to 0.
        if (!"gif".equals(type)) {
            HVEImageAsset.getLayerTransform(this.asset).textureId = 0;
        }
        HVEImageAsset.setOverlayRenderer(this.asset,
            new OverlayRenderer(HVEImageAsset.getExternalTextureId(this.asset), HVEImageAsset.getTransformState(this.asset).width, HVEImageAsset.getTransformState(this.asset).height, HVEImageAsset.getLayerTransform(this.asset)));

        HVEImageAsset.getTransformState(this.asset).setLayer(0);
        HVEImageAsset.getExternalTextureId(this.asset);
        HVEImageAsset.setImageDrawer(this.asset, new LaneRenderer(HVEImageAsset.getTransformState(this.asset)));

        // Counted down only after every object is stored, so the waiting thread sees a fully built
        // asset.
        latch.countDown();

    }

}
