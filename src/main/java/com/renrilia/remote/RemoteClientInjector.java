/*
 * Writes the active span's trace context into an outgoing OkHttp request as B3 headers, plus one
 * header per baggage item.
 */
package com.renrilia.remote;

import com.renrilia.tracing.TraceContext;
import com.renrilia.tracing.TraceHelper;
import com.renrilia.tracing.TraceSpan;
import com.renrilia.tracing.propagation.Injector;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.apache.commons.lang3.tuple.Pair;

public class RemoteClientInjector implements Injector<Request.Builder> {

    protected String baggagePrefix = "baggage-";

    @Override
    public void inject(TraceContext traceContext, Request.Builder carrier, TraceHelper helper) {
        TraceSpan span = traceContext.active();

        // Without an active span the request is left untouched, baggage included.
        if (span == null)
            return;

        // B3 propagation headers
        carrier.header("X-B3-TraceId", span.getTraceId());
        carrier.header("X-B3-SpanId", span.getSpanId());

        // The sampling decision comes from the context, not the span: sampled gives 1, otherwise
        // 0.
        carrier.header("X-B3-Sampled", traceContext.isSampled() ? "1" : "0");
        carrier.header("X-B3-Flags", "0");

        List<Pair<String, String>> list = new ArrayList<>();

        traceContext.listBaggageItems(list);
        for (Pair<String, String> pair : list) {
            // Each baggage key gets the prefix, so item user becomes header baggage-user; header()
            // replaces any earlier value with that name.
            carrier.header(
                String.format("%s%s", baggagePrefix, pair.getKey()),
                pair.getValue()
            );
        }
    }
}
