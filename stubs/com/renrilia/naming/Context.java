// Stand-in for the renrilia framework, written for this module: one source of named objects.
package com.renrilia.naming;

public interface Context<T> {

	/**
	 * Returns the object of the id, or null when this context has none.
	 */
	T lookup(String id);
}
