// Stand-in for the renrilia framework, written for this module: named string values with a parent.
package com.renrilia.settings;

import java.util.Map;
import java.util.TreeMap;

public class Properties {

	protected final Properties parent;
	protected final Map<String,String> values = new TreeMap<>();

	public Properties(Properties parent) {
		this.parent = parent;
	}

	/**
	 * Returns the value of the name, looked up in the parent unless ownOnly is set; null when none.
	 */
	public String getValue(String name,boolean ownOnly) {
		String value = getOwnValue(name);
		return value != null || ownOnly || parent == null ? value : parent.getValue(name,false);
	}

	protected String getOwnValue(String name) {
		return values.get(name);
	}

	public void setValue(String name,String value) {
		values.put(name,value);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
