package com.renrilia.remote.xscript;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;

import okhttp3.Response;

/**
 * Base for steps nested under on-response; they act on the response that the enclosing remote
 * call stores in the context.
 */
public abstract class RemoteResponseHandler extends Segment {

	/**
	 * Context key the response is read from. A pid that names no stored response makes the step do
	 * nothing.
	 */
	protected String pid = RemoteCall.DFT_RESPONSE_CONTEXT_ID;

	protected RemoteResponseHandler(String tag, Logiclet p) {
		super(tag,p);
	}

	@Override
	public void configure(Properties p) {
		super.configure(p);

		pid = PropertiesConstants.getString(p,"pid",pid,true);
	}

	@Override
	protected void onExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		Response response = (Response) ctx.getObject(pid);
		// Outside an on-response block no response is found, and the step does nothing.
		if (null == response) {
			return;
		}

		onExecute(response,root,current,ctx,watcher);
	}

	/**
	 * Called only with a non-null response; the base onExecute returns early otherwise.
	 */
	protected abstract void onExecute(Response response, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher);

	/**
	 * Lets subclasses run their own child segments, skipping the response lookup.
	 */
	protected void onSuperExecute(XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
		super.onExecute(root,current,ctx,watcher);
	}
}
