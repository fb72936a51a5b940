/*
 * Tests that RemoteClientFactory resolves client ids from naming files, from class-path and local
 * folders, and from a folder that is read again when its files change. They also test that
 * customizers shape the built OkHttpClient: its timeouts, dispatcher limits, enabled TLS
 * protocols, request logging to standard error and idle connection pool. The factory's lookups are
 * shared across tests, so a test that writes a client file expects the factory to see it on the
 * next lookup of that id.
 */
package com.renrilia.remote;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Clients looked up through RemoteClientFactory, from src/test/resources/remote-test.xml (remote.master)
 * and the shipped /renrilia.remote.xml (remote.secondary).
 */
public class RemoteClientFactoryTest {

	@Test
	public void clientsFromNamingFiles() {
		// getClient returns a RemoteClient, and build() gives the OkHttpClient whose settings are
		// checked; timeouts read back in milliseconds.
		OkHttpClient dft = RemoteClientFactory.getClient("default").build();
		assertEquals(30000,dft.connectTimeoutMillis());
		assertEquals(7000,dft.writeTimeoutMillis());
		assertFalse(dft.retryOnConnectionFailure());

		OkHttpClient shortOne = RemoteClientFactory.getClient("short").build();
		assertEquals(5000,shortOne.connectTimeoutMillis());
		assertEquals(5000,shortOne.readTimeoutMillis());
		assertEquals(7000,shortOne.writeTimeoutMillis());
		assertTrue(shortOne.retryOnConnectionFailure());

		// An id that no naming context knows gives null rather than an exception.
		assertNull(RemoteClientFactory.getClient("nope"));
	}

	@Test
	public void clientsFromFolders() throws Exception {
		assertEquals(9000,RemoteClientFactory.getClient("cp").build().readTimeoutMillis());

		// The file is written at run time, before the first lookup of "local", so the local folder
		// has to be read on lookup rather than when the factory loads.
		Path local = Files.createDirectories(Path.of("target/local-clients")).resolve("local.xml");
		Files.writeString(local,client("local",4));
		assertEquals(4000,RemoteClientFactory.getClient("local").build().readTimeoutMillis());

		Path hot = Files.createDirectories(Path.of("target/hot-clients")).resolve("hot.xml");
		// Deleting any file left by an earlier run makes the first lookup miss, so the test sees a
		// null turn into a client once the file appears.
		Files.deleteIfExists(hot);
		assertNull(RemoteClientFactory.getClient("hot"));
		Files.writeString(hot,client("hot",3));
		RemoteClient<OkHttpClient> first = RemoteClientFactory.getClient("hot");
		assertEquals(3000,first.build().readTimeoutMillis());
		// While the file's modification time is unchanged, repeated lookups give the same
		// instance.
		assertEquals(first,RemoteClientFactory.getClient("hot"));
		Files.writeString(hot,client("hot",6));
		// Moving the modification time 2000 ms forward makes the rewrite visible even when both
		// writes land on the same file-time tick; the next lookup then builds the client again, so
		// 6 becomes 6000 ms.
		hot.toFile().setLastModified(hot.toFile().lastModified() + 2000);
		assertEquals(6000,RemoteClientFactory.getClient("hot").build().readTimeoutMillis());
	}

	/**
	 * Builds a one-client file; the test expects remote.timeout="4" to become a 4000 ms read
	 * timeout.
	 */
	private static String client(String id,int timeout) {
		return String.format("<client id=\"%s\" remote.timeout=\"%d\"><customizer module=\"com.renrilia.remote.customizer.Basic\"/></client>",id,timeout);
	}

	@Test
	public void customizers() throws Exception {
		// "tuned" names a missing customizer first; the ones after it still apply.
		OkHttpClient tuned = RemoteClientFactory.getClient("tuned").build();
		assertEquals(7,tuned.dispatcher().getMaxRequests());
		assertEquals(2,tuned.dispatcher().getMaxRequestsPerHost());
		assertFalse(enabledProtocols(tuned).contains("TLSv1.3"));
		OkHttpClient quiet = RemoteClientFactory.getClient("quiet").build();
		assertTrue(enabledProtocols(quiet).contains("TLSv1.3"));

		// Two queued responses serve the two logOf calls in order: the tuned client gets the one
		// with the X-Out header and the quiet client gets the second.
		try (MockWebServer server = new MockWebServer()) {
			server.enqueue(new MockResponse().setBody("a").addHeader("X-Out","b"));
			server.enqueue(new MockResponse().setBody("c"));
			String tunedLog = logOf(tuned,server);
			assertTrue(tunedLog.contains("> GET " + server.url("/")),tunedLog);
			assertTrue(tunedLog.contains("< http/1.1 200 OK"),tunedLog);
			assertTrue(tunedLog.contains("X-Out: b"),tunedLog);
			// With remote.pool.maxActive 0 no idle connection is kept.
			assertEquals(0,tuned.connectionPool().connectionCount());
			assertFalse(logOf(quiet,server).contains("> GET"));
			// The quiet client keeps its one connection idle after the response closes, unlike the
			// tuned one.
			assertEquals(1,quiet.connectionPool().connectionCount());
		}
	}

	/**
	 * An unconnected socket from the client's own socket factory shows which protocols it enables;
	 * try-with-resources closes it.
	 */
	private static List<String> enabledProtocols(OkHttpClient client) throws Exception {
		try (SSLSocket socket = (SSLSocket) client.sslSocketFactory().createSocket()) {
			return Arrays.asList(socket.getEnabledProtocols());
		}
	}

	/**
	 * System.err is swapped for a buffer for exactly one call, so that the logging customizer's
	 * output can be read; the finally block puts the old stream back even when the call fails.
	 * Reading the body consumes the response before it is closed.
	 */
	private static String logOf(OkHttpClient client,MockWebServer server) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out,true));
		try (Response response = client.newCall(new Request.Builder().url(server.url("/")).build()).execute()) {
			assertNotNull(response.body().string());
		}
		finally {
			System.setErr(err);
		}
		return out.toString();
	}
}
