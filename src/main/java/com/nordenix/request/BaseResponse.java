package com.nordenix.request;

import com.nordenix.BaseJsonBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request's reply: isOk, the result text (after the parser, the part the bean is read from),
 * the exception of a failed request, and the bean the descriptor names.
 */
public class BaseResponse {
    private final String id;
    public boolean isOk;
    public ResponseException exception;
    public String result;
    private String responseBody;
    private BaseRequestData requestData;
    private BaseJsonBean baseBean;

    public BaseResponse(String id) {
        this.id = id;
    }

    public boolean isOk() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public ResponseException getException() {
        return exception;
    }

    public void setException(ResponseException exception) {
        this.exception = exception;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    /** The result as a JSON object; an empty object when it is not one. */
    public JSONObject getResultToJson() {
        try {
            return new JSONObject(result);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public BaseRequestData getRequestData() {
        return requestData;
    }

    public void setRequestData(BaseRequestData requestData) {
        this.requestData = requestData;
    }

    /** Reads the result into a new bean of the descriptor's bean class, for a good reply only. */
    public void createBaseBean() {
        Class<? extends BaseJsonBean> cls = requestData == null ? null : requestData.getBaseBeanClass();
        if (!isOk || cls == null) {
            return;
        }
        try {
            BaseJsonBean bean = cls.newInstance();
            bean.parseJson(result);
            baseBean = bean;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(cls.getName() + " needs a public no-arg constructor", e);
        }
    }

    public Object getBaseBean() {
        return baseBean;
    }
}
