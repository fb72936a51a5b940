/*
 * Records the response's status code and message in two context variables derived from the id
 * template.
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

import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag = "remote-get-status")
public class RemoteGetStatus extends RemoteResponseHandler {

    protected String idTemplate;

    public RemoteGetStatus(String tag, Logiclet p) {
        super(tag, p);
        // With this default, a 404 response sets $http.code to 404 and $http.reason to the
        // server's reason phrase.
        this.idTemplate = "$http";
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        this.idTemplate = PropertiesConstants.getRaw(props, "id", this.idTemplate);
    }

    @Override
    protected void onExecute(Response response, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        String id = PropertiesConstants.transform(ctx, this.idTemplate, "");
        // An id that resolves empty disables the element. Otherwise the code is stored as an int
        // under "<id>.code" and the message as a string under "<id>.reason".
        if (StringUtils.isNotEmpty(id)) {
            PropertiesConstants.setInt(ctx, String.format("%s.code", id), response.code());
            PropertiesConstants.setString(ctx, String.format("%s.reason", id), response.message());
        }
    }
}
