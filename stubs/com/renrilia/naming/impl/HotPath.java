// Stand-in for the renrilia framework, written for this module: a local directory whose files are
// read again when they change.
package com.renrilia.naming.impl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class HotPath<T> extends LocalPath<T> {

	protected final Map<String,Long> modified = new HashMap<>();

	@Override
	public synchronized T lookup(String id) {
		long time = new File(path,id + ".xml").lastModified();
		if (!Objects.equals(modified.put(id,time),time)) {
			objects.remove(id);
		}
		return super.lookup(id);
	}
}
