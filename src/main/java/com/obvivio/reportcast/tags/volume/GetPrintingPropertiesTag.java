package com.obvivio.reportcast.tags.volume;

import com.obvivio.reportcast.dstruct.PrinterSetting;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * GetPrintingPropertiesTag obtains the printer settings defined for the volume.
 *
 * <PRE>
 * Usage:
 * &lt;act:getPrintingProperties&gt;
 * &lt;/act:getPrintingProperties&gt;
 * </PRE>
 * No required parameters
 */
public class GetPrintingPropertiesTag extends OutermostTag implements ICollectionResult
/**
 * Get Printing Properties Tag
 * <pre>
 * 	&lt;getPrintingProperties id="printerdata"&gt;
	                ...
	   &lt;/getPrintingProperties&gt;
 * </pre>
 *
 * Each printer's properties are stored in a PrinterSetting,
 * and the PrinterSettings are collected in a list.
 * Note that these are not the per-user 'Print To', but the
 * system defined ones for the volume.
 */
{
	private transient LinkedList llPrinters = new LinkedList();
    private transient PrinterSetting curPrinter = null;
	private transient boolean bProcessingPrinter = false;
	private transient String sCurKey = null;

    public final Collection getCollection() {
        return llPrinters;
    }

    public final boolean isEmpty() {
    	return llPrinters.isEmpty();
    }

	public int doStartTag() throws JspException
	{
		// The list is replaced, not cleared, because earlier users of a pooled instance may still
		// hold the old collection.
		llPrinters = new LinkedList();
		constructElements();
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException
	{
        // The tag is published before the request is sent, so the id attribute exists even when
        // the request fails or returns nothing.
        pageContext.setAttribute(getId(), this);

		HttpResponse hrResult = submitRequest();
		if(hrResult == null)
			return EVAL_PAGE;

		processResponse(hrResult);
		if(didFaultOccur())
			pageContext.setAttribute("errorGetPrintingProperties", getErrorObject());
		return EVAL_PAGE;
	}

	protected final void constructElements()
	{
		Element TmpElem;
		createRootElementForTag("GetVolumeProperties");
		TmpElem = createChildElement(elem, "ResultDef");
		TmpElem = createChildElement(TmpElem, "String");
		setElementBody(TmpElem, "PrinterOptions");
	}

	public void startBodyElement(String namespaceURI, String localName, String qName, Attributes attrs)	throws
		SAXException
	{
		sCurKey = localName;
		// Elements are matched by name without case; text is only captured between the start and
		// end of a PrinterOptions element.
		if(localName.equalsIgnoreCase("PrinterOptions"))
		{
			// Create and store the new holder
			curPrinter = new PrinterSetting();
			curPrinter.setLocale(getLocale());
			curPrinter.setTimeZone(getTimeZone());
			bProcessingPrinter = true;
		}
	}

	public void endBodyElement(String namespaceURI, String localName, String qName)
		throws SAXException
	{
		if(localName.equalsIgnoreCase("PrinterOptions"))
		{
			// Append the new printer to the linked list
			llPrinters.add(curPrinter);
			bProcessingPrinter = false;
		}
	}

	/**
	 * Text outside a PrinterOptions element is dropped, and each child element's text is stored
	 * under its own element name.
	 */
	public void bodyCharacters(char chars[], int iStart, int iLength)
		throws SAXException
	{
		String s = new String(chars, iStart, iLength);
		if(bProcessingPrinter)
			curPrinter.setProperty(sCurKey, s);
	}

	/**
	 * curPrinter is not cleared here; the next printer entry replaces it.
	 */
	public void release()
	{
		super.release();
		bProcessingPrinter = false;
		sCurKey = null;
		bProcessingPrinter = false;
	}
}
