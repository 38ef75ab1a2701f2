package com.obvivio.ajax.request;

import java.io.Serializable;

/**
 * Class that records the state of a proxy request.
 * There is a request ID and the request data, which may arrive in several parts.
 */
public class ProxyRequest implements Serializable {
		
	private static final long serialVersionUID = 553074837085452951L;
	
	private String id;
	
	// The split parts
	private String[] dataParts;
	
	// The total parts of the request
	private int totalParts;
	
	// The number of parts loaded so far
	private int loadedParts;
	
	// The last updated time
	private long lastUpdateTime;
	
	/**
	 * partCount fixes the number of slots for the whole life of the request; a negative count
	 * fails when the array is created.
	 */
	public ProxyRequest(String id, int partCount) {
		this.id = id;
		this.totalParts = partCount;
		this.loadedParts = 0;
		this.lastUpdateTime = System.currentTimeMillis();
		// Create the data parts, all NULL initiallly
		dataParts = new String[partCount];
	}
	
	/**
	 * Sets a portion of the request. Implicitly overrides any
	 * existing part at the existing position.
	 * @param partNumber Part number.
	 * @param part Part text. If null, the part number is reset
	 */
	public void setPart(int partNumber, String part) {
		updateLastUpdateTime();
		
		// Part numbers are zero-based. The time is refreshed before this check, so a rejected call
		// still counts as activity.
		if ((partNumber < 0) || (partNumber >= totalParts)) {
			throw new IllegalArgumentException("Invalid part number " + partNumber);
		}
		
		// Keep track of the loaded parts
		if (dataParts[partNumber] == null) {
			// A part is counted only when its slot was empty, so replacing a filled slot leaves
			// the count unchanged.
			loadedParts++;
		}
		if (part == null) {
			// A null part frees the slot. On an empty slot the increment above and this decrement
			// cancel, so the count stays the same.
			loadedParts--;
		}
		dataParts[partNumber] = part;
	}
			
	// Simple getters
	public int getTotalParts() {
		return totalParts;
	}
	
	public int getLoadedParts() {
		return loadedParts;
	}
	
	/**
	 * Indicates if the request is complete.
	 * Just checks for # of missing parts.
	 * @return true if all parts have been loaded
	 */
	public boolean isComplete() {
		// Valid because loadedParts always equals the number of non-null slots.
		return (totalParts == loadedParts);
	}
	
	/**
	 * Returns the String reassambled for submission.
	 * @throws IllegalStateException If there are still missing parts
	 */
	public String getSerializedRequest() {
		if (!isComplete()) throw new IllegalStateException("There are still missing parts");

		// If there is only one part, there is no need to copy it to a new Buffer
		if (totalParts > 1) {
			// Parts are joined in index order with no separator; for example "ab" and "cd" give
			// "abcd".
			StringBuffer request =  new StringBuffer(dataParts[0]);
			for (int i = 1; i < dataParts.length; i++) {
				request.append(dataParts[i]);
			}
			return request.toString();
		} else {
			return dataParts[0];
		}
	}
	
	public String getId() {
		return id;
	}
	
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	private void updateLastUpdateTime() {
		lastUpdateTime = System.currentTimeMillis();
	}
}
