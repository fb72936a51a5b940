/*
 * Holds one OkHttp client builder that configuration shapes and that then produces clients on
 * demand. Plain configure reads the tracing switch and operation name, and when tracing is on
 * registers a remote extractor under that name. The XML variant wraps the element with the given
 * properties, runs plain configure, then applies each customizer element to the shared builder in
 * document order. Because build() uses whatever the builder holds when it is called, configuration
 * must finish before clients are built.
 */
package com.renrilia.remote;

import com.renrilia.remote.metrics.RemoteRRDExtractor;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.tracing.reporter.handler.RRDProcessor;
import com.renrilia.util.Configurable;
import com.renrilia.util.Factory;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.util.XmlTools;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultRemoteClient implements RemoteClient<OkHttpClient>, Configurable, XMLConfigurable {

    protected static final Logger LOG = LoggerFactory.getLogger(DefaultRemoteClient.class);

    /**
     * Created once in the constructor and changed by every customizer; each build() call makes a
     * client from its current settings.
     */
    protected OkHttpClient.Builder builder;

    protected boolean tracingEnable = false;

    protected String tracingOperation = "Remote";

    public DefaultRemoteClient() {
        builder = new OkHttpClient.Builder();
    }

    @Override
    public OkHttpClient build() {
        return builder.build();
    }

    @Override
    public boolean isTracingEnable() {
        return tracingEnable;
    }

    @Override
    public String getTracingOperation() {
        return tracingOperation;
    }

    @Override
    public void configure(Properties props) {
        tracingEnable = PropertiesConstants.getBoolean(props, "tracing.remote.enable", tracingEnable);
        tracingOperation = PropertiesConstants.getString(props, "tracing.remote.operation", tracingOperation);

        // Registration uses the values read above, so an operation renamed in configuration is
        // registered under its new name.
        if (tracingEnable)
            RRDProcessor.registerExtractor(tracingOperation, new RemoteRRDExtractor());
    }

    @Override
    public void configure(Element e, Properties props) {
        XmlElementProperties xmlProps = new XmlElementProperties(e, props);
        configure(xmlProps);
        loadCustomizers(e, xmlProps);
    }

    @SuppressWarnings("unchecked")
    protected void loadCustomizers(Element e, Properties props) {
        NodeList nodeList = XmlTools.getNodeListByPath(e, "customizer");

        if (nodeList == null) {
            return;
        }

        Factory<RemoteClientCustomizer> factory = new Factory<>();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            // Text and comment nodes between customizer elements are skipped.
            if (node.getNodeType() != Element.ELEMENT_NODE)
                continue;

            Element element = (Element) node;
            try {
                RemoteClientCustomizer customizer = factory.newInstance(element, props, "module");

                if (customizer != null) {
                    customizer.customize(builder, props);
                }

            } catch (Exception ex) {
                // A customizer that fails is logged with its element text and skipped, so later
                // customizers still apply to the builder.
                LOG.error("Failed to create customizer:{}", XmlTools.node2String(element), ex);
            }
        }
    }
}
