// Stand-in for the renrilia framework, written for this module: a timed, tagged span; a finished one
// goes to RRDProcessor.
package com.renrilia.tracing;

import com.renrilia.tracing.reporter.handler.RRDProcessor;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class TraceSpan {

	protected static final SecureRandom RANDOM = new SecureRandom();

	protected final String operation;
	protected final String traceId = String.format("%016x",RANDOM.nextLong());
	protected final String spanId = String.format("%016x",RANDOM.nextLong());
	protected final long start = System.currentTimeMillis();
	protected long duration = 0;
	protected final Map<String,String> tags = new HashMap<>();

	public TraceSpan(String operation) {
		this.operation = operation;
	}

	public String getOperation() {
		return operation;
	}

	public String getTraceId() {
		return traceId;
	}

	public String getSpanId() {
		return spanId;
	}

	public void setTag(String name,String value) {
		tags.put(name,value);
	}

	public void setTag(String name,int value) {
		tags.put(name,String.valueOf(value));
	}

	public String getTag(String name,String dft) {
		return tags.getOrDefault(name,dft);
	}

	public long getDuration() {
		return duration;
	}

	public void finish() {
		duration = System.currentTimeMillis() - start;
		RRDProcessor.process(this);
	}
}
