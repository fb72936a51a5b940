/*
 * Script statement tagged "remote" that makes one HTTP call through a remote client looked up by
 * id. It builds the request from the url template and lets an optional on-request block edit the
 * builder. When the client enables tracing, it opens a span and injects the trace context into the
 * request. It then runs the call, hands the response to an optional on-response block, and finally
 * tags and finishes the span. An IOException is rethrown as a CodeException.
 */
package com.renrilia.remote.xscript;

import com.renrilia.remote.RemoteClient;
import com.renrilia.remote.RemoteClientFactory;
import com.renrilia.remote.RemoteClientInjector;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.tracing.TraceSpan;
import com.renrilia.tracing.Tracer;
import com.renrilia.tracing.TracerFactory;
import com.renrilia.tracing.tag.Tags;
import com.renrilia.util.CodeException;
import com.renrilia.util.XmlTools;
import com.renrilia.util.except.ExceptionFactory;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.w3c.dom.Element;

@AsLogiclet(tag="remote")
public class RemoteCall extends Segment {

	public static final String DFT_CLIENT_ID = "default";
	public static final String DFT_METHOD = "GET";
	public static final String DFT_REQUEST_CONTEXT_ID = "$remote-req";
	public static final String DFT_RESPONSE_CONTEXT_ID = "$remote-resp";

	protected String requestContextID = DFT_REQUEST_CONTEXT_ID;
	protected String responseContextId = DFT_RESPONSE_CONTEXT_ID;
	protected String $method = DFT_METHOD;
	protected String $url = "";
	protected String $endpoint = "";
	protected String $clientId = DFT_CLIENT_ID;
	protected Logiclet onRequest = null;
	protected Logiclet onResponse = null;

	public RemoteCall(String tag, Logiclet p) {
		super(tag,p);
	}

	@Override
	public void configure(Properties p) {
		super.configure(p);

		// getRaw keeps the values as unresolved templates; they are turned into real values
		// against the context each time the statement runs.
		$clientId = PropertiesConstants.getRaw(p,"clientId",$clientId);
		$url = PropertiesConstants.getRaw(p,"url",$url);
		$method = PropertiesConstants.getRaw(p,"method",$method);
		$endpoint = PropertiesConstants.getRaw(p,"endpoint",$endpoint);
	}

	@Override
	public void configure(Element element,Properties props) {
		XmlElementProperties p = new XmlElementProperties(element,props);

		Element event = XmlTools.getFirstElementByPath(element,"on-request");
		if (null != event) {
			// The id attribute changes the context key under which the request builder is
			// published; handlers in the block read it by their own pid, so both must agree.
			requestContextID = XmlTools.getString(event,"id",requestContextID);
			onRequest = new Segment("on-request",this);
			onRequest.configure(event,p);
		}
		event = XmlTools.getFirstElementByPath(element,"on-response");
		if (null != event) {
			responseContextId = XmlTools.getString(event,"id",responseContextId);
			onResponse = new Segment("on-response",this);
			onResponse.configure(event,p);
		}

		// The child blocks are configured first, then the element's own attributes are read
		// through the same property view.
		configure(p);
	}

	/**
	 * Shared by all instances, it writes the active trace context into the request builder.
	 */
	protected static RemoteClientInjector injector = new RemoteClientInjector();

	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {

		String clientId = PropertiesConstants.transform(ctx,$clientId,DFT_CLIENT_ID);
		RemoteClient<OkHttpClient> httpClient = RemoteClientFactory.getClient(clientId);
		// An unknown client id only logs a warning; no request is sent and the script continues.
		if (null == httpClient) {
			LOG.warn("[{}]-Remote client {} does not exist",getXmlTag(),clientId);
			return;
		}

		Request.Builder requestBuilder = new Request.Builder();
		// The URL is set before on-request runs, so handlers there can read or replace it.
		requestBuilder.url(PropertiesConstants.transform(ctx,$url,""));

		if (null != onRequest) {
			try {
				ctx.setObject(requestContextID,requestBuilder);
				onRequest.execute(root,current,ctx,watcher);
			}
			finally {
				// The finally block removes the builder even if the block throws, so statements
				// after this one never find a stale builder under the key.
				ctx.removeObject(requestContextID);
			}
		}

		TraceSpan span = null;
		// Injection happens after on-request, so the trace headers go onto the final builder, and
		// the span opens before the call so that it covers the call's duration.
		if (httpClient.isTracingEnable()) {
			Tracer tracer = TracerFactory.getDefaultTracer();
			span = tracer.start(httpClient.getTracingOperation());
			tracer.inject(tracer.activeContext(),injector,requestBuilder);
		}

		Request request = requestBuilder.build();
		boolean error = false;
		String reason = "Ok";
		String url = request.url().toString();
		String method = request.method();
		// Status and reason keep these defaults until a response arrives.
		int status = 200;

		// try-with-resources closes the response once on-response returns, so the response body
		// can only be read inside that block.
		try (Response response = httpClient.build().newCall(request).execute()) {
			status = response.code();
			reason = response.message();

			if (null != onResponse) {
				try {
					ctx.setObject(responseContextId,response);
					onResponse.execute(root,current,ctx,watcher);
				}
				finally {
					ctx.removeObject(responseContextId);
				}
			}
		}
		catch (IOException e) {
			// The message of the IOException goes into a "RemoteCallFailed" exception; error and
			// reason are set before the throw so the finally block tags the span as failed.
			CodeException ex = ExceptionFactory.build(ctx,"RemoteCallFailed","{}",new String[]{e.getMessage()});
			error = true;
			reason = ex.getMessage();
			LOG.error(ex.getMessage());
			throw ex;
		}
		finally {
			if (null != span) {
				// The tag keys here are the ones RemoteRRDExtractor's default templates read; the
				// endpoint template is only resolved at this point.
				span.setTag("remote.endpoint",PropertiesConstants.transform(ctx,$endpoint,""));
				span.setTag("remote.url",url);
				span.setTag("remote.status",status);
				span.setTag("remote.method",method);
				Tags.CODE.set(span,error ? "Failed" : "Ok");
				Tags.REASON.set(span,reason);
				span.finish();
			}
		}
	}
}
