// Stand-in for the renrilia framework, written for this module.
package com.renrilia.util.except;

import com.renrilia.settings.Properties;
import com.renrilia.util.CodeException;

import org.slf4j.helpers.MessageFormatter;

public class ExceptionFactory {

	/**
	 * Makes a CodeException whose message is the pattern with each {} replaced by the next arg.
	 */
	public static CodeException build(Properties ctx,String code,String pattern,String[] args) {
		return new CodeException(code,MessageFormatter.basicArrayFormat(pattern,args));
	}
}
