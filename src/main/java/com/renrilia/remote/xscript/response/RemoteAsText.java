/*
 * Copies the response body text into a context variable named by the id template. It then runs
 * onSuperExecute with the unchanged root and current. Nothing happens when the id resolves empty
 * or the body is null.
 */
package com.renrilia.remote.xscript.response;

import com.renrilia.remote.xscript.RemoteResponseHandler;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag = "remote-as-text")
public class RemoteAsText extends RemoteResponseHandler {

    protected String idTemplate;

    public RemoteAsText(String tag, Logiclet p) {
        super(tag, p);
        this.idTemplate = "";
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        this.idTemplate = PropertiesConstants.getRaw(props, "id", this.idTemplate);
    }

    @Override
    protected void onExecute(Response response, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        String id = PropertiesConstants.transform(ctx, this.idTemplate, "");
        if (StringUtils.isNotEmpty(id)) {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    String text = body.string();
                    // The text must be stored before onSuperExecute so nested code can read it by
                    // id. For example, id="reply" sets reply to the full body.
                    PropertiesConstants.setString(ctx, id, text);
                    this.onSuperExecute(root, current, ctx, watcher);
                } catch (Exception ex) {
                    LOG.error("Failed to get result from response.", ex);
                }
            }
        }
    }
}
