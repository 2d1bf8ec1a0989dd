/*
 * Supplies the click auto-tracker with an event id and name for a tapped view. initAnlytics stores
 * the context in TrackField and installs an instance as AutoTrackClick's interface unless one is
 * already set. getViewAliasTag checks three view tags in order: a bottom-tab menu item, an
 * edit-menu item, then a prebuilt TagInfo. The first tag found decides the result. For menu items,
 * the id comes from the item's event id, and the name is the English text of the item's string
 * resource. Edit-menu names also get a Chinese category prefix chosen by the id's first three
 * characters.
 */
package com.huawei.hms.ml.mediacreative.ha;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.commonutils.LocalResourceUtil;
import com.huawei.hms.videoeditor.commonutils.PetalLogUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.videoeditor.ha.AnalyticsInterface;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;
import com.huawei.videoeditor.ha.datainfo.TagInfo;
import com.huawei.videoeditor.ha.datainfo.TrackField;

/**
 * Report click event
 *
 */
public class AnalyticsImpl implements AnalyticsInterface {
    private static final String TAG = "AnalyticsImpl";

    /**
     * Initializes click event reporting
     *
     */
    public static void initAnlytics(Context context) {
        SmartLog.i(TAG, "initAnlytics: start");
        TrackField.context = context;
        // The interface is replaced only when it is null, so a second call updates the context but
        // keeps the installed implementation.
        if (AutoTrackClick.analyticsInterface == null) {
            AutoTrackClick.analyticsInterface = new AnalyticsImpl();
        }
    }

    @Override
    public TagInfo getViewAliasTag(View view) {
        Context context = view.getContext();
        // This empty TagInfo is returned when the view carries none of the three tags.
        TagInfo tagInfo = new TagInfo();
        // The bottom-tab tag wins; if a view also has an edit-menu tag, that tag is ignored.
        if(view.getTag(R.id.tabBottomTag) != null) {
            // The tag must hold a MenuItem; any other type throws ClassCastException here.
            MenuItem tag = (MenuItem) view.getTag(R.id.tabBottomTag);
            tagInfo.eventId = String.valueOf(tag.getEventId());
            // A resource id of 0 is treated as no string found, and the name is then left empty
            // instead of looked up.
            if (LocalResourceUtil.getStringId(context, tag.getName()) != 0) {
                tagInfo.eventName = PetalLogUtils.getStringToEnglish(context, LocalResourceUtil.getStringId(context, tag.getName()));
            } else {
                tagInfo.eventName = "";
            }
        }else if(view.getTag(R.id.editMenuTag) != null) {
            MenuItem tag = (MenuItem) view.getTag(R.id.editMenuTag);
            tagInfo.eventId = String.valueOf(tag.getEventId());
            if (LocalResourceUtil.getStringId(context, tag.getName()) != 0) {
                tagInfo.eventName = PetalLogUtils.getStringToEnglish(context, LocalResourceUtil.getStringId(context, tag.getName()));
            } else {
                tagInfo.eventName = "";
            }
            // An empty id skips prefixing, leaving only the resolved name.
            if (!TextUtils.isEmpty(tagInfo.eventId)) {
                // The first matching three-character prefix wins. Example: id "1020..." gets the
                // second prefix, and "2090..." gets the 209 prefix. Ids with no listed prefix,
                // such as "203" or "108", keep the plain name.
                if (tagInfo.eventId.startsWith("101")) {
                    tagInfo.eventName = "剪辑" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("102")) {
                    tagInfo.eventName = "音频" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("103")) {
                    tagInfo.eventName = "贴纸" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("104")) {
                    tagInfo.eventName = "文字" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("105")) {
                    tagInfo.eventName = "画中画" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("106")) {
                    tagInfo.eventName = "特效" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("107")) {
                    tagInfo.eventName = "滤镜" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("201")) {
                    tagInfo.eventName = "剪辑操作" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("202")) {
                    tagInfo.eventName = "音频操作" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("204")) {
                    tagInfo.eventName = "贴纸操作" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("205")) {
                    tagInfo.eventName = "文字操作" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("206")) {
                    tagInfo.eventName = "文字模板" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("207")) {
                    tagInfo.eventName = "画中画操作" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("208")) {
                    tagInfo.eventName = "特效操作" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("209")) {
                    tagInfo.eventName = "滤镜操作" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("210")) {
                    tagInfo.eventName = "新增调节操作" + tagInfo.eventName;
                } else if (tagInfo.eventId.startsWith("211")) {
                    tagInfo.eventName = "涂鸦操作" + tagInfo.eventName;
                }
            }
        }else if (view.getTag(R.id.materialInfo)!=null) {
            // The TagInfo stored on the view replaces the new one, so the caller receives that
            // same object.
            tagInfo=(TagInfo) view.getTag(R.id.materialInfo);
        }
        // Bottom-tab names are returned without any category prefix.
        return tagInfo;
    }
}
