// Stand-in for the renrilia framework, written for this module: makes the class that an attribute
// names and configures it from its element.
package com.renrilia.util;

import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;

import org.w3c.dom.Element;

public class Factory<T> {

	public T newInstance(Element e,Properties p,String attr) {
		return newInstance(e,p,attr,null);
	}

	@SuppressWarnings("unchecked")
	public T newInstance(Element e,Properties p,String attr,String dftClass) {
		String className = XmlTools.getString(e,attr,dftClass);
		T object;
		try {
			object = (T) Class.forName(className).getConstructor().newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException ex) {
			throw new IllegalArgumentException("Can not create " + className,ex);
		}
		if (object instanceof XMLConfigurable) {
			((XMLConfigurable) object).configure(e,p);
		}
		else if (object instanceof Configurable) {
			((Configurable) object).configure(new XmlElementProperties(e,p));
		}
		return object;
	}
}
