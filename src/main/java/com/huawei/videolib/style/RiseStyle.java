/*
 * Style variant that reuses DefaultStyle's behaviour but supplies a RiseStrategy as its template
 * strategy.
 */
package com.huawei.videolib.style;

import android.content.Context;

import com.huawei.videolib.Path;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.style.strategy.DefaultTemplateStrategy;
import com.huawei.videolib.style.strategy.RiseStrategy;

public class RiseStyle extends DefaultStyle {

    protected RiseStyle(Context context, Path path, BgMusic defaultMusic) {
        super(context, path, defaultMusic);
    }

    @Override
    protected DefaultTemplateStrategy getDefaultStrategy() {
        // Created on first request and kept in the inherited mStrategy field, so later calls
        // return the same instance.
        if (mStrategy == null) {
            mStrategy = new RiseStrategy();
        }
        return mStrategy;
    }
}
