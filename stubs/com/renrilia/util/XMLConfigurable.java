// Stand-in for the renrilia framework, written for this module.
package com.renrilia.util;

import com.renrilia.settings.Properties;

import org.w3c.dom.Element;

public interface XMLConfigurable {

	void configure(Element e,Properties p);
}
