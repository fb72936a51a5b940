// Stand-in for the renrilia framework, written for this module: the variables and objects of a run.
package com.renrilia.xscript;

import com.renrilia.settings.Properties;

import java.util.HashMap;
import java.util.Map;

public class LogicletContext extends Properties {

	protected final Map<String,Object> objects = new HashMap<>();

	public LogicletContext(Properties parent) {
		super(parent);
	}

	public void setObject(String id,Object object) {
		objects.put(id,object);
	}

	public Object getObject(String id) {
		return objects.get(id);
	}

	public void removeObject(String id) {
		objects.remove(id);
	}

	public Map<String,String> getVariables() {
		return values;
	}
}
