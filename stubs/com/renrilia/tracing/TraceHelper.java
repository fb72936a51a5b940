// Stand-in for the renrilia framework, written for this module: handed to injectors.
package com.renrilia.tracing;

public class TraceHelper {
}
