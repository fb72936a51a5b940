/*
 * Abstract base for statements placed inside a remote call's on-request block. It fetches the
 * Request.Builder published under pid, does nothing if it is absent, and passes it to the
 * subclass's onExecute. onSuperExecute lets a subclass still run its own child statements.
 */
package com.renrilia.remote.xscript;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import okhttp3.Request;

@SuppressWarnings("unused")
public abstract class RemoteRequestHandler extends Segment {

	public static final String DFT_METHOD = "POST";
	public static final String DFT_CONTENT_TYPE = "text/plain";

	protected String pid = RemoteCall.DFT_REQUEST_CONTEXT_ID;

	protected RemoteRequestHandler(String tag, Logiclet p) {
		super(tag,p);
	}

	@Override
	public void configure(Properties p) {
		super.configure(p);

		// The default matches RemoteCall's default request key; if on-request is given a different
		// id, pid must be set to that id.
		pid = PropertiesConstants.getString(p,"pid",pid,true);
	}

	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		// The cast throws ClassCastException if some other object is stored under pid.
		Request.Builder req = (Request.Builder) ctx.getObject(pid);
		// There is no builder when the statement runs outside an on-request block, and then it is
		// skipped.
		if (null == req) {
			return;
		}

		onExecute(req,root,current,ctx,watcher);
	}

	protected abstract void onExecute(Request.Builder req, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher);

	/**
	 * Runs Segment's own child execution, which this class's onExecute replaces with the builder
	 * lookup.
	 */
	protected void onSuperExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		super.onExecute(root,current,ctx,watcher);
	}

	/**
	 * Removes every CR and LF, e.g. "a\r\nb" becomes "ab"; a null value throws
	 * NullPointerException.
	 */
	protected String escapeCRLF(String value) {
		return value.replaceAll("[\r\n]","");
	}
}
