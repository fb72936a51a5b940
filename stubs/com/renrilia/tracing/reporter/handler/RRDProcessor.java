// Stand-in for the renrilia framework, written for this module: folds the data of finished spans,
// per id, through the extractor registered for their operation.
package com.renrilia.tracing.reporter.handler;

import com.renrilia.metrics.MetricsCollector;
import com.renrilia.rrm.RRData;
import com.renrilia.settings.Properties;
import com.renrilia.tracing.RRDExtractor;
import com.renrilia.tracing.TraceSpan;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RRDProcessor {

	protected static final Map<String,RRDExtractor> extractors = new HashMap<>();
	protected static final Map<String,RRData> data = new LinkedHashMap<>();

	public static synchronized void registerExtractor(String operation,RRDExtractor extractor) {
		extractors.put(operation,extractor);
	}

	public static synchronized void process(TraceSpan span) {
		RRDExtractor extractor = extractors.get(span.getOperation());
		RRData found = extractor == null ? null : extractor.extract(span);
		if (found != null) {
			data.merge(found.getId(),found,RRData::fold);
		}
	}

	public static synchronized void report(MetricsCollector collector,Properties p) {
		for (RRData item : data.values()) {
			item.copy().report(collector,p);
		}
	}
}
