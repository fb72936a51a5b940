/*
 * Loads named remote clients from XML and hands them out by id. configure picks the master and
 * secondary resource paths, both defaulting to the bundled renrilia.remote.xml, and builds the
 * naming store inside Routine.run. lookup and the static getClient then resolve ids against that
 * store, with getClient going through the instance Settings keeps for this class.
 */
package com.renrilia.remote;

import com.renrilia.naming.Naming;
import com.renrilia.remote.naming.Inner;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.Routine;

import okhttp3.OkHttpClient;

public class RemoteClientFactory implements Configurable {

    protected static final String DEFAULT = ResourceFactory.getResourcePath("/renrilia.remote.xml");

    /**
     * Stays null until configure assigns it, so lookups depend on configure having completed
     * first.
     */
    protected Naming<RemoteClient<OkHttpClient>> naming = null;

    @Override
    public void configure(Properties props) {
        String srcFile = PropertiesConstants.getString(props, "remote.master", DEFAULT);
        String secondaryFile = PropertiesConstants.getString(props, "remote.secondary", DEFAULT);
        Routine.run("RemoteClientLoading", () -> {
            naming = Naming.configure(new Naming<>(Inner.class.getName()), props, srcFile, secondaryFile);
        });
    }

    /**
     * Return the client
     *
     * @param id the client naming id
     */
    protected RemoteClient<OkHttpClient> lookup(String id) {
        return naming.lookup(id);
    }

    /**
     * Return the client
     *
     * @param id the client naming id
     */
    public static RemoteClient<OkHttpClient> getClient(String id) {
        RemoteClientFactory remoteClientFactory = (RemoteClientFactory) Settings.getToolkit(RemoteClientFactory.class);
        return remoteClientFactory.lookup(id);
    }
}
