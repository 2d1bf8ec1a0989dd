/*
 * Declares an empty package-private class with no members.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

class AudioBeatStubTwo {
}
