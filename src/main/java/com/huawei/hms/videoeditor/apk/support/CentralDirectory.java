package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;
import java.util.List;

/**
 * A zip archive's central directory: its file headers in order.
 */
public class CentralDirectory {
    public List<FileHeader> fileHeaders = new ArrayList<>();
}
