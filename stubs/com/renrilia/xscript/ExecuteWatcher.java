// Stand-in for the renrilia framework, written for this module: watches a run; handed through, may be null.
package com.renrilia.xscript;

public interface ExecuteWatcher {
}
