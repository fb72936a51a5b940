// Stand-in for the renrilia framework, written for this module: a context read from a local directory.
package com.renrilia.naming.impl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class LocalPath<T> extends PathContext<T> {

	@Override
	protected URL locate(String file) {
		File found = new File(path,file);
		try {
			return found.isFile() ? found.toURI().toURL() : null;
		}
		catch (MalformedURLException ex) {
			return null;
		}
	}
}
