package com.obvivio.myfiles.schema;

import java.util.HashMap;

/**
 * Secured request that carries filters and paging values. The handler sets the filters from the
 * data keys that are not request fields.
 */
public abstract class FilterableSecuredRequest extends SecuredRequest {

	/**
	 * Null until set; the map is kept as given, not copied.
	 */
	private HashMap<String, Object> filters = null;
	/**
	 * Both paging values are 0 until set.
	 */
	private int pageSize;
	private int page;

	public HashMap<String, Object> getFilters() {
		return filters;
	}
	public void setFilters(HashMap<String, Object> filters) {
		this.filters = filters;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String toString(){
		return ", page: " + page + ", pageSize: " + pageSize + ", filters: " + filters + super.toString();
	}
}
