package com.obvivio.iv.controller.facade;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVLabel;
import com.obvivio.iv.model.impl.IVLabel;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Font;

import java.util.Locale;

import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Facade over one label of a report design; text is read in the locale fixed at construction.
 */
public class IVLabelFacade {

	protected IIVLabel ivLabel;

	private Locale locale = null;

	public IVLabelFacade(ReportDesignHandle designHandle,
	        LabelHandle labelHandle, Locale locale) {
		this.locale = locale;
		ivLabel = new IVLabel(designHandle, labelHandle);
	}

	/**
	 * Return font of the label
	 * 
	 * @return LabelHandle font
	 */
	public Font getFont() {
		return ivLabel.getIVFont().getFont();
	}

	/**
	 * Return the text string of the label.
	 * 
	 * @return text of the label in the facade's locale.
	 */
	public String getText() {
		// Text is read in the facade's locale, so two facades on the same label can return
		// different strings.
		return ivLabel.getText(locale);
	}

	/**
	 * @param data
	 *            , the data contains a font object.
	 * @throws IVExecutionException
	 */
	public void setFont(Data data) throws IVExecutionException {
		// Only the font part of the Data object is used.
		ivLabel.setFont(data.getFont());
	}

	/**
	 * Set the text string of the label.
	 * 
	 * @param text
	 *            , text string.
	 * @throws IVExecutionException
	 */
	public void setText(String text) throws IVExecutionException {
		ivLabel.setText(text);
	}
}
