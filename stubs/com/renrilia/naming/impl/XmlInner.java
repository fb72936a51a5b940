// Stand-in for the renrilia framework, written for this module: objects declared inline, one per
// child element named getObjectName(), keyed by its id.
package com.renrilia.naming.impl;

import com.renrilia.naming.Context;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Configurable;
import com.renrilia.util.Factory;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.util.XmlTools;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class XmlInner<T> implements Context<T>,Configurable,XMLConfigurable {

	protected final Map<String,T> objects = new HashMap<>();

	public abstract String getObjectName();

	public abstract String getDefaultClass();

	@Override
	public void configure(Element e,Properties p) {
		Properties props = new XmlElementProperties(e,p);
		configure(props);
		NodeList nodes = XmlTools.getNodeListByPath(e,getObjectName());
		Factory<T> factory = new Factory<>();
		for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
			Element child = (Element) nodes.item(i);
			objects.put(child.getAttribute("id"),factory.newInstance(child,props,"module",getDefaultClass()));
		}
	}

	@Override
	public T lookup(String id) {
		return objects.get(id);
	}
}
