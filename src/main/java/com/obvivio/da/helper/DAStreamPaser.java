package com.obvivio.da.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A very simple CSV reader.
 */
public class DAStreamPaser {
  /**
   *
   * The default separator to use if none is supplied to the constructor.
   *
   */
  public static final char DEFAULT_SEPARATOR = ',';

  /**
   * The default quote character to use if none is supplied to the constructor.
   */
  public static final char DEFAULT_QUOTE_CHARACTER = '"';

    private BufferedReader reader = null;
    private int columnCount = 0;



	  public DAStreamPaser(BufferedReader rd) {
		  this.reader = rd;

	      this.columnCount = 10;//set the default

	  }


    private String getNextLine() throws IOException {
        return reader.readLine();
    }

    /**
     * Parses an incoming String and returns an array of elements.
     *
     * @param nextLine the string to parse
     * @return the comma-tokenized list of elements, or null if nextLine is null
     * @throws IOException if bad things happen during the read
     */
    private String[] parseLine(String nextLine) throws IOException {

        if (nextLine == null) {
            return null;
        }
        // The previous line's column count is only a capacity hint; it is updated at the end so
        // each line sizes the list from the last one.
        List<String> tokensOnThisLine = new ArrayList<>(columnCount);
        StringBuffer sb = null;
        boolean isLastCommonSymbol = false;
        // While inside an open quote the loop keeps reading physical lines, joining them with a
        // newline, so one record may span several lines.
        do {
            if (isLastCommonSymbol) {
            	if(sb == null){
            		  sb = new StringBuffer();
            	}
                sb.append("\n");
                nextLine = getNextLine();
                // End of input inside an open quote ends the record with whatever was collected so
                // far.
                if (nextLine == null) {
                    break;
                }
            }
            for (int i = 0; i < nextLine.length(); i++) {

                char c = nextLine.charAt(i);
                if (c == DEFAULT_QUOTE_CHARACTER) {
                    // Two quotes in a row inside a quoted field yield one literal quote; i is
                    // advanced past the second.
                    if (isLastCommonSymbol && nextLine.length() > i + 1
                            && nextLine.charAt(i + 1) == DEFAULT_QUOTE_CHARACTER) {
                    	if(sb == null){
	              		  sb = new StringBuffer();
	                  	}
                        sb.append(nextLine.charAt(i + 1));
                        i++;
                    } else {
                        // Any other quote toggles the in-quote state and is normally dropped from
                        // the value.
                        isLastCommonSymbol =  isLastCommonSymbol == false;
                        //when has previous not "," and next not ",", it should be a quote for fix case
                      if(sb == null){
		              		  sb = new StringBuffer();
		                  }

                        // A quote is kept as text only when it sits past index 2 with neither
                        // neighbour a separator, e.g. in a,ab"c"d the quotes stay in ab"c"d.
                        if((i>2) && ((nextLine.charAt(i-1) != DEFAULT_SEPARATOR) && (nextLine.length() > (i+1)) && ( nextLine.charAt(i+1) != DEFAULT_SEPARATOR))) {
                        	sb.append(c);
                        }

                    }
                } else if (c == DEFAULT_SEPARATOR && !isLastCommonSymbol) {
                    // An empty field, such as between two adjacent separators, is added as null
                    // rather than as an empty string.
                    tokensOnThisLine.add(sb==null?null:sb.toString());
                    sb = null; // start work on next token
                } else {
                	if(sb == null){
	              		  sb = new StringBuffer();
	                  	}
                    sb.append(c);
                }
            }
        } while (isLastCommonSymbol);
        // A line that is exactly two quotes gives one empty-string field instead of null.
        if("\"\"".equals(nextLine)){
        	tokensOnThisLine.add("");
        }else{
        	 tokensOnThisLine.add(sb == null ? null : sb.toString());
        	 sb = null;
        }
        columnCount = tokensOnThisLine.size();
        return tokensOnThisLine.toArray(new String[0]);

    }

    /**
     * Reads the entire file into a List with each element being a String[] of
     * tokens.
     *
     * @return a List of String[], with each String[] representing a line of the
     * file.
     *
     * @throws IOException if bad things happen during the read
     */
    public List<String[]> readAll() throws IOException {

	      List<String[]> allElements = new ArrayList<String[]>();
	      String[] nextLineAsTokens;

	      // Stops at the first null, which readNext returns only at end of input.
	      while (null != (nextLineAsTokens = readNext())) {

	         allElements.add(nextLineAsTokens);

	      }

          return allElements;

    }

    /**
     * Reads the next line from the buffer and converts to a string array.
     *
     * @return a string array with each comma-separated element as a separate
     * entry.
     *
     * @throws IOException if bad things happen during the read
     */
    public String[] readNext() throws IOException {

        String nextLine = getNextLine();
        // An empty line is not null and parses to a single null field.
        return nextLine != null ? parseLine(nextLine) : null;

    }





}
