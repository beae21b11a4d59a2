package de.evlabex.epos.exceptions;

import de.evlabex.epos.R;

/**
 * Exception thrown when the server answered a request with an error.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class EposBackendException extends EposException {
	private final int httpCode;
	private final int bodyStatus;
	private final String bodyMessage;
	private final String bodyDetail;

	// No cause is passed, so getTechnicalMessage() returns an empty string unless initCause is
	// called later.
	public EposBackendException(int httpCode, int bodyStatus, String bodyMessage, String bodyDetail) {
		// Only the body status, message and detail become format arguments of the resource; the
		// HTTP code is kept solely in its own field.
		super(R.string.backend_exception, bodyStatus, bodyMessage, bodyDetail);
		this.httpCode = httpCode;
		this.bodyStatus = bodyStatus;
		this.bodyMessage = bodyMessage;
		this.bodyDetail = bodyDetail;
	}

	/**
	 * The http code of the error.
	 *
	 * @return {@link Integer}
	 */
	public int getHttpCode() {
		return httpCode;
	}

	/**
	 * The status of the error.
	 *
	 * @return {@link Integer}
	 */
	public int getBodyStatus() {
		return bodyStatus;
	}

	/**
	 * The message of the error.
	 *
	 * @return {@link String}
	 */
	public String getBodyMessage() {
		return bodyMessage;
	}

	/**
	 * The details of the error.
	 *
	 * @return {@link String}
	 */
	public String getBodyDetail() {
		return bodyDetail;
	}

	@Override
	public String toString() {
		return "EposBackendException{" +
			"httpCode=" + httpCode +
			", bodyStatus=" + bodyStatus +
			", bodyMessage='" + bodyMessage + '\'' +
			", bodyDetail='" + bodyDetail + '\'' +
			'}';
	}
}
