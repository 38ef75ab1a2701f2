/*
 * A JSP tag that builds a "SelectRoles" request from its body, submits it, and collects the roles
 * in the reply into Role objects. doStartTag resets the result list and creates the request root.
 * doEndTag pulls result columns and sort criteria out of the built document, moves ResultDef to
 * the front, submits, and publishes results, counts or errors as page attributes. SAX-style body
 * callbacks share sCurKey, curRole and bProcessingRole: each "role" element opens a Role that
 * takes the text of nested elements until its end tag appends it to llRoles.
 */
package com.obvivio.reportcast.tags.roles;

import com.obvivio.reportcast.dstruct.Role;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Searches roles that satisfy search criteria.
 */
public class SearchRolesTag extends OutermostTag
														implements ICollectionResult
{
  private transient LinkedList llRoles = new LinkedList();
  private transient Role curRole = null;
  private transient boolean bProcessingRole = false;
  private transient String sCurKey = null;
  private transient String[] saColumns;
  /**
   * Filled by setSortingColumnList with two-element arrays holding a column name and its sort
   * order.
   */
  private transient Vector vSortColumns = new Vector(2);

  public final Collection getCollection()
  {
    return llRoles;
  }

  public final boolean isEmpty()
  {
    return llRoles.isEmpty();
  }

  public SearchRolesTag()
  {
  }

	public int doStartTag() throws JspException
	{
		// A fresh list per tag use, so getCollection never returns roles from an earlier request.
		llRoles = new LinkedList();
		// Cleared because doEndTag sets a fallback count only while this attribute is absent.
		pageContext.removeAttribute("recordCount");
		createRootElementForTag("SelectRoles");
		return EVAL_BODY_BUFFERED;
	}

  public int doEndTag() throws JspException
  {
    // Both run before submitRequest; setSortingColumnList also detaches the sort criteria list
    // from the request element.
    setColumnList();
    setSortingColumnList();

    // Update the ResultDef element to be the first element in the request
    NodeList nodes = elem.getElementsByTagName("ResultDef");
    if (nodes.getLength() != 0)
    {
      Node elResultDef = nodes.item(0);
      // Moved only when not already first, so a ResultDef already in front is left untouched.
      if (elResultDef != elem.getFirstChild())
      {
        elem.removeChild(elResultDef);
        elem.insertBefore(elResultDef, elem.getFirstChild());
      }
    }

    pageContext.setAttribute(getId(), this);
    if (saColumns != null)
      pageContext.setAttribute("columnList", saColumns);
      
    HttpResponse hr = submitRequest();
    // With no response, the tag and column list are published but no count or error is set.
    if (hr == null)
      return EVAL_PAGE;
      
    processResponse(hr);
    if (didFaultOccur())
      pageContext.setAttribute("errorSearchRoles", getErrorObject());
    else
      if (pageContext.getAttribute("recordCount") == null)
        pageContext.setAttribute("recordCount", new Integer(llRoles.size()));
    
	  return EVAL_PAGE;
  }

  /** Not used; the request root is created in doStartTag */
	protected final void constructElements() {}
	
  public void startBodyElement( String uri, String localName, String qName, Attributes atts )
  							throws SAXException
  {
		String sLName = localName.toLowerCase();
		// The lowercased name of the latest element, used as the property key for text that
		// follows.
		sCurKey = sLName;
		if (sLName.equalsIgnoreCase("role"))
		{
			curRole = new Role();
			curRole.setLocale(getLocale());
			curRole.setTimeZone(getTimeZone());
			bProcessingRole = true;
		}
  }

  public void endBodyElement( String uri, String localName, String qName )
  							throws SAXException
  {
		String sLName = localName.toLowerCase();
		StaticFuncs.dbgln("Processing: " + sLName);

		if (sLName.equalsIgnoreCase("role"))
		{
			llRoles.add(curRole);
			bProcessingRole = false;
		}
  }

	public void bodyCharacters( char[] ch, int start, int length )
									throws SAXException
	{
		String sContent = new String(ch, start, length);

		if (bProcessingRole)
		{
			// Text inside a role becomes a Role property named by the current element, e.g. text
			// under "name" sets property "name".
			curRole.setProperty(sCurKey, sContent);
  	}
  	else
		if (sCurKey.equalsIgnoreCase("Fetchhandle"))
    {
			pageContext.setAttribute("fetchHandle", sContent);
    }
    else if (sCurKey.equalsIgnoreCase("TotalCount"))
    {
    	// Throws NumberFormatException if the trimmed text is not a decimal integer.
    	Integer Icount = new Integer(sContent.trim());
      pageContext.setAttribute("recordCount", Icount);
    }
  }
  
  protected final void setSortingColumnList()
  {
  	Vector vCols = new Vector(2);

  	// Get the search criteria list node
		NodeList nodes = (getDocument().getElementsByTagName("sortCriteriaList"));
		if (nodes == null || nodes.getLength() == 0)
			return;

    // If found, extract the column names and sorting
		Node nSearchCriteriaList = nodes.item(0);
		Node nSearchCriteriaRoot = nSearchCriteriaList;
		nodes = nSearchCriteriaList.getChildNodes();

		int iChildCount = nodes.getLength();
    for (int i=0; i < iChildCount; i++)
    {
			NodeList children = nodes.item(i).getChildNodes();
		  if (children == null)
		  	continue;
		  String[] saEntry = new String[2];
		  saEntry[0] = "";
		  saEntry[1] = "Ascending";
		  boolean bFound = false;
		  int iEntCount = children.getLength();
		  // Only the first two children of each criteria entry are examined; the order stays
		  // "Ascending" when no SortOrder is found.
		  for (int j=0; j < iEntCount && j < 2; j++)
		  {
		  	Node n = children.item(j);
		    if (n.getNodeName().equalsIgnoreCase("ColumnName"))
		    {
		    	bFound = true;
		    	saEntry[0] = n.getTextContent();
		    }
		    else if (n.getNodeName().equalsIgnoreCase("SortOrder"))
		    {
          saEntry[1] = n.getTextContent();
		    }
		  }
		  // Entries without a ColumnName are dropped, and for a repeated column only the first
		  // entry is kept.
		  if (bFound && !vCols.contains(saEntry[0]))
		  {
	      vSortColumns.add(saEntry);
	      vCols.add(saEntry[0]);
		  }
	  }
	  // Now remove the original search criteria list
	  elem.removeChild(nSearchCriteriaRoot);
	}

  protected final void setColumnList()
  {
  	// Get the result definition node
		NodeList nodes = (getDocument().getElementsByTagName("ResultDef"));
		if (nodes.getLength() == 0)
			return;
		
    // If found, extract the column names into the saColumns array
		Node nListRoot = nodes.item(0);
		nodes = nListRoot.getChildNodes();
    int iListSize = nodes.getLength();
    // One slot per ResultDef child; each slot takes the node value of that child's first child.
    saColumns = new String[iListSize];
    for (int i=0; i < iListSize; i++)
    {
    	Node entry = nodes.item(i).getFirstChild();
      saColumns[i] = entry.getNodeValue();
    }
  }

	public void release()
	{
	  super.release();
	  curRole = null;
	  bProcessingRole = false;
	  sCurKey = null;
	  saColumns = null;
	  // Resets per-request state so a pooled tag instance starts clean.
	  vSortColumns = new Vector(2);
	}

}  // End SearchRolesTag.java
