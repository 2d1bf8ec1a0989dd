/*
 * Wraps each backup chunk's data in a ByteArrayBody, keeping the order so tracks[i] comes from
 * backupData[i], and stores the index array and extractor as given.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class TrackSourceHolder {
    public final TiffOutputField extractor;
    public final int[] trackIndices;
    public final RequestBody2[] tracks;

    public TrackSourceHolder(Packet.Chunk[] backupData, int[] indices, TiffOutputField extractor) {
        this.trackIndices = indices;
        this.extractor = extractor;
        this.tracks = new RequestBody2[backupData.length];
        for (int i = 0; i < backupData.length; i++) {
            this.tracks[i] = new RequestBody2.ByteArrayBody(backupData[i].getData());
        }
    }
}
