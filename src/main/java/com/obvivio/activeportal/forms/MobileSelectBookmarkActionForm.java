/*
 * Keeps a file name and its bookmark list while a bookmark is selected; both start null.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.schemas.BookMark;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * <p> Holds the file name and bookmarks used when selecting a bookmark.
 */
public class MobileSelectBookmarkActionForm extends BaseActionForm
{

	private static final long serialVersionUID = 1L;
	private String fileName = null;
	private ArrayList<BookMark> bookMark = null;

	/**
	 * Left empty, so the file name and bookmarks survive from one request to the next on the same
	 * instance; only clear drops them.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{

	}

	public void clear()
	{
		fileName = null;
		bookMark = null;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setBookMark(ArrayList<BookMark> bookMark)
	{
		this.bookMark = bookMark;
	}

	public ArrayList<BookMark> getBookMark()
	{
		return bookMark;
	}
}
