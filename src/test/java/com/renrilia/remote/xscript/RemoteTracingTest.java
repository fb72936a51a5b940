/*
 * Tests traced remote calls by running example/call.xml with a client chosen through the "client"
 * variable. Checked are the B3 and baggage headers that the traced client and RemoteClientInjector
 * add, the tags on the finished span, and the metrics that RRDProcessor gathers from those spans.
 * RRDProcessor keeps extractors and metrics across calls, so the tests look for their own samples
 * with contains rather than matching the whole report.
 */
package com.renrilia.remote.xscript;

import com.renrilia.remote.RemoteClientFactory;
import com.renrilia.remote.RemoteClientInjector;
import com.renrilia.rrm.RRData;
import com.renrilia.settings.Properties;
import com.renrilia.tracing.RRDExtractor;
import com.renrilia.tracing.TraceContext;
import com.renrilia.tracing.TraceSpan;
import com.renrilia.tracing.reporter.handler.RRDProcessor;
import com.renrilia.util.CodeException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Traced calls: B3 headers, the finished span's tags and the metrics reported for them.
 */
public class RemoteTracingTest {

	/**
	 * Runs the example script through RemoteScriptTest.run, so a failed call throws.
	 */
	private static void example(String... vars) throws Exception {
		try (InputStream in = new FileInputStream("example/call.xml")) {
			RemoteScriptTest.run(in,vars);
		}
	}

	@Test
	public void traceHeaders() throws Exception {
		try (MockWebServer server = new MockWebServer()) {
			server.enqueue(new MockResponse());
			server.enqueue(new MockResponse());
			// Two queued responses serve the traced run and the default run that follows; only the
			// traced client adds B3 headers.
			example("url",server.url("/").toString(),"client","traced");
			RecordedRequest request = server.takeRequest();
			assertTrue(request.getHeader("X-B3-TraceId").matches("[0-9a-f]{16}"));
			assertTrue(request.getHeader("X-B3-SpanId").matches("[0-9a-f]{16}"));
			assertEquals("1",request.getHeader("X-B3-Sampled"));
			assertEquals("0",request.getHeader("X-B3-Flags"));
			example("url",server.url("/").toString());
			assertNull(server.takeRequest().getHeader("X-B3-TraceId"));
		}

		// Calls the injector directly with a context whose baggage listing is overridden; each
		// item becomes a header named baggage- plus its key.
		Request.Builder builder = new Request.Builder().url("http://localhost/");
		TraceContext context = new TraceContext(new TraceSpan("t")) {
			@Override
			public void listBaggageItems(List<Pair<String,String>> list) {
				list.add(Pair.of("user","u1"));
			}
		};
		new RemoteClientInjector().inject(context,builder,null);
		assertEquals("u1",builder.build().header("baggage-user"));
		builder = new Request.Builder().url("http://localhost/");
		// A context with no span adds no headers at all.
		new RemoteClientInjector().inject(new TraceContext(null),builder,null);
		assertEquals(0,builder.build().headers().size());
	}

	@Test
	public void spanTags() throws Exception {
		List<TraceSpan> spans = new ArrayList<>();
		// Loading the clients first lets this extractor replace the one that "probe" registers.
		RemoteClientFactory.getClient("probe");
		// Registering under "Probe" captures each finished span; returning null means nothing is
		// reported for it.
		RRDProcessor.registerExtractor("Probe",new RRDExtractor.Abstract() {
			@Override
			protected RRData createRRData(TraceSpan span) {
				spans.add(span);
				return null;
			}

			@Override
			public void configure(Properties p) {
			}
		});
		try (MockWebServer server = new MockWebServer()) {
			server.enqueue(new MockResponse().setResponseCode(503));
			// The body variable makes the example send a POST, and the endpoint variable becomes
			// the remote.endpoint tag.
			example("url",server.url("/s?q=1").toString(),"client","probe","endpoint","ep","body","b");
			TraceSpan span = spans.get(0);
			assertEquals(server.url("/s?q=1").toString(),span.getTag("remote.url",null));
			// The test expects a 503 to keep code "Ok", with the status and reason set, since a
			// response was received.
			assertEquals("POST 503 ep Ok Server Error",String.join(" ",span.getTag("remote.method",null),span.getTag("remote.status",null),
				span.getTag("remote.endpoint",null),span.getTag("code",null),span.getTag("reason",null)));
		}
		assertThrows(CodeException.class,() -> example("url","http://127.0.0.1:" + RemoteScriptTest.closedPort() + "/","client","probe"));
		// The refused connection produces the second span, tagged "Failed".
		assertEquals("Failed",spans.get(1).getTag("code",null));
	}

	@Test
	public void remoteMetrics() throws Exception {
		List<String> samples = new ArrayList<>();
		// The port is chosen before the server block so that its target can be checked after the
		// server closes.
		int closed = RemoteScriptTest.closedPort();
		try (MockWebServer server = new MockWebServer()) {
			server.enqueue(new MockResponse());
			server.enqueue(new MockResponse());
			example("url",server.url("/m").toString(),"client","traced");
			example("url",server.url("/m").toString(),"client","traced");
			assertThrows(CodeException.class,() -> example("url","http://127.0.0.1:" + closed + "/m","client","traced"));
			// Metrics from both successful calls and from the failed one build up before this
			// single report, so tms counts 2 for the server's target.
			RRDProcessor.report((sample,p) -> samples.add(sample.toString()),null);
			String target = String.format("{endpoint=/m, ip=%s, method=GET, port=%d}",server.getHostName(),server.getPort());
			assertTrue(samples.contains("rpc.thpt.tms" + target + " 2.0"),samples.toString());
			assertTrue(samples.contains("rpc.thpt.err" + target + " 0.0"),samples.toString());
		}
		String closedTarget = String.format("{endpoint=/m, ip=127.0.0.1, method=GET, port=%d}",closed);
		// The failed call has its own target because its port differs, and it counts 1 in both tms
		// and err.
		assertTrue(samples.contains("rpc.thpt.tms" + closedTarget + " 1.0"),samples.toString());
		assertTrue(samples.contains("rpc.thpt.err" + closedTarget + " 1.0"),samples.toString());
	}
}
