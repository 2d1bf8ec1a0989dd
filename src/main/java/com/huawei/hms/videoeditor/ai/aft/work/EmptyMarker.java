/*
 * Empty package-private class with no state, used as a constructor parameter type.
 */
package com.huawei.hms.videoeditor.ai.aft.work;

class EmptyMarker {
    EmptyMarker() {
    }
}
