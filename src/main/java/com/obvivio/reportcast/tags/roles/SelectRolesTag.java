package com.obvivio.reportcast.tags.roles;

import com.obvivio.reportcast.dstruct.Role;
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

/**
 * The <code>SelectRolesTag</code> class is a tag
 * handler for tag <code>${prefix}:selectRoles</code>
 *
 * <p>Search is performed for all matching Roles, using
 * either the search expression or the fetchHandle or the
 * fetchDirection. If the fetchHandle is used, then the
 * searchExpr needs to be same as the one which was used
 * to get the fetch handle. All matching records are added
 * to list <i>llRoles</i></p>
 */
public class SelectRolesTag extends OutermostTag
    implements ICollectionResult {
    /**
     * Search expression
     *
     * @serial
     */
    private transient String sFilter = null;

    /**
     * <i>fetchHandle</i> for the set of Roles
     *
     * @serial
     */
    private transient String sFetchHandle = null;

    /**
     * Number of Role objects fetched.
     *
     * @serial
     */
    private transient int iFetchSize = 100;

    /**
     * Maximum number of objects the Search operation can visit
     *
     * @serial
     */
    private transient Integer iCountLimit = null;

    /**
     * Working as fetch direction: valid values are:
     * "true", "first", "next", "previous" or "last".
     *
     * @serial
     */
    private transient String sFetchAction = "true";

    /**
     * Stores the array of columns and their names
     *
     * @serial
     */
    private transient String[] saColumns = null;

    /**
     * List of the Roles fetched from the server
     *
     * @serial
     */
    private transient LinkedList llRoles = new LinkedList();

    /**
     * Current Role under construction
     *
     * @serial current element
     */
    private transient Role  curRole = null;

    /**
     * Indicates whether a Role is under construction.
     *
     * @serial
     */
    private transient boolean bProcessingRole = false;

    /**
     * Lowercased name of the response element being processed
     *
     * @serial
     */
    private transient String sCurKey = null;

    /**
     * Sets the search expression. Used to specify filter
     * criterion in SelectRoles tag. When non-NULL, a Search
     * tag will be constructed.
     *
     * @param   sFilter                        search expression
     *
     * @see     #constructElements
     */
    public void setFilter(String sFilter) {
        // A blank filter is stored trimmed as an empty string rather than null, so
        // constructElements still emits a Search element but adds no Condition for it.
        this.sFilter = sFilter;
        if (sFilter != null && sFilter.trim().length() == 0)
            this.sFilter = sFilter.trim();
    }

    /**
     * Sets <i>fetchHandle</i> for the Search operation.
     * Used while retrieving sub-sets of Roles rather
     * than the entire result set at once.
     *
     * @param   sFetchHandle                fetch handle
     */
    public void setFetchHandle(String sFetchHandle) {
        // A blank handle is treated as absent so no empty FetchHandle element is sent.
        if (sFetchHandle != null &&
            sFetchHandle.trim().length() == 0)
            sFetchHandle = null;
        this.sFetchHandle = sFetchHandle;
    }

    /**
     * Sets the maximum number of objects the Search
     * operation can visit.
     *
     * @param   countLimit                count limit as a string
     *
     * @throws  ValidateException         if the value is not an integer
     */
    public void setCountLimit(String countLimit)
                                    throws ValidateException {
        if (countLimit != null && countLimit.trim().length() != 0) {
            try {
                // Leading or trailing spaces make the Integer constructor throw, so " 50" is
                // rejected even though it passes the blank check.
                iCountLimit = new Integer(countLimit);
            } catch (NumberFormatException nfe) {
                ValidateException jse =
                                new ValidateException();
                jse.setTagClass("SelectRolesTag");
                jse.setDescription("Attribute: countLimit. Expected " +
                                   "Value: an integer. Actual Value: " +
                                   countLimit);
                jse.setOperation("SelectRoles");
                throw jse;
            }
        }
    }

    /**
     * Sets the number of Role objects to be fetched
     * in a single Search operation.
     *
     * @param   iFetchSize                fetch size as an integer
     */
    public final void setFetchSize(int iFetchSize) {
        this.iFetchSize = iFetchSize;
    }

    /**
     * Sets fetch action as TRUE, FIRST, NEXT, PREVIOUS
     * or LAST. The default option is TRUE.
     *
     * @param   sFetchAction                        fetch action
     */
    public void setFetchAction(String sFetchAction)
                        throws JspException {
        // Lowercased so the FetchDirection body is sent in lowercase whatever case the page used;
        // null is kept and suppresses FetchDirection.
        if (sFetchAction != null)
            sFetchAction = sFetchAction.toLowerCase();
        this.sFetchAction = sFetchAction;
    }

    /**
     * Returns the linked list of Roles.
     *
     * @return                        List of the Role objects
     */
    public final Collection getCollection() {
        return llRoles;
    }

    /**
     * Returns <i>true</i> if no Role is returned by the
     * search.
     *
     * @return                        true if no Role is returned by search
     */
    public final boolean isEmpty() {
        return llRoles.isEmpty();
    }

    /**
     * Initializes the linked list and creates the root
     * element (SelectRoles). Initializing result element
     * here ensures that it is the first.
     *
     * @throws  JspException
     *
     * @return                        EVAL_BODY_BUFFERED
     *
     * @see     #constructElements
     * @see     #doEndTag
     */
    public int doStartTag() throws JspException {
        // A fresh list per invocation, since a pooled handler may be reused and release does not
        // clear the roles.
        llRoles = new LinkedList();
        createRootElementForTag("SelectRoles");
        return(EVAL_BODY_BUFFERED);
    }

    /**
     * Generates the request XML, submits it to the server
     * after obtaining the by calling constructElements().
     * Processes the response or throws a JspException.
     *
     * @throws  JspException
     *
     * @return                        EVAL_PAGE
     *
     * @see     #submitRequest
     * @see     #processResponse
     * @see     #doStartTag
     * @see     #constructElements
     */
    public int doEndTag() throws JspException {
        // Must run before constructElements, because it reads the ResultDef children that nested
        // tags added during the body.
        setColumnList();
        StaticFuncs.dbgln("columns: " + saColumns);
        // Exposes this handler under its id so later page code can call getCollection and isEmpty.
        pageContext.setAttribute(getId(), this);
        pageContext.setAttribute("columnList", saColumns);
        constructElements();

        /*
         * Move resultDef to top of the request element
         */
        NodeList list =
            elem.getElementsByTagName("ResultDef");
        int numNodes = list.getLength();
        if (numNodes != 0) {
            Node node = list.item(0);
            if (node != elem.getFirstChild()) {
                elem.removeChild(node);
                elem.insertBefore(node,
                                  elem.getFirstChild());
            }
        }

        // A null response means the request was not completed; the page continues without setting
        // recordCount or an error.
        HttpResponse response = submitRequest();
        if (response == null)
            return(EVAL_PAGE);
        pageContext.removeAttribute("recordCount");
        processResponse(response);

        if (didFaultOccur())
            pageContext.setAttribute("errorSelectRoles",
                                     getErrorObject());
        else {
            // A TotalCount from the response has already set recordCount in bodyCharacters; the
            // list size is only a fallback.
            Object obj =
                pageContext.getAttribute("recordCount");
            if (obj == null)
                pageContext.setAttribute("recordCount", new Integer(llRoles.size()));
        }
        return(EVAL_PAGE);
    }

    /**
     * Cosructs individual child elements depending on
     * the set of attributes the user has requested.
     *
     * @see     #doEndTag
     */
    protected final void constructElements() {
        Object obj = null;

        /*
         * If neither fetchHandle nor searchExpr is
         * specified and an <IdList> or <NameList> was
         * constructed, no Search element is needed.
         */
        if (sFetchHandle == null && sFilter == null) {
            Document doc = getDocument();
            NodeList idList = doc.getElementsByTagName("IdList");
            NodeList nameList = doc.getElementsByTagName("NameList");
            if (idList.getLength() != 0 || nameList.getLength() != 0)
                return;
        }

        Element searchTag = createChildElement(elem, "Search");
        // An empty filter from setFilter produces a Search with no Condition, so every role
        // matches.
        if (sFilter != null && sFilter.length() > 0) {
            Element conditionTag = createChildElement(searchTag,
                                                     "Condition");
            Element fieldTag = createChildElement(conditionTag,
                                                 "Field");
            setElementBody(fieldTag, "Name");
            Element matchTag = createChildElement(conditionTag,
                                                "Match");
            StaticFuncs.dbgln("Filter: " + sFilter);
            setElementBody(matchTag, sFilter);
        }
        if (sFetchHandle != null) {
            Element tag = createChildElement(searchTag, "FetchHandle");
            setElementBody(tag, sFetchHandle);
        }
        // Default visit limit is the fetch size plus 30, e.g. 100 gives 130. The computed value is
        // used for this request only.
        Integer iLimit = iCountLimit;
        if (iLimit == null)
            iLimit = new Integer(iFetchSize + 30);

        setElementBody(createChildElement(searchTag, "FetchSize"), String.valueOf(iFetchSize));
        setElementBody(createChildElement(searchTag, "CountLimit"), String.valueOf(iLimit));

        // "true" is the default and means no explicit direction is sent.
        if (sFetchAction != null &&
            !sFetchAction.equalsIgnoreCase("true")) {
            Element tag = createChildElement(searchTag,
                                            "FetchDirection");
            setElementBody(tag, sFetchAction);
        }
    }

    /**
     * Sets the column list.
     *
     * @see     #doEndTag
     */
    protected final void setColumnList() {
        Document doc = getDocument();
        NodeList list =
            doc.getElementsByTagName("ResultDef");
        // No ResultDef leaves saColumns null, which is then stored as the "columnList" page
        // attribute.
        if (list.getLength() == 0)
            return;

        NodeList col = (list.item(0)).getChildNodes();
        int numCols = col.getLength();
        saColumns = new String[numCols];

        for (int i = 0; i < numCols; i++) {
            // Each ResultDef child must have a first child, typically its text; a child with no
            // content would cause a NullPointerException here.
            Node node = (col.item(i)).getFirstChild();
            String str = node.getNodeValue();
            saColumns[i] = str;
        }
    }

    /**
     * Event handler when an opening tag is encountered
     * in the body of the response XML. Processes all
     * tags inside <ResultSet></ResultSet> and sets the
     * appropriate fields in the pageContext.
     *
     * @param   uri
     * @param   local
     * @param   raw
     * @param   attrs
     *
     * @throws  SAXException
     *
     * @see     #endBodyElement
     * @see     #bodyCharacters
     */
    public void startBodyElement(String uri,
                                 String local,
                                 String raw,
                                 Attributes attrs)
                                throws SAXException {
        String currentElement = local.toLowerCase();
        StaticFuncs.dbgln("Processing: " + currentElement);
        // Every start element becomes the current key, so text is routed by the innermost opened
        // element name.
        sCurKey = currentElement;
        if (currentElement.equalsIgnoreCase("role")) {
            curRole = new Role();
            curRole.setLocale(getLocale());
            curRole.setTimeZone(getTimeZone());
            bProcessingRole = true;
        }
    }

    /**
     * Event Handler when an end tag is encountered
     * in the body of the response XML. Adds each
     * completed Role to the list.
     *
     * @param   uri
     * @param   local
     * @param   raw
     *
     * @throws  SAXException
     *
     * @see     #startBodyElement
     * @see     #bodyCharacters
     */
    public void endBodyElement(String uri,
                               String local,
                               String raw)
                               throws SAXException {
        String currentElement = local.toLowerCase();
        StaticFuncs.dbgln("Processing: " + currentElement);
        if (currentElement.equalsIgnoreCase("role")) {
            // With an explicit fetch direction each role is prepended, so the list holds roles in
            // the reverse of response order.
            if (sFetchAction != null &&
                !sFetchAction.equalsIgnoreCase("true"))
                llRoles.addFirst(curRole);
            else
                llRoles.add(curRole);
            bProcessingRole = false;
        }
    }

    /**
     * Event Handler when body characters are encountered
     * in the TEXT of the response XML. Sets Role properties
     * and the appropriate fields in the pageContext.
     *
     * @param   ch            character array
     * @param   start         starting position
     * @param   length        total length
     *
     * @throws  SAXException
     *
     * @see     #startBodyElement
     * @see     #endBodyElement
     */
    public void bodyCharacters(char[] ch,
                               int start,
                               int length)
                               throws SAXException {
        String chars = new String(ch, start, length);
        // Text may arrive in several chunks per element; each chunk is passed to setProperty
        // separately.
        if (bProcessingRole)
            curRole.setProperty(sCurKey, chars);
        else if (sCurKey.equalsIgnoreCase("Fetchhandle"))
            pageContext.setAttribute("fetchHandle", chars);
        else if (sCurKey.equalsIgnoreCase("TotalCount")) {
            // A non-numeric TotalCount throws NumberFormatException out of the parser callback.
            Integer count = new Integer(chars.trim());
            pageContext.setAttribute("recordCount", count);
        }
    }

    /**
     * Resets the overhead data before it can be
     * used to handle another (or same) request.
     *
     * @see     #doEndTag
     * @see     #processResponse
     */
    public void release() {
        super.release();
        sFilter = null;
        sFetchHandle = null;
        // Defaults are restored to the same values as the field initialisers; llRoles is left for
        // doStartTag to replace.
        iFetchSize = 100;
        iCountLimit = null;
        sFetchAction = "true";
        saColumns = null;
        curRole = null;
        bProcessingRole = false;
        sCurKey = null;
    }
}
