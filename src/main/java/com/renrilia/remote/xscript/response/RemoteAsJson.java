/*
 * Parses the response body as JSON and runs onSuperExecute over it as a JsonObject document. A
 * top-level object is used directly; any other top-level value is wrapped in a map under a key
 * from the tag template. When the anchor template is set, it exposes the caller's current object
 * in the context while the nested document runs.
 */
package com.renrilia.remote.xscript.response;

import com.renrilia.json.JsonFactory;
import com.renrilia.remote.xscript.RemoteResponseHandler;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag = "remote-as-json")
public class RemoteAsJson extends RemoteResponseHandler {

    /**
     * Shared by all instances and looked up once, when the class loads.
     */
    protected static JsonFactory jsonFactory = (JsonFactory) Settings.getToolkit(JsonFactory.class);

    protected String anchorTemplate;
    protected String tagTemplate;

    public RemoteAsJson(String tag, Logiclet p) {
        super(tag, p);
        this.anchorTemplate = "";
        // Default key for wrapping non-object JSON. For example, a response of [1,2] becomes
        // {"array":[1,2]}.
        this.tagTemplate = "array";
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        this.anchorTemplate = PropertiesConstants.getRaw(props, "anchor", this.anchorTemplate);
        this.tagTemplate = PropertiesConstants.getRaw(props, "tag", this.tagTemplate);
    }

    @Override
    protected void onExecute(Response response, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        ResponseBody body = response.body();
        if (body == null) {
            LOG.warn("Remote response body is null,Ignored.");
            return;
        }

        try {
            // body.string() reads the whole one-shot OkHttp body, so this response's body cannot
            // be read again afterwards.
            Object json = jsonFactory.fromJsonString(body.string());
            Map<String, Object> jsonData;
            if (json instanceof Map) {
                jsonData = (Map<String, Object>) json;
            } else {
                jsonData = new HashMap<>();
                jsonData.put(PropertiesConstants.transform(ctx, this.tagTemplate, "array"), json);
            }

            String anchor = PropertiesConstants.transform(ctx, this.anchorTemplate, "");
            if (StringUtils.isNotEmpty(anchor)) {
                // current is the element from the outer document. It is saved so nested code,
                // working on the new root, can still reach it.
                ctx.setObject(anchor, current);
            }
            try {
                XsObject doc = new JsonObject("root", jsonData);
                this.onSuperExecute(doc, doc, ctx, watcher);
            } finally {
                // The finally block removes the anchor even when nested execution throws, so it
                // never outlives this element.
                if (StringUtils.isNotEmpty(anchor)) {
                    ctx.removeObject(anchor);
                }
            }
        } catch (IOException ex) {
            // Only IOException is caught here. Reading happens before the anchor is set, so a read
            // failure leaves nothing to remove.
            LOG.error("Failed to get result from response.", ex);
        }
    }
}
