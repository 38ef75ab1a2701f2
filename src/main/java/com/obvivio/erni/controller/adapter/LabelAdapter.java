package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Border;
import com.obvivio.schemas.Font;

import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * <p>
 * Adaptor for "Label"
 */
public class LabelAdapter extends ReportItemAdapter {

	/**
	 * <p>
	 * 
	 * @param ID
	 *            The ID of the BIRT component.
	 * @param reportHandle
	 */
	public LabelAdapter(long ID, ReportDesignHandle reportHandle)
			throws ExecutionException {
		super(ID, reportHandle);
	}

	/**
	 * <p>
	 * 
	 * @param labelHandle
	 * @param reportHandle
	 */
	public LabelAdapter(LabelHandle labelHandle, ReportDesignHandle reportHandle)
			throws ExecutionException {
		super(labelHandle, reportHandle);
	}

	/**
	 * Get the type of the adapted element type.
	 * 
	 * @return
	 */
	@Override
	protected Class getAdaptedElementType() {
		// Element type that the base class expects this adapter to wrap.
		return LabelHandle.class;
	}

	/**
	 * Get the label handle.
	 * <p>
	 * 
	 * @return
	 */
	protected LabelHandle getLabelHandle() {
		// The cast holds because the adapted element type is LabelHandle.
		return (LabelHandle) element;
	}

	/**
	 * Modify text.
	 */
	public void modifyText(String newText) throws SemanticException {
		// The text key is cleared first so the literal text set next is the one shown, not a
		// localized value for the old key.
		getLabelHandle().setTextKey(null);
		getLabelHandle().setText(newText);
	}

	/**
	 * Retrieve text.
	 */
	public String getText() {
		return getLabelHandle().getText();
	}

	// ///////////////////////////
	// Font and/or Border methods.

	/**
	 * Get the font setting.
	 */
	@Override
	public Font getFont() throws ExecutionException {
		return getFont(getLabelHandle());
	}

	/**
	 * Set font setting.
	 */
	@Override
	public void setFont(Font newFont) throws ExecutionException,
			SemanticException {
		setFont(getLabelHandle(), newFont);
	}

	/**
	 * Get border setting.
	 */
	@Override
	public Border getBorder() throws ExecutionException {
		return getBorder(getLabelHandle());
	}

	/**
	 * Set border
	 */
	@Override
	public void setBorder(Border newBorder) throws ExecutionException,
			SemanticException {
		setBorder(getLabelHandle(), newBorder);
	}
}
