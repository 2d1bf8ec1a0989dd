/*
 * Declares an empty package-private type with no fields or methods.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability.remote;

class StabilityParams {
}
