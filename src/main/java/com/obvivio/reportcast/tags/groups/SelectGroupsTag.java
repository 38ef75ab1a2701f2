package com.obvivio.reportcast.tags.groups;

import com.obvivio.reportcast.dstruct.Group;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 *     SelectGroupsTag implements the dynamic selectGroups action. <p>
 *     It writes a &lt;SelectGroups&gt; request with &lt;ResultDef&gt; and &lt;Search&gt; <hr />
 *     elements into the xml document. <p>
 *     Then it submits the request to the server and records the response in a <hr />
 *     collection class llGroups. <p>
 *     It exposes itself through setAttribute(id, tag) in the page context. <p>
 */
public class SelectGroupsTag extends OutermostTag implements ICollectionResult {

    // attributes
    private transient String sFilter = null;
    private transient String sFetchHandle = null; // optional
    private transient int iFetchSize = 100; // default: 100 entries
    private transient String sFetchAction = "true"; // default: "true == forward"
    private transient Integer iCountLimit = null; // optional

    // contained flags
    private transient String[] saColumns = null;
    private transient LinkedList llGroups = new LinkedList(); // collection of Group objects
    private transient Group curGroup = null;
    private transient boolean bProcessingGroup = false; // true while inside a group element
    private transient String sCurKey = null;

    /**
     * SETTER for filter attribute
     */
    public void setFilter( String sFilter ) {
        // A blank filter becomes the empty string. Any other value is kept untrimmed.
        this.sFilter = sFilter;
        if( sFilter != null && sFilter.trim().length() == 0 )
            this.sFilter = sFilter.trim();
    }

    /**
     * SETTER for fetchHandle
     */
    public final void setFetchHandle( String sFetchHandle )
    {
        this.sFetchHandle = sFetchHandle;
    }

    /**
     * SETTER for countLimit attribute
     */
    public void setCountLimit( String sCountLimit ) throws ValidateException {
        if( sCountLimit != null && sCountLimit.trim().length() != 0 ) {
            try {
                // The string is not trimmed, so a value such as " 5" fails with ValidateException
                // even though the blank check trims.
                iCountLimit = new Integer( sCountLimit );
            } catch (NumberFormatException ignore) {
                ValidateException vE = new ValidateException();
                vE.setTagClass("SelectGroupsTag");
                vE.setDescription("Attribute: countLimit. Expected Value: an integer. "
                    + "Actual Value = " + sCountLimit );
                vE.setOperation("SelectGroups");
                throw vE;
            }
        }
    }

    /**
     * SETTER for fetchSize attribute
     */
    public final void setFetchSize( int iFetchSize ) {
        this.iFetchSize = iFetchSize;
    }

    /**
     * returns the llGroups upon request
     */
    public final Collection getCollection() {
        return llGroups;
    }

    public final boolean isEmpty() {
        return llGroups.isEmpty();
    }

    /**
     * SETTER for fetchAction
     *
     */
    public final void setFetchAction( String sFetchAction ) throws JspException {
        this.sFetchAction = sFetchAction;
    }

    // ------------------------------------------------------------------------

    public int doStartTag() throws JspException {
        llGroups = new LinkedList();
        pageContext.removeAttribute( "recordCount", PageContext.PAGE_SCOPE );
        createRootElementForTag( "SelectGroups" );
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException {
        setColumnList(); // look for columns to be contained in the resultdef
        StaticFuncs.dbgln( "columns: " + saColumns );
        pageContext.setAttribute( getId(), this ); // expose the getter within pagescope
        // columnList is set even when it is null, that is, when there is no ResultDef.
        pageContext.setAttribute( "columnList", saColumns );
        // constructElements runs at the end rather than the start, because it has to see IdList or
        // NameList elements that the body wrote into the document.
        constructElements();
        String[] saXmlOrder = new String[] { "ResultDef", "Search", "IdList", "NameList", "Id", "Name", "Sort" };
        // Search is appended last, and this reorder moves it after ResultDef and before any lists.
        StaticFuncs.rearrangeXmlElements( elem, saXmlOrder );
        debugXML();
        HttpResponse response = submitRequest();
        if( response == null ) return Tag.EVAL_PAGE;
        processResponse( response );
        if( didFaultOccur() )
            pageContext.setAttribute( "errorSelectGroups", getErrorObject() );
        else if( pageContext.getAttribute("recordCount") == null )
            pageContext.setAttribute( "recordCount", new Integer(llGroups.size()) );
        return Tag.EVAL_PAGE;
    }

    /**
     * add the Search element with filter and fetch settings to our Submit-Root Node
     */
    protected final void constructElements() {
        Element sTmp = null;
        // With no filter and no fetch handle, an IdList or NameList in the body does the
        // selecting, and Search is skipped. If neither list is present, a Search is still written.
        if( (sFetchHandle == null) && (sFilter == null) ) { // no filter or fetchHandle
            Document d = getDocument(); // look whether body includes an id or name list
            NodeList nlAttrList = d.getElementsByTagName( "IdList" );
            NodeList nlIfList = d.getElementsByTagName( "NameList" );
            // a list in the body selects the groups; no Search needed
            if( (nlAttrList.getLength() != 0) || (nlIfList.getLength() != 0) ) return;
        }
        Element conditionElem;
        Element searchElem = createChildElement( elem, "Search" );
        if( sFilter != null && sFilter.length() > 0 ) {
            conditionElem = createChildElement( searchElem, "Condition" );
            sTmp = createChildElement( conditionElem, "Field" );
            setElementBody( sTmp, "Name" );
            sTmp = createChildElement( conditionElem, "Match" );
            StaticFuncs.dbgln( "Filter: " + sFilter );
            setElementBody( sTmp, sFilter );
        }
        // A fetchSize of zero or less leaves FetchSize out.
        if( iFetchSize > 0 ) { // fetchSize
            sTmp = createChildElement( searchElem, "FetchSize" );
            setElementBody( sTmp, Integer.toString(iFetchSize) );
        }
        // Any value other than "true", compared without case, is sent as FetchDirection. The
        // default "true" is never sent.
        if( sFetchAction != null && !sFetchAction.equalsIgnoreCase("true") ) {
            sTmp = createChildElement( searchElem, "FetchDirection" );
            setElementBody( sTmp, sFetchAction );
        }
        if( iCountLimit != null ) {
            sTmp = createChildElement( searchElem, "CountLimit" );
            setElementBody( sTmp, iCountLimit.toString() );
        } else { // default countLimit: iFetchSize + 30
            sTmp = createChildElement( searchElem, "CountLimit" );
            setElementBody( sTmp, String.valueOf(iFetchSize + 30) );
        }
        if( sFetchHandle != null ) {
            sTmp = createChildElement( searchElem, "FetchHandle" );
            setElementBody( sTmp, sFetchHandle );
        }
    }

    /**
     * reads the column names from the ResultDef element
     */
    protected final void setColumnList() {
        saColumns = null;
        Document d = getDocument();
        NodeList nlResultDef = d.getElementsByTagName( "ResultDef" );
        if( nlResultDef.getLength() == 0 ) return;
        // Every child node counts as a column, including whitespace text. A child with no first
        // child causes a NullPointerException.
        NodeList nlColumns = nlResultDef.item(0).getChildNodes();
        int nColumns = nlColumns.getLength();
        saColumns = new String[ nColumns ];
        for( int i = 0; i < nColumns; i++ ) {
            Node nodeColumn = nlColumns.item(i);
            nodeColumn = nodeColumn.getFirstChild();
            saColumns[i] = nodeColumn.getNodeValue();
        }
    }

    /**
     *
     * Attributes:
     * @param uri,
     * @param localName,
     * @param qName unused,
     * @param attributes, list of attributes
     * @throws SAXException
     */
    public void startBodyElement( String uri, String localName, String qName, Attributes attributes )
    throws SAXException {
        String key = localName.toLowerCase();
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        StaticFuncs.dbgln( MessageFormat.format(lang.getString(14),key) );
        sCurKey = key;
        if( key.equalsIgnoreCase("group") ) {
            curGroup = new Group(); // new empty Group
            curGroup.setTimeZone( getTimeZone() );
            curGroup.setLocale( getLocale() );
            bProcessingGroup = true;
        }
    }

    /**
     *
     * Attributes:
     * @param uri,
     * @param localName,
     * @param qName unused
     * @throws SAXException
     */
    public void endBodyElement( String uri, String localName, String qName )
    throws SAXException {
        String key = localName.toLowerCase();
        ResourceManager lang = StaticFuncs.getResources( getClass(), getLocale() );
        StaticFuncs.dbgln( MessageFormat.format(lang.getString(14),key) );
        if( key.equalsIgnoreCase("group") ) {
            // backward fetching prepends so the list keeps its order
            if( (sFetchAction == null) || (sFetchAction.equalsIgnoreCase("true") == true) ) llGroups.add( curGroup );
            else llGroups.addFirst( curGroup );
            bProcessingGroup = false;
        }
    }

    /**
     * called by parser to receive character data of the current element
     * @param ch character array
     * @param start starting index
     * @param length number of characters
     * @throws SAXException
     */
    public void bodyCharacters( char[] ch, int start, int length )
    throws SAXException {
        String curValue = new String( ch, start, length );
        // Text may arrive in chunks. Each chunk is passed to setProperty by itself.
        if( bProcessingGroup == true ) curGroup.setProperty( sCurKey, curValue );
        else if( sCurKey.equalsIgnoreCase("Fetchhandle") )
            pageContext.setAttribute( "fetchHandle", curValue );
        else if( sCurKey.equalsIgnoreCase("TotalCount") )
            pageContext.setAttribute( "recordCount", new Integer(curValue.trim()) );
    }

    /**
     * The attributes go back to their declared defaults, with size 100 and action "true", so a
     * pooled instance starts clean.
     */
    public void release() {
        super.release();
        sFilter = null;
        sFetchHandle = null;
        iFetchSize = 100;
        sFetchAction = "true";
        iCountLimit = null;
        saColumns = null;
        curGroup = null;
        bProcessingGroup = false;
        sCurKey = null;
    }

}
