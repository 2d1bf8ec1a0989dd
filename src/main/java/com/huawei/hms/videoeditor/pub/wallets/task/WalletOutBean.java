/*
 * Carries a wallet call result as either a response body or an Intent; each constructor fills one
 * and leaves the other null.
 */
package com.huawei.hms.videoeditor.pub.wallets.task;

import android.content.Intent;

/**
 * wallet Interface call back's model
 */
public class WalletOutBean {
    private String body;
    private Intent intent = null;
    public WalletOutBean(String body) {
        this.body = body;
    }
    public WalletOutBean(Intent intent) {
        this.intent = intent;
    }
    public String getBody() {
        return body;
    }

    public Intent getIntent() {
        return intent;
    }
}
