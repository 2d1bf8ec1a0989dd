package com.huawei.hms.videoeditor.ai.sdk.videoselection;

/**
 * The class used to access a resource.
 */
public final class R {
    private R() {

    }

    /**
     * string name
     *
     */
    public static final class string {
        private string() {

        }

        public static final int app_name = 2131886522;

        public static final int networkkit_httpdns_domain = 2131887581;

        public static final int spec_ip_0 = 2131887813;

        public static final int spec_ip_1 = 2131887814;

        public static final int spec_ip_2 = 2131887815;
    }

    /**
     * array name
     *
     */
    public static final class array {
        private array() {

        }

        public static final int huawei_module_network_services = 2130903042;
    }
}
