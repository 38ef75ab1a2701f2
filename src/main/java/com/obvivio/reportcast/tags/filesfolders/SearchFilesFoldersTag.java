/*
 * Builds a SelectFiles request from the optional working-folder, recursion and latest-version
 * attributes, submits it when the tag ends, and exposes the results as a collection. doStartTag
 * resets the result list and writes the request elements. doEndTag reads column names from the
 * ResultDef element, submits the request and publishes the column list and the tag itself as page
 * attributes. The SAX body callbacks turn each FILE element of the response into a FileFolder. The
 * first FILE's property names replace the column list.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.dstruct.FileFolder;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SearchFilesFoldersTag extends OutermostTag implements ICollectionResult {

	private transient String sWorkingFolder =null;
	/**
	 * Null means the flag is left out of the request; it is set only from a non-empty attribute
	 * value.
	 */
	private transient Boolean bIncludeSub =null;
	private transient Boolean bLatestVersion =null;
	private transient boolean bRowCount=false;
	private transient String sFetchHandle=null;
	private transient String sCurKey=null;
	private transient String[] saColumns=null;

	public void setWorkingFolder (String sWorkingFolder) {
		if (sWorkingFolder != null && !sWorkingFolder.equalsIgnoreCase("")) {
			this.sWorkingFolder = sWorkingFolder;
		}
	}

	public void setIncludeSub (String bIncSub) {
		if (bIncSub != null && !bIncSub.equals("")) {
			// new Boolean(String) is true only for "true" in any case, so non-empty text such as
			// "yes" sends false.
			this.bIncludeSub = new Boolean(bIncSub);
		}
	}

	public void setLatestVersion (String bLatestVers) {
		if (bLatestVers != null && !bLatestVers.equals("")) {
			this.bLatestVersion = new Boolean(bLatestVers);
		}
	}


	public int doStartTag() throws JspException {

		// A new list per start keeps results from a reused tag instance out of this run.
		llFilesFolders = new LinkedList();

		createRootElementForTag("SelectFiles");
		Element elemTemp;
		String sTagName;
		Object oValue;
		int index;
		// oa and sa are parallel: a non-null oa[i] becomes a child named sa[i], so
		// includeSub="true" alone yields just <Recursive>true</Recursive>.
		Object oa[] = {this.sWorkingFolder,
					   this.bIncludeSub,
					   this.bLatestVersion};
		String[] sa = {"WorkingFolderName",
					   "Recursive",
					   "LatestVersionOnly"};
		for ( index=0; index < sa.length; index++) {
			oValue = oa[index];
			if (oValue !=null) {
				sTagName = sa[index];
				elemTemp = createChildElement(this.elem, sTagName);				
				setElementBody(elemTemp, oValue.toString());
			}
		}
		return EVAL_BODY_BUFFERED;
	}


	public int doEndTag() throws JspException {

		

		//read the column names from ResultDef
		this.setColumnList();
		constructElements();

		StaticFuncs.dbgln("************************************************************");

        HttpResponse httpr= submitRequest();
        
		// Published before checking the response, so the page still sees the ResultDef columns
		// when submitRequest returns null.
		StaticFuncs.setAttribute(pageContext, "columnList", saColumns);
		StaticFuncs.setAttribute(pageContext, this.getId(), this);
		
		if (httpr==null) {
			return EVAL_PAGE;
		} else {
			processResponse(httpr);
			// Published again because endBodyElement may have replaced saColumns with the first
			// FILE's property names.
			StaticFuncs.setAttribute(pageContext, "columnList", saColumns);
			//setup vars for fault retrieval;
			if (this.didFaultOccur()) {
		    	// Both outcomes return EVAL_PAGE; a fault is reported only through this attribute.
		    	StaticFuncs.setAttribute(pageContext, "errorSearchFilesFolders", getErrorObject());
				return EVAL_PAGE;
			} 
			return EVAL_PAGE;
		}			
	}


	protected final void constructElements() {
	}


	/**
	 * Takes the first ResultDef element and uses each child's first-child value as a column name,
	 * in document order. The array length equals the child node count. With no ResultDef,
	 * saColumns keeps its value.
	 */
	protected final void setColumnList() {
		int index;
		Document doc=getDocument();
		NodeList nl;
		Node nodeTemp;
		String sData;
		nl=doc.getElementsByTagName("ResultDef");
		if (nl.getLength() == 0 ) {
			return;
		}
		nl=nl.item(0).getChildNodes();
		int iLength=nl.getLength();
		saColumns = new String[iLength];
		for (index=0; index < iLength; index++) {
			nodeTemp=nl.item(index);
			nodeTemp=nodeTemp.getFirstChild();
			sData=nodeTemp.getNodeValue();
			saColumns[index]=sData;
		}
	}
	
	
	/**
	 * One FileFolder per FILE element, in response order.
	 */
	private transient LinkedList llFilesFolders =new LinkedList(); 
	private transient FileFolder ff=null;	
	private transient boolean bGotColumnList=false;
	private transient boolean bFetchColumnList=false;
	private transient boolean bPopulate=false;
	private transient ArrayList alResultColumnList=null;
	private transient String sLastProperty=null;
	
	public final Collection getCollection() {
		return llFilesFolders;
	}
	
	public final boolean isEmpty() {
		return llFilesFolders.isEmpty();
	}
					
	
	public void startBodyElement(String sUri, String sKey,
					String sProperty, Attributes attributes) throws SAXException {
		this.sCurKey=sKey;
		// Property elements inside the first FILE supply the column names.
		if (bFetchColumnList && !sCurKey.equalsIgnoreCase("FILE")) {
			alResultColumnList.add(sProperty);
		}
		if (sCurKey.equalsIgnoreCase("FILE")) {
			ff=new FileFolder();
			ff.setTimeZone(getTimeZone());
			ff.setLocale(getLocale());
			bPopulate=true;
			if (!bGotColumnList) {
				bFetchColumnList=true;
				alResultColumnList=new ArrayList();
			}			
		}
		this.sLastProperty=sProperty;
	}

	
	/**
	 * Text goes to the property named by the latest start element, and only while inside a FILE.
	 */
	public void bodyCharacters(char[] ca, int start,
					int length) throws SAXException {
		String sValue= new String(ca, start,length);
		if (bPopulate) {
			ff.setProperty(sLastProperty,sValue);
			StaticFuncs.dbgln(" property= " + sLastProperty + " Value =" + sValue);
		}	
		// Text under a Fetchhandle key is stored as the page attribute fetchHandle.
		if ( sCurKey.equalsIgnoreCase("Fetchhandle")) {
			StaticFuncs.setAttribute(pageContext, "fetchHandle", sValue);
		}					
	}
	
	public void endBodyElement(String sUri, String sKey,
					String sProperty) throws SAXException {
		if ( sKey.equalsIgnoreCase("FILE")) {
			bPopulate=false;				
			llFilesFolders.add(ff);
			// Runs once, at the end of the first FILE, copying the collected names into saColumns.
			if (!bGotColumnList) {
				bFetchColumnList=false;
				bGotColumnList=true;
				int index;
				int iSize=alResultColumnList.size();
				saColumns=new String[iSize];
				for ( index=0; index < iSize; index++ ) {
					saColumns[index]=(String)alResultColumnList.get(index);
				}
			}
			sLastProperty=null;
		}		
	}

	
	public static void main(String[] sa) throws Exception {

	}
	
	/**
	 * Resets state for instance reuse. llFilesFolders is not cleared here because doStartTag
	 * replaces it.
	 */
	public void release() {
		super.release();
		this.sWorkingFolder =null;
		this.bIncludeSub =null;
		this.bLatestVersion =null;
		this.bRowCount=false;
		this.sFetchHandle=null;
		this.sCurKey=null;
		this.saColumns=null;
		this.ff=null;
		bGotColumnList=false;
		bFetchColumnList=false;
		bPopulate=false;
		this.alResultColumnList=null;
		this.sLastProperty=null;
	}
	
		
}
