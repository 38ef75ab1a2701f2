package com.obvivio.reportcast.utils.logging;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;

public class PropertyFormatter implements LogFormatter 
{
	/**
	 * Tokens are split on %, so each token starts with its specifier and any text after the
	 * specifier is copied as literal text.
	 */
	private transient String sFormat = "%d%m[%L]%n";
	private final transient String sLineSeparator = System.getProperty("line.separator");
	
	public final void setFormat (String sNewFormat)
	{
		sFormat = sNewFormat;	
	}
	
	public String format(LogEvent leEvent) 
	{
		try
		{
			StringBuffer sbMessage = new StringBuffer("");
			StringTokenizer st = new StringTokenizer(sFormat, "%");
			while (st.hasMoreTokens())
			{
				String sCurToken = st.nextToken();
				// Consecutive % signs produce no empty token, so charAt(0) never sees an empty
				// string.
				char cFirstChar = sCurToken.charAt(0);
				int iEndChar = -1;
				
				if (cFirstChar == 'd')
				{
      		// Date Format
      		GregorianCalendar gcDate = leEvent.getDate();
      		sbMessage.append(gcDate.get(Calendar.YEAR))
      		.append('-').append(gcDate.get(Calendar.MONTH) + 1).append('-').append(gcDate.get(Calendar.DAY_OF_MONTH))
      		.append(' ').append(gcDate.get(Calendar.HOUR_OF_DAY))
      		.append(':').append(gcDate.get(Calendar.MINUTE))
      		.append(':').append(gcDate.get(Calendar.SECOND))
      		.append(',').append(gcDate.get(Calendar.MILLISECOND));
      		iEndChar = 0;
				}
				else if (cFirstChar == 'm')
				{
					// Message Text
      		if (leEvent.getMessage() != null)
      		{
      			sbMessage.append(leEvent.getMessage());
      		}
      		iEndChar = 0;	
				}
				else if (cFirstChar == 'L')
				{
					// Logging Level
      		sbMessage.append(LogCategory.getLevelString(leEvent.getLogLevel()));
      		iEndChar = 0;	
				}
				else if (cFirstChar == 'e')
				{
        	// Exception message
        	if (leEvent.getException() != null)
        	{
        		sbMessage.append(leEvent.getException().getMessage());
        	}
        	iEndChar = 0;
				}
				else if (cFirstChar == 'E')
				{
        	// Full exception stack trace, with optional case-insensitive replacements:
        	// %Eprefix{search=replace,search=replace}suffix
        	Throwable excExp = leEvent.getException();
        	if (excExp != null)
        	{
        		// Format trace and convert to string
        		StringWriter strWriter = new StringWriter();
        		PrintWriter pWriter = new PrintWriter(strWriter);
        		excExp.printStackTrace(pWriter);
        		String sStackTrace = strWriter.toString();
        		strWriter.close();
        		pWriter.close();
        		
        		int iPosStart = sCurToken.indexOf("{");
        		if (iPosStart != -1)
        		{
        			// Extra string information
        			if (iPosStart > 1)
        				sbMessage.append(sCurToken.substring(1, iPosStart));
        			int iPosEnd = sCurToken.indexOf("}", iPosStart);
        			if (iPosEnd != -1)
        			{
        				String sReplace = sCurToken.substring(iPosStart+1, iPosEnd);
        				// Text after the closing brace is copied as literal text; without a
        				// closing brace the rest of the token is dropped.
        				iEndChar = iPosEnd;
        				
        				// Replace values
        				StringTokenizer stInfo = new StringTokenizer(sReplace, ",");
        				while (stInfo.hasMoreTokens())
        				{
        					String sSearchReplace = stInfo.nextToken();
        					int iPos = sSearchReplace.indexOf("=");
        					// Pairs without "=" or with an empty search key are skipped.
        					if (iPos > 0)
        					{
        						String sSearchStr = sSearchReplace.substring(0, iPos);
        						String sReplaceStr = sSearchReplace.substring(iPos+1);
        						sStackTrace = searchAndReplace(sStackTrace, sSearchStr, sReplaceStr);
        					}
        				}
        			}
        		}
        		sbMessage.append(sStackTrace);
        	}	
				}
				else if (cFirstChar == 'P')
				{
					Properties curProperties = leEvent.getProperties();
          if (curProperties != null)
          {
          	// Properties
          	int iPosStart = sCurToken.indexOf("{");
      			if (iPosStart != -1)
      			{
        			// Extra string information
        			if (iPosStart > 1)
        				sbMessage.append(sCurToken.substring(1, iPosStart));
        			int iPosEnd = sCurToken.indexOf("}", iPosStart);
        			if (iPosEnd != -1)
        			{
        				String sReplace = sCurToken.substring(iPosStart+1, iPosEnd);
        				iEndChar = iPosEnd;
        				
        				// Append value
        				String sValue = curProperties.getProperty(sReplace);
        				if (sValue != null)
        					sbMessage.append(sValue);
        			}
        		}
          }
				}
				else if (cFirstChar == 'n')
				{
					// New Line
					sbMessage.append(sLineSeparator);
				}
				
				// Append any literal text following the format specifier
	      if (iEndChar != -1)
	      {
	        if ((iEndChar + 1) < sCurToken.length())	
	        {
	        	sbMessage.append(sCurToken.substring(iEndChar + 1));	
	        }
			  }
			}
			
			return sbMessage.toString();
		}
		catch (IOException e)
		{
			return "";	
		}
	}
	
	/*
	 * This method searches a string case-insensitively for all instances of a value and replaces it with another.
	 * searchAndReplace("Hello World", "World", "There") returns "Hello There"
	 * @param sString The string to search within.
	 * @param sSearch The string to search for.
	 * @param sReplace The string to replace found values with.
	 * @return The string after the replacement has been made.
	 */
	public static String searchAndReplace(String sString, String sSearch, String sReplace)
	{
		// String given was null, return null
		if (sString == null)
			return null;
		
		// Search and replace the string
		int iPos = 0;
		String sNewString = sString.toLowerCase();
		String sLowerSearch = sSearch.toLowerCase();
		do
		{
			// Positions are found in the lowercased copy and applied to the original, which
			// assumes lowercasing keeps the length.
			iPos = sNewString.indexOf(sLowerSearch, iPos);

			if (iPos != -1)
			{
				sString = sString.substring(0, iPos) + sReplace + sString.substring(iPos + sSearch.length());
				sNewString = sString.toLowerCase();
				// Skips past the inserted text so a replacement that contains the search string is
				// not matched again.
				iPos += sReplace.length();
			}
		}
		while (iPos != -1);

		return sString;
	}

}
