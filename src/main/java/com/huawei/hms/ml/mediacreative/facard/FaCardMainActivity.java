package com.huawei.hms.ml.mediacreative.facard;

import com.huawei.hms.ml.mediacreative.MainActivity;

/**
 * Main Activity on FaCard */
public class FaCardMainActivity extends MainActivity {
}
