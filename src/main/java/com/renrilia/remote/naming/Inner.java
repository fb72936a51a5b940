/*
 * XML-embedded loader of RemoteClient<OkHttpClient> objects, declared by "client" elements. Its
 * default class is DefaultRemoteClient unless the "dftClass" property overrides it. Its
 * configure() reads only that property and does not call the parent's configure.
 */
package com.renrilia.remote.naming;

import com.renrilia.naming.impl.XmlInner;
import com.renrilia.remote.DefaultRemoteClient;
import com.renrilia.remote.RemoteClient;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public class Inner extends XmlInner<RemoteClient<OkHttpClient>> {

	protected String dftClass = DefaultRemoteClient.class.getName();

	public Inner() {}

	@Override
	public String getObjectName() {
		return "client";
	}

	@Override
	public String getDefaultClass() {
		return dftClass;
	}

	@Override
	public void configure(Properties p) {
		dftClass = PropertiesConstants.getString(p,"dftClass",dftClass,true);
	}

}
