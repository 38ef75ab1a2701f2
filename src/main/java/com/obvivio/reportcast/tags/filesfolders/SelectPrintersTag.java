package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.dstruct.Printer;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**

	Retrieves the representation of the system printers.

	<p><b>Required attributes:</b></p><br>
	<ul>
	<li>id - Id of the JavaServer Page object for this tag.</ul><br>

	<p><b>Optional attributes:</b></p>
	<ul>
	<li>name - Name of the printer to query about
	<li>allPaperSizes - whether or not to get all paper sizes</ul><br>

	@see com.obvivio.reportcast.tags.common.ICollectionResult
	@see SelectPrintersTEI
*/
public class SelectPrintersTag extends OutermostTag implements ICollectionResult
{
	/*
	 * String to find a particular printer by name
	 */
	private transient String sName = null;
	/*
	 * Boolean String flag indicating whether or not to get all paper sizes
	 */
	private transient String sAllPaperSizes = null;
	/*
	 * Current printer
	 */
	private transient Printer curPrinter = null;
	/*
	 * Processing a printer element
	 */
	private transient boolean bProcessingPrinter = false;
	/*
	 * Current element from which data is being parsed
	 */
	private transient String sCurKey = null;
	/*
	 * The collection of printers
	 */
	private transient LinkedList llPrinters = new LinkedList();
	/*
	 * orientation options for the current printer
	 */
	private transient boolean bOrientationOptions = false;
	/*
	 * Page size options for the current printer
	 */
	private transient boolean bPageSizeOptions = false;
	/*
	 * Scale options for the current printer
	 */
	private transient boolean bScaleOptions = false;
	/*
	 * Resolution options for the current printer
	 */
	private transient boolean bResolutionOptions = false;
	/*
	 * Paper tray options for the current printer
	 */
	private transient boolean bPaperTrayOptions = false;
	/*
	 * Duplex options for the current printer
	 */
	private transient boolean bDuplexOptions = false;
	/*
	 * Color Mode options for the current printer
	 */
	private transient boolean bColorModeOptions = false;

	/**
	  * Returns the collection of Printer objects that this object
	  * has built as a result of the servlet library calls.
	  */
	public Collection getCollection()
	{
		StaticFuncs.dbgln("SelectPrintersTag: returning a linked list of Printers");
		return llPrinters;
	}
	
	/**
	 * Returns true if the collection has any elements
	 */
	public final boolean isEmpty()
	{
		return llPrinters.isEmpty();
	}

	/**
	 * @param sName - name of printer to query about
	 * @jsp.attribute required="false" rtexprvalue="true"
	**/
	public final void setName( String sName )
	{
		this.sName = sName;
	}

	/**
	 * @param sAllPaperSizes - whether or not to get all paper sizes
	 * @jsp.attribute required="false" rtexprvalue="true"
	**/
	public final void setAllPaperSizes( String sAllPaperSizes )
	{
		this.sAllPaperSizes = sAllPaperSizes;
	}

    /**
     * Prepares the root and the root element
     */
    public int doStartTag() throws JspException
    {
		llPrinters = new LinkedList();
		StaticFuncs.dbgln("SelectPrintersTag : in doStartTag()");
		this.createRootElementForTag( "GetSystemPrinters" );
		// The request is built at start, so attributes must be set before doStartTag runs.
		this.constructElements();
       	return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
    }

	/**
	 * Submits the request, parses the response, put this collection
	 * on the pageContext under the variable id specified by the tag.
	 */
    public int doEndTag() throws JspException
    {
		StaticFuncs.dbgln("SelectPrintersTag : in doEndTag()");
	    // Dump the collection of this result under the user specified id
       	pageContext.setAttribute( this.getId(), this );

	    // Submit SOAP request and receive XML Document response
		HttpResponse res = this.submitRequest();
		if( res == null )
		{
			return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
		}
		this.processResponse( res );
        if( this.didFaultOccur() )
		{
			pageContext.setAttribute("errorSelectPrinters", getErrorObject() );
		}

        return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
    }

	protected void constructElements()
	{
		StaticFuncs.dbgln("SelectPrintersTag : constructing the elements...");
		if (sName != null && sName.trim().length() != 0)
			setElementBody( this.createChildElement( elem, "PrinterName" ), this.sName );
		if (sAllPaperSizes != null && sAllPaperSizes.trim().length() != 0)
			setElementBody( this.createChildElement( elem, "GetAllPaperSizes" ), this.sAllPaperSizes );
	}

	public void startBodyElement( String uri, String sLocalElement, String qName, Attributes attributes ) throws SAXException
	{
		// Element names are lower-cased once, and sCurKey keeps that form for property names and
		// later comparisons.
		sLocalElement = sLocalElement.toLowerCase();
		sCurKey = sLocalElement;
		
		if (sLocalElement.equalsIgnoreCase("printer"))
		{
			curPrinter = new Printer();
			curPrinter.setLocale( this.getLocale() );
			curPrinter.setTimeZone( this.getTimeZone() );
			bProcessingPrinter = true;
		}
		else if (sLocalElement.equalsIgnoreCase("orientationoptions"))
			bOrientationOptions = true;
		else if (sLocalElement.equalsIgnoreCase("pagesizeoptions"))
			bPageSizeOptions = true;
		else if (sLocalElement.equalsIgnoreCase("scaleoptions"))
			bScaleOptions = true;
		else if (sLocalElement.equalsIgnoreCase("resolutionoptions"))
			bResolutionOptions = true;
		else if (sLocalElement.equalsIgnoreCase("papertrayoptions"))
			bPaperTrayOptions = true;
		else if (sLocalElement.equalsIgnoreCase("duplexoptions"))
			bDuplexOptions = true;
		else if (sLocalElement.equalsIgnoreCase("colormodeoptions"))
			bColorModeOptions = true;
	}
	
	public void endBodyElement( String uri, String sLocalElement, String qName ) throws SAXException
	{
		sLocalElement = sLocalElement.toLowerCase();
		if( sLocalElement.equalsIgnoreCase("printer"))
		{
			this.llPrinters.add( this.curPrinter );
			bProcessingPrinter = false;
		}
		else if (sLocalElement.equalsIgnoreCase("orientationoptions"))
			bOrientationOptions = false;
		else if (sLocalElement.equalsIgnoreCase("pagesizeoptions"))
			bPageSizeOptions = false;
		else if (sLocalElement.equalsIgnoreCase("scaleoptions"))
			bScaleOptions = false;
		else if (sLocalElement.equalsIgnoreCase("resolutionoptions"))
			bResolutionOptions = false;
		else if (sLocalElement.equalsIgnoreCase("papertrayoptions"))
			bPaperTrayOptions = false;
		else if (sLocalElement.equalsIgnoreCase("duplexoptions"))
			bDuplexOptions = false;
		else if (sLocalElement.equalsIgnoreCase("colormodeoptions"))
			bColorModeOptions = false;
	}		  
		
	public void bodyCharacters( char[] ch, int start, int length ) throws SAXException
	{
		String bodyPart = new String( ch, start, length );

		// This is not chained with the option checks below, so text inside an option block is
		// stored both as a property and as an option value.
		if( bProcessingPrinter )
		{
			// Text outside a printer element still reaches the option setters below if an option
			// flag is set, and curPrinter would then be null.
			curPrinter.setProperty( sCurKey, bodyPart );
		}
		if( this.bOrientationOptions )
		{
			curPrinter.setOrientationOptions( bodyPart );
		}
		else if( this.bPageSizeOptions )
		{
			curPrinter.setPageSizeOptions( bodyPart );
		}
		else if( this.bScaleOptions )
		{
			curPrinter.setScaleOptions( bodyPart );
		}
		else if( this.bResolutionOptions )
		{
			curPrinter.setResolutionOptions( bodyPart );
		}
		else if( this.bPaperTrayOptions )
		{
			curPrinter.setPaperTrayOptions( bodyPart );
		}
		else if( this.bDuplexOptions )
		{
			curPrinter.setDuplexOptions( bodyPart );
		}
		else if( this.bColorModeOptions )
		{
			curPrinter.setColorModeOptions( bodyPart );
		}
		else if( sCurKey.equalsIgnoreCase("fetchhandle"))
		{
			pageContext.setAttribute("fetchHandle", bodyPart );
		}
		else if( sCurKey.equalsIgnoreCase("totalcount"))
		{
			// A non-integer total throws NumberFormatException from the SAX callback.
			Integer totalCount = new Integer( bodyPart.trim() );
			pageContext.setAttribute("rowCount", totalCount );
		}
	}
	
	/**
	 * llPrinters is not cleared here; doStartTag replaces it for every use.
	 */
	public void release()
	{
		super.release();
		sName = null;
		
		curPrinter = null;
		bProcessingPrinter = false;
		sCurKey = null;
		bOrientationOptions = false;
		bPageSizeOptions = false;
		bScaleOptions = false;
		bResolutionOptions = false;
		bPaperTrayOptions = false;
		bDuplexOptions = false;
		bColorModeOptions = false;
		
		sAllPaperSizes = null;
	}
}
