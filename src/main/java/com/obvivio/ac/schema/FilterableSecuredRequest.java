package com.obvivio.ac.schema;

import java.util.HashMap;

/**
 * Secured request that carries filtering, fetch and pagination settings.
 */

public class FilterableSecuredRequest extends SecuredRequest 
{
	private int fetchSize;
	private String fetchHandle;
	/**
	 * This is a Boolean, not a boolean, so null stands for "not set".
	 */
	private Boolean fetchDirection;
	/**
	 * filters is null until set.
	 */
	private HashMap<String, Object> filters = null;

	/**
	 * Both paging values are 0 until set, and neither is checked.
	 */
	private int pageSize;
	private int page;
	
	private boolean isExternalSecurity;


	/**
	 * Returns the number of objects, or rows, to return in each fetch.
	 * 
	 * @return the fetch size.
	 */
	public int getFetchSize()
	{
		return fetchSize;
	}
	
	/**
	 * Sets the number of objects, or rows, to return in each fetch.
	 * 
	 * @param fetchSize the size of a row fetch
	 */
	public void setFetchSize(int fetchSize )
	{
		this.fetchSize = fetchSize;
	}
		
	/**
	 * Returns a unique identifier for this fetch session.
	 * 
	 * @return a unique identifier for this fetch session.
	 */
	public String getFetchHandle()
	{
		return fetchHandle;
	}
	
	/**
	 * Sets the unique identifier for a fetch session.
	 * 
	 * @param fetchHandle fetch handle for the session.
	 */
	public void setFetchHandle( String fetchHandle )
	{
		this.fetchHandle = fetchHandle;
	}
		
	/**
	 * Returns a flag indicating the direction of the fetch cursor.
	 * 
	 * @return a flag indicating the direction of the fetch cursor.
	 */
	public Boolean getFetchDirection()
	{
		return fetchDirection;
	}
	
	/**
	 * Set the the direction of the fetch cursor.
	 * 
	 * @param fetchDirection the direction of the fetch cursor.
	 */
	public void setFetchDirection( Boolean fetchDirection )
	{
		this.fetchDirection = fetchDirection;
	}

	/**
	 * Returns the filters for this <code>FilterableSecuredRequest</code>.
	 * 
	 * @return filters for this query.
	 */
	public HashMap<String, Object> getFilters()
	{
		// Returns the stored map itself, so a caller's changes show up in this request.
		return filters;
	}

	/**
	 * Sets the filters for this <code>FilterableSecuredRequest</code>.
	 * 
	 * @param filters for this query.
	 */
	public void setFilters( HashMap<String, Object> filters )
	{
		// Keeps the reference; the map is not copied.
		this.filters = filters;
	}

	/**
	 * Returns the page size.  This item is used when the request contains
	 * paging information.
	 * 
	 * @return the page size.
	 */
	public int getPageSize()
	{
		return pageSize;
	}

	/**
	 * Sets the page size.  This item is used when the request contains paging
	 * information.
	 * 
	 * @param pageSize the page size.
	 */
	public void setPageSize( int pageSize )
	{
		this.pageSize = pageSize;
	}

	/**
	 * Returns the page number.  This item is used when the request contains
	 * paging information. 
	 * 
	 * @return the current page number.
	 */
	public int getPage()
	{
		return page;
	}

	/**
	 * Sets the page number. This item is used when the request contains
	 * paging information. 
	 * 
	 * @param page the page number.
	 */
	public void setPage( int page )
	{
		this.page = page;
	}
	
	/**
	 * Returns whether external security is used for this request.
	 * 
	 * @return the external security flag.
	 */
	public boolean isExternalSecurity()
	{
		return isExternalSecurity;
	}
	
	/**
	 * Sets whether external security is used for this request.
	 * 
	 * @param flag the external security flag.
	 */
	public void setIsExternalSecurity( boolean flag )
	{
		isExternalSecurity = flag;
	}
	
	@Override
	public String toString() {
		// Only paging values and filters are printed; fetch settings and the security flag are
		// not.
		return "FilterableSecuredRequest [maxCount=" + pageSize + ", page=" + page + ", pageSize=" + pageSize + ", filters=" + filters + "]";
	}
	
}
