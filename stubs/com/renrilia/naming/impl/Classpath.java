// Stand-in for the renrilia framework, written for this module: a context read from a class-path folder.
package com.renrilia.naming.impl;

import java.net.URL;

public abstract class Classpath<T> extends PathContext<T> {

	@Override
	protected URL locate(String file) {
		return getClass().getResource(path + "/" + file);
	}
}
