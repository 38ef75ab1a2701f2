/*
 * Builds a list of file-system partitions for a JSP page, each with its volume and state, by
 * sending a chain of XML requests and reading each reply through SAX callbacks. doEndTag runs four
 * stages in a fixed order: list the file-system objects, list the system volumes, ask each volume
 * which partitions its search attributes name, then ask each partition for its state and owning
 * volume. The three callback methods share one set of processing flags and the current partition
 * or volume, so each reply fills or prunes llPartitions and vVolumes. Pages read the result
 * through getCollection after the tag stores itself under its id.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Partition;
import com.obvivio.reportcast.dstruct.Volume;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.LinkedList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Page scripts reach the results through the id attribute, because doEndTag puts this tag itself
 * into the page context.
 */
public class GetPartitionListTag extends OutermostTag implements ICollectionResult {

  /**
   * When false, doEndTag requires a volume name and narrows the list to partitions that no other
   * volume claims.
   */
  private transient Boolean bAllPartitions = new Boolean("true");
  
  private transient String sVolumeName = null;
  
  /**
   * Attribute names queried on every volume in the third stage; each value read back is a
   * partition name.
   */
  private final static transient String saDefaultSearchPartition[] = {
    "TransLogPartition",
    "PrimaryPartition"
  };
  
  private transient String saSearchPartition[] = saDefaultSearchPartition;
  
  /**
   * Partitions found in the first reply; later replies add properties to them or remove them.
   */
  private transient LinkedList llPartitions = new LinkedList();
  
  /**
   * Volumes from the second reply, minus the one named by sVolumeName; findVolumeByName looks up
   * volume states here.
   */
  private transient Vector vVolumes = new Vector();
  
  /**
   * Flags tracking which element of the current reply the parser is inside. startBodyElement sets
   * them, endBodyElement clears them, and bodyCharacters reads their combination to decide where
   * text goes.
   */
  private transient boolean bProcessingPartition = false;
  private transient boolean bProcessingDomain = false;
  private transient boolean bProcessingName = false;
  private transient boolean bStartProcessing = false;
  private transient boolean bProcessingVolumeList = false;
  private transient boolean bProcessingVolume = false;
  private transient boolean bProcessingResponseVariable = false;
  private transient boolean bProcessingResponseCategory = false;
  private transient boolean bProcessingCurrentValue = false;
  private transient boolean bProcessingMatchingObject = false;
  private transient boolean bProcessingListItems = false;
  private transient boolean bProcessingState = false;
  private transient boolean bProcessingAttributeName = false;
  private transient boolean bProcessingEnumOptions = false;
  private transient boolean bProcessingCategoryName = false;

  private transient Partition curPartition = null;
  /**
   * Lower-cased name of the last element opened, used as the property key when text is copied into
   * a partition or volume.
   */
  private transient String sCurKey = null;
  private transient String sCurPartName = null;
  private transient Volume currVolume = null;
  private transient String sCurSearchPartition = null;
  /**
   * State of the volume taken out of vVolumes, kept so partitions on that volume can still get a
   * VolumeState.
   */
  private transient String sExcludedVolumeState = "";
  
  /**
   * The string is parsed as by Boolean's constructor, so any value other than "true" in any letter
   * case gives false.
   */
  public void setAllPartitions(String sAllPartitions) {
    bAllPartitions = new Boolean(sAllPartitions);
  }
  
  public final void setVolumeName(String sName) {
    sVolumeName = sName;
  }
  
  /**
   * A null array keeps the current list, which starts as the default pair.
   */
  public void setSearchPartition(String sLocs[]) {
    if(sLocs != null)
      saSearchPartition = sLocs;
  }

  public final java.util.Collection getCollection() {
    return llPartitions;
  }

  public final boolean isEmpty() {
    return llPartitions.isEmpty();
  }

  /**
   * Fresh collections here keep one use of the tag from seeing partitions or volumes left from an
   * earlier use.
   */
  public int doStartTag() throws javax.servlet.jsp.JspException {

    llPartitions = new LinkedList();
    vVolumes = new Vector();
    return SKIP_BODY;
  }

  /**
   * Throws a ValidateException before any request when a single volume is wanted but none is
   * named. Each stage ends the tag quietly if submitRequest returns null, and on a fault stores eo
   * as errorGetPartitionList and stops, leaving whatever partitions were gathered up to that
   * point.
   */
  public int doEndTag() throws javax.servlet.jsp.JspException {

    if(!bAllPartitions && sVolumeName == null) {
      ValidateException ve = new ValidateException();
	  ve.setTagClass("GetPartitionListTag");
	  ve.setDescription(StaticFuncs.getResources(this.getClass(), getLocale()).getString(14));
      throw ve;
    }
    
    pageContext.setAttribute(getId(), this);

    constructElements();
	HttpResponse response1 = submitRequest();
	if(response1 == null)
	  return EVAL_PAGE;

	processResponse(response1);
	if(didFaultOccur()) {
	  pageContext.setAttribute("errorGetPartitionList", eo);
	  return EVAL_PAGE;
    }
	
	// Volumes must be known before the later stages, which read volume names and states from
	// vVolumes.
	constructDOMForFetchingVolumeNames();
    HttpResponse response2 = submitRequest();
	if(response2 == null)
	  return EVAL_PAGE;

	processResponse(response2);
	if(didFaultOccur()) {
	  pageContext.setAttribute("errorGetPartitionList", eo);
	  return EVAL_PAGE;
    }
    
    // Removing the named volume from vVolumes means the per-volume queries below ask only the
    // other volumes, so in single-volume mode they drop the partitions those volumes claim. Its
    // state is saved first so bodyCharacters can still use it.
    if(sVolumeName != null) {
      Volume excludedVolume = findVolumeByName(sVolumeName);
      if(excludedVolume != null) {
        sExcludedVolumeState = excludedVolume.getVolumeState();
        vVolumes.remove(excludedVolume);
      }
    }

    Volume volumeArr[] = getArrayFromVector(vVolumes);
    
    // One request per name and volume pair: with the default two names and three remaining
    // volumes, this sends six requests.
    for(int i = 0, cnt = saSearchPartition.length; i < cnt; i ++) {
      sCurSearchPartition = saSearchPartition[i];
      for(int j = 0, cnt2 = volumeArr.length; j < cnt2; j ++) {
        currVolume = volumeArr[j];
        constructDOMForFetchingIndividualVolumeProperties(currVolume.getName(), sCurSearchPartition);
        HttpResponse response = submitRequest();
        if(response == null)
          return EVAL_PAGE;
        processResponse(response);
        if(didFaultOccur()) {
          pageContext.setAttribute("errorGetPartitionList", eo);
          return EVAL_PAGE;
        }
      }
    }
    // fetch the state of each partition with a separate request
    for(int i = 0, cnt = llPartitions.size(); i < cnt; i ++) {
      curPartition = (Partition) llPartitions.get(i);
      constructDOMToGetStateOfPartition(curPartition.getName());
      HttpResponse response = submitRequest();
      if(response == null)
        return EVAL_PAGE;
      processResponse(response);
      if(didFaultOccur()) {
        pageContext.setAttribute("errorGetPartitionList", eo);
        return EVAL_PAGE;
      }
      // if we wanted to fetch only for one particular volume name
      // then we should discard this partition from the list
      if(!bAllPartitions &&
         !sVolumeName.equalsIgnoreCase(curPartition.getVolume()) &&
         !curPartition.getVolume().equalsIgnoreCase("")) {
        // Removal shifts later items down one place, so i and cnt both drop by one. With three
        // partitions and a removal at index 1, the old index 2 is checked next as index 1, and the
        // loop then ends. A partition whose Volume stayed empty is kept.
        llPartitions.remove(curPartition);
        i --;
        cnt --;
	  }
	}
    return EVAL_PAGE;
  }

  /**
   * The first request asks for the FileSystems configuration object; its reply lists the
   * partitions as ConfigObject entries inside SubObjects.
   */
  protected void constructElements() throws javax.servlet.jsp.JspException {
    createRootElementForTag("GetConfigurationObject");
    org.w3c.dom.Element parent1 = createChildElement(elem, "Object");
    parent1 = createChildElement(parent1, "Type");
    setElementBody(parent1, "FileSystems");
    return;
  }

  /**
   * Second request: a bare GetSystemVolumeList whose reply holds VolumeInformation entries inside
   * VolumeList.
   */
  protected void constructDOMForFetchingVolumeNames() {
    resetDocument();
    createRootElementForTag("GetSystemVolumeList");
  }
  
  /**
   * Asks one volume for one attribute. The reply's CurrentValue inside ConfigAttribute names a
   * partition, which bodyCharacters then removes or tags with currVolume.
   */
  protected void constructDOMForFetchingIndividualVolumeProperties(String sVolumeName, String sSearchName) {
    resetDocument();
    createRootElementForTag("GetConfigurationAttributes");
    org.w3c.dom.Element objectElem = createChildElement(elem, "Object");
    org.w3c.dom.Element parent1 = createChildElement(objectElem, "Type");
    setElementBody(parent1, "Volume");
    parent1 = createChildElement(objectElem, "Name");
    setElementBody(parent1, sVolumeName);
    parent1 = createChildElement(elem, "AttributeNames");
    parent1 = createChildElement(parent1, "NMToken");
    setElementBody(parent1, sSearchName);
  }
  
  /**
   * Asks for the VolumeFileSystemSetting object with the partition's name; the MatchingObject in
   * the reply carries a State attribute and a Domain name that gives the volume.
   */
  private void constructDOMToGetStateOfPartition(String sPartName) {
    resetDocument();
    createRootElementForTag("FindConfigurationObjects");
    org.w3c.dom.Element objectElem = createChildElement(elem, "Object");
    org.w3c.dom.Element parent1 = createChildElement(objectElem, "Type");
    setElementBody(parent1, "VolumeFileSystemSetting");
    parent1 = createChildElement(objectElem, "Name");
    setElementBody(parent1, sPartName);
  }

  /**
   * Element names are lower-cased before being stored in sCurKey, so partition and volume
   * properties copied by element name get lower-case keys. The order of the chain matters:
   * ConfigObject creates a new partition only inside SubObjects, and VolumeInformation creates a
   * new volume only inside VolumeList.
   */
  public void startBodyElement(String s, String s1, String s2, Attributes attributes) throws SAXException {

    String sTemp = s1.toLowerCase();
    this.sCurKey = sTemp;

    if(sTemp.equalsIgnoreCase("MatchingObject")) {
      bProcessingMatchingObject = true;
    } else
    if(sTemp.equalsIgnoreCase("SubObjects")) {
      bStartProcessing = true;
    } else
    if(sTemp.equalsIgnoreCase("ConfigCategory")) {
      bProcessingResponseCategory = true;
    } else
    if(bStartProcessing && sTemp.equalsIgnoreCase("ConfigObject")) {

      curPartition = new Partition();
      // An empty Volume marks a partition with no known volume; doEndTag keeps such partitions
      // even in single-volume mode.
      curPartition.setProperty("Volume", "");
      bProcessingPartition = true;

    } else
    if(sTemp.equalsIgnoreCase("Domain")) {
      bProcessingDomain = true;
    } else
    if(sTemp.equalsIgnoreCase("ConfigAttribute")) {
      bProcessingResponseVariable = true;
    } else
    if(sTemp.equalsIgnoreCase("EnumOptions")) {
      bProcessingEnumOptions = true;
    } else
    if(sTemp.equalsIgnoreCase("Name") ||
       sTemp.equalsIgnoreCase("String")) {
      // The same tag means different things by context: an attribute name inside ConfigAttribute
      // but not inside EnumOptions, a category name inside ConfigCategory, and otherwise a plain
      // name.
      if(bProcessingResponseVariable && !bProcessingEnumOptions)
	bProcessingAttributeName = true;
      else
      if(bProcessingResponseCategory) 
	bProcessingCategoryName = true;
      else
	bProcessingName = true;
    } else
    if(sTemp.equalsIgnoreCase("VolumeList")) {
      bProcessingVolumeList = true;
    } else
    if(bProcessingVolumeList && sTemp.equalsIgnoreCase("VolumeInformation")) {
      bProcessingVolume = true;
      currVolume = new Volume();
    } else
    if(sTemp.equalsIgnoreCase("CurrentValue")) {
      bProcessingCurrentValue = true;
    } else
    if(sTemp.equalsIgnoreCase("ListItems")) {
      bProcessingListItems = true;
    }
  }
  /**
   * Mirrors startBodyElement and clears the same flags. Closing a ConfigObject inside SubObjects
   * appends the partition, and closing a VolumeInformation appends the volume.
   */
  public void endBodyElement(String s, String s1, String s2) throws SAXException {

    String sTemp = s1.toLowerCase();

    if(sTemp.equalsIgnoreCase("MatchingObject")) {
      bProcessingMatchingObject = false;
    } else
    if(bStartProcessing && sTemp.equalsIgnoreCase("ConfigObject")) {
      llPartitions.add(curPartition);
      bProcessingPartition = false;
    } else
    if(sTemp.equalsIgnoreCase("SubObjects")) {
      bStartProcessing = false;
    } else
    if(sTemp.equalsIgnoreCase("Domain")) {
      bProcessingDomain = false;
    } else
    if(sTemp.equalsIgnoreCase("ConfigCategory")) {
      bProcessingResponseCategory = false;
    } else
      if(sTemp.equalsIgnoreCase("Name") ||
       sTemp.equalsIgnoreCase("String")) {
      if(bProcessingResponseVariable && !bProcessingEnumOptions)
	bProcessingAttributeName = false;
      else
      if(bProcessingResponseCategory) 
	bProcessingCategoryName = false;
      else
	bProcessingName = false;
    } else
    if(sTemp.equalsIgnoreCase("VolumeList")) {
      bProcessingVolumeList = false;
    } else
    if(bProcessingVolumeList && sTemp.equalsIgnoreCase("VolumeInformation")) {
      bProcessingVolume = false;
      vVolumes.add(currVolume);
      currVolume = null;
    }else
    if(sTemp.equalsIgnoreCase("ConfigAttribute")) {
      bProcessingResponseVariable = false;
    } else
    if(sTemp.equalsIgnoreCase("EnumOptions")) {
      bProcessingEnumOptions = false;
    } else
    if(sTemp.equalsIgnoreCase("CurrentValue")) {
      bProcessingCurrentValue = false;
    }else
    if(sTemp.equalsIgnoreCase("ListItems")) {
      bProcessingListItems = false;
    }
  }

  /**
   * Branch order sets priority, since the first matching flag combination wins. For example, text
   * equal to State inside a MatchingObject's ConfigAttribute Name sets bProcessingState, and the
   * next CurrentValue text is stored as the partition's State.
   */
  public void bodyCharacters(char ac[], int i, int j) throws SAXException {
    String sTemp = new String(ac, i, j);
    
    if(bProcessingMatchingObject && bProcessingResponseVariable && bProcessingAttributeName) {
      // if the attribute name is State then its value follows
      if(sTemp.equalsIgnoreCase("State"))
        bProcessingState = true;
    }
    else if(bProcessingCategoryName) {
      // Category names carry nothing this tag keeps.
      return;
    }
    else if(bProcessingMatchingObject && bProcessingDomain && bProcessingName) {
      curPartition.setProperty("Volume", sTemp);
      // fetch the volume state
      if(findVolumeByName(sTemp) != null)
        curPartition.setProperty("VolumeState", findVolumeByName(sTemp).getVolumeState());
      else if(sTemp.equalsIgnoreCase(sVolumeName))
        curPartition.setProperty("VolumeState", sExcludedVolumeState);
    }
    else if(bProcessingState && bProcessingCurrentValue) {
      curPartition.setProperty("State", sTemp);
      bProcessingState = false;
    } else
    if(bProcessingPartition && !bProcessingResponseCategory) {
      curPartition.setProperty(sCurKey, sTemp);
    } else
    if(bProcessingDomain && bProcessingName && !bProcessingMatchingObject) {
        Partition currPartition = findPartitionByName(sCurPartName);
        if(currPartition != null) {
          currPartition.setProperty("Volume", sTemp);
          if(findVolumeByName(sTemp) != null)
            currPartition.setProperty("VolumeState", findVolumeByName(sTemp).getVolumeState());
          else if(sTemp.equalsIgnoreCase(sVolumeName))
            currPartition.setProperty("VolumeState", sExcludedVolumeState);
        }
    }
    else if(bProcessingVolume) {
      currVolume.setProperty(sCurKey, sTemp);
    }
    else if(bProcessingResponseVariable && bProcessingCurrentValue) {
      if(!bAllPartitions) {
        Partition currPartition = findPartitionByName(sTemp);
        if(currPartition != null)
          llPartitions.remove(currPartition);
      }
      else {
        Partition currPartition = findPartitionByName(sTemp);
        if(currPartition != null) {
          currPartition.setProperty("volume", currVolume.getName());
          currPartition.setProperty("volumeState", currVolume.getVolumeState());
        }
      }
    }
  }

  /**
   * Linear search by exact, case-sensitive name; returns the first match, or null if none matches.
   */
  private Partition findPartitionByName(String sPartName) {
    Partition part = null;
    for(int i = 0, cnt = llPartitions.size(); i < cnt; i ++) {
      if(((Partition)llPartitions.get(i)).getName().equals(sPartName)) {
        part = (Partition) llPartitions.get(i);
        break;
      }
    }
    return part;
  }
  /**
   * Probes vVolumes with a throwaway Volume that holds only the name, so whether it matches
   * depends on how Volume.equals compares; returns null when there is no match.
   */
  private Volume findVolumeByName(String sName) {
    int index = -1;
    Volume vol = new Volume();
    vol.setProperty("Name", sName);
    index = vVolumes.indexOf(vol);
    if(index < 0)
      return null;
    else
      return (Volume) vVolumes.elementAt(index);
  }
  /**
   * Copies the vector into a new array of the same size; returns null only for a null vector.
   */
  private final Volume[] getArrayFromVector(Vector vector) {

	if(vector == null)
	  return null;
    else {
	  Volume arrReturn[] = new Volume[vector.size()];
      vector.copyInto(arrReturn);
      return(arrReturn);
    }
  }
  /**
   * Restores the attribute defaults and parser state so the container can reuse this instance
   * starting from defaults.
   */
  public void release() {
    super.release();
    bAllPartitions = new Boolean("true");
    sVolumeName = null;
    saSearchPartition = saDefaultSearchPartition;
    vVolumes = new Vector();
    bProcessingPartition = false;
    bProcessingDomain = false;
    bProcessingName = false;
    bStartProcessing = false;
    bProcessingVolume = false;
    bProcessingVolumeList = false;
    bProcessingResponseVariable = false;
    bProcessingResponseCategory = false;
    bProcessingCurrentValue = false;
    bProcessingListItems = false;
    bProcessingMatchingObject = false;
    bProcessingState = false;
    bProcessingAttributeName = false;
    bProcessingEnumOptions = false;
    bProcessingCategoryName = false;
	
    curPartition = null;
    currVolume = null;
    sCurKey = null;
    sCurPartName = null;
    sCurSearchPartition = null;
  }
}
