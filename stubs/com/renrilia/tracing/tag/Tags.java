// Stand-in for the renrilia framework, written for this module: standard span tags.
package com.renrilia.tracing.tag;

import com.renrilia.tracing.TraceSpan;

public class Tags {

	public static final Tag CODE = new Tag("code");
	public static final Tag REASON = new Tag("reason");

	public static class Tag {

		protected final String name;

		public Tag(String name) {
			this.name = name;
		}

		public void set(TraceSpan span,String value) {
			span.setTag(name,value);
		}
	}
}
