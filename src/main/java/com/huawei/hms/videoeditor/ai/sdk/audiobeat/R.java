package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

/**
 * Resource ids.
 */
public final class R {
    private R() {
    }

    /**
     * define string
     */
    public static final class string {
        /**
         * Int const networkkit_httpdns_domain
         */
        public static final int networkkit_httpdns_domain = 2131887581;

        /**
         * Int const app_name
         */
        public static final int app_name = 2131886522;

        public static final int spec_ip_0 = 2131887813;

        public static final int spec_ip_1 = 2131887814;

        public static final int spec_ip_2 = 2131887815;

        private string() {
        }
    }

    /**
     * define array
     */
    public static final class array {
        /**
         * Int const huawei_module_network_services
         */
        public static final int huawei_module_network_services = 2130903042;

        private array() {
        }
    }
}
