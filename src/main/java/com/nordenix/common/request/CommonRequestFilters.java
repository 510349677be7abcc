package com.nordenix.common.request;

import com.nordenix.network.NetworkUtil;
import com.nordenix.request.BaseRequestData;
import com.nordenix.request.IRequestFilter;

/**
 * The filter every request goes through: none goes out while the phone has no network.
 */
public class CommonRequestFilters {

    public static IRequestFilter create() {
        return new IRequestFilter() {
            @Override
            public boolean filter(BaseRequestData data) {
                return NetworkUtil.isWifi() || NetworkUtil.isMobile();
            }
        };
    }
}
