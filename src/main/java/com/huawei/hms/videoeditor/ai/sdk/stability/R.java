package com.huawei.hms.videoeditor.ai.sdk.stability;

/**
 * the R
 */
public final class R {

    /**
     * struct R
     */
    private R() {
    }

    /**
     * struct array
     */
    public static final class array {

        /**
         * struct array int
         */
        private array() {
        }

        /**
         * array const
         */
        public static final int huawei_module_network_services = 2130903042;
    }

    /**
     * struct string
     */
    public static final class string {

        /**
         * struct string int
         */
        private string() {
        }

        /**
         * application string const
         */
        public static final int app_name = 2131886522;
        public static final int networkkit_httpdns_domain = 2131887581;
        public static final int spec_ip_0 = 2131887813;
        public static final int spec_ip_1 = 2131887814;
        public static final int spec_ip_2 = 2131887815;
    }
}
