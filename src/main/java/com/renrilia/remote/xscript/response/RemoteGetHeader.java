/*
 * Copies one response header into a context variable. id names the variable, name names the
 * header, and dft is the value used when the header is missing or empty. No nested execution
 * happens here.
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

@AsLogiclet(tag = "remote-get-header")
public class RemoteGetHeader extends RemoteResponseHandler {

    protected String idTemplate;
    protected String nameTemplate;
    protected String dftTemplate;

    public RemoteGetHeader(String tag, Logiclet p) {
        super(tag, p);
        this.idTemplate = "";
        this.nameTemplate = "";
        this.dftTemplate = "";
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        this.idTemplate = PropertiesConstants.getRaw(props, "id", this.idTemplate);
        this.nameTemplate = PropertiesConstants.getRaw(props, "name", this.nameTemplate);
        this.dftTemplate = PropertiesConstants.getRaw(props, "dft", this.dftTemplate);
    }

    @Override
    protected void onExecute(Response response, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        String id = PropertiesConstants.transform(ctx, this.idTemplate, "");
        if (StringUtils.isNotEmpty(id)) {
            String name = PropertiesConstants.transform(ctx, this.nameTemplate, "");
            // OkHttp returns null for a missing header and the last value when the header repeats.
            String value = response.header(name);
            if (StringUtils.isEmpty(value)) {
                value = PropertiesConstants.transform(ctx, this.dftTemplate, "");
            }
            // The variable is written whenever id is set, even as "" when both the header and dft
            // are empty. For example, name="ETag" with no ETag in the response and dft="none"
            // stores none.
            PropertiesConstants.setString(ctx, id, value);
        }

    }
}
