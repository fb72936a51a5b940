// Stand-in for the renrilia framework, written for this module: starts spans, one active per thread,
// and hands the active context to injectors.
package com.renrilia.tracing;

import com.renrilia.tracing.propagation.Injector;

public class Tracer {

	protected final ThreadLocal<TraceContext> active = new ThreadLocal<>();
	protected final TraceHelper helper = new TraceHelper();

	public TraceSpan start(String operation) {
		TraceSpan span = new TraceSpan(operation);
		active.set(new TraceContext(span));
		return span;
	}

	public TraceContext activeContext() {
		TraceContext context = active.get();
		return context == null ? new TraceContext(null) : context;
	}

	public <C> void inject(TraceContext ctx,Injector<C> injector,C carrier) {
		injector.inject(ctx,carrier,helper);
	}
}
