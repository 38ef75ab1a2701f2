/*
 * Builds and sends a SelectUsers request with an optional name filter, login-disabled status and
 * paging values, then parses the returned users into a list. The attribute setters normalise their
 * input. doStartTag starts a fresh list and request root, and doEndTag reads ResultDef, calls
 * constructElements to add a Search element, submits the request and processes the reply. The
 * parsing callbacks share sCurKey, curUser and bProcessingUser: text inside a user element fills
 * the current User, and the fetch direction decides whether each finished user goes at the end or
 * the front of llUsers.
 */
package com.obvivio.reportcast.tags.users;

import com.obvivio.reportcast.dstruct.User;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**********************************************************************************************************************
 *	Selects users matching the given filter and status and exposes them as a collection.
 **********************************************************************************************************************/

public class SelectUsersTag extends OutermostTag implements ICollectionResult {


//----------------------------------------------------------------------------------------------------------------------
// Properties standing for attributes
//----------------------------------------------------------------------------------------------------------------------

	/* Non Required Attributes */
	private transient String sFilter;
	private transient String sStatus;
	private transient String sFetchHandle;
	private transient Integer iFetchSize;
	private transient String sFetchAction;
	private transient Integer iCountLimit;

	/* Private Properties */
	private transient String[] saColumns;
	private transient LinkedList llUsers;
	private transient User curUser;
	private transient boolean bProcessingUser;
	private transient String sCurKey;


//----------------------------------------------------------------------------------------------------------------------
// Constructor
//----------------------------------------------------------------------------------------------------------------------

	public SelectUsersTag () {
		sFilter = null;
		sStatus = null;
		sFetchHandle = null;
		// release restores the same defaults of fetch size 100 and fetch action "true", so a
		// reused tag starts from these values.
		iFetchSize = new Integer ( 100 );
		sFetchAction = "true";
		iCountLimit = null;
		saColumns = null;
		llUsers = new LinkedList ();
		curUser = null;
		bProcessingUser = false;
		sCurKey = null;
	}

//----------------------------------------------------------------------------------------------------------------------
// Methods related to attributes of SelectUsers tag
//----------------------------------------------------------------------------------------------------------------------

	public void setFilter ( String sFilterVal ) {
		// Only a blank value is changed, and it becomes the empty string; other values keep their
		// surrounding spaces.
		if ( sFilterVal != null && sFilterVal.trim ().length () == 0 )
			sFilterVal = sFilterVal.trim ();

		sFilter = sFilterVal;
	}


	public void setStatus ( String sStatusVal ) {
		// Lowercased, so a status of TRUE is sent as true.
		if ( sStatusVal != null )
			sStatusVal = sStatusVal.toLowerCase ();

		sStatus = sStatusVal;
	}

	public void setFetchHandle ( String sFetchHandleVal ) {
		// A blank handle becomes null, which leaves FetchHandle out of the request.
		if ( sFetchHandleVal != null && sFetchHandleVal.trim ().length () == 0 )
			sFetchHandleVal = null;

		sFetchHandle = sFetchHandleVal;
	}

	public void setFetchSize ( int iFetchSizeVal ) {
		iFetchSize = new Integer ( iFetchSizeVal );
	}

	public void setCountLimit ( String sCountLimitVal ) throws ValidateException {
		// A null or blank value leaves any count limit set earlier in place.
		if ( sCountLimitVal == null || sCountLimitVal.trim ().length () == 0 )
			return;

		try {
			// The text is parsed without trimming, so " 50" fails and raises the ValidateException
			// below.
			iCountLimit = new Integer ( sCountLimitVal );
		}
		catch ( NumberFormatException nfe ) {
			ValidateException ve = new ValidateException ();
			ve.setTagClass ( "SelectUsersTag" );
			ve.setDescription ( "Attribute: countLimit. Expected Value: an integer. Actual Value: " + sCountLimitVal );
			ve.setOperation ( "SelectUsers" );
			throw ve;
		}
	}

	public final void setFetchAction ( String sFetchActionVal ) throws JspException {
		sFetchAction = sFetchActionVal;
	}

//----------------------------------------------------------------------------------------------------------------------
// Public Methods
//----------------------------------------------------------------------------------------------------------------------

	/* ICollectionResult interface methods */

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
// Methods from TagSupport Base Class
//----------------------------------------------------------------------------------------------------------------------

	/*
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag () throws JspException {
		llUsers = new LinkedList ();
		createRootElementForTag ( "SelectUsers" );

		return ( 2 );
	}

	/*
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag ()
	 */
	public int doEndTag () throws JspException {
		setColumnList ();
		// With no ResultDef an empty array is used, so columnList is always set on the page.
		if ( saColumns == null )
			saColumns = new String[] {
		};

		// removeChild accepts only a direct child of elem, so a ResultDef nested deeper throws a
		// DOMException.
		NodeList nlList = elem.getElementsByTagName ( "ResultDef" );
		if ( nlList.getLength () != 0 ) {  //ensure ResultDef comes first
			Node nResultDef = nlList.item ( 0 );
			if ( nResultDef != elem.getFirstChild () ) {
				elem.removeChild ( nResultDef );
				elem.insertBefore ( nResultDef, elem.getFirstChild () );
			}
		}
		pageContext.setAttribute ( getId (), this );
		pageContext.setAttribute ( "columnList", saColumns );
		// Must run before submitRequest, because it adds the Search element to the request.
		constructElements ();

		debugXML ();
		HttpResponse hrResponse = submitRequest ();

		if ( hrResponse == null )
			return ( EVAL_PAGE );

		// Cleared so that the null check below sees only a TotalCount from this parse; otherwise
		// the count is the number of parsed users.
		pageContext.removeAttribute ( "recordCount" );
		processResponse ( hrResponse );
		if ( didFaultOccur () )
			pageContext.setAttribute ( "errorSelectUsers", getErrorObject () );
		else if ( pageContext.getAttribute ( "recordCount" ) == null )
			pageContext.setAttribute ( "recordCount", new Integer ( llUsers.size () ) );

		return ( EVAL_PAGE );
	}

	/*
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	public void release () {
		super.release ();

		sFilter = null;
		sStatus = null;
		sFetchHandle = null;
		iFetchSize = new Integer ( 100 );
		sFetchAction = "true";
		iCountLimit = null;
		saColumns = null;
		curUser = null;
		bProcessingUser = false;
		sCurKey = null;
	}

//----------------------------------------------------------------------------------------------------------------------
// Methods from OutermostTag
//----------------------------------------------------------------------------------------------------------------------

	protected final void constructElements () {
		Element esList;
		Object oUsers[] = null, oIds[] = null, oNames[] = null;

		Document doc = getDocument ();
		NodeList nlUserList = doc.getElementsByTagName ( "IdList" );
		NodeList nlNameList = doc.getElementsByTagName ( "NameList" );

		// With no filter, status or fetch handle, an IdList or NameList anywhere in the document
		// means no Search element is added; the fetch size plays no part in this check.
		if ( sFetchHandle == null && sFilter == null && sStatus == null &&
			( nlUserList.getLength () != 0 ||
			  nlNameList.getLength () != 0 ) ) {
			return;
		}

		// Each search field pairs with the value at the same index: Name with the filter and
		// IsLoginDisabled with the status.
		String[] saSearchFlds =
		{
			"Name", "IsLoginDisabled"
		};
		Object[] oaSearchVals =
		{
			sFilter, sStatus
		};
		Integer iLimit = iCountLimit;
		if ( iLimit == null ) {
			// Example: a fetch size of 100 gives a count limit of 130. The computed value is used
			// for this request only.
			iLimit = new Integer ( iFetchSize.intValue () + 30 ); // default countLimit to fetchSize plus 30
		}
		esList = createChildElement ( elem, "Search" );

		String[] saNonSearchFlds =
		{
			"FetchHandle", "CountLimit", "FetchSize", "FetchDirection"
		};
		Object[] oaNonSearchVals =
		{
			sFetchHandle, iLimit, iFetchSize, sFetchAction
		};
		Element eBase;
		// Two non-empty search values are wrapped in a ConditionArray, and a single one goes
		// straight under Search. Example: filter a* and status true give Search/ConditionArray
		// holding two Condition elements, each with Field and Match.
		if ( getNumberOfNotEmptyElements ( oaSearchVals ) > 1 )
			eBase = createChildElement ( esList, "ConditionArray" );
		else
			eBase = esList;

		if ( eBase != null ) {
			for ( int i = 0; i < saSearchFlds.length; i++ ) {
				// Null and empty values add no Condition, so a blank filter turned into "" by
				// setFilter is left out.
				if ( oaSearchVals[i] != null && oaSearchVals[i].toString ().length () > 0 ) {
					Element esCon = createChildElement ( eBase, "Condition" );
					Element esField = createChildElement ( esCon, "Field" );
					setElementBody ( esField, saSearchFlds[i] );
					Element esMatch = createChildElement ( esCon, "Match" );
					setElementBody ( esMatch, oaSearchVals[i].toString () );
				}
			}
		}

		// Appended after the conditions in this order. Null values are skipped, so FetchHandle is
		// absent without a handle, while CountLimit and FetchSize are always present because
		// iLimit and iFetchSize are never null here.
		for ( int i = 0; i < saNonSearchFlds.length; i++ ) {
			if ( oaNonSearchVals[i] != null ) {
				Element esField = createChildElement ( esList, saNonSearchFlds[i] );
				setElementBody ( esField, oaNonSearchVals[i].toString () );
			}
		}

		return;
	}

	protected final void setColumnList () {
		Node nListData;

		Document doc = getDocument ();
		NodeList nlList = doc.getElementsByTagName ( "ResultDef" );
		if ( nlList.getLength () == 0 )
			return;

		nlList = nlList.item ( 0 ).getChildNodes ();
		int numProps = nlList.getLength ();

		// Each ResultDef child gives the value of its first child; a child without one, such as a
		// whitespace text node, makes getNodeValue fail on null.
		saColumns = new String[numProps];
		for ( int i = 0; i < numProps; i++ ) {
			nListData = nlList.item ( i ).getFirstChild ();
			saColumns[i] = nListData.getNodeValue ();
		}
	}

	public void startBodyElement ( String sNSURI, String sLocalName, String sRawName, Attributes aAttributes )
			throws SAXException {
		String sName = sLocalName.toLowerCase ();
		StaticFuncs.getResources ( getClass (), getLocale () );
		// sCurKey keeps the lowercased name of the latest start tag, and text inside a user
		// element is stored under it.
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
		StaticFuncs.getResources ( getClass (), getLocale () );

		if ( sName.equalsIgnoreCase ( "user" ) ) {
			// Any fetch action other than true, compared ignoring case, prepends users and so
			// reverses their order: if A, B and C arrive, the list holds C, B, A. A null action
			// appends.
			if ( sFetchAction != null && !sFetchAction.equalsIgnoreCase ( "true" ) )
				llUsers.addFirst ( curUser ); //add to front of list if it's a previous fetch
			else
				llUsers.add ( curUser ); //on normal fetch add to end of list
			bProcessingUser = false;
		}
	}


	public void bodyCharacters ( char[] caChars, int iStart, int iLength ) throws SAXException {
		String sVal = new String ( caChars, iStart, iLength );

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

} // end of SelectUsersTag class
