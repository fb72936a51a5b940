package com.renrilia.remote;

/**
 * Supplies a client of type O together with its tracing switch and operation name.
 */
public interface RemoteClient<O> {

    /**
     * Return the client object
     */
    O build();

    /**
     * Return true if tracing enabled
     */
    boolean isTracingEnable();

    /**
     * Return the tracing operation
     */
    String getTracingOperation();
}
