// Stand-in for the renrilia framework, written for this module: the shared base of the folder
// contexts; the object of an id is made from the root element of <path>/<id>.xml on first lookup.
package com.renrilia.naming.impl;

import com.renrilia.naming.Context;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.Configurable;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

public abstract class PathContext<T> implements Context<T>,Configurable {

	protected static final Logger LOG = LoggerFactory.getLogger(PathContext.class);

	protected String path = "";
	protected Properties props;
	protected final Map<String,T> objects = new HashMap<>();

	public abstract String getDefaultClass();

	protected abstract String getLogActivity();

	/**
	 * Returns the URL of the file in the folder, or null when it does not exist.
	 */
	protected abstract URL locate(String file);

	@Override
	public void configure(Properties p) {
		props = p;
		path = PropertiesConstants.getString(p,"path",path,true);
	}

	@Override
	public synchronized T lookup(String id) {
		if (!objects.containsKey(id)) {
			objects.put(id,load(id));
		}
		return objects.get(id);
	}

	protected T load(String id) {
		URL url = locate(id + ".xml");
		if (url == null) {
			return null;
		}
		LOG.info("[{}] loading {}",getLogActivity(),url);
		try (InputStream in = url.openStream()) {
			Element root = XmlTools.load(in).getDocumentElement();
			return new Factory<T>().newInstance(root,props,"module",getDefaultClass());
		}
		catch (Exception ex) {
			LOG.error("[{}] can not load {}",getLogActivity(),url,ex);
			return null;
		}
	}
}
