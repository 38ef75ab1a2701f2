/*
 * Wraps one report item of a design and exposes font, border, alignment, view switching and
 * bookmark operations on it. Style calls go through getAdapter, which subclasses override to
 * supply their own adapter. Bookmark calls work straight on the element handle and turn BIRT
 * semantic errors into ExecutionException.
 */
package com.obvivio.erni.controller.facade;

import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.ReportItemAdapter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Border;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Font;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ReportItemFacade extends RptElementFacade {

	/**
	 * Leaves the element handle unset, so for facades built this way getBookmark returns null and
	 * the other bookmark methods do nothing.
	 */
	protected ReportItemFacade(ReportDesignHandle rptDesignHandle) throws ExecutionException {
		super(rptDesignHandle);
	}
	
	public ReportItemFacade(ReportDesignHandle rptDesignHandle, long elementDesignId) throws ExecutionException {
		super(rptDesignHandle, elementDesignId);
	}

	/**
	 * Builds a fresh adapter from the element id on every call, so no adapter state carries from
	 * one call to the next unless a subclass returns a stored one.
	 */
	protected IReportItemAdapter getAdapter() throws ExecutionException {
		return new ReportItemAdapter(elementDesignId, rptDesignHandle);
	}

	public Font getFont(Data data) throws SemanticException, ExecutionException {
		return getAdapter().getFont();
	}
	
	/**
	 * Only the font part of the given data is used, and data must not be null.
	 */
	public void setFont(Data data) throws SemanticException, ExecutionException {
		getAdapter().setFont(data.getFont());
	}
	
	public Border getBorder(Data data) throws SemanticException, ExecutionException {
		return getAdapter().getBorder();
	}
	
	public void setBorder(Data data) throws SemanticException, ExecutionException {
		getAdapter().setBorder(data.getBorder());
	}
	
	public String getAlignment() throws ExecutionException {
		return getAdapter().getAlignment();
	}
	
	public void setAlignment(String textAlign) throws SemanticException, ExecutionException {
		getAdapter().setAlignment(textAlign);
	}
	
	public void switchView() throws SemanticException, ExecutionException {
		getAdapter().switchView();
	}
	
	public String getBookmark() throws ExecutionException {
		// A handle that is not a report item, or no handle at all, has no bookmark, so null is
		// returned.
		if (elementHandle != null && elementHandle instanceof ReportItemHandle) {
			return ((ReportItemHandle)elementHandle).getBookmark();
		} else
			return null;
	}

	public void setBookmark(String bookmark) throws ExecutionException {
		if (elementHandle != null && elementHandle instanceof ReportItemHandle) {
			// A null bookmark leaves the current one untouched; clearBookmark is the way to remove
			// it.
			if (bookmark != null) {
				try {
					// The text is stored under the bookmark property as an expression of type
					// javascript, not as a plain string.
					Expression bookmarkExpr = new Expression(bookmark, "javascript"); //$NON-NLS-1$
					((ReportItemHandle) elementHandle).setExpressionProperty("bookmark", bookmarkExpr); //$NON-NLS-1$
				} catch (SemanticException e) {
					throw new ExecutionException(e);
				}
			}
		}
	}

	public void clearBookmark() throws ExecutionException {
		if (elementHandle != null && elementHandle instanceof ReportItemHandle) {
			String bookmark = ((ReportItemHandle) elementHandle).getBookmark();
			// Clearing is only attempted when a bookmark is set, so calling this on an element
			// without one does nothing.
			if (bookmark != null) {
				try {
					((ReportItemHandle) elementHandle).clearProperty("bookmark"); //$NON-NLS-1$
				} catch (SemanticException e) {
					throw new ExecutionException(e);
				}
			}
		}
	}

}
