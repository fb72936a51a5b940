/*
 * Replaces the client's dispatcher with one that runs asynchronous calls on a fixed thread pool
 * and caps concurrency overall and per host.
 */
package com.renrilia.remote.customizer;

import com.renrilia.remote.RemoteClientCustomizer;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class Dispatched implements RemoteClientCustomizer {

    @Override
    public void customize(OkHttpClient.Builder builder, Properties props) {
        // 异步阻塞队列
        ExecutorService executorService = Executors.newFixedThreadPool(
            PropertiesConstants.getInt(props, "remote.dispatch.thread", 20));

        // 最大并发请求数
        Dispatcher dispatcher = new Dispatcher(executorService);

        // With the defaults, up to 200 calls may be admitted but only 20 threads run them; the
        // rest wait in the pool's queue.
        dispatcher.setMaxRequests(PropertiesConstants.getInt(
            props, "remote.dispatch.maxRequests", 200));

        // 每个主机最大请求数
        dispatcher.setMaxRequestsPerHost(PropertiesConstants.getInt(
            props, "remote.dispatch.maxRequestsPerHost", 20));

        builder.dispatcher(dispatcher);
    }
}
