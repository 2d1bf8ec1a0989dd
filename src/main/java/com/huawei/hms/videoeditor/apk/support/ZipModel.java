package com.huawei.hms.videoeditor.apk.support;

/**
 * The read structure of a zip archive: central directory and end records.
 */
public class ZipModel {
    public CentralDirectory centralDirectory;

    public EndOfCentralDirectoryRecord endRecord;

    public Zip64EndOfCentralDirectoryRecord zip64EndRecord;

    public boolean zip64Format;

    /**
     * The end of central directory record.
     */
    public static class EndOfCentralDirectoryRecord {
        public long offsetOfStartOfCentralDirectory;
    }

    /**
     * The zip64 end of central directory record.
     */
    public static class Zip64EndOfCentralDirectoryRecord {
        public long offsetStartCentralDirectory;
    }
}
