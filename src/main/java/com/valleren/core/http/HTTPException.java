package com.valleren.core.http;

/**
 * Carries an optional HTTP status code alongside the message and cause.
 */
public class HTTPException extends Exception {
	private static final long serialVersionUID = 475022994858770424L;

	/**
	 * Stays -1 unless a status-code constructor or the setter sets it, for example when only a
	 * cause is wrapped.
	 */
	private int statusCode = -1;

	/**
	 * Constructs a new HTTPException.
	 */
	public HTTPException() {
		super();
	}

	/**
	 * Constructs a new HTTPException.
	 * 
	 * @param statusCode
	 *            status code
	 */
	public HTTPException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public HTTPException(Exception cause) {
		super(cause);
	}

	/**
	 * Constructs a new HTTPException.
	 * 
	 * @param message
	 *            the detail message. The detail message is saved for later
	 *            retrieval by the {@link #getMessage()} method.
	 */
	public HTTPException(String message) {
		super(message);
	}

	/**
	 * Constructs a new HTTPException.
	 * 
	 * @param message
	 *            the detail message. The detail message is saved for later
	 *            retrieval by the {@link #getMessage()} method.
	 * @param statusCode
	 *            status code
	 */
	public HTTPException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * For an Exception cause, Java picks this overload over the Throwable one; both keep the
	 * message and cause.
	 */
	public HTTPException(String message, Exception cause) {
		super(message, cause);
	}

	public HTTPException(String message, Exception cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public HTTPException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HTTPException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Returns the value of statusCode.
	 * 
	 * @return value of statusCode
	 * @see HTTPException#statusCode
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Sets the value of statusCode.
	 * 
	 * @param statusCode
	 *            Value to assign to statusCode.
	 * @see HTTPException#statusCode
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
