/*
 * Holds the per-file upload parameters that come back from the upload-parameter request: file id,
 * chunk upload size and upload auth code. As a Parcelable, it can be passed between Android
 * components. The parcel constructor reads the three strings in the same order that writeToParcel
 * writes them, so any change to one must be matched in the other.
 */
package com.huawei.videoeditor.generate.hnc.fileupload;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Upload the information corresponding to the file.
 */
public class FileUploadParam implements Parcelable {
    private String fileId;
    /**
     * The chunk size is kept as the string received and is never parsed into a number here.
     */
    private String chunkUploadSize;
    private String uploadAuthCode;
    /**
     * Android uses this to rebuild instances from a Parcel, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<FileUploadParam> CREATOR = new Creator<FileUploadParam>() {
        @Override
        public FileUploadParam createFromParcel(Parcel in) {
            return new FileUploadParam(in);
        }

        @Override
        public FileUploadParam[] newArray(int size) {
            return new FileUploadParam[size];
        }
    };

    /**
     * Reads fileId, chunkUploadSize and uploadAuthCode in that order, and a string written as null
     * reads back as null.
     */
    public FileUploadParam(Parcel parcel) {
        fileId = parcel.readString();
        chunkUploadSize = parcel.readString();
        uploadAuthCode = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(fileId);
        parcel.writeString(chunkUploadSize);
        parcel.writeString(uploadAuthCode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    public String getChunkUploadSize() {
        return chunkUploadSize;
    }

    public String getFileId() {
        return fileId;
    }

    public String getUploadAuthCode() {
        return uploadAuthCode;
    }

    public void setChunkUploadSize(String chunkUploadSize) {
        this.chunkUploadSize = chunkUploadSize;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setUploadAuthCode(String uploadAuthCode) {
        this.uploadAuthCode = uploadAuthCode;
    }
}
