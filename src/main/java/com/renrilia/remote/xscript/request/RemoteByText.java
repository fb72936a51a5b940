/*
 * Sets the request's method and a plain-text body. configure reads the method, content type,
 * content and ref flag. onExecute resolves the content and, if ref is set, treats it as the name
 * of a context variable. It then either turns the request into a GET or attaches the body with the
 * resolved method and content type.
 */
package com.renrilia.remote.xscript.request;

import com.renrilia.remote.xscript.RemoteRequestHandler;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

/**
 * <renrilia:remote-by-text method="POST" contentType="text/plain" ref="false"  />
 *
 */
@AsLogiclet(tag = "remote-by-text")
public class RemoteByText extends RemoteRequestHandler {

    protected String methodTemplate;
    protected String contentTypeTemplate;
    protected String contentTemplate;
    /**
     * When true, the resolved content is a variable name, and that variable's value is sent
     * instead of the text itself.
     */
    protected boolean ref;

    public RemoteByText(String tag, Logiclet p) {
        super(tag, p);
        this.methodTemplate = DFT_METHOD;
        this.contentTypeTemplate = DFT_CONTENT_TYPE;
        this.contentTemplate = "";
        this.ref = false;
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        this.methodTemplate = PropertiesConstants.getRaw(props, "method", this.methodTemplate);
        this.contentTypeTemplate = PropertiesConstants.getRaw(props, "contentType", this.contentTypeTemplate);
        this.contentTemplate = PropertiesConstants.getRaw(props, "content", this.contentTemplate);
        this.ref = PropertiesConstants.getBoolean(props, "ref", this.ref, true);
    }

    @Override
    protected void onExecute(Request.Builder req, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        String content = PropertiesConstants.transform(ctx, this.contentTemplate, "");
        // Example: content="payload" with ref true sends the context value of payload. An unset
        // variable yields "" and falls through to GET.
        if (this.ref && StringUtils.isNotEmpty(content)) {
            content = PropertiesConstants.getString(ctx, content, "");
        }
        if (StringUtils.isEmpty(content)) {
            // Empty content forces GET and ignores methodTemplate and contentTypeTemplate
            // entirely.
            req.get();
        } else {
            String method = PropertiesConstants.transform(ctx, this.methodTemplate, DFT_METHOD).toUpperCase();
            String contentType = PropertiesConstants.transform(ctx, this.contentTypeTemplate, DFT_CONTENT_TYPE);
            // MediaType.parse returns null for a malformed content type, and the body is then
            // created with no media type.
            req.method(method, RequestBody.Companion.create(content, MediaType.parse(contentType)));
        }
    }
}
