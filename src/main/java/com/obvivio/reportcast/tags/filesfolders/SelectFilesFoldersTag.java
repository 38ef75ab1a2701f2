package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.dstruct.FileFolder;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**

	Retrieves the files and folders of a folder as a list.

	<p><b>Required attributes:</b></p> <br>
	<ul>
	<li>id - Id of the JavaServer Page object for this tag.&nbsp;</ul><br><br>

	<p><b>Optional attributes:</b></p>
	<ul>
	<li>fetchHandle - Handle associated with a previous result set, usually not specified directly but passed in via list property
	<li> fetchSize - Maximum number of result objects retrieved when processing the request.  Defaults to 100.
	<li> filterString - Expression matched against the names of the items being returned.
	<li> workingFolder - folder to search within.  If not specified, defaults to "/".
	<li> countLimit - Maximum number of items to count while processing the request.  If no count limit is specified, this number will be fetch size plus 50.
	<li> reverseOrder - if true, then the order returned in the list will be reversed
	<li> types - comma separated list of the kinds of items to return in the search:<br>
	<ul><li>directory - Folders
		<li>executables - Report Executables and Report Object Executables
		<li>documents - Report Documents</ul>
	<li> fetchAction - Indicates the direction of the fetch request within the collection.
	<li> action - one of "first", "previous", "next" or "last".
        <li> latestVersion - if set to true, only the latest version of each item is returned
	</ul><br><br>

	@see com.obvivio.reportcast.tags.common.ICollectionResult
*/

public class SelectFilesFoldersTag extends OutermostTag implements ICollectionResult
{
	/**
	 * Used by findStringInArray
	 */
	private final static int NOT_FOUND = -1;

	/**
	 * Used for undefined values
	 */
	private final static int UNDEFINED = -1;

	/**
	 * Default action index.
	 */
	private final static int AC_FIRST = 1;

	// Regular params
	/**
	 * Search expression or "filter" used to exclude/include certain items from the result list.
	 */
	private transient String sFilterString       = null;
	/**
	 * Folder to perform the select within
	 */
	private transient String sWorkingFolder      = null;
	/**
	 * If the value is true, the object returned must be the most recent version.
	 */
	private transient Boolean bLatestVersion           = null;
	/**
	 * A list of legal file types to limit the scope of the search using.
	 */
	private String[] saFileTypes      = null;
	/**
	 * String represenation of the legal file types to limit the scope of the search using.
	 */
	private transient String sFileTypes          = null;

	// Fetch/Count carrying parameters
	/**
 	 * Handle of a previous search that scopes the result of this request.
 	 * If not specified a new query will be evaluated.
 	 */
	private transient String sFetchHandle        = null;
	/**
 	 * Maximum number of objects retrieved when processing the request.
 	 * Defaults to 100.
 	 */
	private transient Integer iFetchSize = new Integer( 100 );
	/**
	 * Maximum number of objects to count when processing this request.
	 * If not specified and fetchSize is specified, this value is set to
	 * the fetchSize plus 50.
	 */
	private transient Integer iCountLimit        = null;
	/**
	 * Indicates the desired location within the collection value range to be retrieved.
	 * Used when the query yields more than can be fetched in one package. Allows the next,
	 * previous, or last collections to be retrieved.
	 */
	private transient String sFetchAction        = null;
	/**
	 * Index of the user-specified action among "first", "previous", "next" and "last".
	 */
	private transient Integer iAction        = new Integer( AC_FIRST );

	/**
	 * Indicates legal file types to limit scope of search using.
	 */
	private transient Integer iTypes             = new Integer( UNDEFINED );
	/**
	 * How many actual conditions to use in the fileFolders request
	 */
	private transient int iConditionCount             = 0;

	// Derivatives of the response
	/**
	 * Names of the columns in the request
	 */
	private transient String[] saColumns             = null;
	/**
	 * The _current_ key in the body of the response
	 */
	private transient String sCurKey               = null;
	/**
	 * Stores the record count
	 */
	private transient Integer iRecordcount         = null;

	/**
	 * Sets the filter string
	 */
	public final void setFilterString( String sFilterString )
	{
		// A non-blank filter adds one condition to the count, which later decides whether a
		// ConditionArray wrapper is needed.
		if( sFilterString != null && sFilterString.trim().length() != 0 )
		{
			this.iConditionCount++;
		}
		this.sFilterString = sFilterString;
	}

	/**
	 * Sets the fetch handle
	 */
	public final void setFetchHandle( String sFetchHandle )
	{
		// Blank handles become null so constructElements treats the request as a new query and
		// builds conditions.
		if( sFetchHandle != null && sFetchHandle.trim().length() == 0 )
			sFetchHandle = null;
		this.sFetchHandle = sFetchHandle;
	}

	/**
	 * Sets the fetch size
	 */
	public final void setFetchSize( String size ) throws JspException
	{
		// A non-numeric size is reported as a ValidateException carrying the rejected text, not a
		// NumberFormatException.
		try
		{
			iFetchSize = new Integer( Integer.parseInt(size) );
		}
		catch( NumberFormatException nfe )
		{
			ResourceManager resources = StaticFuncs.getResources( this.getClass(), this.getLocale() );
			ValidateException ve = new ValidateException();

			ve.setTagClass( "SelectFilesFoldersTag" );
			ve.setDescription( resources.getString( 5 ) + ": " + size );
			ve.setOperation( "GetFolderItems" );

			throw ve;
		}
	}

	/**
	 * Sets count limit
	 */
	public final void setCountLimit( String limit ) throws JspException
	{
		try
		{
			iCountLimit = new Integer( Integer.parseInt(limit) );
		}
		catch( NumberFormatException nfe )
		{
			ResourceManager resources = StaticFuncs.getResources( this.getClass(), this.getLocale() );
			ValidateException ve = new ValidateException();

			ve.setTagClass( "SelectFilesFoldersTag" );
			ve.setDescription( resources.getString( 4 ) + ": " + limit );
			ve.setOperation( "GetFolderItems" );

			throw ve;
		}
	}

	/**
	 * Sets the fetch action
	 */
	public final void setFetchAction( String sFetchAction )
	{
		// Lower-cased with a fixed locale so comparisons later in endBodyElement do not depend on
		// the server locale.
		if( sFetchAction != null)
			sFetchAction = sFetchAction.toLowerCase(Locale.US);
		this.sFetchAction = sFetchAction;
	}

	/**
	 * Sets the action
	 */
	public final void setAction( String action ) throws JspException
	{
		if( action != null && action.trim().length() != 0 )
		{
			// The match ignores case, and the stored index is 0 for "first" through 3 for "last";
			// a blank action keeps the default.
			int index = findStringInArray( new String[]{ "first", "previous", "next", "last" }, action );
			ResourceManager resources = StaticFuncs.getResources( this.getClass(), this.getLocale() );

			if( index == NOT_FOUND )
			{
				ValidateException ve = new ValidateException();

				ve.setTagClass( "SelectFilesFoldersTag" );
				ve.setDescription( resources.getString( 3 ) );
				ve.setOperation( "GetFolderItems" );

				throw ve;
			}
			else
			{
				iAction = new Integer( index );
			}
		}
	}

	/**
	 * Sets the working folder
	 */
	public final void setWorkingFolder( String sWorkingFolder)
	{
		// A blank folder becomes the root, and doStartTag also uses "/" when none was set.
		if( sWorkingFolder != null && sWorkingFolder.trim().equals("") )
			sWorkingFolder = "/";
		this.sWorkingFolder = sWorkingFolder;
	}

	/**
	 * Sets the file types
	 */
	public final void setTypes( String sFileTypes ) throws JspException
	{
		// Blank type lists are ignored, so an earlier non-blank value stays in place.
		if( sFileTypes != null && sFileTypes.trim().length() != 0)
			this.sFileTypes = sFileTypes;
	}


	/**
	 * Sets the latest version flag
	 */
	public final void setLatestVersion( String latestVersion )
	{
		// Any text other than "true" (ignoring case) yields false, not an error.
		if( latestVersion != null && latestVersion.trim().length() != 0)
			bLatestVersion = new Boolean( latestVersion );
	}

	private transient boolean bReverseOrder = false;
	/**
	 * Set the reverse order flag
	 */
	public final void setReverseOrder( boolean bReverse )
	{
		this.bReverseOrder = bReverse;
	}

	/**
	 * Sets up the root and the root element
	 */
	public int doStartTag() throws JspException
	{
		// A new list per use, so items from an earlier request on a reused tag instance never
		// carry over.
		llFilesFolders = new LinkedList();   

        pageContext.setAttribute( this.getId(), this );

		this.createRootElementForTag( "GetFolderItems" );

		// Set the workingFolder
		if( sWorkingFolder == null )
			sWorkingFolder = "/";
		// FolderName must be added right after the root is created, before constructElements
		// appends the Search element.
		setElementBody( createChildElement( this.elem, "FolderName" ), sWorkingFolder );

		return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
	}

	/**
	 * Submits the request, parses the response, puts this collection
	 * on the pageContext under the variable id specified by the tag.
	 */
	public int doEndTag() throws JspException
	{
		// Create elements
		this.constructElements();

		// Determine column list
		this.setColumnList();

		// Place the list of columns on the page context
		if( saColumns == null )
			saColumns = new String[0];
        // An empty array is published rather than null so pages can iterate the column list
        // without a check.
        pageContext.setAttribute( "columnList", this.saColumns );

		// Submit SOAP request and receive XML Document response
		this.debugXML();
		// Faults are checked before the null response, so a fault is always published under
		// errorSelectFilesFolders.
		HttpResponse res = this.submitRequest();
		if( didFaultOccur() )
		{
			pageContext.setAttribute( "errorSelectFilesFolders", getErrorObject() );
			return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
		}
		if( res == null )
		{
			return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
		}
		processResponse( res );
		pageContext.setAttribute( "columnList", this.saColumns );

		// Check for errors
		if( didFaultOccur() )
		{
			pageContext.setAttribute( "errorSelectFilesFolders", getErrorObject() );
			return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
		}

		// Place this tag on the page context
        pageContext.setAttribute( this.getId(), this );

		// Use the list size when the response carried no total count
		if( this.iRecordcount == null )
			pageContext.setAttribute( "recordCount", new Integer(this.llFilesFolders.size()) );

		return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	}

	/**
	 * Builds the list of columns that are returned in the request
	 */
	protected final void setColumnList()
	{
		// Only the first ResultDef is read; each of its children must have a text child, otherwise
		// getNodeValue is called on null.
		NodeList nl = getDocument().getElementsByTagName("ResultDef");
		if( nl.getLength() == 0 )
			return;
		
		Node n = nl.item(0);
		nl = n.getChildNodes();
		int length = nl.getLength();
		saColumns = new String[length];
		
		for (int i = 0; i < length; i++)
		{
			n = nl.item(i);
			n = n.getFirstChild();
			saColumns[i] = n.getNodeValue();
		}
	}

	/**
	 * Sets up calls that are specific to this tag for modifying and extending the XML Document
	 */
	protected final void constructElements()
	{
		Element e = elem;

		// Apply "latest version only"
		if( bLatestVersion != null )
			setElementBody( createChildElement( e, "LatestVersionOnly" ), bLatestVersion.toString() );

		// Create search node
		Element search = this.createChildElement( this.elem, "Search" );
		// With a fetch handle the server continues an earlier result set, so no filter or type
		// conditions are sent.
		if( this.sFetchHandle == null )
		{
			// Resets the count to 1 even if the setter was called several times, so repeated
			// setFilterString calls are not counted twice.
			if( sFilterString != null && sFilterString.length() > 0 )
				iConditionCount = 1;

			Vector legalTypes = new Vector(1);
			if( this.sFileTypes != null )
			{
				StringTokenizer st = new StringTokenizer( this.sFileTypes, "," );

				boolean bFolders = false;
				boolean bExecutables = false;
				boolean bDocuments = false;

				while( st.hasMoreTokens() )
				{
					String type = st.nextToken().toLowerCase().trim();

					if( type.equals("directory") )
						bFolders = true;
					else if( type.equals("executables") )
						bExecutables = true;
					else if( type.equals("documents") )
						bDocuments = true;
				}

				// Don't build the condition array if they're requesting everything
				if( bFolders == false || bDocuments == false || bExecutables == false )
				{
					try
					{
						IPortalFileTypeManager fileTypeManager = IPortalFileTypeManager.instance();

						if( bFolders )
						{
							if( bDocuments )
							{
								// Everything except the executable types
								Vector types = fileTypeManager.getExecutableTypeNamesList( this.getLocale(), this.getServerURL(), this.getVolume(), this.getAuthID() );

								int size = types.size();

								legalTypes.ensureCapacity( size );

								for( int i = 0; i < size; i++ )
								{
									// A leading "!" negates the match, so folders plus documents
									// is expressed as "not any executable type".
									legalTypes.addElement( "!" + types.elementAt(i) );
								}
							}
							else
							{
								if( false == bExecutables )
								{
									legalTypes.addElement( "Directory" );
								}
								else
								{
									// Folders plus executables become one condition whose match
									// lists Directory and the executable type names joined
									// together.
									legalTypes.addElement( "Directory, " + fileTypeManager.getExecutableTypeNames( this.getLocale(), this.getServerURL(), this.getVolume(), this.getAuthID() ) );
								}
							}
						}
						else
						{
							if( bDocuments )
							{
								// Anything but a folder is allowed
								if( bExecutables == true )
								{
									// Only the folders need to be excluded
									legalTypes.addElement( "!Directory" );
								}
								else
								{
									// Exclude folders and the executable types
									legalTypes.addElement( "!Directory" );

									Vector types = fileTypeManager.getExecutableTypeNamesList( this.getLocale(), this.getServerURL(), this.getVolume(), this.getAuthID() );

									int size = types.size();

									for( int i = 0; i < size; i++ )
									{
										legalTypes.addElement( "!" + types.elementAt(i) );
									}
								}

							}
							else if( bExecutables )
							{
								// Only executables requested
								legalTypes.addElement( fileTypeManager.getExecutableTypeNames( this.getLocale(), this.getServerURL(),this.getVolume(), this.getAuthID() ) );
							}
						}
					}
					catch( AuthenticationException ae )
					{
						// On an authentication failure the error is logged and the conditions
						// built so far are still sent, so the search may be wider than requested.
						StaticFuncs.error( this.getClass().getName(), ae.toString(), ae );
					}
				}

				// Each entry in legalTypes becomes one Condition element, so the count must match
				// the loop below; for example, a filter plus "!Directory" gives 2 and needs the
				// array.
				iConditionCount += legalTypes.size();
			}

			Element c;
			// A single condition goes directly under Search; two or more need a ConditionArray
			// whose declared length equals the number of Condition children.
			if( iConditionCount > 1 )
			{
				c = createChildElement( search, "ConditionArray" );
				c.setAttribute( "xsd:arrayType", "xdt:Condition["+iConditionCount+"]" );
			}
			else
				c = search;

			if( sFilterString != null && sFilterString.length() > 0)
			{
				Element condition = createChildElement( c, "Condition" );
				Element field = createChildElement( condition, "Field" );
				setElementBody( field, "Name" );
				Element match = createChildElement( condition, "Match" );
				setElementBody( match, sFilterString );
			}

			int size = legalTypes.size();
			if( size > 0 )
			{
				for( int i = 0; i < size; i++ )
				{
					String typefilter = (String)legalTypes.elementAt( i );

					Element condition = createChildElement( c, "Condition" );
					Element field = createChildElement( condition, "Field" );
					setElementBody( field, "FileType" );
					Element match = createChildElement( condition, "Match" );

					setElementBody( match, typefilter );
				}
			}
		}

		// The default count limit is the fetch size plus 50, for example 100 gives 150.
		if( iFetchSize != null && iCountLimit == null )
			iCountLimit = new Integer( iFetchSize.intValue() + 50 );

		// Add in legal parameters
		String[] elems = { "FetchSize", "FetchDirection", "CountLimit", "FetchHandle" };
		// These are written in this order and only when non-null, so an absent handle or direction
		// produces no element.
		Object[]  objs = { iFetchSize, sFetchAction, iCountLimit, sFetchHandle };

		for( int i=0; i < elems.length; i++ )
		{
			if( objs[i] != null )
			{
				setElementBody( createChildElement( search, elems[i] ), objs[i].toString() );
			}
		}
	}

//
// Methods of ICollectionResult
//
	/**
	 * The collection of FileFolder objects culled from the request.
	 */
	transient private LinkedList llFilesFolders       = new LinkedList();
	/**
	 * Current FileFolder object
	 */
	transient private FileFolder ff        = null;
	/**
	 * Whether or not the column list has been fetched yet.
	 */
	transient private boolean bGotColumnList = false;
	/**
	 * Is currently fetching the column list
	 */
	transient private boolean bFetchColumnList = false;
	/**
	 * Processing a fileInfo element
	 */
	transient private boolean bPopulate      = false;
	/**
	 * Column return list during fetch such that subsequent tags can determine
	 * which data sets are present.
	 */
	transient private ArrayList alResultColumnList = null;
	/**
	 * Last property, used to add to a result list
	 */
	transient private String sLastProperty = null;
	/**
	* Returns the collection of FileFolder objects that this object
	* has generated as a result of the servlet library calls.
	*/
	public final Collection getCollection()
	{
		return llFilesFolders;
	}
	
	/**
	 * Returns true if the collection has any elements
	 */
	public final boolean isEmpty()
	{
		return llFilesFolders.isEmpty();
	}

	/**
	 * Handle the start of an element, creating a new FileFolder for "FILE" elements
	 */
	public void startBodyElement( String uri, String sCurKey, String sLastProperty, Attributes attributes ) throws SAXException
	{
		// "FILE" starts a new item; the column names are only collected while the first FILE is
		// being read.
		if( sCurKey.equals("FILE") )
		{
			ff = new FileFolder();
			ff.setTimeZone( this.getTimeZone() );
			ff.setLocale( this.getLocale() );
			bPopulate = true;

			// Start collecting the column names until the first FILE is complete
			if( bGotColumnList == false )
			{
				bFetchColumnList = true;
				alResultColumnList = new ArrayList();
			}
		}
		// While the first FILE is being read, each property name that follows is recorded as a
		// column.
		else if( bFetchColumnList == true )
			alResultColumnList.add( sLastProperty );

		this.sCurKey = sCurKey;
		this.sLastProperty = sLastProperty;
	}

	/**
	 * Handle the characters in the body elements and populate the ff object
	 */
	public void bodyCharacters( char[] ch, int start, int length ) throws SAXException
	{
		String bodyPart = new String( ch, start, length );

		if( bPopulate )
		{
			// Text is passed on in SAX chunks, so one value may arrive in several setProperty
			// calls.
			ff.setProperty( sLastProperty, bodyPart );
		}
		else if( sCurKey.equals("FETCHHANDLE") )
		{
			pageContext.setAttribute( "fetchHandle", bodyPart );
		}
		else if( sCurKey.equals("TOTALCOUNT") )
		{
			// A TOTALCOUNT that is not an integer throws NumberFormatException out of the parser.
			iRecordcount = new Integer( bodyPart.trim() );
			pageContext.setAttribute( "recordCount", iRecordcount );
		}
	}

	/**
	 * Adds the ff object to the list
	 */
	public void endBodyElement( String uri, String localName, String qName ) throws SAXException
	{
		if( localName.equals("FILE") )
		{
			bPopulate = false;

			// Items are prepended when reverse order is requested or when any fetch action other
			// than "true" is set, so those pages are listed newest first.
			if( bReverseOrder || (sFetchAction != null && !sFetchAction.equals("true")) )
				llFilesFolders.addFirst( ff );
			else
				llFilesFolders.add( ff );

			// The first completed FILE fixes saColumns, replacing whatever setColumnList derived
			// from the request.
			if( bGotColumnList == false )
			{
				this.bFetchColumnList = false;
				this.bGotColumnList   = true;
				int size = alResultColumnList.size();
				saColumns = new String[size];
				for( int i = 0; i < size; i++ )
					saColumns[i] = (String)alResultColumnList.get(i);
			}

			sLastProperty = null;
		}
	}

	public static void main( String[] args ) throws Exception
	{
		SelectFilesFoldersTag sfft = new SelectFilesFoldersTag();

		String typeList = "folders,executables";
		sfft.setTypes( typeList );
	}

	// ======================================================================
	// UTILITY METHODS
	// ======================================================================
	/**
	 * returns the index of the location of "value" in the array of "values"
	 * @param values the list of values
	 * @param value string to search for
	 * @return index in values that contains value.  If not found, NOT_FOUND is returned
	 **/
	private final static int findStringInArray( String[] values, String value )
	{
		if( values == null || value == null)
			return NOT_FOUND;

		int index = NOT_FOUND;
		for( int i = 0; i < values.length; i++ )
		{
			if( values[i].equalsIgnoreCase(value) )
			{
				index = i;
				break;
			}

		}
		return index;
	}

	public final boolean anyFolders()
	{
		for( Iterator iter = llFilesFolders.iterator(); iter.hasNext(); )
		{
			FileFolder ff = (FileFolder)iter.next();
			if (ff.isFolder())
				return true;
		}
		return false;
	}

	public final boolean anyExecutables()
	{
		IPortalFileTypeManager ftm = IPortalFileTypeManager.instance();

		for( Iterator iter = llFilesFolders.iterator(); iter.hasNext(); )
		{
			FileFolder ff = (FileFolder)iter.next();
			if( ff.isFolder() == false )
			{
				FileType ffObj = null;

				try
				{
					ffObj = ftm.getFileType( this.getLocale(), this.getServerURL(), this.getVolume(), ff.getFileType(), this.getAuthID() );
				}
				catch( AuthenticationException ae )
				{
					// An authentication failure on the lookup counts as finding one, so the page
					// stays permissive.
					return true;
				}

				if( ffObj == null )
				{
					// Fall back to the undefined file type
					ffObj = IPortalFileTypeManager.getUndefinedFileType();
					// Unknown types fall back to the undefined type rather than being skipped.
					StaticFuncs.dbgln("Unable to find filetype info for '" + ff.getFileType() + "'");
				}

				if( ffObj.isExecutable() || ffObj.isROV() )
					return true;
			}
		}
		return false;
	}

	public final boolean anyDocuments()
	{
		IPortalFileTypeManager ftm = IPortalFileTypeManager.instance();

		for( Iterator iter = llFilesFolders.iterator(); iter.hasNext(); )
		{
			FileFolder ff = (FileFolder)iter.next();
			if( ff.isFolder() == false )
			{
				FileType ffObj = null;

				try
				{
					ffObj = ftm.getFileType( this.getLocale(), this.getServerURL(), this.getVolume(), ff.getFileType(), this.getAuthID() );
				}
				catch( AuthenticationException ae )
				{
					// An authentication failure on the lookup counts as finding one, the same as
					// in anyExecutables.
					return true;
				}

				if( ffObj == null )
				{
					// Fall back to the undefined file type
					ffObj = IPortalFileTypeManager.getUndefinedFileType();
					StaticFuncs.dbgln("Unable to find filetype info for '" + ff.getFileType() + "'");
				}

				// Files that are ROV are excluded here because anyExecutables already counts them.
				if( ffObj.isDocument() && !ffObj.isROV() )
					return true;
			}
		}
		return false;
	}

	public final boolean anyObjects()
	{
		return !llFilesFolders.isEmpty();
	}

	/**
	 * Tag instances may be pooled, so every attribute and parse state goes back to its declared
	 * default.
	 */
	public void release()
	{
		super.release();

		sFilterString       = null;
		sWorkingFolder      = null;
		bLatestVersion      = null;
	    saFileTypes         = null;
		sFileTypes			= null;

		// Fetch/Count carrying parameters
		sFetchHandle        = null;
		iFetchSize          = new Integer( 100 );
		iCountLimit         = null;
		sFetchAction        = null;
		iAction             = new Integer( AC_FIRST );
		iTypes              = new Integer( UNDEFINED );

		// Derivatives of the response
		iConditionCount     = 0;
		saColumns           = null;
		sCurKey             = null;
		iRecordcount        = null;

		// Derivatives of the collection
		ff                   = null;
		bGotColumnList       = false;
		bFetchColumnList     = false;
		bPopulate            = false;
		alResultColumnList   = null;
		sLastProperty        = null;
		bReverseOrder		 = false;
	}
}
