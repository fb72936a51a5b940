/*
 * Gives the client a connection pool sized and timed from properties.
 */
package com.renrilia.remote.customizer;

import com.renrilia.remote.RemoteClientCustomizer;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class Pooled implements RemoteClientCustomizer {

    @Override
    public void customize(OkHttpClient.Builder builder, Properties props) {
        // The first argument is the idle-connection limit (default 1000), and idle connections are
        // evicted after the keep-alive, 180 seconds by default.
        ConnectionPool pool = new ConnectionPool(
            PropertiesConstants.getInt(props, "remote.pool.maxActive", 1000),
            PropertiesConstants.getInt(props, "remote.pool.keepAlive", 180),
            TimeUnit.SECONDS
        );

        builder.connectionPool(pool);
    }
}
