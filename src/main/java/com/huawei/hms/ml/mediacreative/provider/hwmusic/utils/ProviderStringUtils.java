/*
 * Small string helpers: one keeps the text after the last occurrence of a marker, the other joins
 * a list with a delimiter.
 */
package com.huawei.hms.ml.mediacreative.provider.hwmusic.utils;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.List;

public class ProviderStringUtils {

  public static String getLastMarkSubStr(String content, String mark) {
    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(mark)) {
      return content;
    }
    int index = content.lastIndexOf(mark);
    if (index == -1) {
      return content;
    }
    // index + 1 skips one character past where the mark starts, so "a/b/c.mp3" with mark "/"
    // yields "c.mp3".
    return StringUtil.substring(content, index + 1);
  }

  public static String join(List<String> list, String delim) {
    if (ArrayUtil.isEmpty(list)) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    int size = ArrayUtil.getListSize(list);
    for (int i = 0; i < size; i++) {
      sb.append(list.get(i));
      // The delimiter goes only between items, so ["a","b"] with "," gives "a,b".
      if (i < size - 1) {
        sb.append(delim);
      }
    }
    return sb.toString();
  }
}
