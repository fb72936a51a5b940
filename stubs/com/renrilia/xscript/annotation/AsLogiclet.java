// Stand-in for the renrilia framework, written for this module: the tag of a script step.
package com.renrilia.xscript.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AsLogiclet {

	String tag();
}
