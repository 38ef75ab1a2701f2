/*
 * Fetches partition (file system) data from a server as a JSP tag, with an option to also link
 * each partition to its volume. doEndTag first sends a GetConfigurationObject request for
 * FileSystems, and the element callbacks turn the parsed reply into Partition objects in
 * llPartitions. When fetch-all-properties is set, it then requests the volume list into vVolumes.
 * For each volume it queries every name in saSearchPartition and then its file-system settings,
 * and those replies add Volume, VolumeState, State and allowdeletion to partitions already
 * collected. The bProcessing* flags and currVolume carry parse state across callbacks and
 * requests, and any null response or fault stops the sequence early.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Partition;
import com.obvivio.reportcast.dstruct.Volume;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A GetAllPartitionsTag object represents <code> <getallpartitions> </code>.
 * action that has to be used to retrieve all partitions of all volumes.
 */
public class GetAllPartitionsTag extends OutermostTag implements ICollectionResult {

//-------------------------------Private Members Begin ------------------------------------------------//

	private transient boolean bAllProperties = false;
	
	/**
	 * Attribute names queried once per volume; the instance field below points at this shared
	 * array rather than a copy.
	 */
	private static final transient String saDefaultSearchPartition[] = {"TransLogPartition", "PrimaryPartition"};
	
	/**
	 * Each volume gets one GetConfigurationAttributes request per entry, so two entries mean two
	 * requests per volume.
	 */
	private transient String saSearchPartition[] = saDefaultSearchPartition;
	
	/**
	 * Partitions in the order their SubObjects entries close in the first reply; later replies
	 * only change entries found by name.
	 */
	private transient LinkedList		llPartitions 					= new LinkedList();
	
	/**
	 * Filled from VolumeInformation elements of the GetSystemVolumeList reply and then walked in
	 * doEndTag.
	 */
	private transient Vector		vVolumes	 					= new Vector();

	/**
	 * Set when PossibleSubObjects text equals "FileSystem" and cleared when the outer ConfigObject
	 * closes; it gates partition creation and Name/String capture.
	 */
	private transient boolean		bProcessingPartition 			= false;

    /**
     * Set by a ConfigAttribute named PrimaryPartition so that the following CurrentValue is read
     * as that partition's name; cleared when the ConfigAttribute ends.
     */
    private transient boolean		bProcessingPrimaryPartition 	= false;

    /**
     * Same as the primary flag, but for the TransLogPartition attribute.
     */
    private transient boolean		bProcessingTranslogPartition 	= false;

	/**
	 * True while inside a Name or String element; most text routing below depends on it.
	 */
	private transient boolean   	bProcessingName					= false;

	/**
	 * True between SubObjects start and end, which separates the inner ConfigObject entries (one
	 * per partition) from the enclosing one.
	 */
	private transient boolean		bStartProcessing				= false;

	/**
	 * True inside PossibleSubObjects, where the text names the sub-object type rather than a
	 * value.
	 */
	private transient boolean	bPossibleSubObjects				= false;

	/* Reflects whether the VolumeList tag is encountered */
	private transient boolean	bProcessingVolumeList			= false;

	/* Reflects whether the VolumeInformation tag is encountered */
	private transient boolean	bProcessingVolume				= false;

	/**
	 * True inside ConfigCategory, which keeps category names from being taken as partition names
	 * in the settings reply.
	 */
	private transient boolean	bProcessingCategory				= false;

	/**
	 * True inside ConfigAttribute; needed for attribute-name and CurrentValue handling.
	 */
	private transient boolean	bProcessingAttribute			= false;

	/**
	 * While set, all text is ignored, so enum option lists never reach a partition or volume.
	 */
	private transient boolean	bProcessingEnumOptions			= false;

	/**
	 * True inside CurrentValue, where attribute values are read.
	 */
	private transient boolean	bProcessingCurrentValue			= false;

	/**
	 * Set when PossibleSubObjects text equals "VolumeFileSystemSetting"; selects the
	 * settings-reply handling in bodyCharacters.
	 */
	private transient boolean	bProcessingFileSystemSetting	= false;

	/**
	 * Set when a settings attribute is named "State"; the next CurrentValue then becomes the
	 * partition's State.
	 */
	private transient boolean	bProcessingState				= false;
	
	/**
	 * The partition being built or updated; new per inner ConfigObject, otherwise replaced by each
	 * name lookup and may be null when no partition matches.
	 */
	private transient Partition 		curPartition 					= null;

	/**
	 * Lower-cased name of the most recently started element, used as the property key for captured
	 * text.
	 */
	private transient String  		sCurKey							= null;

	/**
	 * Volume whose text is being parsed from the volume list, or during the per-volume loop the
	 * volume being queried, whose name and state are copied onto partitions.
	 */
	private transient Volume		currVolume				        = null;

//	-------------------------------Private Members End ------------------------------------------------//
	
	/**
	 * Returns collection containing partition information (<code>Partition</code>).
	 */
	@Override
	public final Collection getCollection(){
		// Returns the live list itself, so callers see the result of the most recent
		// doStartTag/doEndTag run.
		return llPartitions ;
	}// getCollection()

	/**
	 * @see ICollectionResult#isEmpty()
	 */
	@Override
	public final boolean isEmpty() {
		return this.llPartitions.isEmpty();
	}// isEmpty()
	
	/**
	 * Sets bAllProperties
	 */
	public void setFetchAllProperties(String bAllProperties) {
		this.bAllProperties = new Boolean(bAllProperties).booleanValue(); 
	}

	/**
	 * Replaces both lists so a reused tag instance starts empty; SKIP_BODY means the tag body is
	 * never evaluated.
	 */
	@Override
	public int doStartTag() throws JspException {
		this.llPartitions = new LinkedList() ;
		this.vVolumes 	  = new Vector();
		return SKIP_BODY;
	}// doStartTag()

	/**
	 * Runs every request in sequence and returns EVAL_PAGE on every path, including failures.
	 */
	@Override
	public int doEndTag() throws JspException {
		// Registered under its id before any request, so the page can reach the tag and its
		// partial collection even when a later step fails.
		pageContext.setAttribute(getId(), this);
		constructElements();

		HttpResponse http = submitRequest();

		// A null response ends the tag without setting any error attribute.
		if ( http == null )
  		  return EVAL_PAGE;

		processResponse(http);

		// On a fault the error object goes under errorGetAllPartitions, and partitions gathered so
		// far stay in the list.
		if ( didFaultOccur() ) {
		  pageContext.setAttribute("errorGetAllPartitions", eo);
		  return EVAL_PAGE;
		}
		// If user does not want all the Properties
		if ( !bAllProperties )
			return EVAL_PAGE;
		
		// If user want all the properties
		constructDOMForFetchingVolumeNames();

		// The volume list has to be parsed before the loop below, because the loop walks vVolumes.
		HttpResponse http2 = submitRequest();

		if ( http2 == null )
		  return EVAL_PAGE;

		processResponse(http2);

		if ( didFaultOccur() ) {
		  pageContext.setAttribute("errorGetAllPartitions", eo);
		  return EVAL_PAGE;
		}
		// Now loop through the vVolumes vector and fetch the paritition properties.
		int iTotalVolumeCount = vVolumes.size();
		
		// Each volume costs one request per search name plus one settings request; with 3 volumes
		// and 2 names that is 3 × (2 + 1) = 9 requests, 11 in total with the first two.
		for ( int iLoop = 0; iLoop < iTotalVolumeCount; iLoop ++ ) {
			currVolume = (Volume) vVolumes.elementAt(iLoop);

			// currVolume must be assigned before these requests, since bodyCharacters copies its
			// name and state onto matched partitions.
			int iPartitionCount = saSearchPartition.length;
			for ( int iTempLopp = 0 ; iTempLopp < iPartitionCount; iTempLopp ++ ) {
				constructDOMForFetchingIndividualVolumeProperties(currVolume.getName(), saSearchPartition[iTempLopp]);
				HttpResponse httpTemp = submitRequest();
	
				if ( httpTemp == null )
					 return EVAL_PAGE;
						
				processResponse(httpTemp);
	
				if ( didFaultOccur() ) {
					  pageContext.setAttribute("errorGetAllPartitions", eo);
					  return EVAL_PAGE;
				}
			}
			constructDOMForFetchingFileSystemSettings(currVolume.getName());

			HttpResponse httpTemp = submitRequest();

			if ( httpTemp == null )
			  return EVAL_PAGE;

			processResponse(httpTemp);

			if ( didFaultOccur() ) {
			  pageContext.setAttribute("errorGetAllPartitions", eo);
			  return EVAL_PAGE;
			}
				
		}
		
		// Set only when every request succeeds with all properties requested; the early returns
		// skip it.
		pageContext.setAttribute("recordCount", new Integer(this.llPartitions.size()));
		return EVAL_PAGE;
	}// doEndTag()

	@Override
	protected void constructElements() throws JspException {
		// Root GetConfigurationObject with Object/Type = FileSystems; elem is the root that
		// createRootElementForTag leaves for the child calls.
		createRootElementForTag("GetConfigurationObject");
		Element objectElement = createChildElement(elem, "Object");
		Element objectType = createChildElement(objectElement, "Type");
		setElementBody(objectType, "FileSystems");
	}// constructElements()

	/**
	 * Constructs a new document with the tag <GetSystemVolumeList> as the root element.
	 */
	protected void constructDOMForFetchingVolumeNames() {
			// Each follow-up request calls resetDocument before building its new root element.
			resetDocument();
			createRootElementForTag("GetSystemVolumeList");
	}// constructDOMForFetchingVolumeNames() 

	/**
	 * Builds GetConfigurationAttributes with Object (Type Volume, Name sVolumeName) and a single
	 * AttributeNames/NMToken holding sAttribute, such as "PrimaryPartition".
	 */
	protected void constructDOMForFetchingIndividualVolumeProperties( String sVolumeName,  String sAttribute) {
			resetDocument();
			createRootElementForTag("GetConfigurationAttributes");
			Element objectElement = createChildElement(elem, "Object");
			Element objectType = createChildElement(objectElement, "Type");
			setElementBody(objectType, "Volume");
			Element objectName = createChildElement(objectElement, "Name");
			setElementBody(objectName , sVolumeName);
			Element attributeNamesElement = createChildElement(elem, "AttributeNames");
			Element NMTokenElement = createChildElement(attributeNamesElement, "NMToken");
			setElementBody(NMTokenElement, sAttribute);
	}// constructDOMForFetchingIndividualVolumeProperties() 

    /**
     * Builds GetConfigurationObject scoped by a Domain (Type Volume, Name sVolumeName) and asking
     * for the VolumeFileSystemSettings object.
     */
    private void constructDOMForFetchingFileSystemSettings(String sVolumeName) {
			resetDocument();
			createRootElementForTag("GetConfigurationObject");

			Element domainElement = createChildElement(elem, "Domain");
			Element objectType = createChildElement(domainElement, "Type");
			setElementBody(objectType, "Volume");
			Element objectName = createChildElement(domainElement, "Name");
			setElementBody(objectName , sVolumeName);

			Element objectElement = createChildElement(elem, "Object");
			Element objectType1 = createChildElement(objectElement, "Type");
			setElementBody(objectType1, "VolumeFileSystemSettings");
	}

	/**
	 * Tracks which response element is currently being parsed.
	 */
	@Override
	public void startBodyElement(String namespaceURI, String chName, String rawName, Attributes attributes) throws SAXException {

		// sCurKey is updated on every start element, so properties are stored under lower-case
		// keys such as "name".
		String sTagName = chName.toLowerCase();
		sCurKey = sTagName;
		
		// The first match in this chain wins, so an element's meaning depends on the flags set
		// earlier, e.g. ConfigObject counts only after SubObjects.
		if ( sTagName.equalsIgnoreCase("PossibleSubObjects") )
		  bPossibleSubObjects = true;

		else if ( sTagName.equalsIgnoreCase("SubObjects") )
		  bStartProcessing = true;

		else if ( bStartProcessing && sTagName.equalsIgnoreCase("ConfigObject") ) {

		  // The placeholder Volume "" stays on partitions that no later reply links to a volume.
		  if ( bProcessingPartition ) {
		    curPartition 		= new Partition();
		    curPartition.setProperty("Volume", "");
		  }

		}
		else if ( sTagName.equalsIgnoreCase("Name") || sTagName.equalsIgnoreCase("String") )
		  bProcessingName = true;

		else if ( sTagName.equalsIgnoreCase("VolumeList") ) {
	     bProcessingVolumeList = true;
        }
	 	else if ( bProcessingVolumeList && sTagName.equalsIgnoreCase("VolumeInformation") ){
	     // The volume is started here and only added to vVolumes when its VolumeInformation
	     // element closes.
	     bProcessingVolume = true;
	     currVolume = new Volume();
        }		
		else if ( sTagName.equalsIgnoreCase("ConfigCategory") )
		  bProcessingCategory = true;

		else if ( sTagName.equalsIgnoreCase("ConfigAttribute") )
		  bProcessingAttribute = true;

		else if ( sTagName.equalsIgnoreCase("EnumOptions") )
		  bProcessingEnumOptions = true;

		else if ( sTagName.equalsIgnoreCase("CurrentValue") )
		  bProcessingCurrentValue = true;
				
	}// startBodyElement()

	/**
	 * Clears the parsing state of the element that ends and collects finished partitions and volumes.
	 */
	@Override
	public void endBodyElement(String namespaceURI, String localName, String rawName) throws SAXException {

		// Each branch undoes the state set by the matching start element; the ConfigObject branch
		// depends on bStartProcessing to tell the outer end from an inner one.
		String sTagName = localName.toLowerCase();

		if ( sTagName.equalsIgnoreCase("PossibleSubObjects") )
		  bPossibleSubObjects = false;

		else if ( !bStartProcessing && sTagName.equalsIgnoreCase("ConfigObject") ) {

		  // Closing the outer ConfigObject clears the type flags, so a FileSystem or settings mode
		  // from one reply does not carry into the next request.
		  if ( bProcessingPartition )
		    bProcessingPartition = false;

		  if ( bProcessingFileSystemSetting )
			bProcessingFileSystemSetting = false;
		}
		else if ( sTagName.equalsIgnoreCase("SubObjects") )
		  bStartProcessing = false;

		else if ( bStartProcessing && sTagName.equalsIgnoreCase("ConfigObject") ) {

		  if ( bProcessingPartition ) {
		    // Partitions are added only when their inner ConfigObject closes, after Name/String
		    // text has been stored.
		    llPartitions.add(curPartition);
		  }
		}
		else if ( sTagName.equalsIgnoreCase("Name") || sTagName.equalsIgnoreCase("String") )
		  bProcessingName = false;

		else if ( sTagName.equalsIgnoreCase("VolumeList") )
		  bProcessingVolumeList = false;

	 	else if ( bProcessingVolumeList && sTagName.equalsIgnoreCase("VolumeInformation") ) {
	     bProcessingVolume = false;
	     // The volume is collected and currVolume cleared, so a stray VolumeInformation text
	     // outside the list cannot reach it.
	     vVolumes.add(currVolume);
	     currVolume = null;
	     }

		else if ( sTagName.equalsIgnoreCase("ConfigAttribute") ) {

		  // Clearing the attribute-specific flags here keeps the next attribute's CurrentValue
		  // from being routed as state, primary or transaction-log data.
		  bProcessingAttribute = false;

		  if ( bProcessingState ) 
		  	bProcessingState = false;

          if ( bProcessingPrimaryPartition ) 
		  	bProcessingPrimaryPartition = false;

          if ( bProcessingTranslogPartition ) 
		  	bProcessingTranslogPartition = false;
	 }

		else if ( sTagName.equalsIgnoreCase("ConfigCategory") )
		  bProcessingCategory = false;

		else if ( sTagName.equalsIgnoreCase("EnumOptions") )
		  bProcessingEnumOptions = false;

		else if ( sTagName.equalsIgnoreCase("CurrentValue") )
		  bProcessingCurrentValue = false;
				
	}// endBodyElement()

	/**
	 * Stores element text into the current partition or volume depending on the parsing state.
	 */
	@Override
	public void bodyCharacters(char[] ch, int start, int length) throws SAXException {

		String sVal = new String(ch, start, length);

		// Text inside PossibleSubObjects only picks the reply mode; the branches below run in this
		// order, so the first one that matches takes the text.
		if ( bPossibleSubObjects ) {

		  if ( sVal.equalsIgnoreCase("FileSystem") )
		    bProcessingPartition = true;
		  
		  if ( sVal.equalsIgnoreCase("VolumeFileSystemSetting")  )
		  	  bProcessingFileSystemSetting = true;
		}
		else if ( bProcessingEnumOptions ) {
		 // Do Nothing
		}
		else if ( bProcessingPartition && bProcessingName ) {
		  curPartition.setProperty(sCurKey, sVal) ;
		}
		else if ( bProcessingVolume ) {
		  currVolume.setProperty(sCurKey, sVal);
		}
		else if ( bProcessingFileSystemSetting && bProcessingName && !bProcessingCategory ) {

		  // In a settings reply each Name outside a category is looked up as a partition name and
		  // tied to currVolume; the "!Primary!" value is skipped.
		  if (!sVal.equalsIgnoreCase("!Primary!"))
		  {
		     curPartition = this.findPartitionByName(sVal) ;
		     if (curPartition != null) {
		     	curPartition.setProperty("Volume", currVolume.getName()) ;
		     	curPartition.setProperty("VolumeState", currVolume.getVolumeState()); 
		     }
		  }
		}
		else if ( bProcessingFileSystemSetting && bProcessingName && bProcessingAttribute ) {

		  // Reached only inside a category, since the branch above takes the case without one.
		  if ( sVal.equalsIgnoreCase("State") )
		    bProcessingState = true;
		}
		else if ( !bProcessingFileSystemSetting && bProcessingName && bProcessingAttribute ) {

		  // In an attributes reply the attribute name decides how the CurrentValue that follows is
		  // read.
		  if ( sVal.equalsIgnoreCase("PrimaryPartition") )
		    bProcessingPrimaryPartition = true;
		  else if( sVal.equalsIgnoreCase("TransLogPartition") )
		    bProcessingTranslogPartition = true;
		}
		else if ( bProcessingAttribute && bProcessingCurrentValue ) {

		  if ( bProcessingState ) {

			if (curPartition != null){
			  curPartition.setProperty("State", sVal);
			  // Any State other than "Unused", compared without case, marks the partition as not
			  // deletable.
			  if (!sVal.equalsIgnoreCase("Unused"))
			  {
			  	curPartition.setProperty("allowdeletion", "false");
			  }
			}
		  }
		  else if ( bProcessingPrimaryPartition ) {
			// The volume records its primary partition, and a matching partition is linked to the
			// volume and marked not deletable.
			currVolume.setProperty("PrimaryPartition",sVal);
		    curPartition = this.findPartitionByName(sVal) ;
		    if (curPartition != null) {
		    curPartition.setProperty("Volume", currVolume.getName()); 
			curPartition.setProperty("VolumeState", currVolume.getVolumeState());
			curPartition.setProperty("allowdeletion", "false");
			} // if Ends		    
		  }
		  else if ( bProcessingTranslogPartition ) { 
		    // An empty transaction-log value is ignored; a non-empty one links the partition but
		    // does not change allowdeletion.
		    if (!sVal.equals(""))
		    {
				currVolume.setProperty("TransLogPartition",sVal);			 	
		    	curPartition = this.findPartitionByName(sVal) ;
			    if (curPartition != null) {
			    	curPartition.setProperty("Volume", currVolume.getName()); 
					curPartition.setProperty("VolumeState", currVolume.getVolumeState());
			    }
		    } // if Ends
		  }
		}

	}// bodyCharacters()

	/**
	 * Linear search that returns the first partition whose getName() equals the argument exactly
	 * (case-sensitive), or null when none matches.
	 */
	private Partition findPartitionByName(String sPartitionName) {

	   int iTotalPartitions = this.llPartitions.size();
	   
	   for ( int iLoop = 0 ; iLoop < iTotalPartitions; iLoop ++ ) {

         if ( ((Partition) this.llPartitions.get(iLoop)).getName().equals(sPartitionName) )
           return (Partition) this.llPartitions.get(iLoop);
       }
       return null;
	} // private Partition findPartitionByName


	@Override
	public void release(){
		// Restores the search names and clears parse state and the volume list; llPartitions is
		// left as it is and is replaced in doStartTag.
		this.bAllProperties = false;
		this.saSearchPartition = saDefaultSearchPartition;
		this.vVolumes 	  = new Vector();
		this.bProcessingPartition =	false;
	    this.bProcessingPrimaryPartition = false;
	    this.bProcessingTranslogPartition = false;
		this.bProcessingName =	false;
		this.bStartProcessing =	false;
		this.bPossibleSubObjects =	false;
		this.bProcessingVolume   = false;
		this.bProcessingVolumeList = false;	
		this.bProcessingCategory = false;
		this.bProcessingAttribute = false;
		this.bProcessingEnumOptions = false;
		this.bProcessingCurrentValue = false;	
		this.bProcessingFileSystemSetting = false;
		this.bProcessingState = false;
		curPartition = null;
		sCurKey = null;
		currVolume = null;
	}// release()

}// class GetAllPartitionsTag
