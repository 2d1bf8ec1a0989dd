/*
 * Reports a counted value for an owner and key through EventReporter, described as count:: plus
 * the key.
 */
package com.huawei.hms.audioeditor.sdk.c;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

final class CountStat extends EventReporter {
  public void recordCount(String owner, String key, long count) {
    String description =  LogMessageBuilder2.concat("count::", key);
    report(owner, key, count, description, 1);
  }
}
