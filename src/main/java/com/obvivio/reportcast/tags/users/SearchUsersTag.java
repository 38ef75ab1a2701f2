/*
 * Runs a user search as a JSP tag. doStartTag starts an empty result list and a SelectUsers
 * request root, and nested content fills that request. doEndTag then reads the ResultDef and
 * sortCriteriaList elements from the built document, reorders the request, submits it and parses
 * the reply. The SAX callbacks share sCurKey, curUser and bProcessingUser: each start tag records
 * the current element name, text goes to the open User or to page attributes, and each closing
 * user element appends that User to llUsers. Page code reads the results through getCollection and
 * the recordCount, columnList, fetchHandle and errorSearchUsers page attributes.
 */
package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.dstruct.User;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**********************************************************************************************************************
 *	Searches users and exposes the result as a collection.
 **********************************************************************************************************************/

public class SearchUsersTag extends OutermostTag implements ICollectionResult {

//----------------------------------------------------------------------------------------------------------------------
// Private properties
//----------------------------------------------------------------------------------------------------------------------

	private transient LinkedList llUsers = new LinkedList ();
	/**
	 * The three parsing callbacks share these fields: curUser is the User being filled,
	 * bProcessingUser says whether text belongs to it, and sCurKey holds the lowercased name of
	 * the most recently started element.
	 */
	private transient User curUser = null;
	private transient boolean bProcessingUser = false;
	private transient String sCurKey = null;
	/**
	 * Column values from the first ResultDef, in document order; null until setColumnList finds a
	 * ResultDef.
	 */
	private transient String[] saColumns;
	/**
	 * Each entry is a two-element String array of column name and sort order, added by
	 * setSortingColumnList; only release replaces it with an empty Vector.
	 */
	private transient Vector vSortColumns = new Vector ( 10 );

//----------------------------------------------------------------------------------------------------------------------
// Public Methods

// ICollectionResult interface methods
//----------------------------------------------------------------------------------------------------------------------

	/*
	 * @see com.obvivio.reportcast.tags.common.ICollectionResult#getCollection()
	 */
	public final Collection getCollection () {
		return ( llUsers );
	}

	/*
	 * @see com.obvivio.reportcast.tags.common.ICollectionResult#isEmpty()
	 */
	public final boolean isEmpty () {
		return ( llUsers.isEmpty () );
	}

//----------------------------------------------------------------------------------------------------------------------
// Regular Public Methods
//----------------------------------------------------------------------------------------------------------------------

	/*
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag () throws JspException {
		// A fresh list per run, so a collection handed out by an earlier run keeps its contents.
		llUsers = new LinkedList ();
		createRootElementForTag ( "SelectUsers" );

		return ( 2 );
	}

	/*
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag ()
	 */
	public int doEndTag () throws JspException {
		// Both readers run before the ResultDef move and before submission; setSortingColumnList
		// also takes sortCriteriaList out of elem, so it is no longer part of the built XML when
		// submitRequest runs.
		setColumnList ();
		setSortingColumnList ();
		pageContext.setAttribute ( getId (), this );

		if ( saColumns != null )
			pageContext.setAttribute ( "columnList", saColumns );

		NodeList nlList = elem.getElementsByTagName ( "ResultDef" );
		// getElementsByTagName searches all descendants, but removeChild accepts only a direct
		// child, so a ResultDef nested deeper than elem's own children makes this throw a
		// DOMException.
		if ( nlList.getLength () != 0 ) {  //ensure ResultDef comes first
			Node nResultDef = nlList.item ( 0 );
			if ( nResultDef != elem.getFirstChild () ) {
				elem.removeChild ( nResultDef );
				elem.insertBefore ( nResultDef, elem.getFirstChild () );
			}
		}

		// A null response ends the tag without touching recordCount or the error attribute.
		HttpResponse hrResponse = submitRequest ();
		if ( hrResponse == null )
			return ( EVAL_PAGE );

		// Removed first so the null check below sees only a count set during this parse by a
		// TotalCount element; without one, the count falls back to the number of parsed users,
		// e.g. 7 users give recordCount 7.
		pageContext.removeAttribute ( "recordCount" );
		processResponse ( hrResponse );
		if ( didFaultOccur () )
			pageContext.setAttribute ( "errorSearchUsers", getErrorObject () );
		else if ( pageContext.getAttribute ( "recordCount" ) == null )
			pageContext.setAttribute ( "recordCount", new Integer ( llUsers.size () ) );

		return ( EVAL_PAGE );
	}

//----------------------------------------------------------------------------------------------------------------------
// Methods from OutermostTag
//----------------------------------------------------------------------------------------------------------------------

	protected final void constructElements () {
		//nothing doing here as this tag has no attributes, just needs to be passed
		return;
	}

//----------------------------------------------------------------------------------------------------------------------
// Response body parsing callbacks
//----------------------------------------------------------------------------------------------------------------------

	public void startBodyElement ( String sNSURI, String sLocalName, String sRawName, Attributes aAttributes )
			throws SAXException {
		// Names are lowercased here, so later comparisons with mixed-case literals must ignore
		// case, and user properties are keyed by lowercase names.
		String sName = sLocalName.toLowerCase ();
		sCurKey = sName;

		if ( sName.equalsIgnoreCase ( "user" ) ) {
			curUser = new User ();
			curUser.setLocale ( getLocale () );
			curUser.setTimeZone ( this.getTimeZone () );
			bProcessingUser = true;
		}
	}

	public void endBodyElement ( String sNSURI, String sLocalName, String sRawName ) throws SAXException {
		String sName = sLocalName.toLowerCase ();

		// Logs every closing element through resource string 16, formatted with the lowercased
		// name.
		StaticFuncs.dbgln ( MessageFormat.format ( StaticFuncs.getResources ( getClass (), getLocale () )
				.getString ( 16 ), sName ) );
		if ( sName.equalsIgnoreCase ( "user" ) ) {
			llUsers.add ( curUser );
			bProcessingUser = false;
		}
	}

	public void bodyCharacters ( char[] caChars, int iStart, int iLength ) throws SAXException {
		String sVal = new String ( caChars, iStart, iLength );

		// Text inside a user element goes to setProperty under the last started element name; a
		// SAX parser may split one text node into several calls, and each piece is passed
		// separately.
		if ( bProcessingUser )
			curUser.setProperty ( sCurKey, sVal );
		else if ( sCurKey.equalsIgnoreCase ( "Fetchhandle" ) )
			pageContext.setAttribute ( "fetchHandle", sVal );
		else if ( sCurKey.equalsIgnoreCase ( "TotalCount" ) ) {
			// Throws NumberFormatException if the TotalCount text is not a whole number after
			// trimming.
			Integer iVal = new Integer ( sVal.trim () );
			pageContext.setAttribute ( "recordCount", iVal );
		}
	}

//----------------------------------------------------------------------------------------------------------------------
// Protected Methods
//----------------------------------------------------------------------------------------------------------------------

	/**
	 * Selects a list of sorting columns that use as part of this command.
	 */

	protected final void setSortingColumnList () {
		Vector sortedColumns = new Vector ( 10 );

		Element eltSortCriteriaList;
		Node nSortCriteria, nList;
		Document doc = getDocument ();
		// Searches the whole document and uses only the first sortCriteriaList found.
		NodeList nlList = doc.getElementsByTagName ( "sortCriteriaList" );

		if ( nlList == null || nlList.getLength () == 0 )
			return;

		nSortCriteria = nlList.item ( 0 ); //sortCriteriaList
		eltSortCriteriaList = ( Element ) nSortCriteria;

		nlList = nSortCriteria.getChildNodes ();
		int num = nlList.getLength ();

		// for each sort Criteria
		for ( int i = 0; i < num; i++ ) {
			nList = nlList.item ( i );
			NodeList nlListData = nList.getChildNodes ();

			if ( nlListData == null ) {
				continue;
			}

			String[] sortParams = { "", "Ascending" };
			Node nListData;
			boolean bFound = false;
			int numProps = nlListData.getLength ();

			// Only the first two children of each criterion are examined, so a ColumnName or
			// SortOrder in third place or later is ignored; the order defaults to Ascending.
			for ( int j = 0; j < numProps && j < 2; j++ ) {
				nListData = nlListData.item ( j );

				if ( nListData.getNodeName ().equalsIgnoreCase ( "ColumnName" ) ) {
					bFound = true;
					sortParams[0] = nListData.getTextContent ();
				}
				else if ( nListData.getNodeName ().equalsIgnoreCase ( "SortOrder" ) ) {
					sortParams[1] = nListData.getTextContent ();
				}
			}

			// Should found a column name under sort criteria
			// otherwise it will not add into this sorting Column vector.
			if ( bFound && !sortedColumns.contains ( sortParams[0] ) ) {
				// A repeated column keeps its first criterion: Name/Descending, Name/Ascending,
				// Email gives Name/Descending and Email/Ascending.
				vSortColumns.add ( sortParams );
				sortedColumns.add ( sortParams[0] );
			}
		}
		// Remove the sortCriteriaList from the built XML.

		elem.removeChild ( eltSortCriteriaList );

	}

	protected final void setColumnList () {
		Node nListData;

		Document doc = getDocument ();
		NodeList nlList = doc.getElementsByTagName ( "ResultDef" );
		if ( nlList.getLength () == 0 )
			return;

		nlList = nlList.item ( 0 ).getChildNodes ();
		int numProps = nlList.getLength ();

		// One entry per child node of ResultDef, taken from that child's first child, so children
		// holding the text Name and Email give {"Name", "Email"}; a child without a first child,
		// such as a whitespace text node, makes getNodeValue fail on null.
		saColumns = new String[numProps];
		for ( int i = 0; i < numProps; i++ ) {
			nListData = nlList.item ( i ).getFirstChild ();
			saColumns[i] = nListData.getNodeValue ();
		}
	}

//----------------------------------------------------------------------------------------------------------------------
// Methods from TagSupport Base Class
//----------------------------------------------------------------------------------------------------------------------

	/*
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release () {
		super.release ();

		// llUsers is left as it is, so the last results stay readable through getCollection after
		// release.
		curUser = null;
		bProcessingUser = false;
		sCurKey = null;
		saColumns = null;
		vSortColumns = new Vector ( 10 );
	}

} // end of SearchUsersTag class
