package com.huawei.hms.videoeditor.ui.template.network.delete;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import java.util.List;

/**
 * Deletes works of the signed-in creator by id; the path says which kind (materials or tutorials).
 */
public class CreatorDeleteEvent extends BaseEvent {
    private List<String> ids;

    public CreatorDeleteEvent(String url) {
        super(url);
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        return "CreatorDeleteEvent{ids=" + ids + '}';
    }
}
