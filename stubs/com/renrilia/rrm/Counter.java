// Stand-in for the renrilia framework, written for this module: durations and error count of calls.
package com.renrilia.rrm;

public abstract class Counter implements RRData {

	protected final String id;
	protected final String metricsName;
	protected double durationAvg = 0;
	protected long durationMax = 0;
	protected long durationMin = 0;
	protected long totalTimes = 0;
	protected long errorTimes = 0;

	protected Counter(String id,String metricsName) {
		this.id = id;
		this.metricsName = metricsName;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getMetricsName() {
		return metricsName;
	}

	public void count(long duration,boolean error) {
		durationMax = totalTimes == 0 ? duration : Math.max(durationMax,duration);
		durationMin = totalTimes == 0 ? duration : Math.min(durationMin,duration);
		durationAvg = (durationAvg * totalTimes + duration) / (totalTimes + 1);
		totalTimes++;
		errorTimes += error ? 1 : 0;
	}

	@Override
	public RRData fold(RRData other) {
		Counter o = (Counter) other;
		if (o.totalTimes > 0) {
			durationMax = totalTimes == 0 ? o.durationMax : Math.max(durationMax,o.durationMax);
			durationMin = totalTimes == 0 ? o.durationMin : Math.min(durationMin,o.durationMin);
			durationAvg = (durationAvg * totalTimes + o.durationAvg * o.totalTimes) / (totalTimes + o.totalTimes);
			totalTimes += o.totalTimes;
			errorTimes += o.errorTimes;
		}
		return this;
	}

	public String getOutputMetricsName(String name,String measure) {
		return String.format("%s.%s",name,measure);
	}
}
