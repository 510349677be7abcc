package com.nordenix.request.sdk;

import com.nordenix.request.BaseRequestData;

/**
 * A request to the box through its SDK, named by module and uri ("film", "downs/DownList").
 */
public class RequestSdkData extends BaseRequestData<RequestSdkData> {
    private String module;
    private String uri;

    public RequestSdkData setUri(String module, String uri) {
        this.module = module;
        this.uri = uri;
        return this;
    }

    /** "module/uri", e.g. "film/downs/DownList". */
    @Override
    public String getReqName() {
        return module + "/" + uri;
    }
}
