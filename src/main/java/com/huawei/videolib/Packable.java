package com.huawei.videolib;

/**
 * A class that can be packed/unpacked to/from a String. 
 */
public interface Packable {

  /**
   * The returned string is what unpack(String) takes to restore the state.
   */
  String pack();

  public void unpack(String data);

}
