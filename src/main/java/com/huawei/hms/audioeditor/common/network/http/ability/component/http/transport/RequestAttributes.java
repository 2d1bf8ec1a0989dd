/*
 * Keeps a per-request map of named values, with the "aborted" entry acting as a cancellation flag
 * that throwIfAborted turns into a RequestAbortedException.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport;

import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.RequestAbortedException;
import com.huawei.hms.audioeditor.common.utils.CastUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestAttributes {
    private final Map<String, Object> attributes = new HashMap<>();

    public Object getAttribute(final String id) {
        return this.attributes.get(id);
    }

    public boolean isAborted() {
        final Boolean abort = CastUtils.cast(this.attributes.get("aborted"), Boolean.class);
        // An absent or non-true "aborted" entry counts as not aborted.
        return (abort != null) && abort;
    }

    public void setAttribute(final String id, final Object obj) {
        // Null ids and values are ignored, so an entry cannot be cleared by setting it to null.
        if ((id != null) && (obj != null)) {
            this.attributes.put(id, obj);
        }
    }

    public void throwIfAborted() {
        if (isAborted()) {
            throw new RequestAbortedException();
        }
    }
}
