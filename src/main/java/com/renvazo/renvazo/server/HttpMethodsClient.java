/*
 * Builds a lazily created singleton Retrofit client. Its OkHttp stack rewrites each request's
 * scheme, host, port and path prefix to the address that YouRenSdkUtil.getHttpUrl() returns when
 * the request runs. Callers create API interfaces from the public retrofit field and build JSON
 * bodies with getDefaultRequestBody. They then either compose a scheduler transformer themselves
 * or pass an Observable to execute, which routes the HttpResult or a YRErrorCode to a
 * YRResultCallback on the main thread.
 */
package com.renvazo.renvazo.server;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvazo.renvazo.HttpResult;
import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.utils.YouRenSdkUtil;

import org.reactivestreams.Publisher;

import java.io.IOException;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the cloud API. Its base URL is a placeholder: every request is sent
 * to the region's server (YouRenSdkUtil.getHttpUrl()) as it stands at call time, with the session
 * cookie when there is one.
 */
public class HttpMethodsClient {
    private static final String TAG = "HttpMethodsClient";
    /**
     * Retrofit needs a valid base URL ending in '/'. ServerInterceptor replaces the scheme, host
     * and port, and keeps the path after the leading slash.
     */
    private static final String BASE_URL = "http://localhost/";
    /**
     * Applied separately to connect, read and write, so a read that stalls fails after 15 s and
     * reaches errorOf as an IOException.
     */
    private static final int TIMEOUT_SECONDS = 15;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static HttpMethodsClient instance;

    public Retrofit retrofit;

    private HttpMethodsClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that two threads calling first at the same time cannot build two clients;
     * after that, every caller shares one Retrofit.
     */
    public static synchronized HttpMethodsClient getInstance() {
        if (instance == null) {
            instance = new HttpMethodsClient();
        }
        return instance;
    }

    /**
     * The arguments as a JSON object, e.g. {"deviceId":"123"}.
     */
    public RequestBody getDefaultRequestBody(TreeMap<String, String> data) {
        // A TreeMap serializes its keys in sorted order, so the entries b=2 and a=1 become
        // {"a":"1","b":"2"}.
        return RequestBody.create(JSON, new Gson().toJson(data));
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread.
     */
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn puts the network call on the io pool, and observeOn moves results
                // and errors to the main thread so that callbacks can touch views.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public <T> FlowableTransformer<T, T> applyFlowableSchedulers() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Sends the request and hands the answer to the callback on the main thread: onSuccess with
     * result, msg, version, data and page copied, onError when no answer came.
     */
    public <T> void execute(Observable<HttpResult<T>> request, final YRResultCallback<T> callback) {
        // With a null callback the request is still sent; a failure is only logged and a success
        // is dropped.
        request.compose(this.<HttpResult<T>>applySchedulers())
                .subscribe(new Consumer<HttpResult<T>>() {
                    @Override
                    public void accept(HttpResult<T> httpResult) throws Exception {
                        if (callback != null) {
                            callback.onSuccess(new ResultCall<T>(httpResult));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        YRLog.e(TAG, "request failed: " + throwable);
                        if (callback != null) {
                            callback.onError(errorOf(throwable));
                        }
                    }
                });
    }

    /**
     * A transport failure shows the app's "network timeout" text; anything else its own message.
     */
    public static YRErrorCode errorOf(Throwable throwable) {
        String msg = throwable.getMessage();
        // An IOException covers timeouts and unreachable hosts, and a null or empty message also
        // falls back. For example, a SocketTimeoutException becomes code -1 with the app's error
        // text.
        if (throwable instanceof IOException || TextUtils.isEmpty(msg)) {
            msg = BaoLeApplication.getInstance().getErrorMsg();
        }
        return new YRErrorCode(-1, msg);
    }

    /**
     * Points each request at the current region's server and adds the session cookie.
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on every request, so a change of region takes effect on the next call without
            // rebuilding the client.
            HttpUrl server = HttpUrl.parse(YouRenSdkUtil.getHttpUrl());
            HttpUrl url = request.url();
            // When the configured address does not parse, the request keeps its placeholder URL.
            if (server != null) {
                String prefix = server.encodedPath();
                if (!prefix.endsWith("/")) {
                    prefix = prefix + "/";
                }
                url = url.newBuilder()
                        .scheme(server.scheme())
                        .host(server.host())
                        .port(server.port())
                        .encodedPath(prefix + url.encodedPath().substring(1))
                        .build();
            }
            Request.Builder builder = request.newBuilder().url(url);
            // The Cookie header is added only when a session id is stored, so requests made before
            // login go out without one.
            if (!TextUtils.isEmpty(YouRenPreferences.getSessionId(BaoLeApplication.getInstance()))) {
                builder.header("Cookie", BaoLeApplication.getSessionId());
            }
            return chain.proceed(builder.build());
        }
    }
}
