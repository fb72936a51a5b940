/*
 * Sets a Bearer Authorization header on the request being built. The token template is read in
 * configure and resolved against the context on every execution.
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

import org.apache.commons.lang3.StringUtils;

/**
 * <renrilia:remote-auth-token token="" />
 *
 */
@AsLogiclet(tag = "remote-auth-token")
public class WithBearerToken extends RemoteRequestHandler {

    protected String tokenTemplate;

    public WithBearerToken(String tag, Logiclet p) {
        super(tag, p);
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        this.tokenTemplate = PropertiesConstants.getRaw(props, "token", this.tokenTemplate);
    }

    @Override
    protected void onExecute(Request.Builder request, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        String token = PropertiesConstants.transform(ctx, this.tokenTemplate, "");
        if (StringUtils.isNotEmpty(token)) {
            // The whole "Bearer <token>" string goes through escapeCRLF, unlike the Basic handler,
            // which passes only the credential part. header() replaces any Authorization value
            // already on the builder.
            request.header("Authorization", this.escapeCRLF(String.format("Bearer %s", token)));
        } else {
            // An empty token adds no header; only a warning is logged.
            LOG.warn("[{}]-Bearer token is null,ignored", this.getXmlTag());
        }
    }
}
