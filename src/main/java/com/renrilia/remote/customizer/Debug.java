/*
 * Registers itself as an interceptor that logs the request line and headers, then the response
 * status line and headers. Because the enable flag is checked on each call, a disabled instance
 * stays installed but only forwards requests.
 */
package com.renrilia.remote.customizer;

import com.renrilia.remote.RemoteClientCustomizer;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Debug implements RemoteClientCustomizer, Interceptor {

    protected static final Logger LOG = LoggerFactory.getLogger(Debug.class);

    protected boolean enable = true;

    @NotNull
    @Override
    public Response intercept(@NotNull Chain chain) throws IOException {

        // Disabled: forwards the request unchanged with no logging.
        if (!enable) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();

        // 请求方法和 URL
        LOG.info("> {} {}", request.method(), request.url());
        logHeaders(">    ", request.headers());
        // Response lines are logged only after proceed returns, so a call whose proceed throws
        // logs only its request side.
        Response response = chain.proceed(request);
        LOG.info("< {} {} {}", response.protocol(), response.code(), response.message());
        logHeaders("<    ", response.headers());
        return response;
    }

    /**
     * Logs one line per header in order, so a repeated header name appears once per occurrence.
     */
    private void logHeaders(String prefix, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            LOG.info("{} {}: {}", prefix, name, value);
        }
    }

    @Override
    public void customize(OkHttpClient.Builder builder, Properties props) {
        // This same instance is added, so the flag set here governs every call made through the
        // built client.
        enable = PropertiesConstants.getBoolean(props, "remote.debug", enable, false);
        builder.addInterceptor(this);
    }
}
