/*
 * Sends a raw string body in a POST over URLConnection with a cookie header and returns the
 * response text. The other overloads take a Cookies object or turn a map into JSON first. Every
 * path ends in the string overload, which never throws. Errors are logged and whatever was read so
 * far is returned, or an empty string if nothing was read. An SSL handshake failure also triggers
 * a system time adjustment.
 */
package com.nordenix.library.http;

import com.nordenix.library.log.YHLog;
import com.nordenix.library.system.Sys;
import com.nordenix.library.utils.ExceptionUtil;
import com.nordenix.request.http.Cookies;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * 拿数据
 *
 *
 */
public class DataPost {

    public static String Post(String url, Cookies cookies, String post) {
        // A null Cookies object passes a null cookie string through.
        return post(url, cookies == null ? null : cookies.toCookieString(), post);
    }

    public static String post(String url, String cookies, String body) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            int timeout = 30000;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestProperty("cookie", cookies);
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(body);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                // readLine drops line breaks, so a reply of "a" and "b" on two lines comes back as
                // "ab".
                result += line;
            }
        } catch (SSLHandshakeException e) {
            YHLog.e(DataPost.class.getSimpleName(), ExceptionUtil.getStackTraceString(e));
            // 可能是时间设置不对
            try {
                // The handshake failure is answered by adjusting the clock, but the request is not
                // retried.
                Sys.adjustTime();
            } catch (IOException i) {
                YHLog.e(DataPost.class.getSimpleName(), ExceptionUtil.getStackTraceString(i));
            }
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public static String post(String url, String cookies, LinkedHashMap<String, Object> params) {
        // The map becomes one JSON object, for example {"id":1} for an id of 1, which is sent as
        // the raw body.
        JSONObject jsonObject = new JSONObject(params);
        String str = jsonObject.toString();
        return post(url, cookies, str);
    }

}
