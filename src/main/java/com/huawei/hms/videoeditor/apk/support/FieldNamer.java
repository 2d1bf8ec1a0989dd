package com.huawei.hms.videoeditor.apk.support;

import java.lang.reflect.Field;

/**
 * Maps a reflected field to the name used in its place.
 */
public interface FieldNamer {
  /**
   * Returns the name to use for the given field.
   *
   * @param f The field that needs its name translated.
   * @return The translated name of the field.
   */
  String getFieldName(Field f);
}
