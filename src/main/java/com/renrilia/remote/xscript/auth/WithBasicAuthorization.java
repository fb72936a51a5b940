/*
 * Adds an HTTP Basic Authorization header to the OkHttp request being built. configure reads the
 * credential template and the raw flag from the element's properties. onExecute resolves that
 * template against the context on every run, then either Base64-encodes the result or sends it as
 * given.
 */
package com.renrilia.remote.xscript.auth;

import com.renrilia.remote.xscript.RemoteRequestHandler;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import okhttp3.Request;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag = "remote-auth-basic")
public class WithBasicAuthorization extends RemoteRequestHandler {

    /**
     * Credential template. With raw set it holds plain "user:pass" text; otherwise it holds an
     * already-encoded token.
     */
    protected String authTemplate;
    protected boolean raw = true;

    public WithBasicAuthorization(String tag, Logiclet p) {
        super(tag, p);
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        this.authTemplate = PropertiesConstants.getRaw(props, "auth", this.authTemplate);
        this.raw = PropertiesConstants.getBoolean(props, "raw", this.raw);
    }

    @Override
    protected void onExecute(Request.Builder request, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        String auth = PropertiesConstants.transform(ctx, this.authTemplate, "");
        if (StringUtils.isNotEmpty(auth)) {
            // With raw true, "user:pass" becomes "Basic dXNlcjpwYXNz". getBytes uses the platform
            // default charset.
            if (this.raw) {
                request.header("Authorization", String.format("Basic %s", this.escapeCRLF(Base64.encodeBase64String(auth.getBytes()))));
            } else {
                request.header("Authorization", String.format("Basic %s", this.escapeCRLF(auth)));
            }
        } else {
            // An empty resolved credential leaves the request without an Authorization header
            // instead of sending a bare "Basic ".
            LOG.warn("[{}]-AuthString is null,ignored", this.getXmlTag());
        }
    }
}
