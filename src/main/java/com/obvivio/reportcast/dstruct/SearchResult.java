/*
 * Holds a search response, with the hit count, entry count and language as properties, plus two
 * result lists that callers fill through the returned LinkedLists.
 */
package com.obvivio.reportcast.dstruct;

import java.util.LinkedList;

public class SearchResult extends AcProperties {

	private LinkedList llResult = new LinkedList();
	private LinkedList llTHResult = new LinkedList();

	public final Integer getHits() {
		// Parses the stored text as a decimal integer, so a non-numeric value throws
		// NumberFormatException.
		return new Integer(getProperty("hits"));
	}
	public final Integer getNumberOfEntries() {
		return new Integer(getProperty("numberofentries"));
	}
	public final String getLanguage() {
		return getProperty("language");
	}
	public String toString() {
		return super.toString();
	}
	public final LinkedList getSearchResult() {
		return llResult;
	}
	public final LinkedList getTHResult() {
		return llTHResult;
	}
}
