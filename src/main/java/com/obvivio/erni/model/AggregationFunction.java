package com.obvivio.erni.model;

/**
 * The aggregation function definition.
 */
public class AggregationFunction {

    /**
     * The internal value of the function.
     */
    private String value;

    /**
     * The i18n key of the display name.
     */
    private String displayNameKey;

    /**
     * Whether or not the function supports non numeric data types.
     */
    private boolean supportNonNumeric;

    /**
     * The constructor.
     * 
     * @param value
     *            the value of the function.
     * @param displayNameKey
     *            the i18n key of the display name.
     * @param supportNonNumeric
     *            the flag.
     */
    public AggregationFunction(String value, String displayNameKey, boolean supportNonNumeric) {
        // Internal value identifying the function, stored as given without checks.
        this.value = value;
        // Key for the localized display name, not the text itself.
        this.displayNameKey = displayNameKey;
        // When false, the function is meant only for numeric data types.
        this.supportNonNumeric = supportNonNumeric;
    }

    /**
     * Gets the value of the function.
     * 
     * @return the value of the function.
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Gets the i18n key of the display name.
     * 
     * @return the i18n key of the display name.
     */
    public String getDisplayNameKey() {
        return this.displayNameKey;
    }

    /**
     * Gets flag of whether or not the function supports non numeric.
     * 
     * @return whether or not the function supports non numeric.
     */
    public boolean isSupportNonNumeric() {
        return this.supportNonNumeric;
    }
}
