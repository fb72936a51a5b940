// Stand-in for the renrilia framework, written for this module: class-path resources as paths.
package com.renrilia.resource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ResourceFactory {

	/**
	 * Returns the URL of a class-path resource as a path that open() reads.
	 */
	public static String getResourcePath(String name) {
		URL url = ResourceFactory.class.getResource(name);
		return url == null ? name : url.toString();
	}

	/**
	 * Opens a path: a URL, else a local file.
	 */
	public static InputStream open(String path) throws IOException {
		try {
			return new URL(path).openStream();
		}
		catch (MalformedURLException ex) {
			return new FileInputStream(path);
		}
	}
}
