// Stand-in for the mobile services' client settings (com.huawei.hms.common.internal.ClientSettings).
package com.huawei.hms.common.internal;

public class ClientSettings {
    private final String clientPackageName;

    public ClientSettings(String clientPackageName) {
        this.clientPackageName = clientPackageName;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }
}
