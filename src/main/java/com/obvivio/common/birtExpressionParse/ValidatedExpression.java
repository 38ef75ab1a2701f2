package com.obvivio.common.birtExpressionParse;

/**
 * class ValidatedExpression - denotes the result object of an expression that has been
 * parsed and validated using our parser. It contains three fields
 * 1. EnglishLocaleExpression - The expression translated into the English Locale
 * 2. ValidityMessage - the validity status of the expression
 * 3. InvalidRegion - the specific region where the issue is seen
 */
class ValidatedExpression
{
    /**
     * String holding the actual validated expression translated to English Locale.
     */
    private String englishLocaleExpression = null;

    /**
     * String holding the validity message.
     */
    private String validityMessage = null;

    /**
     * String holding the specific region where the issue is seen.
     */
    private String invalidRegion = null;


    /**
     * Constructor.
     */
    ValidatedExpression()
    {
    }


    /**
     * Constructor.
     *
     * @param englishExpression the expression converted to English Locale.
     * @param errorMessage the validity message.
     */
    ValidatedExpression(String englishExpression, String errorMessage)
    {
        // The invalid region stays null with this constructor; set it separately when one applies.
        englishLocaleExpression = englishExpression;
        validityMessage = errorMessage;
    }


    /**
     * Getter method that returns the validity message.
     *
     * @return String the validity message.
     */
    public String getValidityMessage()
    {
        // Null when the no-argument constructor was used and nothing was set; callers that compare
        // it with equals need it set first.
        return validityMessage;
    }


    /**
     * Getter method that returns the translated expression.
     *
     * @return String the expression translated to English Locale.
     */
    public String getEnglishLocaleExpression()
    {
        return englishLocaleExpression;
    }


    /**
     * Setter method that sets the validity message
     * @param errorMessage the validity message value.
     */
     public void setValidityMessage(String errorMessage)
     {
         validityMessage = errorMessage;
     }


     /**
      * Setter method that sets the expression translated to English Locale
      * @param englishExpression english locale expression value.
      */
     public void setEnglishLocaleExpression(String englishExpression)
     {
         englishLocaleExpression = englishExpression;
     }


     /**
      * Setter method that sets the specific region where the issue is seen.
      * @param specificRegion String containing the specific region.
      */
     public void setInvalidRegion(String specificRegion)
     {
         // Independent of the validity message; setting one leaves the other unchanged.
         invalidRegion = specificRegion;
     }


     /**
      * Getter method that returns the specific region where the issue is seen.
      *
      * @return String the specific region.
      */

     public String getInvalidRegion()
     {
         return invalidRegion;
     }
}
