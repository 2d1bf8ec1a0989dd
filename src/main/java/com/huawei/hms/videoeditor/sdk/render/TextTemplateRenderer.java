/*
 * Turns a template directory into a group of text renderers and lays them out together. The
 * constructor reads config.json and, for each text box with a renderer config, builds a
 * TextRenderer with its word style, flower style, bubble and animations. Each box is appended to
 * four lists that share one index. textBoxParams holds the template's size, center, rotation and
 * scale, and each box rect is mapped through it to get the renderer's box and canvas size. Timing,
 * drawing, enabling and release calls are passed on to every child renderer, while updateLayout
 * gives each one its box and typesetting parameters.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVETextAnimation;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextRendererConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextTemplateConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextTemplateParser;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.FloatRect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;
import com.huawei.hms.videoeditor.sdk.engine.word.FontFileManager;
import com.huawei.hms.videoeditor.sdk.engine.word.TypesettingParams;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class TextTemplateRenderer extends HVEEffect implements ReleasableEffect, Releasable {
    /**
     * renderers, rects, typesettingParams and wordStyles are filled together in parseConfig, so
     * index i names the same text box in all four. wordStyles holds null where a box has no
     * readable style file.
     */
    public final ArrayList<TextRenderer> renderers = new ArrayList<>();
    public final ArrayList<FloatRect> rects = new ArrayList<>();
    public final ArrayList<TypesettingParams> typesettingParams = new ArrayList<>();
    public final ArrayList<HVEWordStyle> wordStyles = new ArrayList<>();
    /**
     * Template-wide box. Its size comes from config.json, its center from setPosition, and its
     * rotation and scale from setRotation and setRatio; every rect is mapped through it.
     */
    public final BoundingBox2D textBoxParams = new BoundingBox2D();

    public TextTemplateRenderer(WeakReference<HuaweiVideoEditor> reference, Options options) {
        super(reference, options, HVEEffectType.NORMAL);
        String effectPath = options.getEffectPath();
        // Parsing runs in the constructor, so a missing or unreadable config leaves all four lists
        // empty.
        this.parseConfig(effectPath);
    }

    /**
     * Joins each box's style path onto the template directory. The TreeSet drops duplicates and
     * sorts the result, so two boxes sharing a style file yield one path. An unreadable config or
     * a config with no textBoxes gives an empty list.
     */
    public static List<String> getWordStyleConfigPaths(String templatePath) {
        String configPath = templatePath + "/config.json";
        TextTemplateConfig config = EffectConfigParser.parseJson(FileUtil.readJsonFile(configPath), TextTemplateConfig.class);
        ArrayList<String> paths = new ArrayList<>();
        if (config == null || config.textBoxes == null) {
            return paths;
        }

        for (TextTemplateConfig.MemberTextBoxConfig memberConfig : config.textBoxes) {
            TextRendererConfig rendererConfig = memberConfig.textRendererConfig;
            if (rendererConfig != null && !TextUtils.isEmpty(rendererConfig.wordStyleConfigPath)) {
                String fullPath = MessageBuilder.create(templatePath)
                        .append(File.separator)
                        .append(memberConfig.textRendererConfig.wordStyleConfigPath)
                        .toString();
                paths.add(fullPath);
            }
        }

        TreeSet<String> unique = new TreeSet<>(paths);
        return new ArrayList<>(unique);
    }

    public final void setRotation(float rotation) {
        textBoxParams.rotation = rotation;
    }

    public final void setRatio(float ratio) {
        textBoxParams.scale = ratio;
    }

    public final List<List<HVEPosition2D>> getRendererPositions() {
        List<List<HVEPosition2D>> positions = new ArrayList<>();

        // Stops at the shorter of rects and renderers and skips renderers without a word style, so
        // the result can be shorter than either list.
        for (int index = 0; index < rects.size() && index < renderers.size(); index++) {
            if (renderers.get(index).getWordStyle() != null) {
                List<HVEPosition2D> corners = renderers.get(index).getBoxPositions();
                positions.add(corners);
            }
        }
        return positions;
    }

    /**
     * Both canvas getters truncate the template size to int and return 0 while config.json
     * supplied no size.
     */
    public final int getCanvasHeight() {
        Vec2 size = textBoxParams.size;
        return size != null ? (int)size.y : 0;
    }

    public final int getCanvasWidth() {
        Vec2 size = textBoxParams.size;
        return size != null ? (int)size.x : 0;
    }

    /**
     * Synchronized like the start and end time setters. The base effect moves first, then each
     * child in list order.
     */
    @Override
    public final synchronized void movePosition(long currentTimeMs) {
        super.movePosition(currentTimeMs);
        for (TextRenderer renderer : renderers) {
            renderer.movePosition(currentTimeMs);
        }
    }

    @Override
    public final void onDrawFrame(long currentTimeMs, RenderContext renderContext) {
        for (TextRenderer renderer : renderers) {
            renderer.onDrawFrame(currentTimeMs, renderContext);
        }
   }

    /**
     * Only renderers is cleared; rects, typesettingParams and wordStyles keep their entries.
     */
    @Override
    public final void release() {
        for (TextRenderer renderer : renderers) {
            renderer.release();
        }
        renderers.clear();
    }

    @Override
    public final synchronized void setEndTime(long endTime) {
        super.setEndTime(endTime);
        for (TextRenderer renderer : renderers) {
            renderer.setEndTime(endTime);
        }
    }

    @Override
    public final synchronized void setStartTime(long startTime) {
        super.setStartTime(startTime);
        for (TextRenderer renderer : renderers) {
            renderer.setStartTime(startTime);
        }
    }

    /**
     * A box without a renderer config is skipped before anything is appended, which keeps the four
     * lists the same length.
     */
    private void parseConfig(String templatePath) {
        String configPath = templatePath + "/config.json";
        TextTemplateConfig config = EffectConfigParser.parseJson(FileUtil.readJsonFile(configPath), TextTemplateConfig.class);
        if (config == null) {
            SmartLog.e("TextTemplateRenderer", "parseConfig failed");
            return;
        }
        textBoxParams.size = config.size;

        if (config.textBoxes == null) {
            SmartLog.i("TextTemplateRenderer", "parseConfig no textBoxes");
            return;
        }

        for (TextTemplateConfig.MemberTextBoxConfig memberConfig : config.textBoxes) {
            TextRendererConfig rendererConfig = memberConfig.textRendererConfig;
            if (rendererConfig == null) {
                SmartLog.e("TextTemplateRenderer", "parseConfig textRendererConfig null");
                continue;
            }

            TextRenderer renderer;
            // An empty effect path uses the single-argument constructor. Otherwise the path is
            // taken relative to the template directory.
            if (TextUtils.isEmpty(rendererConfig.rendererEffectPath)) {
                renderer = new TextRenderer(weakEditor);
            } else {
                String effectPath = PathUtil.joinPath(templatePath, "/").append(rendererConfig.rendererEffectPath).toString();
                renderer = new TextRenderer(weakEditor, effectPath);
            }

            HVEWordStyle wordStyle = null;
            if (!TextUtils.isEmpty(rendererConfig.wordStyleConfigPath)) {
                String stylePath = PathUtil.joinPath(templatePath, "/").append(rendererConfig.wordStyleConfigPath).toString();
                wordStyle = EffectConfigParser.parseJson(FileUtil.readJsonFile(stylePath), HVEWordStyle.class);
            }

            if (!TextUtils.isEmpty(rendererConfig.flowerWordStyleConfigPath)) {
                String flowerPath = PathUtil.joinPath(templatePath, "/").append(rendererConfig.flowerWordStyleConfigPath).toString();
                renderer.setFlowerEffect(TextTemplateParser.loadFlowerWordStyle(flowerPath));
            }

            // The style's font path is resolved through FontFileManager and written back before
            // the style reaches the renderer. The same style object is then stored in wordStyles.
            if (wordStyle != null) {
                String fontPath = wordStyle.getFontPath();
                String actualFontPath = FontFileManager.locateFontFile(fontPath);
                wordStyle.setFontPath(actualFontPath);
                renderer.setWordStyle(wordStyle);
            }

            if (!TextUtils.isEmpty(rendererConfig.textBubbleConfigPath)) {
                String bubblePath = PathUtil.joinPath(templatePath, "/").append(rendererConfig.textBubbleConfigPath).toString();
                renderer.setBubbleState(TextTemplateParser.loadTextBubble(bubblePath));
            }

            if (rendererConfig.textAnimationConfigList != null) {
                HVETextAnimation enterAnim = null, exitAnim = null, loopAnim = null;

                // If several entries share a type, the last one wins. Any type other than
                // enter_animation or leave_animation becomes the loop animation, and types absent
                // from the list are passed as null.
                for (TextRendererConfig.TextAnimationConfig animConfig : rendererConfig.textAnimationConfigList) {
                    String animPath = PathUtil.joinPath(templatePath, "/").append(animConfig.textAnimationConfigPath).toString();
                    HVETextAnimation animation = TextTemplateParser.loadTextAnimation(animPath);

                    if ("enter_animation".equals(animConfig.type)) {
                        enterAnim = animation;
                    } else if ("leave_animation".equals(animConfig.type)) {
                        exitAnim = animation;
                    } else {
                        loopAnim = animation;
                    }
                }
                renderer.setAnimations(enterAnim, exitAnim, loopAnim);
            }

            renderer.setText(memberConfig.text);

            // A box without typesetting parameters gets a new object in mode 0, so the layout code
            // can read a mode for every index.
            if (memberConfig.typesettingParams == null) {
                memberConfig.typesettingParams = new TypesettingParams();
                memberConfig.typesettingParams.setTypesettingMode(0);
            }

            typesettingParams.add(memberConfig.typesettingParams);
            renderers.add(renderer);
            rects.add(memberConfig.rect);
            wordStyles.add(wordStyle);
        }
    }

    /**
     * Returns corners for boxes with a word style, in list order. For a box with a bubble, the
     * corners are those of the bubble's text rect mapped inside the box, not of the whole box.
     */
    public final List<List<HVEPosition2D>> getTextBoxPositions() {
        List<List<HVEPosition2D>> result = new ArrayList<>();
        ArrayList<BoundingBox2D> trimmedBoxes = new ArrayList<>();

        for (int i = 0; i < rects.size() && i < renderers.size(); i++) {
            if (renderers.get(i).getWordStyle() != null) {
                BoundingBox2D localBox = TransformUtils.mapRect(textBoxParams, rects.get(i));
                if (renderers.get(i).getBubbleState() != null) {
                    localBox = TransformUtils.mapRect(localBox, renderers.get(i).getBubbleState().getTextRect());
                }
                trimmedBoxes.add(localBox);
            }
        }

        for (BoundingBox2D box : trimmedBoxes) {
            List<HVEPosition2D> corners = box.getCorners();
            result.add(corners);
        }

        return result;
    }

    /**
     * center is changed in place, so the new position takes effect on the next layout that maps
     * rects through textBoxParams.
     */
    public final void setPosition(float positionValueX, float positionValueY) {
        if (textBoxParams == null) {
            SmartLog.e("TextTemplateRenderer", "textBoxParams is null");
        } else {
            Vec2 center = textBoxParams.center;
            if (center == null) {
                SmartLog.e("TextTemplateRenderer", "vec2 is null");
            } else {
                center.x = positionValueX;
                center.y = positionValueY;
            }
        }
    }

    /**
     * Without dependency, or with fewer than two renderers, each box is laid out on its own.
     * Otherwise box 0 is the root, and every later box that has a word style and no bubble joins a
     * group that is shifted sideways together with the root.
     */
    public final void updateLayout(long currentTimeMs, int canvasWidth, boolean needDependency) {
        if (!needDependency || renderers.size() < 2) {
            for (int i = 0; i < renderers.size(); i++) {
                this.updateTextBox(i);
                renderers.get(i).updateLayout(currentTimeMs, canvasWidth);
            }
            return;
        }

        ArrayList<TextRenderer> dependentRenderers = new ArrayList<>();
        ArrayList<BoundingBox2D> dependentBoxes = new ArrayList<>();
        ArrayList<FloatRect> dependentRects = new ArrayList<>();

        float anchorMinX = 0.0F;
        int maxWidth = 0;

        // Starts at 1 because index 0 is the root. Indexes renderers by the rects count, relying
        // on the equal lengths that parseConfig builds.
        for (int i = 1; i < rects.size(); i++) {
            if (renderers.get(i).getBubbleState() != null) {
                this.updateTextBox(i);
                continue;
            }
            if (renderers.get(i).getWordStyle() == null) {
                this.updateTextBox(i);
                continue;
            }

            BoundingBox2D box = TransformUtils.mapRect(textBoxParams, rects.get(i));
            TypesettingParams params = typesettingParams.get(i);
            Vec2 boxSize = box.size;
            if (boxSize != null) {
                params.setCanvasSize((int)boxSize.x, (int)boxSize.y);
            }

            renderers.get(i).setTypesettingParams(params);

            // Modes 1 and 2 shrink the box to the renderer's measured size through applyAlignment.
            // The width is read after setTypesettingParams has received the new canvas size.
            if (params.getTypesettingMode() == 1 || params.getTypesettingMode() == 2) {
                this.applyAlignment(box, renderers.get(i).getWidth(), renderers.get(i).getHeight(), wordStyles.get(i));
            }

            int width = renderers.get(i).getWidth();
            // anchorMinX ends as the center x of the widest grouped box; when widths are equal,
            // the first box found keeps it.
            if (width > maxWidth) {
                if (box.center != null) {
                    anchorMinX = box.center.x;
                }
                maxWidth = width;
            }

            dependentBoxes.add(box);
            dependentRenderers.add(renderers.get(i));
            dependentRects.add(rects.get(i));
        }

        BoundingBox2D rootBox = TransformUtils.mapRect(textBoxParams, rects.get(0));
        float rootWidth = rootBox.size != null ? rootBox.size.x : 0.0F;
        float rootCenterX = rootBox.center != null ? rootBox.center.x : 0.0F;

        float halfRootWidth = rootWidth / 2.0F;
        // Worked example: a root of width 400 centered at 500, with the widest box 300 wide
        // centered at 600, gives (150 + 300) / 2 + 300 + 5 = 530.
        float targetMinX = (maxWidth / 2.0F + (anchorMinX - rootCenterX + halfRootWidth)) / 2.0F + rootCenterX - halfRootWidth + 5.0F;

        float deltaX = 0.0F;
        float ratioDelta = 0.0F;

        if (textBoxParams != null) {
            // Continuing the example, a template center x of 540 gives deltaX 10. With scale 1 and
            // template width 1000, ratioDelta is 0.01, a fraction of the template width.
            deltaX = textBoxParams.center != null ? textBoxParams.center.x - targetMinX : 0.0F;
            float scale = textBoxParams.scale;
            if (textBoxParams.size != null) {
                float width = textBoxParams.size.x;
                ratioDelta = deltaX / scale / width;
            }
        }

        // Shifts of one unit or less are dropped, so small differences leave the boxes where they
        // are.
        if (Math.abs(deltaX) <= 1.0F) {
            deltaX = 0.0F;
            ratioDelta = 0.0F;
        }

        for (int i = 0; i < dependentBoxes.size(); i++) {
            BoundingBox2D box = dependentBoxes.get(i);
            if (box != null && box.center != null) {
                box.center.x += deltaX;
            }
            dependentRenderers.get(i).setTextBox(dependentBoxes.get(i));
            // The stored rects are shifted, so the change carries into later layouts and into
            // getTextBoxPositions.
            dependentRects.get(i).left += ratioDelta;
            dependentRects.get(i).right += ratioDelta;
        }

        if (rootBox.center != null) {
            rootBox.center.x += deltaX;
        }

        // The root only receives its shifted box here. updateTextBox is not called for index 0 in
        // this path, so its typesetting parameters are not set again.
        renderers.get(0).setTextBox(rootBox);
        rects.get(0).left += ratioDelta;
        rects.get(0).right += ratioDelta;

        // Every renderer, grouped or not, lays out only after all the boxes are set.
        for (int i = 0; i < renderers.size(); i++) {
            renderers.get(i).updateLayout(currentTimeMs, canvasWidth);
        }
    }

    /**
     * Maps the rect through the template box. For a styled renderer, the canvas size comes from
     * the bubble's text rect when there is a bubble, while alignment and the final box use the
     * outer box.
     */
    private void updateTextBox(int index) {
        BoundingBox2D box = TransformUtils.mapRect(textBoxParams, rects.get(index));

        if (renderers.get(index).getWordStyle() != null) {
            BoundingBox2D canvasBox = box;
            if (renderers.get(index).getBubbleState() != null) {
                canvasBox = TransformUtils.mapRect(box, renderers.get(index).getBubbleState().getTextRect());
            }

            TypesettingParams params = typesettingParams.get(index);
            Vec2 size = canvasBox.size;
            params.setCanvasSize((int)size.x, (int)size.y);

            renderers.get(index).setTypesettingParams(params);

            if (params.getTypesettingMode() == 1 || params.getTypesettingMode() == 2) {
                this.applyAlignment(
                        box,
                        renderers.get(index).getWidth(),
                        renderers.get(index).getHeight(),
                        wordStyles.get(index)
                );
            }
        }

        renderers.get(index).setTextBox(box);
    }

    public final void setEnabled(boolean enabled) {
        for (TextRenderer renderer : renderers) {
            renderer.setEnabled(enabled);
        }
    }

    /**
     * index counts only renderers with a word style, in the same order getTextBoxPositions uses.
     * Returns -1 for null text or an index past the last styled renderer, and 0 otherwise.
     */
    public final int setTextAt(String text, int index) {
        if (text == null) {
            return -1;
        }

        TextRenderer targetRenderer = null;
        int currentIndex = 0;

        for (TextRenderer renderer : renderers) {
            if (renderer.getWordStyle() == null) {
                continue;
            }
            if (currentIndex == index) {
                targetRenderer = renderer;
                break;
            }
            currentIndex++;
        }

        if (targetRenderer == null) {
            return -1;
        }

        targetRenderer.setText(text);
        return 0;
    }

    /**
     * Left empty; the per-frame work happens in movePosition, updateLayout and onDrawFrame.
     */
    @Override
    public final void update(long timeInMilliseconds, UpdateParams param) {
    }

    /**
     * Moves the center by half the unused space scaled by box.scale, then shrinks the box to the
     * measured size. For example, size.x 300, boxWidth 200 and scale 2 move center.x by (300 -
     * 200) * 2 / 2 = 100. Cases 2 and 3 share one shift, and an unknown alignment only logs but
     * the box is still resized.
     */
    private void applyAlignment(BoundingBox2D box, int boxWidth, int boxHeight, HVEWordStyle style) {
        if (style == null) {
            return;
        }

        switch (style.getAlignment()) {
            case 0:
                box.center.x -= (box.size.x - boxWidth) * box.scale / 2.0F;
                box.center.y += (box.size.y - boxHeight) * box.scale / 2.0F;
                break;
            case 1:
                box.center.y += (box.size.y - boxHeight) * box.scale / 2.0F;
                break;
            case 2:
            case 3:
                box.center.x += (box.size.x - boxWidth) * box.scale / 2.0F;
                box.center.y += (box.size.y - boxHeight) * box.scale / 2.0F;
                break;
            case 4:
                box.center.x += (box.size.x - boxWidth) * box.scale / 2.0F;
                break;
            case 5:
                box.center.x += (box.size.x - boxWidth) * box.scale / 2.0F;
                box.center.y -= (box.size.y - boxHeight) * box.scale / 2.0F;
                break;
            default:
                SmartLog.i("TextTemplateRenderer", "invalid alignment");
        }

        box.size.x = boxWidth;
        box.size.y = boxHeight;
    }

    /**
     * Does nothing; the child renderers are released through release().
     */
    @Override
    public final void release(RenderHandler handler) {
    }

    /**
     * Returns the live center object, so changing it moves the template just as setPosition does.
     */
    public final Vec2 getPosition() {
        return textBoxParams.center;
    }
}
