/*
 * Overlays a sticker texture on each detected face whose id matches one of the configured face
 * templates. update() fetches face boxes from the engine for the current timestamp. onDrawFrame()
 * pairs every box with each effect input whose template id or extra ids match it, then runs the
 * base scriptable draw once per pair with the sticker's texture id and the box in pixels. Sticker
 * bitmaps are decoded by loadStickerBitmaps() whenever inputs are set, copied or restored from a
 * draft, and become GL textures lazily at draw time. update() and onDrawFrame() share faceBoxes
 * under the object lock, and release() drops the engine and deletes cached textures on the render
 * thread.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.ai.sdk.faceprivacy.AIFacePrivacy;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.render.HdrParams;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.RenderContextUtil;
import com.huawei.hms.videoeditor.sdk.render.GlUtil;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderUtil2;
import com.huawei.hms.videoeditor.sdk.render.UpdateParams;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.v1.bean.AssetBean;
import com.huawei.hms.videoeditor.sdk.v1.bean.ResourceConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class FacePrivacyEffect extends ScriptableEffect {

    private static final String TAG = "FacePrivacyEffect";

    /**
     * Created lazily by update() or loadStickerBitmaps() and set to null by release(). It supplies
     * both the per-timestamp face boxes and the parsing of sticker asset JSON.
     */
    private FacePrivacyEngine faceEngine;

    private FacePrivacyEngine.AIFaceInput aiFaceInput = null;

    /**
     * Replaced on every update(). Set to null outside the input's time window for non-image input,
     * which makes onDrawFrame() return without drawing. Box coordinates are multiplied by the
     * frame width and height, so they are read as fractions of the frame.
     */
    private List<AIFacePrivacy> faceBoxes = new ArrayList<>();

    private List<FacePrivacyEngine.AIFaceEffectInput> faceEffectInputs = new ArrayList<>();

    /**
     * Scratch slot for the texture id just uploaded or looked up; texIdCache is what keeps ids
     * across frames.
     */
    private int faceTexId = 0;

    /**
     * Result of HVEUtil.isLegalImage on the input path. When true, update() queries boxes at every
     * timestamp and ignores the start/end window.
     */
    private boolean legalImage = false;
    private int width;
    private int height;
    /**
     * Keyed by the primary template id only. A value may be null when no sticker could be decoded
     * or resolved, and then no texture is created for that template.
     */
    private HashMap<Integer, Bitmap> stickerBitmaps = new HashMap<>();

    /**
     * Keyed by sticker path with the source type appended, so one sticker gets a separate texture
     * per source type, e.g. "s.png" with type 1 gives "s.png1". Entries are removed only in
     * release().
     */
    private HashMap<String, Integer> texIdCache = new HashMap<>();

    public FacePrivacyEffect(WeakReference<HuaweiVideoEditor> weakEditor, Options options) {
        super(weakEditor, options, HVEEffectType.FACEPRIVACY);
    }

    /**
     * The list is stored by reference and its bitmaps are decoded at once. Textures already in
     * texIdCache stay, keyed by path.
     */
    public final void setFaceEffectInputs(List<FacePrivacyEngine.AIFaceEffectInput> aiFaceEffectInputs) {
        this.faceEffectInputs = aiFaceEffectInputs;
        loadStickerBitmaps(aiFaceEffectInputs);
    }

    @Override
    public final boolean isAiEffect() {
        return true;
    }

    /**
     * The copy shares this effect's input objects by reference, recomputes legalImage from the
     * path and decodes its own sticker bitmaps. A null or empty path leaves the copy's legalImage
     * as it was.
     */
    @Override
    public final HVEEffect copy() {
        HVEEffect hveEffect = super.copy();
        if (hveEffect instanceof FacePrivacyEffect) {
            FacePrivacyEffect facePrivacyEffect = (FacePrivacyEffect) hveEffect;
            facePrivacyEffect.aiFaceInput = this.aiFaceInput;
            if (aiFaceInput != null && !aiFaceInput.getPath().isEmpty()) {
                facePrivacyEffect.legalImage = HVEUtil.isLegalImage(facePrivacyEffect.aiFaceInput.getPath());
            }
            facePrivacyEffect.faceEffectInputs = this.faceEffectInputs;
            facePrivacyEffect.loadStickerBitmaps(facePrivacyEffect.faceEffectInputs);
        }
        return hveEffect;
    }

    /**
     * Synchronized like update(), so faceBoxes cannot be swapped while this loop reads it.
     */
    @Override
    public final synchronized void onDrawFrame(long presentationTimeUs, RenderContext renderContext) {
        SmartLog.i(TAG, "enter onDraw");
        long startTime = System.currentTimeMillis();
        if (faceBoxes == null || faceEffectInputs == null) {
            return;
        }
        int sourceType = renderContext.getSourceType();
        width = renderContext.getWidth();
        height = renderContext.getHeight();

        // An input applies to its template id plus all extIds. Example: template id 3 with extIds
        // [7] and boxes with ids 7 and 9 draws only over box 7. A repeated id in the list draws
        // the same box again.
        for (int i = 0; i < faceEffectInputs.size(); i++) {
            List<Integer> extIds = faceEffectInputs.get(i).getAIFaceTemplate().getExtIds();
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(faceEffectInputs.get(i).getAIFaceTemplate().getId());
            if (!extIds.isEmpty()) {
                ids.addAll(extIds);
            }

            for (int m = 0; m < ids.size(); m++) {
                for (int j = 0; j < faceBoxes.size(); j++) {
                    if (ids.get(m).intValue() == faceBoxes.get(j).id) {
                        String path = faceEffectInputs.get(i).getStickerPath() + sourceType;
                        // The bitmap is found by the primary template id even when the match came
                        // through an extra id.
                        Bitmap stickerBitmap = stickerBitmaps.get(faceEffectInputs.get(i).getAIFaceTemplate().getId());
                        // Uploads only on the first use of a key. A null bitmap leaves the key
                        // absent, so the upload is tried again on later matches.
                        if (!texIdCache.containsKey(path)) {
                            if (stickerBitmap != null) {
                                // copyPixelsToBuffer advances the position, and flip() then sets
                                // the limit to the bytes written and the position to 0 so
                                // loadTexture reads from the start.
                                ByteBuffer buffer = ByteBuffer.allocate(stickerBitmap.getByteCount());
                                buffer.rewind();
                                stickerBitmap.copyPixelsToBuffer(buffer);
                                buffer.flip();
                                faceTexId = GlUtil.loadTexture(buffer, stickerBitmap.getWidth(), stickerBitmap.getHeight());
                                buffer.clear();
                                // Source type 1 needs the sticker texture converted before it is cached
                                if (sourceType == 1) {
                                    HdrParams hdrParams = new HdrParams();
                                    hdrParams.setSourceType(1);
                                    hdrParams.setSourceTransfer(3);
                                    hdrParams.setTargetType(6);
                                    hdrParams.setTargetTransfer(100);
                                    hdrParams.setMaxPq(100F);
                                    hdrParams.setReferenceWhite(1000F);
                                    int texId = RenderContextUtil.renderToTexture(hdrParams, faceTexId, stickerBitmap.getWidth(), stickerBitmap.getHeight(), stickerBitmap.getWidth(), stickerBitmap.getHeight());

                                    // Only the converted texture is kept; the intermediate upload
                                    // is deleted so it is not leaked.
                                    GlUtil.deleteTexture(faceTexId);

                                    faceTexId = texId;
                                }
                                texIdCache.put(path, faceTexId);
                            }
                        }

                        // Null here when the bitmap was missing, in which case this match is
                        // skipped.
                        if (texIdCache.get(path) != null) {
                            faceTexId = texIdCache.get(path);
                            StringBuilderUtil2.appendIndented(new StringBuilder().append(" draw: m").append(m).append("j : ").append(j).append("faceTexId: "), faceTexId, TAG);
                            putEntity("faceTexId", faceTexId);
                            // Box fractions become pixels, e.g. minx 0.25 on a 1920-wide frame
                            // gives x 480.
                            putEntity("FaceRect", new Vec4(faceBoxes.get(j).minx * width, faceBoxes.get(j).miny * height, faceBoxes.get(j).maxx * width, faceBoxes.get(j).maxy * height));
                            // One base draw pass per matching box, using the entities set just
                            // above.
                            super.onDrawFrame(-1L, renderContext);
                        }
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        SmartLog.d(TAG, "time cost:" + (endTime - startTime));
    }

    /**
     * With a null handler it returns before deleting textures and before super.release(). Texture
     * deletion runs inside a task posted to the render handler, where GL calls are made.
     */
    @Override
    public final void release(RenderHandler renderHandler) {
        synchronized (this) {
            if (faceEngine != null) {
                faceEngine = null;
            }
        }
        if (renderHandler == null) {
            return;
        }
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                Collection<Integer> values = texIdCache.values();
                for (Integer i : values) {
                    GlUtil.deleteTexture(i);
                }
                texIdCache.clear();
            }
        });
        super.release(renderHandler);
    }

    /**
     * Creates the engine on first use and does nothing without a non-empty input path.
     */
    @Override
    public final synchronized void update(long presentationTimeUs, UpdateParams updateParams) {
        if (updateParams == null) {
            return;
        }
        long timeStamp = updateParams.getTimestamp();
        if (faceEngine == null) {
            faceEngine = new FacePrivacyEngine(weakEditor == null ? null : weakEditor.get());
        }
        if (aiFaceInput == null || aiFaceInput.getPath().isEmpty() || faceEngine == null) {
            return;
        }

        // The input's timestamps are multiplied by 1000 before comparing with the update
        // timestamp, e.g. start 2 and end 5 give the window 2000 to 5000.
        if (timeStamp < aiFaceInput.getStartTimeStamp() * 1000L || timeStamp > aiFaceInput.getEndTimeStamp() * 1000L) {
            faceBoxes = null;
        }

        if (legalImage) {
            faceBoxes = faceEngine.getFaceBox(updateParams.getTimestamp(), aiFaceInput.getPath());

            return;
        }

        if (timeStamp >= aiFaceInput.getStartTimeStamp() * 1000L && timeStamp <= aiFaceInput.getEndTimeStamp() * 1000L) {
            faceBoxes = faceEngine.getFaceBox(updateParams.getTimestamp(), aiFaceInput.getPath());
        }
    }

    /**
     * Rebuilds the map from scratch, so templates of earlier inputs are dropped, and a later input
     * with the same template id overwrites an earlier one. Type 0 decodes the sticker path as an
     * image file. Type 1 treats it as a folder parsed by the engine and decodes the first resource
     * config's path inside it. Other types add nothing.
     */
    public final void loadStickerBitmaps(List<FacePrivacyEngine.AIFaceEffectInput> aiFaceEffectInputs) {
        stickerBitmaps = new HashMap<>();
        if (faceEngine == null) {
            faceEngine = new FacePrivacyEngine(weakEditor == null ? null : weakEditor.get());
        }
        for (int i = 0; i < aiFaceEffectInputs.size(); i++) {
            if (aiFaceEffectInputs.get(i).getType() == 0) {
                if (aiFaceEffectInputs.get(i).getStickerPath() == null) {
                    stickerBitmaps.put(aiFaceEffectInputs.get(i).getAIFaceTemplate().getId(), null);
                } else {
                    stickerBitmaps.put(aiFaceEffectInputs.get(i).getAIFaceTemplate().getId(), BitmapDecodeUtils.decodeFile(aiFaceEffectInputs.get(i).getStickerPath()));
                }
            }

            if (aiFaceEffectInputs.get(i).getType() == 1) {
                AssetBean assetBean = faceEngine.parseJSONByPath(aiFaceEffectInputs.get(i).getStickerPath());
                if (assetBean != null) {
                    // Example: sticker folder "/s/heart" with first resource "heart.png" gives
                    // "/s/heart/heart.png".
                    String path = aiFaceEffectInputs.get(i).getStickerPath() + File.separator + assetBean.getResourceConfigs().get(0).getPath();
                    Bitmap bitmap = BitmapDecodeUtils.decodeFile(path);
                    stickerBitmaps.put(aiFaceEffectInputs.get(i).getAIFaceTemplate().getId(), bitmap);
                } else {
                    stickerBitmaps.put(aiFaceEffectInputs.get(i).getAIFaceTemplate().getId(), null);
                }
            }
        }
    }

    @Override
    public final HVEDataEffect convertToDraft() {
        HVEDataEffect hveDataEffect = super.convertToDraft();

        // Both values are written when either is non-null, so one of them may be saved as null.
        if (faceEffectInputs != null || aiFaceInput != null) {
            hveDataEffect.setTrackingFaceBox(faceEffectInputs);
            hveDataEffect.setAiFaceInput(aiFaceInput);
        }
        return hveDataEffect;
    }

    /**
     * Restores the inputs, recomputes legalImage for a non-empty path and decodes the sticker
     * bitmaps again.
     */
    @Override
    public final void loadFromDraft(HVEDataEffect hveDataEffect) {
        super.loadFromDraft(hveDataEffect);
        faceEffectInputs = hveDataEffect.getTrackingFaceBox();
        aiFaceInput =hveDataEffect.getAiFaceInput();
        if (aiFaceInput != null && !aiFaceInput.getPath().isEmpty()) {
            legalImage = HVEUtil.isLegalImage(aiFaceInput.getPath());
        }
        loadStickerBitmaps(faceEffectInputs);
    }

    /**
     * The input must be non-null because its path is read. An empty path leaves legalImage
     * unchanged.
     */
    public final void setAiFaceInput(FacePrivacyEngine.AIFaceInput aiFaceInput) {
        this.aiFaceInput = aiFaceInput;
        if (!aiFaceInput.getPath().isEmpty()) {
            legalImage = HVEUtil.isLegalImage(aiFaceInput.getPath());
        }
    }

    public final List<FacePrivacyEngine.AIFaceEffectInput> getFaceEffectInputs() {
        return faceEffectInputs;
    }

    /**
     * Returns the live list, which is null outside the time window for non-image input.
     */
    @KeepOriginal
    public List<AIFacePrivacy> getFaceBox() {
        return faceBoxes;
    }
}
