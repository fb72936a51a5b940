/*
 * Keeps the method, endpoint, ip and port of one remote call next to the duration and call
 * statistics it inherits from Counter. copy() builds a new instance with the same four values and
 * copies the statistics over. report() sends five samples (max, min, avg, tms, err) to a
 * collector, and each sample carries the same four labels.
 */
package com.renrilia.remote.metrics;

import com.renrilia.metrics.DefaultMetricsSample;
import com.renrilia.metrics.MetricsCollector;
import com.renrilia.metrics.MetricsSample;
import com.renrilia.rrm.Counter;
import com.renrilia.rrm.RRData;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

@SuppressWarnings("unused")
public class RemoteMetrics extends Counter {

	protected String method;
	protected String endpoint;
	protected String ip;
	protected String port;

	public RemoteMetrics(String id,String metricsName,String method,String endpoint,String ip,String port) {
		super(id,metricsName);
		this.endpoint = endpoint;
		this.method = method;
		this.ip = ip;
		this.port = port;
	}

	@Override
	public RRData copy() {
		// The constructor only sets the identity and labels, so the five statistics fields are
		// copied one by one; a statistic not listed here is not carried into the copy.
		RemoteMetrics other = new RemoteMetrics(getId(),getMetricsName(),method,endpoint,ip,port);
		other.durationAvg = durationAvg;
		other.durationMax = durationMax;
		other.durationMin = durationMin;
		other.totalTimes = totalTimes;
		other.errorTimes = errorTimes;
		return other;
	}

	@Override
	public void listAttrs(List<Pair<String,String>> list) {
		list.add(Pair.of("method",method));
		list.add(Pair.of("endpoint",endpoint));
		list.add(Pair.of("ip",ip));
		list.add(Pair.of("port",port));
	}

	@Override
	public void report(MetricsCollector collector,Properties p) {
		// With no collector nothing is reported, and no sample objects are built.
		if (collector == null) {
			return;
		}
		report(collector,p,"max",durationMax);
		report(collector,p,"min",durationMin);
		report(collector,p,"avg",durationAvg);
		report(collector,p,"tms",totalTimes);
		report(collector,p,"err",errorTimes);
	}

	protected void report(MetricsCollector collector,Properties p, String measureId,double value) {
		// The output name comes from the base metrics name plus the measure id, so each of the
		// five values is reported under its own name.
		String metricsName = getOutputMetricsName(getMetricsName(),measureId);
		MetricsSample sample = new DefaultMetricsSample(metricsName);
		Properties labels = sample.getLabels(true);
		// All four labels are set on every sample, so the five samples of one call share the same
		// label set.
		PropertiesConstants.setString(labels,"method",method);
		PropertiesConstants.setString(labels,"endpoint",endpoint);
		PropertiesConstants.setString(labels,"ip",ip);
		PropertiesConstants.setString(labels,"port",port);
		sample.setValue(value);
		collector.output(sample,p);
	}
}
