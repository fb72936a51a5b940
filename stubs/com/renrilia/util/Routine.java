// Stand-in for the renrilia framework, written for this module: runs a named piece of work and logs it.
package com.renrilia.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Routine {

	protected static final Logger LOG = LoggerFactory.getLogger(Routine.class);

	public static void run(String activity,Runnable runnable) {
		long start = System.currentTimeMillis();
		try {
			runnable.run();
			LOG.info("[{}] done in {} ms",activity,System.currentTimeMillis() - start);
		}
		catch (RuntimeException ex) {
			LOG.error("[{}] failed after {} ms",activity,System.currentTimeMillis() - start,ex);
			throw ex;
		}
	}
}
