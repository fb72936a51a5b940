package com.renrilia.remote;

import com.renrilia.settings.Properties;

import okhttp3.OkHttpClient;

/**
 * Implementations change the shared builder in place; several run in document order on the same
 * builder.
 */
public interface RemoteClientCustomizer {

    /**
     * Custom the client builder
     *
     * @param builder the client builder
     * @param params  the params
     */
    void customize(OkHttpClient.Builder builder, Properties params);
}
