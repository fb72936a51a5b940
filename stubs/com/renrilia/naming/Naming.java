// Stand-in for the renrilia framework, written for this module: named objects from naming files,
// one context per child element of each file's root.
package com.renrilia.naming;

import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Naming<T> {

	protected static final Logger LOG = LoggerFactory.getLogger(Naming.class);

	protected final String dftContextClass;
	protected final List<Context<T>> contexts = new ArrayList<>();

	public Naming(String dftContextClass) {
		this.dftContextClass = dftContextClass;
	}

	public static <T> Naming<T> configure(Naming<T> naming,Properties p,String master,String secondary) {
		naming.load(master,p);
		if (!master.equals(secondary)) {
			naming.load(secondary,p);
		}
		return naming;
	}

	protected void load(String path,Properties p) {
		Element root;
		try (InputStream in = ResourceFactory.open(path)) {
			root = XmlTools.load(in).getDocumentElement();
		}
		catch (Exception ex) {
			LOG.error("Can not read naming file {}: {}",path,ex.getMessage());
			return;
		}
		Factory<Context<T>> factory = new Factory<>();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				contexts.add(factory.newInstance((Element) node,p,"module",dftContextClass));
			}
		}
	}

	public T lookup(String id) {
		for (Context<T> context : contexts) {
			T found = context.lookup(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
