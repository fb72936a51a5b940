/*
 * Builds scripts from XML and runs them the way the example host does, against a MockWebServer
 * that records each request. The run helpers set variables first, then configure the root segment,
 * then execute it over an empty JSON document that serves as both root and current. Any exception
 * reaches the test instead of being printed. The tests cover branches of the remote step, request
 * bodies and headers built in on-request, and response bodies, status and headers read in
 * on-response.
 */
package com.renrilia.remote.xscript;

import com.renrilia.settings.Settings;
import com.renrilia.util.CodeException;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Scripts built from XML and run as the example's host runs them, against a MockWebServer.
 */
public class RemoteScriptTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own server;
	 * close() shuts it down afterwards.
	 */
	private final MockWebServer server = new MockWebServer();

	@AfterEach
	public void close() throws Exception {
		server.close();
	}

	/**
	 * Variables are given as name, value pairs and are set before the script is configured or run,
	 * so ${name} references resolve during execution.
	 */
	static LogicletContext run(InputStream script,String... vars) throws Exception {
		Element root = XmlTools.load(script).getDocumentElement();
		LogicletContext ctx = new LogicletContext(Settings.get());
		for (int i = 0; i < vars.length; i += 2) {
			ctx.setValue(vars[i],vars[i + 1]);
		}
		Segment segment = new Segment(root.getTagName(),null);
		segment.configure(root,Settings.get());
		XsObject doc = new JsonObject("root",new HashMap<>());
		segment.execute(doc,doc,ctx,null);
		return ctx;
	}

	static LogicletContext run(String script,String... vars) throws Exception {
		return run(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)),vars);
	}

	/**
	 * Binds an ephemeral port and closes it at once, so connecting to that port is expected to
	 * fail.
	 */
	static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Wraps the given steps in a remote call to the server's root URL, with on-request and
	 * on-response blocks.
	 */
	private LogicletContext call(String onRequest,String onResponse,String... vars) throws Exception {
		String script = String.format("<script><remote url=\"%s\"><on-request>%s</on-request><on-response>%s</on-response></remote></script>",server.url("/"),onRequest,onResponse);
		return run(script,vars);
	}

	@Test
	public void exampleScript() throws Exception {
		server.enqueue(new MockResponse().setBody("pong").addHeader("Content-Type","text/x-pong"));
		LogicletContext ctx;
		// The path is relative to the working directory, so the test has to run from the module
		// root.
		try (InputStream in = new FileInputStream("example/call.xml")) {
			ctx = run(in,"url",server.url("/") + "ping","token","t1","body","hi");
		}
		RecordedRequest request = server.takeRequest();
		assertEquals("POST /ping",request.getMethod() + " " + request.getPath());
		assertEquals("hi",request.getBody().readUtf8());
		assertEquals("Bearer t1",request.getHeader("Authorization"));
		assertEquals("example",request.getHeader("X-Caller"));
		assertEquals("200",ctx.getValue("$http.code",true));
		assertEquals("text/x-pong",ctx.getValue("type",true));
		assertEquals("pong",ctx.getValue("text",true));
	}

	@Test
	public void remoteBranches() throws Exception {
		// A get-status step outside on-response finds no response and does nothing. An unknown
		// clientId makes no request and skips on-response, so $http.code stays unset.
		LogicletContext ctx = run(String.format("<script><remote-get-status/><remote clientId=\"nope\" url=\"%s\"><on-response><remote-get-status/></on-response></remote></script>",server.url("/")));
		assertNull(ctx.getValue("$http.code",true));
		assertEquals(0,server.getRequestCount());

		// The port comes from a variable; a refused connection surfaces as a CodeException with
		// code RemoteCallFailed.
		CodeException ex = assertThrows(CodeException.class,() -> run("<script><remote url=\"http://127.0.0.1:${port}/\"/></script>","port",String.valueOf(closedPort())));
		assertEquals("RemoteCallFailed",ex.getCode());
	}

	@Test
	public void requestBodies() throws Exception {
		// Each of the five calls below takes one queued response.
		for (int i = 0; i < 5; i++) {
			server.enqueue(new MockResponse());
		}
		// The lower-case method still yields PUT. With pretty="false" the body is compact, and the
		// doc step fills the request document with ${x}, which is 1.
		call("<remote-by-json method=\"put\" pretty=\"false\"><doc put=\"a\" value=\"${x}\"/></remote-by-json>","","x","1");
		RecordedRequest request = server.takeRequest();
		assertEquals("PUT",request.getMethod());
		assertEquals("{\"a\":\"1\"}",request.getBody().readUtf8());
		assertEquals("application/json; charset=utf-8",request.getHeader("Content-Type"));
		// With no method the request is a POST, and with no pretty attribute the JSON is
		// pretty-printed.
		call("<remote-by-json><doc put=\"a\" value=\"2\"/></remote-by-json>","");
		request = server.takeRequest();
		assertEquals("POST",request.getMethod());
		assertEquals("{\n  \"a\" : \"2\"\n}",request.getBody().readUtf8());

		// The given content type gets "; charset=utf-8" appended.
		call("<remote-by-text content=\"a,b\" method=\"patch\" contentType=\"text/csv\"/>","");
		request = server.takeRequest();
		assertEquals("PATCH a,b text/csv; charset=utf-8",request.getMethod() + " " + request.getBody().readUtf8() + " " + request.getHeader("Content-Type"));
		// With ref="true" the content attribute names a variable, and its value is sent.
		call("<remote-by-text content=\"payload\" ref=\"true\"/>","","payload","from var");
		request = server.takeRequest();
		assertEquals("POST from var",request.getMethod() + " " + request.getBody().readUtf8());
		// Content that is empty after substitution sends no body, and the test expects a GET even
		// though POST was asked for.
		call("<remote-by-text content=\"${none}\" method=\"POST\"/>","");
		assertEquals("GET",server.takeRequest().getMethod());
	}

	@Test
	public void requestHeaders() throws Exception {
		server.enqueue(new MockResponse());
		server.enqueue(new MockResponse());
		server.enqueue(new MockResponse());
		// CR and LF are removed from header values, so x\r\ny becomes xy. An empty value falls
		// back to dft, and with no dft the header is left out. A raw auth value is Base64-encoded.
		call("<remote-set-header name=\"X-A\" value=\"${a}\"/><remote-set-header name=\"X-B\" value=\"${b}\" dft=\"d\"/>"
			+ "<remote-set-header name=\"X-C\" value=\"${c}\"/><remote-auth-basic auth=\"u:p\"/>","","a","x\r\ny");
		RecordedRequest request = server.takeRequest();
		assertEquals("xy",request.getHeader("X-A"));
		assertEquals("d",request.getHeader("X-B"));
		assertNull(request.getHeader("X-C"));
		assertEquals("Basic " + Base64.getEncoder().encodeToString("u:p".getBytes()),request.getHeader("Authorization"));

		// With raw="false" the value is taken as already encoded.
		call("<remote-auth-basic auth=\"${enc}\" raw=\"false\"/>","","enc","dTpw");
		assertEquals("Basic dTpw",server.takeRequest().getHeader("Authorization"));
		// An empty credential or token adds no Authorization header.
		call("<remote-auth-basic auth=\"${none}\"/><remote-auth-token token=\"${none}\"/>","");
		assertNull(server.takeRequest().getHeader("Authorization"));
	}

	@Test
	public void responseBodies() throws Exception {
		server.enqueue(new MockResponse().setBody("plain").addHeader("X-H","h"));
		// Children of remote-as-text still see the response, so the nested header read works.
		LogicletContext ctx = call("","<remote-as-text id=\"t\"><remote-get-header id=\"h\" name=\"X-H\"/></remote-as-text>");
		assertEquals("plain",ctx.getValue("t",true));
		assertEquals("h",ctx.getValue("h",true));

		server.enqueue(new MockResponse().setBody("{\"a\":{\"b\":1}}"));
		// remote-as-json runs its children over the parsed body, and anchor="up" exposes the outer
		// document under that name only while they run, which is why the lookup at the end is
		// null.
		ctx = run(String.format("<script><doc put=\"k\" value=\"outer\"/><remote url=\"%s\"><on-response><remote-as-json anchor=\"up\">"
			+ "<doc get=\"a\" id=\"a\"/><doc from=\"up\" get=\"k\" id=\"k\"/></remote-as-json></on-response></remote></script>",server.url("/")));
		// The nested object is a map, so String.valueOf prints {b=1}.
		assertEquals("{b=1}",ctx.getValue("a",true));
		assertEquals("outer",ctx.getValue("k",true));
		assertNull(ctx.getObject("up"));

		server.enqueue(new MockResponse().setBody("[1,2]"));
		server.enqueue(new MockResponse().setBody("\"s\""));
		// A JSON value that is not an object is stored under the tag key, which is "array" by
		// default even for a string.
		ctx = call("","<remote-as-json tag=\"list\"><doc get=\"list\" id=\"l\"/></remote-as-json>");
		assertEquals("[1, 2]",ctx.getValue("l",true));
		ctx = call("","<remote-as-json><doc get=\"array\" id=\"s\"/></remote-as-json>");
		assertEquals("s",ctx.getValue("s",true));
	}

	@Test
	public void responseStatusAndHeaders() throws Exception {
		// The reason is taken from the status line. A missing header with dft gives "none".
		server.enqueue(new MockResponse().setResponseCode(404).setStatus("HTTP/1.1 404 Gone Away").addHeader("X-H","v"));
		server.enqueue(new MockResponse().setResponseCode(201));
		LogicletContext ctx = call("","<remote-get-status/><remote-get-header id=\"h\" name=\"X-H\"/><remote-get-header id=\"m\" name=\"X-M\" dft=\"none\"/>");
		assertEquals("404",ctx.getValue("$http.code",true));
		assertEquals("Gone Away",ctx.getValue("$http.reason",true));
		assertEquals("v",ctx.getValue("h",true));
		assertEquals("none",ctx.getValue("m",true));
		// With id="s" the status goes to s.code and the default $http prefix is left unset.
		ctx = call("","<remote-get-status id=\"s\"/>");
		assertEquals("201",ctx.getValue("s.code",true));
		assertFalse(ctx.getVariables().containsKey("$http.code"));
	}
}
