// Stand-in for the renrilia framework, written for this module: one labelled value.
package com.renrilia.metrics;

import com.renrilia.settings.Properties;

public interface MetricsSample {

	Properties getLabels(boolean create);

	void setValue(double value);
}
