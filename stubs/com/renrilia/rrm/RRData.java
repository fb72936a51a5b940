// Stand-in for the renrilia framework, written for this module: data kept per id and reported.
package com.renrilia.rrm;

import com.renrilia.metrics.MetricsCollector;
import com.renrilia.settings.Properties;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public interface RRData {

	String getId();

	String getMetricsName();

	RRData copy();

	void listAttrs(List<Pair<String,String>> list);

	void report(MetricsCollector collector,Properties p);

	/**
	 * Folds the other data of the same id into this one, and returns this.
	 */
	RRData fold(RRData other);
}
