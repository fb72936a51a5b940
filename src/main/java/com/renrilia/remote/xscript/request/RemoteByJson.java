/*
 * Builds a JSON request body. onExecute creates an empty map wrapped in a JsonObject and lets
 * onSuperExecute fill it. It then serializes the map with the shared JsonFactory toolkit and
 * attaches it to the request with the resolved HTTP method. Only the method and the pretty flag
 * come from configure; the media type is fixed to application/json.
 */
package com.renrilia.remote.xscript.request;

import com.renrilia.json.JsonFactory;
import com.renrilia.remote.xscript.RemoteRequestHandler;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

@AsLogiclet(tag = "remote-by-json")
public class RemoteByJson extends RemoteRequestHandler {

    protected JsonFactory jsonFactory;
    protected String methodTemplate;
    protected MediaType mediaType;
    protected boolean pretty;

    public RemoteByJson(String tag, Logiclet p) {
        super(tag, p);
        this.jsonFactory = (JsonFactory) Settings.getToolkit(JsonFactory.class);
        this.methodTemplate = DFT_METHOD;
        this.mediaType = MediaType.parse("application/json");
        this.pretty = true;
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        this.pretty = PropertiesConstants.getBoolean(props, "pretty", this.pretty, true);
        this.methodTemplate = PropertiesConstants.getRaw(props, "method", this.methodTemplate);
    }

    @Override
    protected void onExecute(Request.Builder req, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        Map<String, Object> jsonData = new HashMap<>();
        // The same document is passed as both root and current, so whatever is written during
        // onSuperExecute lands in jsonData. jsonData is serialized even if nothing was written.
        XsObject doc = new JsonObject("root", jsonData);
        this.onSuperExecute(doc, doc, ctx, watcher);
        String text = this.jsonFactory.toJsonString(jsonData, this.pretty);
        // The method is upper-cased after resolution, so method="put" sends PUT. DFT_METHOD is the
        // fallback handed to transform.
        req.method(PropertiesConstants.transform(ctx, this.methodTemplate, DFT_METHOD).toUpperCase(), RequestBody.Companion.create(text, this.mediaType));
    }
}
