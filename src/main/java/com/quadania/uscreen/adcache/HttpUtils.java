/*
 * Wraps one shared AsyncHttpClient so that screens send GET, POST, PUT and DELETE requests by a
 * path relative to the server address. init stores the context and attaches a
 * PersistentCookieStore. Every request then goes through buildUrl, which needs that context. The
 * same store decides whether a session is held, is copied into WebView cookies and is wiped on
 * logout. SessionExpiredHandler ends the session when a reply reports 50001.
 */
package com.quadania.uscreen.adcache;

import android.content.Context;
import android.webkit.CookieManager;

import com.quadania.uscreen.R;
import com.quadania.uscreen.manager.UserManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * 访问服务器的异步HTTP请求。路径相对于服务器地址（字符串资源server_url），
 * 登录会话保存在持久化的Cookie中，重启后仍然有效。init须在其他方法之前调用。
 */
public final class HttpUtils {
    private static Context appContext = null;
    /**
     * Each request gets its own context over the shared one (which holds the cookie store). The
     * shared one alone would carry one request's connection into another running at the same time.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            // A BasicHttpContext with a parent keeps the attributes set during this request local
            // to it. Lookups it cannot answer fall through to the shared context, so the cookie
            // store is still found.
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                    contentType, responseHandler, context);
        }
    };
    /**
     * Null until init, so hasCookies returns false before then, while syncCookies and clearCookies
     * need init to have run.
     */
    private static PersistentCookieStore cookieStore = null;

    /**
     * Only the first context is kept. The cookie store loads the cookies saved by earlier runs.
     */
    public static void init(Context context) {
        // A second init, even with another context, changes nothing, and the first context and
        // store stay in use.
        if (appContext == null) {
            appContext = context;
            cookieStore = new PersistentCookieStore(context);
            client.setCookieStore(cookieStore);
        }
    }

    /**
     * 服务器地址加相对路径，例如 "/api/v1/captchas/new"
     */
    public static String buildUrl(String path) {
        // The path is appended as it is, with no separator added between it and the server
        // address.
        return appContext.getString(R.string.server_url) + path;
    }

    public static void get(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(appContext, buildUrl(path), params, handler);
    }

    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(appContext, buildUrl(path), params, handler);
    }

    public static void put(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        client.put(appContext, buildUrl(path), params, handler);
    }

    /**
     * The params are sent as the query string.
     */
    public static void delete(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        // The null argument is the header array, so no extra headers are sent.
        client.delete(appContext, buildUrl(path), null, params, handler);
    }

    public static void postEntity(String path, HttpEntity entity, String contentType, AsyncHttpResponseHandler handler) {
        client.post(appContext, buildUrl(path), entity, contentType, handler);
    }

    public static void putEntity(String path, HttpEntity entity, String contentType, AsyncHttpResponseHandler handler) {
        client.put(appContext, buildUrl(path), entity, contentType, handler);
    }

    /**
     * Every request is tracked under the init context, so all pending ones are cancelled.
     */
    public static void cancelAllRequests() {
        client.cancelAllRequests(true);
    }

    /**
     * 32位小写十六进制MD5（UTF-8），保留前导0
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into a value from 0 to 255 before formatting. For
                // example, byte -1 becomes 255 and prints ff, and 5 prints 05, so 16 bytes always
                // give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean isNetworkAvailable() {
        return PhoneUtils.isNetworkAvailable(appContext);
    }

    /**
     * 是否持有登录会话：Cookie存储中有未过期的Cookie
     */
    public static boolean hasCookies() {
        if (cookieStore == null) {
            return false;
        }
        // Expired cookies are dropped first, so a lapsed session no longer counts as held.
        cookieStore.clearExpired(new Date());
        return !cookieStore.getCookies().isEmpty();
    }

    /**
     * 把会话Cookie写入WebView的Cookie，使网页请求带上登录状态
     */
    public static void syncCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        String url = buildUrl("");
        for (Cookie cookie : cookieStore.getCookies()) {
            // Only the name and value are copied, so each WebView cookie takes its scope from the
            // server URL. With no expiry given, it lasts as a session cookie in WebView, not as
            // long as the stored cookie.
            cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
        }
        // flush writes the WebView cookies to persistent storage now rather than at some later
        // point.
        cookieManager.flush();
    }

    /**
     * Afterwards hasCookies is false. WebView cookies are removed too.
     */
    public static void clearCookies() {
        cookieStore.clear();
        CookieManager cookieManager = CookieManager.getInstance();
        // This clears every WebView cookie, not only the server's, and the null callback means
        // completion is not reported.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * JSON回调的基类：服务器返回"需要登录"（msg为50001）时结束本地会话
     */
    public static class SessionExpiredHandler extends JsonHttpResponseHandler {

        public SessionExpiredHandler() {
            super();
        }

        /**
         * Subclasses call this first. A held session is ended through UserManager.logout, which
         * clears the cookies and tells the listeners. Without a session nothing happens, so a
         * listener that requests again cannot loop.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A missing msg reads as an empty string through optString, so only an explicit 50001
            // can trigger logout.
            if (response != null && "50001".equals(response.optString("msg")) && hasCookies()) {
                UserManager.getInstance().logout();
            }
        }
    }
}
