// Stand-in for the renrilia framework, written for this module: the active span of a thread.
package com.renrilia.tracing;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class TraceContext {

	protected final TraceSpan span;

	public TraceContext(TraceSpan span) {
		this.span = span;
	}

	public TraceSpan active() {
		return span;
	}

	/**
	 * Every span of this tracer is sampled.
	 */
	public boolean isSampled() {
		return true;
	}

	/**
	 * Adds the baggage items to the list; this tracer carries none of its own.
	 */
	public void listBaggageItems(List<Pair<String,String>> list) {
	}
}
