package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

/**
 * Request body with an access token and a problem id.
 */
public final class TokenProblemRequest {
    @JsonKey("accessToken")
    public String accessToken;

    @JsonKey("problemId")
    public String problemId;

    /**
     * Initialization.
     * @param accessToken the access token
     * @param problemId the problem id
     */
    public TokenProblemRequest(@NonNull String accessToken, @NonNull String problemId) {
        this.accessToken = accessToken;
        this.problemId = problemId;
    }
}
