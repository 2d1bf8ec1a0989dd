package com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

/**
 * Asks the creator's works overview for the given work types.
 */
public class CreatorDataQueryEvent extends BaseEvent {
    private List<Integer> types;

    public CreatorDataQueryEvent() {
        super("/v1/petalvideoeditor/user/creator/works/overview");
    }

    public List<Integer> getTypes() {
        return types;
    }

    public void setTypes(List<Integer> types) {
        this.types = types;
    }
}
