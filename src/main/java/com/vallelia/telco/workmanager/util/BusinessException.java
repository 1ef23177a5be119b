package com.vallelia.telco.workmanager.util;

/**
 * Failure of a server call, with its code (an HTTP status, or "201" when the server was not
 * reached) and a message for the user.
 */
public class BusinessException extends RuntimeException {

	private final String code;

	public BusinessException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
