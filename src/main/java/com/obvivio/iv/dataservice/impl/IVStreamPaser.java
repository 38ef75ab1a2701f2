package com.obvivio.iv.dataservice.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/* This class reads lines of comma separated values from a buffered char reader and parses each into an array of Strings.
 * Carriage returns and line feeds inside a value are encoded as &#13; and &#10;.
 */

public class IVStreamPaser
{

	/**
	 * The quote and separator are fixed; nothing in this class changes them.
	 */
	public final static char DEFAULT_QUOTE_CHARACTER = '\"';
	public final static char DEFAULT_SEPARATOR = ',';

	private BufferedReader reader = null;
	/**
	 * columnCount only sizes the token list for the next line. It starts at 10 and then follows
	 * the width of the last parsed line.
	 */
	private int columnCount = 0;

	/**
	 * Constructs IVStreamPaser with supplied reader.
	 * 
	 * @param reader
	 *            the reader to use.
	 */
	public IVStreamPaser(BufferedReader reader)
	{
		super();

		this.reader = reader;
		this.columnCount = 10;
	}

	/**
	 * This reads up to a line feed outside quotes. The line feed is consumed but not returned, and
	 * carriage returns are kept. It returns null only at end of stream; a blank line gives "".
	 */
	private String getNextLine() throws IOException
	{
		StringBuffer linebuffer = null;
		boolean inQuotes = false;
		int readbyte = reader.read();

		if (readbyte == -1)
			return null;

		while (readbyte != -1 && (inQuotes || readbyte != '\n'))
		{
			if (linebuffer == null)
				linebuffer = new StringBuffer();

			linebuffer.append((char) readbyte);
			// Every quote toggles the state, so a doubled quote leaves it unchanged and a quoted
			// line feed stays in the line.
			if (readbyte == DEFAULT_QUOTE_CHARACTER)
				inQuotes = !inQuotes;
			readbyte = reader.read();
		}

		return linebuffer == null ? "" : linebuffer.toString();
	}

	/**
	 * An empty line gives a single null token.
	 */
	private String[] parseLine(String line) throws IOException
	{
		if (line == null)
			return null;

		List tokens = new ArrayList(columnCount);
		boolean inQuotes = false;
		StringBuffer cellbuffer = null;

		do
		{
			// This runs only when a line ends inside quotes. The cell gets a line break, and
			// parsing continues on the next line.
			if (inQuotes)
			{
				// IF THE LINE TERMINATES INSIDE THE QUOTE WE PUT ANOTHER LINE
				// BREAK
				if (cellbuffer == null)
					cellbuffer = new StringBuffer();
				cellbuffer.append("\n");
				line = getNextLine();
				if (line == null)
					break;
			}
			for (int i = 0; i < line.length(); i++)
			{
				char c = line.charAt(i);
				if (c == DEFAULT_QUOTE_CHARACTER)
				{
					// Inside quotes, a doubled quote yields one literal quote.
					if (inQuotes && line.length() > i + 1 && line.charAt(i + 1) == DEFAULT_QUOTE_CHARACTER)
					{
						if (cellbuffer == null)
							cellbuffer = new StringBuffer();
						cellbuffer.append(line.charAt(i + 1));
						i++;
					} else
					{
						inQuotes = !inQuotes;
						if (cellbuffer == null)
							cellbuffer = new StringBuffer();

						// Do not copy quotes near the start of the line or
						// around comma.
						if (i > 2 // not within the first three characters
								&& line.charAt(i - 1) != DEFAULT_SEPARATOR // not after a comma
								&& line.length() > i + 1 // not at the last position
								&& line.charAt(i + 1) != DEFAULT_SEPARATOR // not before a comma
						) // the quote may be in the string
						{
							cellbuffer.append(c);
						}
					}

					continue;
				} else if (c == DEFAULT_SEPARATOR && !inQuotes)
				{
					// An empty unquoted cell becomes null, not "". For example, a,,b gives "a",
					// null, "b". Line breaks in values are encoded as entities.
					String value = cellbuffer == null ? null : xmlEncode(cellbuffer.toString());
					tokens.add(value);
					cellbuffer = null;
					continue;
				}

				if (cellbuffer == null)
					cellbuffer = new StringBuffer();
				cellbuffer.append(c); // normal chars
			}

			if (!inQuotes)
				break;
		} while (true);

		// TO IDENTIFY EMPTY STRING QUOTED TOKEN ""
		if (line.equals("" + DEFAULT_QUOTE_CHARACTER + DEFAULT_QUOTE_CHARACTER))
		{
			tokens.add("");
		} else
		{
			String value = cellbuffer == null ? null : xmlEncode(cellbuffer.toString());
			cellbuffer = null;
			tokens.add(value);
		}
		this.columnCount = tokens.size();
		return (String[]) tokens.toArray(new String[0]);

	}

	/**
	 * Turns &#13; and &#10; back into carriage returns and line feeds.
	 * 
	 * @param str
	 *            the text to decode; null or empty is returned unchanged.
	 * @return the decoded text.
	 */
	public static String xmlDecode(String str)
	{
		// This amounts to non-null and non-empty. Neither pattern holds regex metacharacters, so
		// the replacements are literal.
		if (str != null && (str == null || str.length() != 0))
			str = str.replaceAll("&#13;", "\r").replaceAll("&#10;", "\n");

		return str;
	}

	/**
	 * Turns carriage returns and line feeds into &#13; and &#10;.
	 * 
	 * @param str
	 *            the text to encode; null or empty is returned unchanged.
	 * @return the encoded text.
	 */
	public static String xmlEncode(String str)
	{
		// This is the inverse of xmlDecode. For example, "\r\n" becomes "&#13;&#10;".
		if (str != null && (str == null || str.length() != 0))
			str = str.replaceAll("\r", "&#13;").replaceAll("\n", "&#10;");

		return str;
	}

	/**
	 * Reads the entire file into a List with each element being a String[] of
	 * tokens.
	 * 
	 * @return a List of String[], with each String[] representing a line of the
	 *         file.
	 * 
	 * @throws IOException
	 *             if bad things happen during the read
	 */
	public List<String[]> readAll() throws IOException
	{

		List<String[]> allElements = new ArrayList<String[]>();
		String[] nextLineAsTokens = null;

		// This reads until readNext returns null, which happens only at end of stream.
		while ((nextLineAsTokens = readNext()) != null)
			allElements.add(nextLineAsTokens);

		return allElements;

	}

	/**
	 * Reads the next line from the buffer and converts to a string array.
	 * 
	 * @return a string array with each comma-separated element as a separate
	 *         entry, or null if there are no more lines to read.
	 * 
	 * @throws IOException
	 *             if bad things happen during the read
	 */
	public String[] readNext() throws IOException
	{

		String nextLine = getNextLine();
		if (nextLine != null)
			return parseLine(nextLine);
		else
			return null;
	}
}
