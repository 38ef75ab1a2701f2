/*
 * Collects the channels a role may read and write by sending two SelectChannels requests, one
 * filtered on access right R and one on W. It then either merges the results into a single list of
 * Channel objects tagged R, W or RW, or exposes the two raw name lists as page attributes. The
 * bReadChannel flag drives both halves: it picks which request constructElements builds and which
 * list bodyCharacters fills during parsing, so it must be set before each
 * constructElements/processResponse pair. The tag registers itself under its id only after both
 * requests succeed.
 */
package com.obvivio.reportcast.tags.roles;

import com.obvivio.reportcast.dstruct.Channel;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class GetChannelPrivilegesForRoleTag extends OutermostTag
                                            implements ICollectionResult
{
  private transient String sRoleName = null;
  private transient String sRoleID = null;
  /**
   * Sent as FetchSize in both requests and also caps how many entries the merge loops add.
   */
  private transient int iFetchSize = 500;
  private transient LinkedList llRChannels = new LinkedList();
  private transient LinkedList llWChannels = new LinkedList();
  /**
   * Merged result returned by getCollection; it stays empty when collectionType is false.
   */
  private transient LinkedList llChannels = new LinkedList();
  private transient Channel curChannel = null;
  private transient boolean bReadChannel = false;
  /**
   * Combined output is the default when the collectionType attribute is never set.
   */
  private transient boolean bCombined = true;

  public final void setRoleName( String theName )
  {
    sRoleName = theName;
  }
  public final void setRoleID( String theID )
  {
    sRoleID = theID;
  }
  public final void setFetchSize( int theSize )
  {
    iFetchSize = theSize;
  }
  
  public void setCollectionType( String s )
  {
    // Boolean.valueOf yields true only for "true" in any letter case, so any other value,
    // including null, selects separate lists.
    bCombined = (Boolean.valueOf(s)).booleanValue();
  }
  
  public final Collection getCollection()
  {
    return llChannels;
  }
  
  public final LinkedList getReadList()
  {
    return llRChannels;
  }
  
  public final LinkedList getWriteList()
  {
    return llWChannels;
  }
  
  public final boolean isEmpty()
  {
    return llChannels.isEmpty();
  }
  
	public int doStartTag() throws JspException
	{
    // New lists on each start, because release does not touch them and a reused instance would
    // otherwise keep the previous role's channels.
    llRChannels = new LinkedList();
    llWChannels = new LinkedList();
    llChannels = new LinkedList();
		return EVAL_BODY_BUFFERED;
	}
  
  public int doEndTag() throws JspException
  {
    // Submit read privileges request first, then write privileges
    bReadChannel = true;
  	constructElements();
	  HttpResponse hr = submitRequest();
	  // With no response, the method returns without registering the tag under its id or setting
	  // an error attribute.
	  if (hr == null)
	  	return EVAL_PAGE;

    processResponse(hr);
    // Cleared only after the read response is parsed, which makes the next constructElements build
    // the W filter and sends the second response's names to llWChannels.
    bReadChannel = false;
    // A fault on the read request stops the method before the write request is sent.
    if (didFaultOccur())
    {
      pageContext.setAttribute("errorGetChannelPrivilegesForRole", getErrorObject());
      return EVAL_PAGE;
    }

	  constructElements();
	  hr = submitRequest();
	  if (hr == null)
	  	return EVAL_PAGE;
	  
    processResponse(hr);
    
    if (didFaultOccur())
    {
      pageContext.setAttribute("errorGetChannelPrivilegesForRole", getErrorObject());
      return EVAL_PAGE;
    }
    if (bCombined)
    {
      int totalCount;
      int fetchCount = iFetchSize;

      // Example: read [A, B, C] and write [B, D]. Read is longer, so A becomes R, B becomes RW and
      // is removed from the write list, C becomes R, and the leftover D becomes W. When the sizes
      // are equal, the write list is walked instead.
      totalCount = 0;
      // Iterate the longer list and look each name up in the shorter one
      if ( llRChannels.size() > llWChannels.size() )  // Lookup Read sets against Write
      {
        // Each loop stops once totalCount exceeds fetchCount, and the count carries over into the
        // leftover loop that follows.
        for ( int rIndex=0, rmax=llRChannels.size();
              rIndex < rmax && totalCount <= fetchCount;
              rIndex++ )
        {
          String str = (String)llRChannels.get(rIndex);
          // Does the write channels contain this read channel?
          if (llWChannels.contains(str))
          {
            totalCount++;
            curChannel = new Channel();
            curChannel.setProperty("Name", str);
            curChannel.setProperty("RolePermissions", "RW");
            // Removing the match keeps it from being emitted again as write-only below; remove
            // drops only the first equal entry.
            llWChannels.remove(str);
            llChannels.add(curChannel);  // add Permissions = RW
          }
          else  // Permissions = R
          {
            totalCount++;
            curChannel = new Channel();
            curChannel.setProperty("Name", str);
            curChannel.setProperty("RolePermissions", "R");
            llChannels.add(curChannel);
          }
        }
        // Remaining write channels are write-only
        for ( int wIndex=0, wmax=llWChannels.size();
              wIndex < wmax && totalCount <= fetchCount;
              wIndex++ )
        {
          totalCount++;
          curChannel = new Channel();
          curChannel.setProperty("Name", (String)llWChannels.get(wIndex));
          curChannel.setProperty("RolePermissions", "W");
          llChannels.add(curChannel);
        }
        // Both raw lists are emptied after the merge, so getReadList and getWriteList return empty
        // lists in combined mode.
        llRChannels.clear();
        llWChannels.clear();
      }
      else  // Lookup by Write sets against Read
      {
        for ( int wIndex=0, wmax=llWChannels.size();
              wIndex < wmax && totalCount <= fetchCount;
              wIndex++ )
        {
          String str = (String)llWChannels.get(wIndex);
          // Does the read channels contain this write channel?
          if (llRChannels.contains(str))
          {
            totalCount++;
            curChannel = new Channel();
            curChannel.setProperty("Name", str);
            curChannel.setProperty("RolePermissions", "RW");
            llRChannels.remove(str);
            llChannels.add(curChannel);  // add Permissions = RW
          }
          else  // Permissions = W
          {
            totalCount++;
            curChannel = new Channel();
            curChannel.setProperty("Name", str);
            curChannel.setProperty("RolePermissions", "W");
            llChannels.add(curChannel);
          }
        }
        // Remaining read channels are read-only
        for ( int rIndex=0, rmax=llRChannels.size();
              rIndex < rmax && totalCount <= fetchCount;
              rIndex++ )
        {
          totalCount++;
          curChannel = new Channel();
          curChannel.setProperty("Name", (String)llRChannels.get(rIndex));
          curChannel.setProperty("RolePermissions", "R");
          llChannels.add(curChannel);
        }
        llRChannels.clear();
        llWChannels.clear();
      }
    }  // End If combined
    else
    {
      // Separate mode publishes the raw name lists; llChannels stays empty, so isEmpty reports
      // true.
      pageContext.setAttribute("llRChannel", llRChannels);
      pageContext.setAttribute("llWChannel", llWChannels);
    }

		// Reached in both modes, but only when both requests got a response without a fault.
		pageContext.setAttribute(getId(), this);

    return EVAL_PAGE;
  }

	public void constructElements() throws JspException
	{
	  // Dispatches on bReadChannel, which doEndTag sets before each call.
	  if (bReadChannel)
	    constructElementsRead();
	  else
	    constructElementsWrite();
	}
	
	public void constructElementsRead() throws JspException
	{
		// Construct elements according to schema
		if (sRoleName == null && sRoleID == null)
		{
			// Either a role name or a role ID must be set; the exception is thrown before any
			// element is built.
			ValidateException ve = new ValidateException();
			ve.setTagClass("GetChannlePrivilegesForRoleTag.java");
			ve.setDescription("Required attribute RoleId was not set");
			throw ve;
		}

		createRootElementForTag("SelectChannels");

		// Requests only the Name column, whose values bodyCharacters collects.
		setElementBody(createChildElement(createChildElement(elem, "ResultDef"),
		                                  "String"),
		               "Name");

    Element elSearch = createChildElement(elem, "Search");
    Element elPriv = createChildElement(elSearch, "PrivilegeFilter");
    // When both the name and the ID are set, the role name is used and the ID is ignored.
    if (sRoleName != null)
    {
      setElementBody(createChildElement(elPriv, "GrantedRoleName"), sRoleName);
      setElementBody(createChildElement(elPriv, "AccessRights"), "R");
    }
    else
    {
      setElementBody(createChildElement(elPriv, "GrantedRoleId"), sRoleID);
      setElementBody(createChildElement(elPriv, "AccessRights"), "R");
    }

    // For reads, IncludeInheritedPrivilege=false is sent unless the user map's security option is
    // 2, in which case the element is left out.
    if (getUserMap().getSecurityOption() != 2)
      setElementBody(createChildElement(elSearch, "IncludeInheritedPrivilege"),
	                   "false");

    setElementBody(createChildElement(elSearch, "FetchSize"), String.valueOf(iFetchSize));
	}
  /**
   * Builds the same request as constructElementsRead except that the access right is W and
   * IncludeInheritedPrivilege is always sent as false.
   */
  public void constructElementsWrite() throws JspException
  {
		// Construct elements according to schema
		if (sRoleName == null && sRoleID == null)
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass("GetChannlePrivilegesForRoleTag.java");
			ve.setDescription("Required attribute RoleId was not set");
			throw ve;
		}

		createRootElementForTag("SelectChannels");

		setElementBody(createChildElement(createChildElement(elem, "ResultDef"),
		                                  "String"),
		               "Name");

    Element elSearch = createChildElement(elem, "Search");
    Element elPriv = createChildElement(elSearch, "PrivilegeFilter");
    if (sRoleName != null)
    {
      setElementBody(createChildElement(elPriv, "GrantedRoleName"), sRoleName);
      setElementBody(createChildElement(elPriv, "AccessRights"), "W");
    }
    else
    {
      setElementBody(createChildElement(elPriv, "GrantedRoleId"), sRoleID);
      setElementBody(createChildElement(elPriv, "AccessRights"), "W");
    }
	  setElementBody(createChildElement(elSearch, "IncludeInheritedPrivilege"),
	                 "false");

    setElementBody(createChildElement(elSearch, "FetchSize"), String.valueOf(iFetchSize));
    
  }
  
	public void bodyCharacters( char[] ch, int start, int length )
									throws SAXException
	{
		// sLocalName is inherited state holding the current element's name; it is lowercased in
		// place before the comparisons below.
		sLocalName = sLocalName.toLowerCase();
		
		String sContent = new String(ch, start, length);

    
    // Text inside any name element goes to the list for the request being parsed; all other text
    // is ignored.
    if (bReadChannel && sLocalName.equalsIgnoreCase("name"))
    {
      llRChannels.add(sContent);
		}
    else if (!bReadChannel && sLocalName.equalsIgnoreCase("name"))
    {
      llWChannels.add(sContent);
    }
		
	}  // End bodyCharacters
	
  /**
   * Restores the attribute defaults; the lists are replaced in doStartTag instead of here.
   */
  public void release()
  {
    sRoleName = null;
    sRoleID = null;
    iFetchSize = 500;
    curChannel = null;
    bReadChannel = false;
    bCombined = true;
  }

}  // End GetChannelPrivilegesForRoleTag.java
