// Stand-in for the renrilia framework, written for this module: a step of a script.
package com.renrilia.xscript;

import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;
import com.renrilia.xscript.dom.XsObject;

public interface Logiclet extends Configurable,XMLConfigurable {

	String getXmlTag();

	void execute(XsObject root,XsObject current,LogicletContext ctx,ExecuteWatcher watcher);
}
