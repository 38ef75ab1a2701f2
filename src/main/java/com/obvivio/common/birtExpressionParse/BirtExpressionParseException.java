package com.obvivio.common.birtExpressionParse;

/**
 * Exception generated while parsing expressions, may include the invalid region of the expression.
 */
public class BirtExpressionParseException extends com.obvivio.common.breparser.impl.BirtExpressionParseException {

	private static final long serialVersionUID = 1l;

	/**
	 * Invalid region of the expression, if known.
	 */
	private String invalidRegion = null;

	/**
	 * @param cause
	 */
	public BirtExpressionParseException(com.obvivio.common.breparser.impl.BirtExpressionParseException cause) {
		// Keeps the inner exception's localized message and invalid region but not the exception
		// itself as cause.
		super(cause.getLocalizedMessage());
		invalidRegion = cause.getInvalidRegion();
	}

	/**
	 * @param message
	 */
	public BirtExpressionParseException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param invalidRegion
	 */
	public BirtExpressionParseException(String message, String invalidRegion) {
		super(message);
		this.invalidRegion = invalidRegion;
	}

	/**
	 * @return the invalid region; will be null for some throws
	 */
	public String getInvalidRegion() {
		return invalidRegion;
	}

}
