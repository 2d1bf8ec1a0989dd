// Stand-in for the push kit's message (com.huawei.hms.push.RemoteMessage): the data payload of one push message.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
