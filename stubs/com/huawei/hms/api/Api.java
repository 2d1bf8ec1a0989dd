// Stand-in for the mobile services' API description (com.huawei.hms.api.Api): an API's name and its options type.
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {
    private final String apiName;

    public Api(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    /**
     * Options an API is created with.
     */
    public interface ApiOptions {
        /**
         * No options.
         */
        final class NoOptions implements ApiOptions {
        }
    }
}
