/*
 * The request is built in constructElements after all attribute setters have run, then submitted
 * in doEndTag. The reply is parsed through the three body callbacks, which share curFileFolder,
 * sCurKey and bProcessingFileFolder to turn each File element into a FileFolder. Two flags shape
 * the query: getDependentFiles picks the direction of the search, and includeHiddenObject adds a
 * hidden-object switch.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.dstruct.FileFolder;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// Tag that sends a SelectFiles request listing the dependencies of a file.
// The file is given by its id or, failing that, by its name.
// The found files are exposed under the tag id, their count as rowCount.
public class GetDependenciesTag
extends OutermostTag
implements ICollectionResult
{
	private transient String sObjectID = null;
	private transient String sFileName = null;
	private transient String sVersionName = null;
	private transient String sVersionNumber = null;
	private transient FileFolder curFileFolder = null;
	private transient boolean bProcessingFileFolder = false;
	private transient String sCurKey = null;
	private transient LinkedList llDependencies = new LinkedList();
	
	/**
	 * False by default, which searches with the DependentFile element names; true switches to the
	 * RequiredFile names.
	 */
	private transient boolean bGetDependentFiles = false;
	private transient boolean bIncludeHiddenObject = false;

	public final void setObjectID(String sObjectID)
	{ this.sObjectID = sObjectID; }

	public final void setFileName(String sFileName)
	{ this.sFileName = sFileName; }

	public final void setVersionName(String sVersionName)
	{ this.sVersionName = sVersionName; }

	public final void setVersionNumber(String sVersionNumber)
	{ this.sVersionNumber = sVersionNumber; }

	public final Collection getCollection()
	{ return llDependencies; }

	public final boolean isEmpty()
	{ return llDependencies.isEmpty(); }

	public int doStartTag()
	throws JspException
	{
		// Replaced at each start because release leaves the list untouched, so a reused handler
		// starts empty.
		llDependencies = new LinkedList();
		createRootElementForTag("SelectFiles");
		return SKIP_BODY;
	}

	public int doEndTag()
	throws JspException
	{
		constructElements();

		HttpResponse response = submitRequest();
		// Without a response the page variables are left unset and the page continues.
		if (response == null)
		{ return EVAL_PAGE; }

		processResponse(response);
		
		pageContext.setAttribute(getId(), this);
		pageContext.setAttribute("rowCount", new Integer(llDependencies.size()));
		if (didFaultOccur())
		{ pageContext.setAttribute("errorGetDependencies", getErrorObject()); }
		
		return EVAL_PAGE;
	}

	protected final void constructElements()
	{
		Element eleParent = null;
		// ResultDef lists the four columns asked for per file: Id, Name, FileType and Version.
		eleParent = createChildElement(elem, "ResultDef");
		setElementBody(createChildElement(eleParent, "String"), "Id");
		setElementBody(createChildElement(eleParent, "String"), "Name");
		setElementBody(createChildElement(eleParent, "String"), "FileType");
		setElementBody(createChildElement(eleParent, "String"), "Version");

		eleParent = createChildElement(elem, "Search");
		// The id takes precedence over the name, and an id of only spaces counts as absent, so an
		// id of two spaces with name a.rpt searches by name. With neither set, Search carries no
		// file criterion.
		if ((sObjectID != null) && (sObjectID.trim().length() != 0))
		{ setElementBody(createChildElement(eleParent, this.getDependentFiles() ?"RequiredFileId" :"DependentFileId"), sObjectID); }
		else if ((sFileName != null) && (sFileName.trim().length() != 0))
		{ setElementBody(createChildElement(eleParent, this.getDependentFiles() ?"RequiredFileName" :"DependentFileName"), sFileName); }
		
		// Only a true flag adds the element; false sends nothing rather than an explicit false.
		if (this.bIncludeHiddenObject)
		{ setElementBody(createChildElement(eleParent, "IncludeHiddenObject"), "true"); }
	}

	public void startBodyElement(String nameSpaceURI, String localName, String qName, Attributes atts)
	throws SAXException
	{
		// Stored without changing case, so each text chunk reaches FileFolder.setProperty under
		// the element name exactly as it appears in the reply.
		sCurKey = localName;
		if (localName.equalsIgnoreCase("File"))
		{
			curFileFolder = new FileFolder();
			curFileFolder.setTimeZone(getTimeZone());
			curFileFolder.setLocale(getLocale());
			bProcessingFileFolder = true;
		}
	}

	public void endBodyElement(String namespaceURI, String localName, String qName)
	throws SAXException
	{
		if (localName.equalsIgnoreCase("File"))
		{
			llDependencies.add(curFileFolder);
			bProcessingFileFolder = false;
		}
	}

	public void bodyCharacters(char ch[], int start, int length)
	throws SAXException
	{
		String temp = new String(ch, start, length);
		// Only text inside a File element is kept; characters from enclosing elements are ignored.
		if (bProcessingFileFolder)
		{ curFileFolder.setProperty(sCurKey, temp); }
	}

	public void release()
	{
		super.release();
		sObjectID = null;
		sFileName = null;
		sVersionName = null;
		sVersionNumber = null;
		curFileFolder = null;
		bProcessingFileFolder = false;
		sCurKey = null;
	}

	/**
	 * Direction flag read by constructElements to choose between the Required and Dependent
	 * element names.
	 */
	public boolean getDependentFiles() {
		return this.bGetDependentFiles;
	}

	public void setGetDependentFiles(boolean bDependentFiles) {
		this.bGetDependentFiles = bDependentFiles;
	}

	public void setIncludeHiddenObject(boolean bIncludeHiddenObject) {
		this.bIncludeHiddenObject = bIncludeHiddenObject;
	}
}
