package com.nordenix.request;

import com.nordenix.BaseJsonBean;
import com.nordenix.request.param.RequestParamMap;

/**
 * A request descriptor: what to send (params, extend data), how (mode, cache, retries) and into
 * which bean the reply is read. The setters return the descriptor itself (T) so they chain.
 */
public abstract class BaseRequestData<T extends BaseRequestData<T>> implements Cloneable {

    public enum RequestMode {
        async, sync
    }

    /** The body params. */
    public RequestParamMap params = new RequestParamMap();
    private RequestParamMap extendData = new RequestParamMap();
    private String extendCacheKey = "";
    private RequestMode requestMode = RequestMode.sync;
    private Class<? extends BaseJsonBean> baseBeanClass;
    private boolean isCache = true;
    private int timeout_retry_num = 2;
    private IRequestFilter requestFilter;
    private IRequestBeforeController beforeController;
    private IResponseParser responseParser;

    /** The request's name in logs and replies: the URL, or the SDK's module/uri. */
    public abstract String getReqName();

    public String getId() {
        return getReqName();
    }

    public String getCacheKey() {
        return getReqName() + params.toParamString() + extendData.toParamString() + extendCacheKey;
    }

    /** A copy with its own param maps, so a shared descriptor is never changed by a send. */
    @SuppressWarnings("unchecked")
    public T copy() {
        try {
            BaseRequestData<T> copy = (BaseRequestData<T>) clone();
            copy.params = new RequestParamMap().addAll(params);
            copy.extendData = new RequestParamMap().addAll(extendData);
            return (T) copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public RequestParamMap getExtendData() {
        return extendData;
    }

    public void setExtendCacheKey(String extendCacheKey) {
        this.extendCacheKey = extendCacheKey;
    }

    public RequestMode getRequestMode() {
        return requestMode;
    }

    public T setRequestMode(RequestMode requestMode) {
        this.requestMode = requestMode;
        return self();
    }

    public Class<? extends BaseJsonBean> getBaseBeanClass() {
        return baseBeanClass;
    }

    public T setBaseBeanClass(Class<? extends BaseJsonBean> baseBeanClass) {
        this.baseBeanClass = baseBeanClass;
        return self();
    }

    public boolean isCache() {
        return isCache;
    }

    public T setIsCache(boolean isCache) {
        this.isCache = isCache;
        return self();
    }

    public int getTimeout_retry_num() {
        return timeout_retry_num;
    }

    public T setTimeout_retry_num(int timeout_retry_num) {
        this.timeout_retry_num = timeout_retry_num;
        return self();
    }

    /** Sets the hooks a request descriptor enum names as its defaults. */
    public void setHandlers(IRequestDataEnum requestEnum) {
        this.requestFilter = requestEnum.getDefaultRequestFilter();
        this.beforeController = requestEnum.getDefaultRequestBeforeController();
        this.responseParser = requestEnum.getDefaultResponseParser();
    }

    /** True when the request may go out (no filter, or the filter lets it pass). */
    public boolean callRequestFilter(BaseRequestData data) {
        return requestFilter == null || requestFilter.filter(data);
    }

    public void callBeforeController(BaseRequestData data) {
        if (beforeController != null) {
            beforeController.controller(data);
        }
    }

    /** Without a parser the reply is taken as it is. */
    public void callResponseParser(BaseResponse response, String result) {
        if (responseParser != null) {
            responseParser.parser(response, result);
        } else {
            response.setIsOk(true);
        }
    }
}
