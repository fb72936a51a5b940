// Stand-in for the renrilia framework, written for this module: turns a finished span into data.
package com.renrilia.tracing;

import com.renrilia.rrm.RRData;
import com.renrilia.util.Configurable;

public interface RRDExtractor extends Configurable {

	/**
	 * Returns the data of the span, or null when it makes none.
	 */
	RRData extract(TraceSpan span);

	abstract class Abstract implements RRDExtractor {

		@Override
		public RRData extract(TraceSpan span) {
			return createRRData(span);
		}

		protected abstract RRData createRRData(TraceSpan span);
	}
}
