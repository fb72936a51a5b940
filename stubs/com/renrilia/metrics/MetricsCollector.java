// Stand-in for the renrilia framework, written for this module: takes the samples of a report.
package com.renrilia.metrics;

import com.renrilia.settings.Properties;

public interface MetricsCollector {

	void output(MetricsSample sample,Properties p);
}
