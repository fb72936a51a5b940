// Stand-in for the renrilia framework, written for this module: the global settings, read from the
// JVM's system properties, and one configured toolkit per class.
package com.renrilia.settings;

import com.renrilia.util.Configurable;

import java.util.HashMap;
import java.util.Map;

public class Settings extends Properties {

	protected static final Settings INSTANCE = new Settings();
	protected static final Map<Class<?>,Object> toolkits = new HashMap<>();

	protected Settings() {
		super(null);
	}

	public static Settings get() {
		return INSTANCE;
	}

	@Override
	protected String getOwnValue(String name) {
		String value = System.getProperty(name);
		return value == null ? super.getOwnValue(name) : value;
	}

	public static synchronized Object getToolkit(Class<?> clazz) {
		Object toolkit = toolkits.get(clazz);
		if (toolkit == null) {
			try {
				toolkit = clazz.getConstructor().newInstance();
			}
			catch (ReflectiveOperationException ex) {
				throw new IllegalStateException("Can not create toolkit " + clazz.getName(),ex);
			}
			if (toolkit instanceof Configurable) {
				((Configurable) toolkit).configure(INSTANCE);
			}
			toolkits.put(clazz,toolkit);
		}
		return toolkit;
	}
}
