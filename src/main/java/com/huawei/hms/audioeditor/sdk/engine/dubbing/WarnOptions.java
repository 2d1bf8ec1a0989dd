/*
 * Declares an empty class whose type a HAEAiDubbingWarn constructor parameter takes.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

class WarnOptions {
}
