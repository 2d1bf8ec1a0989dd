/*
 * Reads the system font list at /system/etc/fonts.xml and keeps one font file per family, then
 * turns those picks into paths of files that exist under /system/fonts/. parseXml walks the
 * familyset root and hands each family element to parseFamily, skipping other elements with
 * skipElement. parseFamily fills the insertion-ordered families map. getFontFiles only reads that
 * map, so it returns results only after parseXml has run.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import android.text.TextUtils;
import android.util.Xml;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FontConfigParser {
    /**
     * Family key to FrameResult, where frame is the kept FontFile and message is the variant;
     * insertion order sets the order of getFontFiles output.
     */
    private LinkedHashMap families = new LinkedHashMap();

    /**
     * Depth starts at 1, so events are consumed until one more END_TAG (3) than START_TAG (2) has
     * been read, which passes over a subtree of any depth; other events are only logged.
     */
    private void skipElement(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth != 0) {
            int next = xmlPullParser.next();
            if (next != 2) {
                if (next != 3) {
                    FrameworkDrmFactory.logDebugConcat("skip event ", next, "FontConfigParser");
                } else {
                    depth--;
                }
            } else {
                depth++;
            }
        }
    }

    private void parseFamily(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Suffix for duplicate keys: if "a" and "a_2" are both taken, the family is stored under
        // "a_3".
        int suffix = 2;
        xmlPullParser.require(2, null, "family");
        FrameResult frameResult = new FrameResult();
        String familyName = xmlPullParser.getAttributeValue(null, "name");
        if (familyName == null) {
            familyName = "";
        }
        String langValue = xmlPullParser.getAttributeValue(null, "lang");
        if (langValue != null) {
            familyName = langValue;
        }
        // A lang attribute wins over name as the key; if the result is empty, the current map size
        // is used instead, e.g. FONT_FAMILY_TAG_3 when three families are stored.
        if (TextUtils.isEmpty(familyName)) {
            StringBuilder fallbackName = MessageBuilder.create("FONT_FAMILY_TAG_");
            fallbackName.append(families.size());
            familyName = fallbackName.toString();
        }
        String variantValue = xmlPullParser.getAttributeValue(null, "variant");
        if (variantValue != null) {
            frameResult.message = variantValue;
        }
        // A family whose key is already stored is dropped, with its whole element skipped, only
        // when its rank is higher than the stored one's (elegant ranks 1, anything else 2), e.g. a
        // plain variant after an elegant one; otherwise it is parsed and stored under a suffixed
        // key, leaving the earlier entry in place.
        Object existing = families.get(familyName);
        boolean discard = false;
        if (existing != null) {
            // "elegant" variants rank before the others
            int newPriority = !frameResult.message.equals("elegant") ? 2 : 1;
            int oldPriority = !((FrameResult) existing).message.equals("elegant") ? 2 : 1;
            if (Integer.compare(newPriority, oldPriority) > 0) {
                discard = true;
                SmartLog.i("FontConfigParser", "discard font family " + familyName + " for priority");
            }
        }
        if (discard) {
            skipElement(xmlPullParser);
            return;
        }
        // Reads children up to the family END_TAG; child elements other than font are skipped
        // whole.
        while (xmlPullParser.next() != 3) {
            if (xmlPullParser.getEventType() != 2) {
                continue;
            }
            if (!xmlPullParser.getName().equals("font")) {
                skipElement(xmlPullParser);
                continue;
            }
            xmlPullParser.require(2, null, "font");
            FontFile fontFile = new FontFile();
            String indexValue = xmlPullParser.getAttributeValue(null, "index");
            // A missing index means 0; a non-numeric one throws NumberFormatException, which the
            // catch in parseXml does not cover.
            if (indexValue == null) {
                fontFile.index = 0;
            } else {
                fontFile.index = Integer.parseInt(indexValue);
            }
            // A file name comes only from a text event directly after the font start tag, trimmed;
            // otherwise this font is not kept.
            if (xmlPullParser.next() == 4) {
                fontFile.name = xmlPullParser.getText().trim();
            } else {
                fontFile = null;
            }
            skipElement(xmlPullParser);
            xmlPullParser.require(3, null, "font");
            if (fontFile != null) {
                // The first font is always kept; a later one replaces it only when isPreferredOver
                // says so against the kept frame, leaving at most one file per family.
                if (frameResult.frame != null && !fontFile.isPreferredOver(frameResult.frame)) {
                    StringBuilder discardMessage = MessageBuilder.create("discard font ");
                    discardMessage.append(fontFile.name);
                    discardMessage.append(",current ");
                    CommonUtils.logAppended(discardMessage, frameResult.frame.name, "FontFamily");
                } else {
                    if (frameResult.frame == null) {
                        CommonUtils.logAppended(MessageBuilder.create("add font "), fontFile.name, "FontFamily");
                    } else {
                        StringBuilder replaceMessage = MessageBuilder.create("replace font ");
                        replaceMessage.append(frameResult.frame.name);
                        replaceMessage.append(" to ");
                        CommonUtils.logAppended(replaceMessage, fontFile.name, "FontFamily");
                    }
                    frameResult.frame = fontFile;
                }
            }
        }
        xmlPullParser.require(3, null, "family");
        if (families.containsKey(familyName)) {
            while (true) {
                String key = familyName + "_" + suffix;
                if (!families.containsKey(key)) {
                    SmartLog.d("FontConfigParser",
                        LogMessageBuilder2.concat("font family key:", key, ", font file:")
                            .append(frameResult.frame == null ? null : frameResult.frame.name)
                            .toString());
                    families.put(key, frameResult);
                    return;
                }
                suffix++;
            }
        }
        families.put(familyName, frameResult);
    }

    /**
     * XML and I/O errors are only logged, and families parsed before the failure stay in the map.
     * The map is never cleared, so a second call adds the entries again under suffixed keys or
     * drops them by rank.
     */
    public void parseXml() {
        try (FileInputStream fontStream = new FileInputStream("/system/etc/fonts.xml")) {
            XmlPullParser newPullParser = Xml.newPullParser();
            newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            newPullParser.setInput(fontStream, null);
            newPullParser.nextTag();
            newPullParser.require(2, null, "familyset");
            while (true) {
                int next = newPullParser.next();
                if (next == 3) {
                    newPullParser.require(3, null, "familyset");
                    return;
                } else if (newPullParser.getEventType() == 2) {
                    if ("family".equals(newPullParser.getName())) {
                        parseFamily(newPullParser);
                    } else {
                        skipElement(newPullParser);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            SmartLog.d("FontConfigParser", "parseXml " + e);
        }
    }

    /**
     * Builds one /system/fonts/ path per family in map order; the LinkedHashSet drops paths shared
     * by several families and keeps first-seen order. Families with no kept font and paths failing
     * the isFile2 check are logged and left out, so an empty map gives an empty array.
     */
    public String[] getFontFiles() {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        Iterator it = families.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            FontFile fontFile = ((FrameResult) entry.getValue()).frame;
            if (fontFile == null) {
                SmartLog.i("FontConfigParser",
                    MessageBuilder.create("family ")
                        .append((String) entry.getKey())
                        .append(" has no font file")
                        .toString());
            } else {
                String path = MessageBuilder.create("/system/fonts/").append(fontFile.name).toString();
                if (!LogUtils.isFile2(path)) {
                    FrameworkDrmFactory.logInfoConcat("font file not exist ", path, "FontConfigParser");
                } else {
                    linkedHashSet.add(path);
                }
            }
        }
        String[] strArr = new String[linkedHashSet.size()];
        linkedHashSet.toArray(strArr);
        return strArr;
    }
}
