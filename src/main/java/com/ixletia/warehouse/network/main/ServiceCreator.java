/*
 * Builds Retrofit service proxies that share one base URL, a Gson converter and RxJava2 call
 * adapters, over an OkHttp client with 5-second timeouts and a retry interceptor. A static
 * Retrofit.Builder is prepared when the class loads, and each createServiceFrom call builds a
 * fresh Retrofit from it. changeApiBaseUrl writes the new URL into NetConstants and replaces that
 * builder with one on a new client, so only services created afterwards use the new address. Retry
 * logs each outgoing request, then repeats calls that failed to connect, resolve a host or time
 * out.
 */
package com.ixletia.warehouse.network.main;

import com.alibaba.fastjson.util.IOUtils;
import com.ixletia.warehouse.NetConstants;
import com.ixletia.warehouse.utils.AppLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceCreator {
    private static final String TAG = "ServiceCreator";
    /**
     * 最大连接时间
     */
    private static final int CONNECT_TIMEOUT = 5;

    /**
     * 读取超时时间
     */
    private static final int READ_TIMEOUT = 5;

    /**
     * 写入超时时间
     */
    private static final int WRITE_TIMEOUT = 5;

    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_TIMES = 3;
    /**
     * Initialized when the class loads, so it reads NetConstants.BASE_URL at that moment; the
     * timeout constants are compile-time constants and are already set when getHttpClient runs.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(NetConstants.BASE_URL)
            .client(getHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    public static <T> T createServiceFrom(final Class<T> serviceClass) {
        // A new Retrofit instance is built on every call from the shared builder.
        return builder.build().create(serviceClass);
    }

    /**
     * Builds the OkHttp client with timeouts and the retry interceptor
     */
    private static OkHttpClient getHttpClient() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level NONE makes this interceptor pass traffic through without logging; request details
        // are logged by Retry instead.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder
                .addInterceptor(interceptor)
                .addInterceptor(new Retry(MAX_RETRY_TIMES));

        okBuilder
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        return okBuilder.build();
    }

    /**
     * 更改apiBaseUrl
     *
     * @param baseUrl String
     */
    public static void changeApiBaseUrl(String baseUrl) {
        NetConstants.BASE_URL = baseUrl;
        // Proxies created before this call keep their own Retrofit and so keep the old base URL.
        builder = new Retrofit.Builder()
                .baseUrl(NetConstants.BASE_URL)
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }

    private static class Retry implements Interceptor {
        public final int maxRetry;

        public Retry(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            int retryNum = 0;
            RequestBody requestBody = request.body();
            String body = null;
            // The body is copied into a buffer only to log it; the charset is UTF-8 unless the
            // content type names one.
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                Charset charset = IOUtils.UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    charset = contentType.charset(IOUtils.UTF8);
                }
                body = buffer.readString(charset);
            }
            AppLog.debug(TAG, "\n" + "发送请求: method：" + request.method() + "\nurl：" + request.url()
                    + "\n请求头：" + request.headers()
                    + "\n请求参数: " + body);

            Response response = null;
            try {
                response = chain.proceed(request);
            } catch (Exception e) {
                // only connection failures are retried
                if (e instanceof ConnectException
                        || e instanceof UnknownHostException
                        || e instanceof SocketTimeoutException) {
                    // Example: the first call times out, then retries 1 to 3 each sleep 5 s and
                    // fail with IOException; the loop ends with retryNum 3 and response still
                    // null.
                    while (retryNum < maxRetry && response == null) {
                        retryNum++;
                        AppLog.debug(TAG, "Retry num:" + retryNum);
                        try {
                            // This sleeps on the calling thread, and an interrupt ends the
                            // retries.
                            Thread.sleep(5000);
                            response = chain.proceed(request);
                        } catch (InterruptedException e2) {
                            // Restoring the interrupt flag lets callers see it, and
                            // InterruptedIOException fits the IOException that intercept may
                            // throw.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        } catch (IOException e2) {
                            // try again until the retry limit is reached
                        }
                    }
                } else {
                    throw e;
                }

            }
            // When every retry failed, one more proceed runs and its exception reaches the caller;
            // in the example above that is the fifth attempt, after at least 15 s of sleeping.
            return response == null ? chain.proceed(request) : response;
        }
    }
}
