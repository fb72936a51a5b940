/*
 * Tests that RemoteRRDExtractor turns a span's remote.url, remote.method, remote.endpoint and code
 * tags into an RRData whose id names method, host, port and endpoint. Its report yields five
 * samples in a fixed order.
 */
package com.renrilia.remote.metrics;

import com.renrilia.rrm.RRData;
import com.renrilia.tracing.TraceSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class RemoteRRDExtractorTest {

	private final RemoteRRDExtractor extractor = new RemoteRRDExtractor();

	/**
	 * Tags come as name, value pairs, so an odd count throws.
	 */
	private RRData extract(String... tags) {
		TraceSpan span = new TraceSpan("Remote");
		for (int i = 0; i < tags.length; i += 2) {
			span.setTag(tags[i],tags[i + 1]);
		}
		return extractor.createRRData(span);
	}

	/**
	 * Keeps the samples in report order; the tests index them as max, min, avg, tms, err.
	 */
	private static List<String> samples(RRData data) {
		List<String> samples = new ArrayList<>();
		data.report((sample,p) -> samples.add(sample.toString()),null);
		return samples;
	}

	@Test
	public void targets() {
		RRData data = extract("remote.url","http://h/a/b?x=1");
		assertEquals("rpc.thpt:(GET)h:80/a/b",data.getId());
		List<String> samples = samples(data);
		String[] measures = {"max","min","avg","tms","err"};
		for (int i = 0; i < measures.length; i++) {
			assertTrue(samples.get(i).startsWith("rpc.thpt." + measures[i] + "{endpoint=/a/b, ip=h, method=GET, port=80} "),samples.get(i));
		}

		assertEquals("rpc.thpt:(POST)h:443/p",extract("remote.url","https://h/p","remote.method","POST").getId());
		// An endpoint tag replaces the whole path and no slash is added, giving h:8443ep.
		assertEquals("rpc.thpt:(GET)h:8443ep",extract("remote.url","https://h:8443/p#f","remote.endpoint","ep").getId());
		// A span with no URL, or one that cannot be parsed, gives no data.
		assertNull(extract());
		assertNull(extract("remote.url","not a url"));
	}

	@Test
	public void errors() {
		// Code "Ok" reports err 0; code "Failed" reports err 1 while still counting the call in
		// tms.
		assertEquals("rpc.thpt.err{endpoint=/, ip=h, method=GET, port=80} 0.0",samples(extract("remote.url","http://h/","code","Ok")).get(4));
		List<String> failed = samples(extract("remote.url","http://h/","code","Failed"));
		assertEquals("rpc.thpt.err{endpoint=/, ip=h, method=GET, port=80} 1.0",failed.get(4));
		assertEquals("rpc.thpt.tms{endpoint=/, ip=h, method=GET, port=80} 1.0",failed.get(3));
	}
}
