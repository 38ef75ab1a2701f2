package com.obvivio.reportcast.tags.groups;

import com.obvivio.reportcast.dstruct.Group;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 *     SearchGroupsTag implements the dynamic searchGroups action. <p>
 *     It writes a &lt;SelectGroups&gt; request, with the &lt;ResultDef&gt; columns <hr />
 *     given in its body, into the xml document. <p>
 *     Then it submits the request to the server and records the response in a <hr />
 *     collection class llGroups. <p>
 *     It exposes itself through setAttribute(id, tag) in the page context. <p>
 */
public class SearchGroupsTag extends OutermostTag implements ICollectionResult {

    /**
     * This holds Groups parsed from the response. doStartTag gives each use a new list, so results
     * from an earlier use are never mixed in.
     */
    private transient LinkedList llGroups = new LinkedList(); // collection of Group objects
    private transient Group curGroup = null;
    private transient boolean bProcessingGroup = false; // true while inside a group element
    private transient String sCurKey = null;
    private transient String[] saColumns;

    /**
     * returns the llGroups upon request
     */
    public final Collection getCollection() {
        return llGroups;
    }

    public final boolean isEmpty() {
        return llGroups.isEmpty();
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
        // The tag exposes itself before submit, so the id attribute exists even when the request
        // or parsing fails.
        pageContext.setAttribute( getId(), this ); // expose the getter within pagescope
        // columnList is set only when the body held a ResultDef.
        if( saColumns != null ) pageContext.setAttribute( "columnList", saColumns );
        String[] saXmlOrder = new String[] { "ResultDef", "Search", "IdList", "NameList", "Id", "Name", "Sort" };
        StaticFuncs.rearrangeXmlElements( elem, saXmlOrder );
        debugXML();
        HttpResponse response = submitRequest();
        if( response == null ) return Tag.EVAL_PAGE;
        processResponse( response );
        if( didFaultOccur() )
            pageContext.setAttribute( "errorSearchGroups", getErrorObject() );
        else if( pageContext.getAttribute("recordCount") == null )
            pageContext.setAttribute( "recordCount", new Integer(llGroups.size()) );
        return Tag.EVAL_PAGE;
    }

    protected final void constructElements() {
        // no-op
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
        // Keys are lower-cased here, so Group properties always receive lower-case names.
        String key = localName.toLowerCase();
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
        // A Group is added only when its element closes, so one cut off by truncated XML is lost.
        if( key.equalsIgnoreCase("group") ) {
            llGroups.add( curGroup );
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
        // SAX may deliver one text node in several chunks. Each chunk is passed on by itself, so a
        // split value reaches setProperty or setAttribute in pieces.
        String curValue = new String( ch, start, length );
        if( bProcessingGroup == true ) curGroup.setProperty( sCurKey, curValue );
        else if( sCurKey.equalsIgnoreCase("Fetchhandle") )
            pageContext.setAttribute( "fetchHandle", curValue );
        else if( sCurKey.equalsIgnoreCase("TotalCount") )
            pageContext.setAttribute( "recordCount", new Integer(curValue.trim()) );
    }

    /**
     * reads the column names from the ResultDef element
     */
    protected final void setColumnList() {
        saColumns = null;
        Document d = getDocument();
        NodeList nlResultDef = d.getElementsByTagName( "ResultDef" );
        if( nlResultDef.getLength() == 0 ) return;
        // Only the first ResultDef is read. Every child node counts as a column, so whitespace
        // text nodes also take array slots.
        NodeList nlColumns = nlResultDef.item(0).getChildNodes();
        int nColumns = nlColumns.getLength();
        saColumns = new String[ nColumns ];
        for( int i = 0; i < nColumns; i++ ) {
            Node nodeColumn = nlColumns.item(i);
            // The column name is the text of each child's first child. A child with no content
            // makes this null, and the next line then throws.
            nodeColumn = nodeColumn.getFirstChild();
            saColumns[i] = nodeColumn.getNodeValue();
        }
    }

    /**
     * llGroups is not cleared here. It is replaced in doStartTag instead.
     */
    public void release() {
        super.release();
        curGroup = null;
        bProcessingGroup = false;
        sCurKey = null;
        saColumns = null;
    }

}
