/*
 * Collects printer settings from tag attributes and turns them into an XML element with one child
 * per setting. Each setter stores its attribute text; most drop blank text, and the numeric ones
 * parse it and throw ValidateException when parsing fails. When the tag starts, doStartTag creates
 * the element, named by the action attribute or PrinterOptions by default. constructElements then
 * appends a child for every field that is not null, in a fixed order.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

/**
* Defines the printer settings to be used for a printing job.
*/
 
public class PrinterOptionsTag extends TagBase
{
	/**
	 * Element name override; doStartTag falls back to PrinterOptions while this stays null.
	 */
	private transient String sAction = null;
	private transient String sName = null;
	private transient String sOrientation = null;
	private transient String sPageSize = null;
	private transient Integer iScale = null;
	private transient String sResolution = null;
	private transient Integer iNumCopies = null;
	private transient Boolean isCollated = null;
	private transient String sPaperTray = null;
	private transient String sDuplex = null;
	private transient Boolean bColor = null;
	private transient Integer iPaperLength = null;
	private transient Integer iPaperWidth = null;
	private transient String sPageRange = null;
	private transient String sFormName = null;
	private transient String sPrintToFile = null;


	/**
	* Name of the element to create instead of PrinterOptions.
	*/
		
	public final void setAction(String sAction) {
		this.sAction = sAction;
	}

	/**
	* Name of the printer
	*/
		
	public final void setName(String sName) {
		this.sName = sName;
	}

	/**
	* Page orientation; blank values are ignored.
	*/
	
	public void setOrientation(String sOrientation) 
	{
		// A null or whitespace-only orientation returns early, so a value set before is kept
		// rather than cleared.
		if (sOrientation == null || sOrientation.trim().length() == 0) {
			return;
		}
		this.sOrientation = sOrientation;
	}

	/**
	* Page size; blank values and the text "null" clear it.
	*/
	
	public void setPageSize(String sPageSize) 
	{
		// Unlike the orientation setter, blank text or the word null in any case, e.g. " NULL ",
		// becomes null and replaces the stored size, so no PageSize child is written.
		if (sPageSize != null && (sPageSize.trim().equalsIgnoreCase("null") || sPageSize.trim().length() == 0)) {
			sPageSize = null;
		}
		this.sPageSize = sPageSize;
	}

	/**
	* Percentage by which to scale the print output image. 
	*/
	
	public void setScale(String s) throws ValidateException {
		// Blank text leaves iScale unset; other text is parsed as is, without trimming, so "150"
		// gives 150 while " 150" fails the parse and becomes a ValidateException carrying the raw
		// text.
		if (s != null && s.trim().length() != 0) {
			try {
				iScale = new Integer(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				ValidateException e1 = new ValidateException();
				e1.setTagClass("PrinterOptionsTag");
				e1.setDescription("ParsingError. Attribute: scale. Expected Value: an integer. Actual Value: " + s);
				throw e1;
			}
		}
	}

	/**
	* Print resolution.
	*/
	
	public final void setResolution(String sResolution) {
		this.sResolution = sResolution;
	}

	/**
	* number of copies to be printed.
	*/

	public void setNumberOfCopies(String s) throws ValidateException {
		if (s != null && s.trim().length() != 0) {
			try {
				// Parsed the same way as scale: "3" yields 3 copies, while "3.0" or "three" throws
				// ValidateException.
				iNumCopies = new Integer(Integer.parseInt(s));
			} catch (NumberFormatException e) {
				ValidateException e1 = new ValidateException();
				e1.setTagClass("PrinterOptions");
				e1.setDescription("ParsingError. Attribute: numberOfCopies. Expected Value: an integer. Actual Value: " + s);
				throw e1;
			}
		}
	}

	/**
	* if true then multiple copies are collated.
	*/

	public void setCollateOption(String s) {
		if (s != null && s.trim().length() != 0) {
			// Boolean(String) is true only for "true" in any case, so "yes" or "1" stores false
			// rather than being rejected.
			isCollated = new Boolean(s);
		}
	}
	/**
	* paper source; blank values are ignored.
	*/

	public void setPaperTray(String sPaperTray) 
	{
		if (sPaperTray == null || sPaperTray.trim().length() == 0) {
			return;
		}
		this.sPaperTray = sPaperTray;

		
	}

	/**
	* duplex option; blank values are ignored.
	*/
	
	public void setDuplex(String sDuplex) {
		if (sDuplex == null || sDuplex.trim().length() == 0) {
			return;
		}
		this.sDuplex = sDuplex;
	}

	/**
	* if true prints in color.
	*/
		
	public void setColor(String s) {
		if (s != null && s.trim().length() != 0) {
			// Same conversion as the collate option: "TRUE" gives true and any other non-blank
			// text gives false.
			bColor = new Boolean(s);
		}
	}

	/**
	* length of the paper
	*/
		
	public void setPaperLength(String s) throws ValidateException {
		if (s != null && s.trim().length() != 0) {
			try {
				// Integer(String) parses like Integer.parseInt, so the same untrimmed-text rules
				// apply; "297" gives 297 and " 297" throws.
				iPaperLength = new Integer(s);
			} catch (NumberFormatException e) {
				ValidateException e1 = new ValidateException();
				e1.setTagClass("PrinterOptionsTag");
				e1.setDescription("ParsingError. Attribute: paperLength. Expected Value: an integer. Actual Value: " + s);
				throw e1;
			}
		}
	}
	
	/**
	* width of the paper
	*/
		
	public void setPaperWidth(String s) throws ValidateException {
		if (s != null && s.trim().length() != 0) {
			try {
				iPaperWidth = new Integer(s);
			} catch (NumberFormatException e) {
				ValidateException e1 = new ValidateException();
				e1.setTagClass("PrinterOptionsTag");
				e1.setDescription("ParsingError. Attribute: paperWidth. Expected Value: an integer. Actual Value: " + s);
				throw e1;
			}
		}
	}

	/**
	* range of pages to print.
	*/
		
	public void setPageRange(String sPageRange) {
		if (sPageRange != null && sPageRange.trim().length() != 0) {
			this.sPageRange = sPageRange;
		}
	}

	/**
	* name of the form requested.
	*/
	
	public void setForm(String sFormName) {
		if (sFormName != null && sFormName.trim().length() != 0) {
			this.sFormName = sFormName;
		}
	}

	/**
	* name of the file to which you want to output the result.
	*/
	
	public void setFile(String sPrintToFile) {
		if (sPrintToFile != null && sPrintToFile.trim().length() != 0) {
			this.sPrintToFile = sPrintToFile;
		}
	}

	/**
	* processes the tag
	*/
	
	public int doStartTag() throws JspException 
	{
		// An explicit action only renames the generated element; the children added below are the
		// same either way.
		if (sAction != null)
		{
			createElementForTag(sAction);
		}
		else
		{
			createElementForTag("PrinterOptions");
		}
		// constructElements runs after the element is created and adds its children under elem.
		constructElements();
		// Every setting comes from attributes, so the tag body is skipped.
		return SKIP_BODY;

	}

	/**
	* ends the tag processing. 
	*/
	
	public int doEndTag() throws JspException
	{
		return EVAL_PAGE;

	}

	/**
	* construct DOM tree - children
	*/
	
	protected void constructElements()
	{
		Object o = null;

		// Each setting yields a child only when its field is non-null, and the order of these
		// checks fixes the order of children; e.g. with only name and copies set, PrinterName is
		// followed by NumberOfCopies.
		if (sName != null) 
		{
			setElementBody(createChildElement(elem, "PrinterName"), sName);
		}
		if (sOrientation != null) 
		{
			setElementBody(createChildElement(elem, "Orientation"), sOrientation);
		}
		if (sPageSize != null) 
		{
			setElementBody(createChildElement(elem, "PageSize"), sPageSize);
		}
		
		if(iScale != null)
		{
			// Numeric and boolean fields are written through toString, so a scale of 150 becomes
			// the text 150 and a collate flag becomes true or false.
			setElementBody(createChildElement(elem, "Scale"), iScale.toString());
		}

		if (sResolution != null) {
			setElementBody(createChildElement(elem, "Resolution"), sResolution);
		}

		if(iNumCopies != null)
		{
			setElementBody(createChildElement(elem, "NumberOfCopies"), iNumCopies.toString());
		}

		if(isCollated != null)
		{
			setElementBody(createChildElement(elem, "CollationOption"), isCollated.toString());
		}

		if (sPaperTray != null) {
			setElementBody(createChildElement(elem, "PaperTray"), sPaperTray.toString());
		}

		if (sDuplex != null) {
			setElementBody(createChildElement(elem, "Duplex"), sDuplex);
		}

		if (bColor != null) {
			setElementBody(createChildElement(elem, "IsColor"), bColor.toString());
		}

		if(iPaperLength != null)
		{
			setElementBody(createChildElement(elem, "PaperLength"), iPaperLength.toString());
		}

		if(iPaperWidth != null)
		{
			setElementBody(createChildElement(elem, "PaperWidth"), iPaperWidth.toString());
		}

		if (sPageRange != null) {
			setElementBody(createChildElement(elem, "PageRange"), sPageRange);
		}

		if (sFormName != null) {
			setElementBody(createChildElement(elem, "FormName"), sFormName);
		}

		if (sPrintToFile != null) {
			setElementBody(createChildElement(elem, "PrintToFile"), sPrintToFile);
		}

	}


	/**
	* clean-up
	*/
	
	public void release() {

		// Calls the base release first, then sets this tag's stored settings such as name, duplex
		// and color back to null so a reused instance does not carry them into its next use.
		super.release();
		sAction = null;
		sName = null;
		sOrientation = null;
		sPageSize = null;
		iScale = null;
		sResolution = null;
		iNumCopies = null;
		isCollated = null;
		sPaperTray = null;
		sDuplex = null;
		bColor = null;

	}

}
