// Stand-in for the renrilia framework, written for this module: a runtime error with a code.
package com.renrilia.util;

public class CodeException extends RuntimeException {

	protected final String code;

	public CodeException(String code,String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
