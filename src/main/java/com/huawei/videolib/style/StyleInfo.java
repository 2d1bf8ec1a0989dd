/*
 * Holds a style template: filter and background-music object paths plus head and tail overlays.
 */
package com.huawei.videolib.style;

import com.huawei.videolib.overlay.OverlayStyle;

class StyleInfo {
    String filter;
    String[] bgm;
    OverlayStyle head;
    OverlayStyle tail;

    StyleInfo(String filter, String bgm, OverlayStyle head,
            OverlayStyle tail) {
        this.filter = filter;
        // Wrapping a single track in an array lets callers read bgm[0] or pick with selectMusic
        // the same way.
        this.bgm = new String[] { bgm };
        this.head = head;
        this.tail = tail;
    }

    StyleInfo(String filter, String[] bgm, OverlayStyle head,
            OverlayStyle tail) {
        this.filter = filter;
        this.bgm = bgm;
        this.head = head;
        this.tail = tail;

    }
}
