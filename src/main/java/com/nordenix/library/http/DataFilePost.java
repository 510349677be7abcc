/*
 * Builds multipart form POST requests with OkHttp and returns the response body as a string. Each
 * request carries one file part, taken from a byte array or a File, plus plain text fields from a
 * map. Each call creates its own client, derives a copy with a read timeout, and runs the call
 * synchronously on the calling thread. Start and end lines are printed to standard output.
 * Failures do not throw: an IOException leaves the result as an empty string.
 */
package com.nordenix.library.http;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.nordenix.library.log.YHLog;
import com.nordenix.library.utils.ExceptionUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 发送post文件
 *
 */
public class DataFilePost {


    /**
     * The filename argument becomes the form field name of the file part and fileKey becomes its
     * file name; the bytes are labelled application/x-bittorrent.
     */
    public static String post(String url, Map<String, Object> data, String filename, String fileKey, byte[] buffer) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null or empty buffer adds no file part, so the request then carries only the map
        // fields.
        if (null != buffer && buffer.length > 0) {
            requestBodyBuilder.addFormDataPart(filename, fileKey, RequestBody.create(MediaType.parse("application/x-bittorrent"), buffer));
        }
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                // String.valueOf turns keys and values into text, so a null value is sent as the
                // four characters null.
                requestBodyBuilder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }

        String res = "";
        System.out.println("发送 POST 请求开始！" + url);
        Request request = new Request.Builder().url(url).post(requestBodyBuilder.build()).build();
        try {
            // The derived client waits up to 10 seconds between reads, against 5 seconds in the
            // File overload.
            Response response = client.newBuilder().readTimeout(10000L, TimeUnit.MILLISECONDS).build().newCall(request).execute();
            if (!response.isSuccessful()) {
                System.out.println("发送 POST 请求出现异常！" + response.message());
            }
            // The body is read even when the status is not 2xx, so an error page is returned just
            // like a normal result.
            res = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            // Unlike the File overload, this one also logs the stack trace under a tag that
            // includes the URL.
            YHLog.e("DataFilePost-: " + url, ExceptionUtil.getStackTraceString(e));
        }
        System.out.println("发送 POST 请求结束！" + url + "res: " + res);
        return res;
    }

    public static String post(String url, Map<String, Object> data, String filename, String fileKey, File file) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file part is always added here, unlike in the byte-array overload, and its content
        // type is application/octet-stream.
        requestBodyBuilder.addFormDataPart(filename, fileKey, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                requestBodyBuilder.addFormDataPart(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }

        String res = "";
        System.out.println("发送 POST 请求开始！" + url);
        Request request = new Request.Builder().url(url).post(requestBodyBuilder.build()).build();
        try {
            Response response = client.newBuilder().readTimeout(5000L, TimeUnit.MILLISECONDS).build().newCall(request).execute();
            if (!response.isSuccessful()) {
                System.out.println("发送 POST 请求出现异常！" + response.message());
            }
            res = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("发送 POST 请求结束！" + url + "res: " + res);
        return res;
    }
}
