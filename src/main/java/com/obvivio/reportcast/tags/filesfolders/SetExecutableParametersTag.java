package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 *This class support the <tt>SetExecutableParameters</tt> tag. It lets you set
 * the parameters of an executable, usually a report.
 *
 */
public class SetExecutableParametersTag extends OutermostTag
{
	/*
	 *	MEMBER VARIABLES
	 */
	/**
	 *store the value of the eUpdate element
	 */
	private transient Element eUpdate = null;
	/**
	 *These are the possible input values
	 */
	private transient String sFileID = null;
	private transient String sFileName = null;

	/**
	 * This is the setter for the fileName attribute
	 * @param sFileName
	 */
	public final void setFileName(String sFileName)
	{
		this.sFileName = sFileName;
	}

	/**
	 * This is the setter for the fileID attribute
	 * @param sFileID
	 */
	public final void setFileID(String sFileID)
	{
		this.sFileID = sFileID;
	}


	/**
	 *doStartTag will create the elements that are going to be used
	 */
	public int doStartTag() throws JspException
	{
		constructElements();

		return EVAL_BODY_BUFFERED;
	}


	/**
	 *doEndTag will build the request and send it to the server for processing
	 */
	public int doEndTag() throws JspException
	{
		// The child count is taken on the SetParameterDefinitions element before elem is moved
		// back up to UpdateFile.
		getChildCount(elem);
		// Points elem back at UpdateFile so that later lookups and the submit work from the
		// request element rather than from the parameter list.
		elem = eUpdate;

		// rearrange all of our elements before sending them out for processing
		Element updateFile = findElement ("UpdateFile");
		// Moves SetParameterDefinitions and Id into this order under UpdateFile before the request
		// is sent.
		StaticFuncs.rearrangeXmlElements(updateFile, new String[] {
			"SetParameterDefinitions",
			"Id"
		});

		debugXML ();
		HttpResponse bitResponse = submitRequest ();
		// With no response there is nothing to process, so the page goes on without an error
		// attribute being set.
		if (bitResponse == null) return (EVAL_PAGE);

		// process the response and populate the members of the
		// bean with results from the server
		processResponse (bitResponse);

		//set the error object if something goes wrong
		if (didFaultOccur())
		{
			pageContext.setAttribute("errorSetExecutableParameters", getErrorObject());
		}

		return (EVAL_PAGE);
	}


	/**
	 *This is where all of the construction happens
	 * the UpdateFile request, the folder and the
	 * SetParameterDefinitions element are all created.
	 */
	protected void constructElements() throws JspException
	{
		// create our root tag
		createRootElementForTag ("Administrate");

		//create eUpdate
		eUpdate = createChildElement (elem, "UpdateFile");

		//first see if we tried to send out with the ID of the file
		if (sFileID != null)
		{
			// When both an ID and a name are given, only the ID is sent.
			Element eId = createChildElement (eUpdate, "Id");
			setElementBody (eId, sFileID);
		}
		//if that fails, try to set with the name
		else if (sFileName != null)
		{
			Element eName = createChildElement (eUpdate, "Name");
			setElementBody (eName, sFileName);
		}

		//create the SetParameterDefinitions, all elements needed to be created are added under this
		elem = createChildElement (eUpdate, "SetParameterDefinitions");

	}

	/**
	 * reset the member variables to null
	 */
	public void release ()
	{
		super.release ();

		//reset members
		eUpdate = null;
		sFileID = null;
		sFileName = null;
	}
}
