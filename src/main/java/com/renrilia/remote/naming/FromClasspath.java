/*
 * Classpath-based loader of RemoteClient<OkHttpClient> objects. Its default class is
 * DefaultRemoteClient unless the "dftClass" property overrides it, and it logs under the activity
 * "RemoteClientLoading". The override is read before the parent class configures itself.
 */
package com.renrilia.remote.naming;

import com.renrilia.naming.impl.Classpath;
import com.renrilia.remote.DefaultRemoteClient;
import com.renrilia.remote.RemoteClient;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import okhttp3.OkHttpClient;

public class FromClasspath extends Classpath<RemoteClient<OkHttpClient>> {

	protected String dftClass = DefaultRemoteClient.class.getName();

	@Override
	public String getDefaultClass() {
		return dftClass;
	}

	@Override
	protected String getLogActivity() {
		return "RemoteClientLoading";
	}

	@Override
	public void configure(Properties p) {
		dftClass = PropertiesConstants.getString(p,"dftClass",dftClass,true);
		super.configure(p);
	}
}
