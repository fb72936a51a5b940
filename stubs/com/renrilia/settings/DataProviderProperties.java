// Stand-in for the renrilia framework, written for this module: a span's tags as values.
package com.renrilia.settings;

import com.renrilia.tracing.TraceSpan;

public class DataProviderProperties extends Properties {

	protected final TraceSpan span;

	public DataProviderProperties(TraceSpan span) {
		super(null);
		this.span = span;
	}

	@Override
	protected String getOwnValue(String name) {
		return span.getTag(name,null);
	}
}
