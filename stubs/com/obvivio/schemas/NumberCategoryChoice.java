// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class NumberCategoryChoice implements java.io.Serializable {
	private CategoryChoice categoryChoice;
	private Vector decimalPlaces;
	private Vector negativeNumberFormat;
	private String roundingMode;
	private Vector symbol;
	private Vector symbolPosition;
	private Boolean useSeparator;

	public NumberCategoryChoice() {
	}

	public CategoryChoice getCategoryChoice() {
		return categoryChoice;
	}

	public void setCategoryChoice(CategoryChoice categoryChoice) {
		this.categoryChoice = categoryChoice;
	}

	public Vector getDecimalPlaces() {
		return decimalPlaces;
	}

	public void setDecimalPlaces(Vector decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}

	public Vector getNegativeNumberFormat() {
		return negativeNumberFormat;
	}

	public void setNegativeNumberFormat(Vector negativeNumberFormat) {
		this.negativeNumberFormat = negativeNumberFormat;
	}

	public String getRoundingMode() {
		return roundingMode;
	}

	public void setRoundingMode(String roundingMode) {
		this.roundingMode = roundingMode;
	}

	public Vector getSymbol() {
		return symbol;
	}

	public void setSymbol(Vector symbol) {
		this.symbol = symbol;
	}

	public Vector getSymbolPosition() {
		return symbolPosition;
	}

	public void setSymbolPosition(Vector symbolPosition) {
		this.symbolPosition = symbolPosition;
	}

	public Boolean getUseSeparator() {
		return useSeparator;
	}

	public void setUseSeparator(Boolean useSeparator) {
		this.useSeparator = useSeparator;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(NumberCategoryChoice.class);
	}
}
