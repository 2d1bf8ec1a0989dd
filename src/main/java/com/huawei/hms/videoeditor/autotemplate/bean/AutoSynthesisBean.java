/*
 * Holds one selectable template entry, which is either bundled as a drawable resource or remote
 * with a cover URL. The constructor used decides whether the entry is local and whether it starts
 * as downloaded. After that, only the downloaded flag and the cover URL can change. Entries
 * compare and hash by id alone, so they can serve as set members or map keys.
 */
package com.huawei.hms.videoeditor.autotemplate.bean;

import java.util.Objects;

public class AutoSynthesisBean {
    private String coverUrl;

    private String name;

    private String id;

    private int localDrawableResourceId;

    private boolean isDownLoaded;

    private boolean isLocal;

    /**
     * Bundled entry: always local and already downloaded, with no cover URL.
     */
    public AutoSynthesisBean(String name, int drawableResourceId, String id){
        this.name = name;
        this.localDrawableResourceId = drawableResourceId;
        this.id = id;
        this.isDownLoaded = true;
        this.isLocal = true;
    }

    /**
     * Remote entry: stays not downloaded until setDownLoaded(true) is called, and its drawable id
     * stays 0.
     */
    public AutoSynthesisBean(String name, String coverUrl, String id){
        this.name = name;
        this.coverUrl = coverUrl;
        this.id = id;
        this.isDownLoaded = false;
        this.isLocal = false;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getId() {
        return id;
    }

    public int getLocalDrawableResourceId() {
        return localDrawableResourceId;
    }

    public String getName() {
        return name;
    }

    public boolean isDownLoaded() {
        return isDownLoaded;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setDownLoaded(boolean downLoaded) {
        isDownLoaded = downLoaded;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AutoSynthesisBean that = (AutoSynthesisBean) o;
        // Name, cover and flags are ignored here, and two entries with null ids are equal.
        return Objects.equals(id, that.id);
    }

    @Override public int hashCode() {
        return Objects.hash(id);
    }
}
