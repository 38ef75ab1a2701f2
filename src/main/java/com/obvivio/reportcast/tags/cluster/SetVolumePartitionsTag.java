/*
 * Adds, removes or updates the file-system partition settings of one named volume by sending one
 * configuration request per partition. The setters store the volume name, the operation and
 * parallel arrays, where index i of every array belongs to saPartitions[i]. doStartTag checks the
 * arrays for "add". doEndTag then loops over the partitions: for each one it builds a request
 * document with one of the constructDOM methods and sends it with submitRequest and
 * processResponse. An update can send two requests for one partition: one to set changed
 * attributes and one to remove blanked ones. A fault is stored in a page attribute and the loop
 * goes on, but a null response ends the loop.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class SetVolumePartitionsTag extends OutermostTag
{
	//attributes		
	private transient String 		sOperation	      = null;	//mandatory
	/**
	 * Volume name, written as the Domain Name in every request; partition names come only from
	 * saPartitions.
	 */
	private transient String 		sName	          = null;	//mandatory
	/**
	 * Drives every loop; when it is null or empty, doEndTag sends no request at all.
	 */
	private transient String[] 		saPartitions      = null;
	private transient String[] 		saPartitionStates = null;	//mandatory for "add" and "update" operations, null for "remove"		
	/**
	 * For update, a blank entry removes LowFreeSpaceMB, "-1" leaves it unchanged and a null entry
	 * is ignored; for add, a blank or null entry leaves the attribute out.
	 */
	private transient String[] 		saLowFreeSpaces   = null;	
	private transient String[] 		saMinFreeSpaces   = null;	
	
	
	public SetVolumePartitionsTag()
	{
	}
	
	
	/**
	 * sOperation must be set before doStartTag, which reads it without a null check; a null
	 * argument here throws NullPointerException on toLowerCase.
	 */
	public void setOperation(String sOperation)throws JspException
	{
		// The lowered copy is only used for this check; the original case is stored, and later
		// tests use equalsIgnoreCase, so "ADD" and "add" behave the same.
		if(!existsInList(sOperation.toLowerCase(), new String[]{"add", "remove", "update"}))
		{
			ValidateException e = new ValidateException();
			e.setTagClass("SetVolumePartitionsTag");
			e.setDescription(MessageFormat.format(
				StaticFuncs.getResources(this.getClass(), getLocale()).getString(15), sOperation));
			throw e;
		}
		
		this.sOperation = sOperation;
	}
	
	
	public final void setName(String sName)
	{
		this.sName = sName;
	}
	
	
	public final void setPartitions(String[] saPartitions)
	{
		this.saPartitions = saPartitions;
	}
	
	
	public final void setPartitionStates(String[] saPartitionStates)
	{
		this.saPartitionStates = saPartitionStates;
	}
	
	
	public final void setLowFreeSpaces(String[] saLowFreeSpaces)
	{
		this.saLowFreeSpaces = saLowFreeSpaces;
	}
	
	
	public final void setMinFreeSpaces(String[] saMinFreeSpaces)
	{
		this.saMinFreeSpaces = saMinFreeSpaces;
	}
		
		
	/**
	 * Only "add" is checked, and only for equal lengths of states and partitions; remove and
	 * update pass unchecked, and the low and min arrays are never compared.
	 */
	public int doStartTag()throws JspException
	{
		//validate mandatory attributes
		if (sOperation.equalsIgnoreCase("Add") && saPartitionStates.length != saPartitions.length)
		{
			ValidateException e = new ValidateException();
			e.setTagClass("SetVolumePartitionsTag");
			e.setDescription(StaticFuncs.getResources(this.getClass(), getLocale()).getString(18));
			throw e;
		}
		
		// constructElements is empty in this class; the request documents are built per partition
		// in doEndTag.
		constructElements();
		// SKIP_BODY, so the tag body is not evaluated.
		return SKIP_BODY;
	}
	
	
	public int doEndTag()throws JspException
	{
		if (sOperation.equalsIgnoreCase("Add"))
		{
			String sPartitionName = null;
			String sPartitionState = null;
			String sLowFreeSpace = null;
			String sMinFreeSpace = null;
			
			// The null check inside the loop condition makes a missing partitions array end with
			// EVAL_PAGE and no request sent.
			for (int i = 0; saPartitions != null && i < saPartitions.length; i++)
			{
				sPartitionName = saPartitions[i];
				sPartitionState = saPartitionStates[i];
				// Indexed without checks, so for add the low and min arrays must be non-null and
				// at least as long as saPartitions.
				sLowFreeSpace = saLowFreeSpaces[i];
				sMinFreeSpace = saMinFreeSpaces[i];
				
				//Set the values in the configuration now!
				constructDOMToAdd(sPartitionName, sPartitionState, sLowFreeSpace, sMinFreeSpace);
				// A null response returns at once, so the partitions after this one are not sent.
				HttpResponse response = submitRequest();
				if (response == null)
					return EVAL_PAGE;
				
				processResponse(response);
			
				//if some error occurred then simply store the error object and continue with rest of the functionality
				if (didFaultOccur())
				{
					// Every fault is stored under the same key, so after the loop the attribute
					// holds only the latest fault.
					pageContext.setAttribute("errorSetVolumePartitions", eo);
				}
			}
			return EVAL_PAGE;
		}
		else if (sOperation.equalsIgnoreCase("Remove"))
		{
			// Remove uses only the partition names; the state and space arrays are not read.
			String sPartitionName = null;
					
			for (int i = 0; saPartitions != null && i < saPartitions.length; i++)
			{
				sPartitionName = saPartitions[i];
				
				//Set the values in the configuration now!
				constructDOMToRemove(sPartitionName);
				HttpResponse response = submitRequest();
				if (response == null)
					return EVAL_PAGE;
				
				processResponse(response);
			
				//if some error occurred then simply store the error object and continue with rest of the functionality
				if (didFaultOccur())
				{
					pageContext.setAttribute("errorSetVolumePartitions", eo);
				}
			}
			return EVAL_PAGE;
		}
		else if (sOperation.equalsIgnoreCase("Update"))
		{
			String sNewPartitionName = null;
			String sNewPartitionState = null;
			String sNewLowFreeSpace = null;
			String sNewMinFreeSpace = null;

			// Update reads all four arrays at index i, so each one must be non-null and at least
			// as long as saPartitions.
			for (int i = 0; saPartitions != null && i < saPartitions.length; i++)
			{
				sNewPartitionName = saPartitions[i];
				sNewPartitionState = saPartitionStates[i];
				sNewLowFreeSpace = saLowFreeSpaces[i];
				sNewMinFreeSpace = saMinFreeSpaces[i];

				//blank values are removed, changed values are set
				Vector vSetList       = new Vector(3);
				Vector vRemoveList    = new Vector(3);

				// A null value leaves the attribute alone. Blank means remove it, and a sentinel
				// means leave it unchanged. Example: state "StateIsNotChanged", low "" and min
				// "500" give a set list of [MinFreeSpaceMB] and a remove list of [LowFreeSpaceMB],
				// so two requests are sent.
				if (sNewPartitionState != null)
				{
					if(sNewPartitionState.trim().length() == 0)
					{
						vRemoveList.add("State");
					}
					else if(!sNewPartitionState.trim().equals("StateIsNotChanged"))
					{
						vSetList.add("State");
					}
				}
				
				if (sNewLowFreeSpace != null)
				{
					if(sNewLowFreeSpace.trim().length() == 0)
					{
						vRemoveList.add("LowFreeSpaceMB");
					}
					else if(!sNewLowFreeSpace.trim().equals("-1"))
					{
						vSetList.add("LowFreeSpaceMB");
					}
				}

				if (sNewMinFreeSpace != null)
				{
					if(sNewMinFreeSpace.trim().length() == 0)
					{
						vRemoveList.add("MinFreeSpaceMB");
					}
					else if(!sNewMinFreeSpace.trim().equals("-1"))
					{
						vSetList.add("MinFreeSpaceMB");
					}
				}
				
				// The set request goes before the remove request. constructDOMToUpdateSet picks
				// its attributes again from the values, using the same tests as above.
				if (vSetList.size() > 0)
				{
					constructDOMToUpdateSet(sNewPartitionName, sNewPartitionState, sNewLowFreeSpace, sNewMinFreeSpace, vSetList);
					//Set the values in the configuration now!
					HttpResponse response = submitRequest();
					if (response == null)
						return EVAL_PAGE;
					
					processResponse(response);

					if (didFaultOccur())
						pageContext.setAttribute("errorSetVolumePartitions", eo);
				}
				// Skipped when nothing was blanked, so an update with all sentinels or nulls sends
				// no request for that partition.
				if (vRemoveList.size() > 0)
				{
					constructDOMToUpdateRemove(sNewPartitionName, vRemoveList);
					HttpResponse response = submitRequest();
					if (response == null)
						return EVAL_PAGE;
					
					processResponse(response);
					
					if (didFaultOccur())
						pageContext.setAttribute("errorSetVolumePartitions", eo);
				}
			}
			return EVAL_PAGE;
		}
		
		// Reached only when sOperation matches none of the three operations.
		return EVAL_PAGE;
	}
	
	
	protected void constructElements()throws JspException
	{
	}
	
	
	/**
	 * Builds an AddConfigurationObject request: the new VolumeFileSystemSetting named sName2 goes
	 * under the VolumeFileSystemSettings parent of the volume named by the field sName. State is
	 * always written as an Attribute. LowFreeSpaceMB and MinFreeSpaceMB are written only when they
	 * are non-blank; here "-1" is not a sentinel and is sent as given.
	 */
	private void constructDOMToAdd(String sName2, String sPartitionState, String sLowFreeSpace, String sMinFreeSpace)
	{
		createRootElementForTag("AddConfigurationObject");
		//Domain
		Element elemDomain = createChildElement(elem, "Domain");
		// Volume,sName
		setElementBody(createChildElement(elemDomain, "Type"), "Volume");
		setElementBody(createChildElement(elemDomain, "Name"), sName);
		
		//ParentObject
		Element elemParentObj = createChildElement(elem, "ParentObject");
		setElementBody(createChildElement(elemParentObj, "Type"), "VolumeFileSystemSettings");
	
		//NewObject
		Element elemNewObj = createChildElement(elem, "NewObject");
		//VolumeFileSystemSetting
		setElementBody(createChildElement(elemNewObj, "Type"), "VolumeFileSystemSetting");
		//Name
		setElementBody(createChildElement(elemNewObj, "Name"), sName2);
	
		//Attributes
		int iAttrCount = 1;
		
		if (sLowFreeSpace != null && sLowFreeSpace.trim().length() > 0)
		{
			iAttrCount++;
		}
		if (sMinFreeSpace != null && sMinFreeSpace.trim().length() > 0)
		{
			iAttrCount++;
		}
		
		Element elemAttributes = createChildElement(elem, "Attributes");
		//Attribute State
		Element elemAttribute = createChildElement(elemAttributes, "Attribute");
		setElementBody(createChildElement(elemAttribute, "Name"), "State");
		setElementBody(createChildElement(elemAttribute, "Value"), sPartitionState);
		
		if (sLowFreeSpace != null && sLowFreeSpace.trim().length() > 0)
		{
			elemAttribute = createChildElement(elemAttributes, "Attribute");
			setElementBody(createChildElement(elemAttribute, "Name"), "LowFreeSpaceMB");
			setElementBody(createChildElement(elemAttribute, "Value"), sLowFreeSpace);
		}
		
		if (sMinFreeSpace != null && sMinFreeSpace.trim().length() > 0)
		{
			elemAttribute = createChildElement(elemAttributes, "Attribute");
			setElementBody(createChildElement(elemAttribute, "Name"), "MinFreeSpaceMB");
			setElementBody(createChildElement(elemAttribute, "Value"), sMinFreeSpace);
		}
	}
	
	
	/**
	 * Builds a RemoveConfigurationObject request naming the volume from the field and the
	 * partition from sName2.
	 */
	private void constructDOMToRemove(String sName2)
	{
		createRootElementForTag("RemoveConfigurationObject");						
		//Domain
		Element elemDomain = createChildElement(elem, "Domain");
		// Volume,sName
		setElementBody(createChildElement(elemDomain, "Type"), "Volume");
		setElementBody(createChildElement(elemDomain, "Name"), sName);

		//Object
		Element elemObject = createChildElement(elem, "Object");
		setElementBody(createChildElement(elemObject, "Type"), "VolumeFileSystemSetting");
		setElementBody(createChildElement(elemObject, "Name"), sName2);
	}
	
	
	/**
	 * Builds a SetConfigurationAttributes request for one partition. An attribute is written only
	 * if its value is non-null, non-blank and not its sentinel: "StateIsNotChanged" for State,
	 * "-1" for the space values. These are the same rules doEndTag uses to fill its set list.
	 */
	public void constructDOMToUpdateSet(
			String          sNewPartitionName,
			String          sNewPartitionState,
			String          sNewLowFreeSpace,
			String          sNewMinFreeSpace,
			Vector	      vSetList)throws JspException
	{
		createRootElementForTag("SetConfigurationAttributes");						
		//Domain
		Element elemDomain = createChildElement(elem, "Domain");
		// Volume,sName
		setElementBody(createChildElement(elemDomain, "Type"), "Volume");
		setElementBody(createChildElement(elemDomain, "Name"), sName);
		
		//Object
		Element elemObject = createChildElement(elem, "Object");
		setElementBody(createChildElement(elemObject, "Type"), "VolumeFileSystemSetting");
		setElementBody(createChildElement(elemObject, "Name"), sNewPartitionName);

		//Attributes
		Element elemOpChange = createChildElement(elem, "Attributes");

		Element elemAttribute = null;
		
		if (sNewPartitionState != null && sNewPartitionState.trim().length() != 0 && !sNewPartitionState.trim().equals("StateIsNotChanged"))
		{
			elemAttribute = createChildElement(elemOpChange, "Attribute");
			setElementBody(createChildElement(elemAttribute, "Name"), "State");
			setElementBody(createChildElement(elemAttribute, "Value"), sNewPartitionState);
		}
		
		if (sNewLowFreeSpace != null && sNewLowFreeSpace.trim().length() != 0 && !sNewLowFreeSpace.trim().equals("-1"))
		{
			elemAttribute = createChildElement(elemOpChange, "Attribute");
			setElementBody(createChildElement(elemAttribute, "Name"), "LowFreeSpaceMB");
			setElementBody(createChildElement(elemAttribute, "Value"), sNewLowFreeSpace);
		}

		if (sNewMinFreeSpace != null && sNewMinFreeSpace.trim().length() != 0 && !sNewMinFreeSpace.trim().equals("-1"))
		{
			elemAttribute = createChildElement(elemOpChange, "Attribute");
			setElementBody(createChildElement(elemAttribute, "Name"), "MinFreeSpaceMB");
			setElementBody(createChildElement(elemAttribute, "Value"), sNewMinFreeSpace);
		}
	}


	//This update will be for removing attribute from the existing volume partition...nullifying
	public void constructDOMToUpdateRemove(
			String			sName,
			Vector	vRemoveList)throws JspException
	{
		// Here the parameter sName is the partition name and hides the field; the volume name is
		// read through this.sName.
		createRootElementForTag("RemoveConfigurationAttributes");
		//Domain
		Element elemDomain = createChildElement(elem, "Domain");
		setElementBody(createChildElement(elemDomain, "Type"), "Volume");
		setElementBody(createChildElement(elemDomain, "Name"), this.sName);

		//Object
		Element elemObject = createChildElement(elem, "Object");
		setElementBody(createChildElement(elemObject, "Type"), "VolumeFileSystemSetting");
		setElementBody(createChildElement(elemObject, "Name"), sName);

		Element elemRemoveChangedAttr = createChildElement(elem, "Attributes");
		
		String sAttr = null;
		int iAttrLen = vRemoveList.size();
						
		//AttributeName's
		Element elemAttributeName = null;
		// Writes one AttributeName element per list entry, in list order, with the entry as its
		// text.
		for(int i = 0; i < iAttrLen; i++)
		{
			sAttr = (String) vRemoveList.elementAt(i);
			
			elemAttributeName = createChildElement(elemRemoveChangedAttr, "AttributeName");
			setElementBody(elemAttributeName, sAttr);
		}
	}
	
	
	/**
	 * Clears the operation, volume name, partition names and states so that a pooled tag instance
	 * starts empty; super.release() runs first.
	 */
	public void release()
	{
		//Always call the super
		super.release();
		
		//reset all the instance variables
		sOperation = null;
		sName = null;
		saPartitions = null;
		saPartitionStates = null;		
	}
}
