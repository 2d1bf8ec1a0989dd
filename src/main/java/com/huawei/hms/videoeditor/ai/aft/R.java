package com.huawei.hms.videoeditor.ai.aft;

/**
 *    Resource ids
 *
 */
public final class R {
    private R() {
    }

    public static final class array {

        public static final int huawei_module_network_services = 0x7f030002;
        private array() {

        }
    }

    public static final class string {

        public static final int networkkit_httpdns_domain = 0x7f1205dd;


        public static final int common_huawei_services_unknown_issue = 0x7f120274;

        public static final int spec_ip_0 = 0x7f1206c5;
        public static final int spec_ip_1 = 0x7f1206c6;
        public static final int spec_ip_2 = 0x7f1206c7;

        private string() {

        }
    }
}
