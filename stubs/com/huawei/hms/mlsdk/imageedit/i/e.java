// Stand-in for the ML SDK's image-edit engine (com.huawei.hms.mlsdk.imageedit.i.e), which can't be had: it loads no
// model, so initialising fails with a negative code and every analysis returns no results.
package com.huawei.hms.mlsdk.imageedit.i;

import android.content.Context;

import com.huawei.hms.videoeditor.ai.common.AIFrame;
import com.huawei.hms.videoeditor.ai.imageedit.AIImageParameter;
import com.huawei.hms.videoeditor.ai.imageedit.common.ImageEditOptionsParcel;
import com.huawei.hms.videoeditor.ai.imageedit.common.ImageEditParcel;

import java.util.ArrayList;
import java.util.List;

public class e {
    private static final e INSTANCE = new e();

    public static e b() {
        return INSTANCE;
    }

    public void a(Context context) {
    }

    public void a(String modelPath) {
    }

    public int a(ImageEditOptionsParcel options) {
        return -1;
    }

    public List<ImageEditParcel> a(Context context, AIFrame frame, ImageEditOptionsParcel options) {
        return new ArrayList<>();
    }

    public void a(AIImageParameter parameter) {
    }

    public void b(Context context) {
    }
}
