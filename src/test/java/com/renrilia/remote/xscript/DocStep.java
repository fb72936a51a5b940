package com.renrilia.remote.xscript;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.xscript.ExecuteWatcher;
import com.renrilia.xscript.Logiclet;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.annotation.AsLogiclet;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A test step over the document: put="k" value="…" puts a value, get="k" id="v" reads one into a
 * variable; from="name" takes the document that the context holds under that name.
 */
@AsLogiclet(tag="doc")
public class DocStep extends Segment {

	private Element e;

	public DocStep(String tag,Logiclet p) {
		super(tag,p);
	}

	@Override
	public void configure(Element e,Properties p) {
		// Only the element is kept, so attributes are read and ${} values resolved at each run.
		// Child elements are not configured.
		this.e = e;
	}

	@Override
	protected void onExecute(XsObject root,XsObject current,LogicletContext ctx,ExecuteWatcher watcher) {
		XsObject doc = e.hasAttribute("from") ? (XsObject) ctx.getObject(e.getAttribute("from")) : current;
		Map<String,Object> content = ((JsonObject) doc).getContent();
		if (e.hasAttribute("put")) {
			// A missing value attribute puts the empty string.
			content.put(e.getAttribute("put"),PropertiesConstants.transform(ctx,e.getAttribute("value"),""));
		}
		else {
			// A missing key stores the string "null".
			ctx.setValue(e.getAttribute("id"),String.valueOf(content.get(e.getAttribute("get"))));
		}
	}
}
