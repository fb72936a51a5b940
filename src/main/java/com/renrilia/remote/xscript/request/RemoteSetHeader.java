/*
 * Adds one request header. Its name, value and fallback value are templates read in configure and
 * resolved against the context on each execution. The header is set only when both the name and
 * the chosen value are non-empty. Both pass through escapeCRLF before reaching the builder.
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

import okhttp3.Request;

import org.apache.commons.lang3.StringUtils;

@AsLogiclet(tag = "remote-set-header")
public class RemoteSetHeader extends RemoteRequestHandler {

    protected String nameTemplate;
    protected String valueTemplate;
    protected String dftTemplate;

    public RemoteSetHeader(String tag, Logiclet p) {
        super(tag, p);
        this.nameTemplate = "";
        this.valueTemplate = "";
        this.dftTemplate = "";
    }

    @Override
    public void configure(Properties props) {
        super.configure(props);
        this.nameTemplate = PropertiesConstants.getRaw(props, "name", this.nameTemplate);
        this.valueTemplate = PropertiesConstants.getRaw(props, "value", this.valueTemplate);
        this.dftTemplate = PropertiesConstants.getRaw(props, "dft", this.dftTemplate);
    }

    @Override
    protected void onExecute(Request.Builder request, XsObject root, XsObject current, LogicletContext ctx, ExecuteWatcher watcher) {
        String name = this.escapeCRLF(PropertiesConstants.transform(ctx, this.nameTemplate, ""));
        // An empty resolved name skips the element silently, with no warning logged.
        if (StringUtils.isNotEmpty(name)) {
            String value = PropertiesConstants.transform(ctx, this.valueTemplate, "");
            // dft is used only when value resolves empty. For example, value="" with
            // dft="text/plain" gives text/plain.
            value = StringUtils.isEmpty(value) ? PropertiesConstants.transform(ctx, this.dftTemplate, "") : value;
            if (StringUtils.isNotEmpty(value)) {
                // header() replaces any earlier value of the same name on the builder.
                request.header(name, this.escapeCRLF(value));
            }
        }
    }
}
