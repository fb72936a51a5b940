// Stand-in for the renrilia framework, written for this module: puts a trace context into a carrier.
package com.renrilia.tracing.propagation;

import com.renrilia.tracing.TraceContext;
import com.renrilia.tracing.TraceHelper;

public interface Injector<C> {

	void inject(TraceContext ctx,C carrier,TraceHelper helper);
}
