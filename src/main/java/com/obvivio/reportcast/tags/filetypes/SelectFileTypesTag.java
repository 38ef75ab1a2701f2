package com.obvivio.reportcast.tags.filetypes;

import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects FileType objects from the response by handling SAX body events, then publishes itself,
 * the optional column list and a record count to the page context.
 */
public class SelectFileTypesTag extends OutermostTag implements ICollectionResult{

    // This tag stores itself in the pageContext under its id. It
    // exposes a Collection of objects of type 'FileType', each
    // holding the file type attributes parsed from the response.

    private transient LinkedList llFileTypes     = new LinkedList();
    private transient FileType   curFileType     = null;
    private transient String     sCurKey         = null;
    private transient String[]   saColumns       ;

    public final Collection getCollection() { return this.llFileTypes; }
    public final boolean isEmpty() { return this.llFileTypes.isEmpty(); }

    //===================================================================

    public int doStartTag()
    {
        // A fresh list each time, so a pooled tag instance does not carry file types over from an
        // earlier use.
        llFileTypes = new LinkedList();

        StaticFuncs.dbgln( StaticFuncs.getResources( this.getClass(), this.getLocale()).getString(5));

        constructElements();

        return EVAL_BODY_BUFFERED;

    } // doStartTag()

    //======================================================================

    public int doEndTag()
        throws JspException
    {
        setColumnList();

        // Published under the tag id before the request is sent, so the attribute exists even when
        // submitRequest returns null.
        pageContext.setAttribute( this.getId(), this);
        if( saColumns != null){
            pageContext.setAttribute("columnList", saColumns);
        }

        // Format the request XML docment and submit the request.

        HttpResponse httpResp = submitRequest();
        // A null response means nothing was parsed; neither the error attribute nor recordCount is
        // set in that case.
        if( httpResp == null) return EVAL_PAGE;

        // Set the returnStatus parameter.

        processResponse( httpResp );

        // If an error occurred, set the appropriate page context
        // attribute.

        if( didFaultOccur())
        {
            pageContext.setAttribute( "errorSelectFileTypes", getErrorObject());
        }

        else if( pageContext.getAttribute( "recordCount") == null)
        {
            pageContext.setAttribute( "recordCount", new Integer( llFileTypes.size()));
        }

        return EVAL_PAGE;

    } // doEndTag()

    //======================================================================

    protected final void constructElements()
    {
        // Initial setup.

        createRootElementForTag( "SelectFileTypes" );
        
    } // constructElements()

    //======================================================================

    public void startBodyElement( String nsURI,
                                  String lName,
                                  String qName,
                                  Attributes attrs)
        throws SAXException
    {
        // Element names are compared in lower case, and bodyCharacters uses this key to route
        // text.
        sCurKey = lName.toLowerCase();

        if( sCurKey.equalsIgnoreCase( "filetype"))
        {
            // The locale and time zone are copied onto each FileType as it is created so its
            // properties are interpreted in the tag's settings.
            curFileType = new FileType();
            curFileType.setTimeZone(this.getTimeZone());
            curFileType.setLocale(this.getLocale());
        }

    } // startBodyElement()

    //======================================================================

    public void endBodyElement( String nsURI, String lName, String qName)
        throws SAXException
    {
        lName = lName.toLowerCase();

        if( lName.equalsIgnoreCase( "filetype"))
        {
            // Adds the object that was built between the start and end of this filetype element.
            llFileTypes.add( curFileType);
        }

    } // endBodyElement()

    //======================================================================

    public void bodyCharacters( char[] ch, int start, int len)
        throws SAXException
    {
        // SAX may deliver one element's text in several calls, so a value may arrive here in
        // pieces.
        String sTemp = new String(ch, start, len);

        // The TotalCount and FetchHandle elements are not part of the
        // filetype list.

        if( sCurKey.equals("totalcount"))
        {
            // Throws NumberFormatException if the TotalCount text is not a plain integer.
            Integer iCount = new Integer( sTemp.trim());
            pageContext.setAttribute( "recordCount", iCount);
            return;
        }

        if( sCurKey.equals("fetchhandle"))
        {
            pageContext.setAttribute( "fetchHandle", sTemp.trim() );
            return;
        }

        // Set the current key.

        if( this.curFileType != null) 
        {
            // Text before the first filetype element is dropped, because curFileType is still null
            // then.
            curFileType.setProperty( sCurKey, sTemp);
        }

    } // bodyCharacters()

    //====================================================================
    // If optional columns are requested, it could be detected 
    // by looking at request document.
    //====================================================================

    protected final void setColumnList(){

        // Get the column list from request document
        NodeList nList = this.getDocument().getElementsByTagName("ResultDef");

        // find if ResultDef section exists
        if ( nList.getLength() == 0 ) return ;

        // Only the first ResultDef is read; each child's first child text becomes one column name.
        NodeList nNames = nList.item(0).getChildNodes();

        // Get the number of columns from request
        int nAttrs = nNames.getLength();
        saColumns = new String[ nAttrs ];

        // Compile the column list
        for( int i = 0; i < nAttrs; i++){
            Node nTemp = nNames.item(i);
            Node nTemp2 = nTemp.getFirstChild();
            // Every ResultDef child must have a text child, or getFirstChild returns null and this
            // line throws.
            saColumns[i] = nTemp2.getNodeValue();
        }
    }

    //=================================================================   

    public void release()
    {
        super.release();

        // llFileTypes is not cleared here; doStartTag replaces it instead.
        curFileType = null;
        sCurKey     = null;
        saColumns = null;

    }  // release()

    //=================================================================   

} // SelectFileTypesTag
