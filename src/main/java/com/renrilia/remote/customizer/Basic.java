/*
 * Applies connect, read and write timeouts in seconds and the connection-retry switch to the
 * client builder.
 */
package com.renrilia.remote.customizer;

import com.renrilia.remote.RemoteClientCustomizer;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Basic implements RemoteClientCustomizer {

    @Override
    public void customize(OkHttpClient.Builder builder, Properties props) {

        // A shared base that each specific timeout falls back to; with remote.timeout=10 and
        // remote.timeout.read=60, connect and write get 10 and read gets 60.
        int timeout = PropertiesConstants.getInt(props, "remote.timeout", 30);

        builder.connectTimeout(PropertiesConstants.getInt(props, "remote.timeout.conn", timeout), TimeUnit.SECONDS);
        builder.readTimeout(PropertiesConstants.getInt(props, "remote.timeout.read", timeout), TimeUnit.SECONDS);
        builder.writeTimeout(PropertiesConstants.getInt(props, "remote.timeout.write", timeout), TimeUnit.SECONDS);

        // Retrying is off unless explicitly enabled.
        boolean retryOnFailure = PropertiesConstants.getBoolean(props, "remote.retry", false);
        builder.retryOnConnectionFailure(retryOnFailure);
    }
}
