// Stand-in for the renrilia framework, written for this module: prints as name, labels and value.
package com.renrilia.metrics;

import com.renrilia.settings.Properties;

public class DefaultMetricsSample implements MetricsSample {

	protected final String name;
	protected Properties labels = null;
	protected double value = 0;

	public DefaultMetricsSample(String name) {
		this.name = name;
	}

	@Override
	public Properties getLabels(boolean create) {
		if (labels == null && create) {
			labels = new Properties(null);
		}
		return labels;
	}

	@Override
	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.format("%s%s %s",name,labels == null ? "" : labels,value);
	}
}
