package com.huawei.videolib.filter;

import com.huawei.videolib.Packable;
import com.huawei.videolib.Path;

/**
 * A colour filter: a lookup-table picture and the strength it is applied with, from 0 to 1.
 */
public interface IFilter extends Packable {
    Path getPath();

    /**
     * The lookup-table picture, as a name under assets.
     */
    String getFilter();

    float getLevel();

    void setLevel(float level);
}
