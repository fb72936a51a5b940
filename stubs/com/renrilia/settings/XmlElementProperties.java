// Stand-in for the renrilia framework, written for this module: an element's attributes, then the parent.
package com.renrilia.settings;

import org.w3c.dom.Element;

public class XmlElementProperties extends Properties {

	protected final Element element;

	public XmlElementProperties(Element element,Properties parent) {
		super(parent);
		this.element = element;
	}

	@Override
	protected String getOwnValue(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : super.getOwnValue(name);
	}
}
