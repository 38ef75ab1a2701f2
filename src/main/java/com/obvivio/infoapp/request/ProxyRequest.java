/*
 * Holds a request that arrives in numbered string parts, counts how many slots are filled, and
 * joins them in index order once all are present; the last update time records when a part was
 * last set.
 */
package com.obvivio.infoapp.request;

import java.io.Serializable;

public class ProxyRequest implements Serializable
{

	private static final long serialVersionUID = 553074837085452951L;

	private String id;

	private String[] dataParts;

	private int totalParts;

	private int loadedParts;

	private long lastUpdateTime;

	public ProxyRequest(String id, int parts)
	{
		super();
		this.id = id;
		this.totalParts = parts;
		this.loadedParts = 0;
		this.lastUpdateTime = System.currentTimeMillis();
		dataParts = new String[parts];
	}

	/**
	 * The time is refreshed before the range check, so even a rejected part counts as activity.
	 * For 3 parts, setting part 0 gives 1 loaded, setting it again keeps 1, and setting it to null
	 * drops back to 0.
	 */
	public void setPart(int partId, String data)
	{
		updateLastUpdateTime();
		if (partId < 0 || partId >= totalParts)
		{
			throw new IllegalArgumentException("Invalid part number " + partId);
		}
		if (dataParts[partId] == null)
		{
			loadedParts++;
		}
		if (data == null)
		{
			loadedParts--;
		}
		dataParts[partId] = data;
	}

	public int getTotalParts() {
		return totalParts;
	}

	public int getLoadedParts()
	{
		return loadedParts;
	}

	public boolean isComplete()
	{
		return totalParts == loadedParts;
	}

	public String getSerializedRequest()
	{
		if (isComplete() == false)
		{
			throw new IllegalStateException("There are still missing parts");
		}

		// Parts join in index order, e.g. ab and c give abc.
		if (totalParts > 1)
		{
			StringBuffer result = new StringBuffer(dataParts[0]);
			for (int i = 1; i < dataParts.length; i++)
			{
				result.append(dataParts[i]);
			}
			return result.toString();
		}

		return dataParts[0];
	}

	public String getId()
	{
		return id;
	}

	public long getLastUpdateTime()
	{
		return lastUpdateTime;
	}

	private void updateLastUpdateTime()
	{
		this.lastUpdateTime = System.currentTimeMillis();
	}
}
