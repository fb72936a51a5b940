// Stand-in for the renrilia framework, written for this module.
package com.renrilia.tracing;

public class TracerFactory {

	protected static final Tracer TRACER = new Tracer();

	public static Tracer getDefaultTracer() {
		return TRACER;
	}
}
