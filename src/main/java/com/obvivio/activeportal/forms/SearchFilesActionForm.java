package com.obvivio.activeportal.forms;

import com.obvivio.reportcast.utils.StaticFuncs;

/**
 * Search form: a folder listing whose items are the files found by a search;
 * the filter holds the searched name.
 */
public class SearchFilesActionForm extends FileListActionForm
{
	private static final long serialVersionUID = 1L;

	/**
	 * Decodes the folder name and the searched name.
	 */
	public void fixUTF8() {
		super.fixUTF8();
		if (getFilter() != null) {
			setFilter(StaticFuncs.fixUTF8(getFilter()));
		}
	}
}
