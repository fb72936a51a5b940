// Stand-in for the renrilia framework, written for this module: a step that runs its child steps,
// each made by the class registered for its tag in META-INF/renrilia.logiclets.
package com.renrilia.xscript.core;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.dom.XsObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Segment implements Logiclet {

	protected static final Logger LOG = LoggerFactory.getLogger(Segment.class);
	protected static final String REGISTRY = "META-INF/renrilia.logiclets";
	protected static Map<String,Class<?>> logiclets = null;

	protected final String xmlTag;
	protected final Logiclet parent;
	protected final List<Logiclet> children = new ArrayList<>();

	public Segment(String tag,Logiclet parent) {
		this.xmlTag = tag;
		this.parent = parent;
	}

	@Override
	public String getXmlTag() {
		return xmlTag;
	}

	@Override
	public void configure(Properties p) {
		// A plain segment has no settings of its own.
	}

	@Override
	public void configure(Element e,Properties p) {
		Properties props = new XmlElementProperties(e,p);
		configure(props);
		for (Node node = e.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			String tag = node.getNodeName();
			Class<?> clazz = getLogiclets().get(tag);
			if (clazz == null) {
				LOG.warn("[{}]-Unknown tag {}, ignored",xmlTag,tag);
				continue;
			}
			try {
				Logiclet child = (Logiclet) clazz.getConstructor(String.class,Logiclet.class).newInstance(tag,this);
				child.configure((Element) node,props);
				children.add(child);
			}
			catch (ReflectiveOperationException ex) {
				throw new IllegalStateException("Can not create step " + tag,ex);
			}
		}
	}

	@Override
	public void execute(XsObject root,XsObject current,LogicletContext ctx,ExecuteWatcher watcher) {
		onExecute(root,current,ctx,watcher);
	}

	protected void onExecute(XsObject root,XsObject current,LogicletContext ctx,ExecuteWatcher watcher) {
		for (Logiclet child : children) {
			child.execute(root,current,ctx,watcher);
		}
	}

	protected static synchronized Map<String,Class<?>> getLogiclets() {
		if (logiclets == null) {
			logiclets = new HashMap<>();
			try {
				Enumeration<URL> urls = Segment.class.getClassLoader().getResources(REGISTRY);
				while (urls.hasMoreElements()) {
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(urls.nextElement().openStream(),StandardCharsets.UTF_8))) {
						for (String line = reader.readLine(); line != null; line = reader.readLine()) {
							if (!line.isBlank()) {
								Class<?> clazz = Class.forName(line.trim());
								logiclets.put(clazz.getAnnotation(AsLogiclet.class).tag(),clazz);
							}
						}
					}
				}
			}
			catch (Exception ex) {
				LOG.error("Can not read {}",REGISTRY,ex);
			}
		}
		return logiclets;
	}
}
