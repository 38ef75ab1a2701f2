/*
 * Keeps one user's mobile subscription list as an in-memory DOM document, read and stored through
 * an ActuateMobileController, and lets callers read, add, delete and annotate subscriptions in it.
 * Each constructor builds the controller and loads the stored data. If no data can be read, it
 * builds an empty `<actuateMobile><subscriptions readonly=.../></actuateMobile>` document and
 * stores it. Most editing methods change the DOM and then call SaveSubscriptionDetails, which
 * writes the whole document to a temp file named with a UUID, uploads that file, and deletes it
 * after a successful upload. Subscriptions are found by id through XPath with the id bound as a
 * variable. BuildDirectoryXML marks each report in a content tree that has a stored subscription.
 */
package com.obvivio.mobile;

import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.mobile.idapi.control.ActuateMobileController;
import com.obvivio.mobile.util.ActuateMobileID;
import com.obvivio.mobile.util.ActuateMobileSettings;
import com.obvivio.reportcast.utils.beans.message.MessageBean;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds one controller and one subscription document per instance. Every method reads and edits
 * the same m_AMDetails, so a change made by one method is seen by the next, but it reaches storage
 * only when a save succeeds.
 */
public class SubscriptionManager 
{
	/**
	 * getMobileFilePath joins this prefix, a session id and MOBILE_FILE_TYPE, so session "abc"
	 * gives the name AM_abc.xml.
	 */
	public static final String MOBILE_FILE_PREFIX  	= "AM_";
	public static final String MOBILE_FILE_TYPE 	    = "xml";
	public static final String YES                     = "yes";
	public static final String UTF_8                   = "UTF-8";
	/**
	 * Resource bundle name that DeleteSubscription passes to MessageBean.getMessage to look up its
	 * localized not-found message.
	 */
	public static final String RESOURCES               = "com.obvivio.activeportal.resources.ActivePortalResources";
	
	/**
	 * Folder that getMobileFilePath puts in front of the file name, giving
	 * /$$$AC_USER_PROFILES/AM_abc.xml for session "abc".
	 */
	public static final String MOBILE_FILE_FOLDER 		= "/$$$AC_USER_PROFILES";
	public static final String MOBILE_FILE_CONTENT_TYPE= "text/xml";
	
	/**
	 * Live subscription document. Its root actuateMobile holds one subscriptions element, whose
	 * subscription children each carry an id attribute and a target child.
	 * GenerateEmptySubscriptionXML replaces it wholesale.
	 */
	private Document m_AMDetails;
	/**
	 * Source of stored data, uploads, name lookups and content trees. Only hasAuthenticated checks
	 * it for null; every other method uses it directly.
	 */
	private ActuateMobileController m_Controller;
	private static Logger logger = Logger.getLogger( SubscriptionManager.class.getName());

	//Constructor
	public SubscriptionManager(iPortalSession js)  throws Exception, IOException, SAXException, ParserConfigurationException 
	{
            // Unlike the other constructors, this one does not throw when the builder returns
            // null, so the instance is left with both fields null.
            m_Controller = ActuateMobileSettings.BuildIDAPIController(js);
            if(m_Controller != null) 
            {
                    // ReadMobileData returning null means no stored data was read. A writable
                    // empty document is then built and saved with the default settings.
                    m_AMDetails = m_Controller.ReadMobileData();
                    if(m_AMDetails == null) 
                    {
                            logger.warning("SubscriptionManager_session: Failed reading user subscription data. Try to create a new subscription");
                            createSubscriptionDocument(false,null);
                    }
            }
	}

	//Constructor
	public SubscriptionManager(String serverURL, 
							   String portNumber, 
							   String uID, 
							   String pWD, 
							   String volume) throws Exception, IOException, SAXException, ParserConfigurationException 
	{
		// A null controller becomes an exception, so a caller never receives a manager without
		// one.
		m_Controller = ActuateMobileSettings.BuildIDAPIController(serverURL, portNumber, uID, pWD, volume);
		
		if(m_Controller != null) 
		{
			m_AMDetails = m_Controller.ReadMobileData();
			if(m_AMDetails == null) 
			{
				logger.warning("SubscriptionManager: Failed reading user subscription data. Try to create a new subscription");
				createSubscriptionDocument(false,null);
			}
		}
		else 
		{
			throw new Exception("Failed to build the IDAPI controller");
		}
	}
	
	//Constructor
	public SubscriptionManager(String serverURL, 
							   String portNumber, 
							   String uID, 
							   String fnname, 
							   String pWD, 
							   String volume) throws Exception, IOException, SAXException, ParserConfigurationException 
	{
		// The profile name goes to the builder and, if a new document must be created, to the
		// settings used to save it.
		m_Controller = ActuateMobileSettings.BuildIDAPIController(serverURL, portNumber, uID, fnname, pWD, volume);
		
		if(m_Controller != null) 
		{
			m_AMDetails = m_Controller.ReadMobileData();
			if(m_AMDetails == null) 
			{
				logger.warning("SubscriptionManager_withprofile: Failed reading user subscription data. Try to create a new subscription");
				createSubscriptionDocument(false,fnname);
			}
		}
		else 
		{
			throw new Exception("Failed to build the IDAPI controller");
		}
	}
	
	//Constructor
	public SubscriptionManager(String server, 
							   String portNumber, 
							   String sessionID, 
							   String fnname, 
							   boolean isVFARAM,
							   String volume) throws Exception, IOException, SAXException, ParserConfigurationException 
		{
			// isVFARAM matters only when no stored data exists: it becomes the readonly flag of
			// the new document. Data that already exists keeps its own flag, and no warning is
			// logged here.
			m_Controller = ActuateMobileSettings.BuildIDAPIController(server, portNumber, sessionID, fnname, volume);
			
			if(m_Controller != null) 
			{
				m_AMDetails = m_Controller.ReadMobileData();
				if(m_AMDetails == null) 
				{					
					createSubscriptionDocument(isVFARAM,fnname);
				}
			}
			else 
			{
				throw new Exception("Failed to build the IDAPI controller");
			}
		}

	/**
	 * Replaces m_AMDetails with an empty document and stores it. A null profileName selects the
	 * default settings overload, otherwise the profile-specific one. The constructors do not learn
	 * whether the save succeeded.
	 */
	private void createSubscriptionDocument(boolean isReadOnly, String profileName) 
	{
		BuildNewSubscriptionXML(isReadOnly);
		if(profileName != null) 
		{
			SaveSubscriptionDetails(profileName);
		}
		else 
		{
			SaveSubscriptionDetails();
		}
	}

	//Binds the given id to the $id variable so it is never parsed as part of the expression.
	private static void bindId(XPath xPath, final String id)
	{
		// The resolver returns the same id for every variable name, so expressions used with it
		// should reference only $id. String.valueOf turns a null id into the text "null".
		xPath.setXPathVariableResolver(new XPathVariableResolver() {
			public Object resolveVariable(QName name) {
				return String.valueOf(id);
			}
		});
	}

	/**
	 * Counts the user as authenticated only when the controller exists and its authentication id
	 * is longer than one character. An id of length 0 or 1 gives false.
	 */
	public boolean hasAuthenticated()
	{
		if(m_Controller != null) 
		{
			if (m_Controller.getAuthenticationId().length() > 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}

	}
	
	/**
	 * Finds the subscription with this id and copies its target's attributes and child texts into
	 * a new Subscription. It returns null when the id is not found (logged through the
	 * IllegalArgumentException handler), when the subscription has no target, or on an XPath
	 * error.
	 */
	public Subscription getSubscription(String subID, String qualifiedName) 
	{
		Subscription subscription = null;
		try 
		{
			XPathFactory xpFactory = XPathFactory.newInstance();
			XPath xPath = xpFactory.newXPath();
			bindId(xPath, subID);
			
			// The id is compared through the bound $id variable, so quotes or brackets in it
			// cannot change the expression.
			Element subNode = (Element) xPath.evaluate("/actuateMobile/subscriptions/subscription[@id=$id]", 
														m_AMDetails, 
														XPathConstants.NODE);
																							
			if(subNode == null) 
			{
				throw new IllegalArgumentException("Unable to load subscription.  Subscription ID: " + subID + " not found");
			}

			subscription = new Subscription();
			subscription.setSubID(subID);
			
			// Only the first target child is read; item(0) is null when there is none, which leads
			// to the null return below.
			Element nTargetNode = (Element) subNode.getElementsByTagName("target").item(0);
			if(nTargetNode == null) 
			{
				subscription = null;
				return subscription;
			}
			else 
			{
				// getAttribute returns "" for a missing bookmark or orientation, and
				// AddMobilization leaves those attributes out when they are empty, so both cases
				// read back as "".
				subscription.setTargetID(nTargetNode.getAttribute("id"));
				subscription.setBookmark(nTargetNode.getAttribute("bookmark"));
				subscription.setOrientation(nTargetNode.getAttribute("orientation"));
				// fullPath, disp and rpt are read as required children; AddMobilization always
				// writes all three.
				subscription.setQualifiedTarget(nTargetNode.getElementsByTagName("fullPath").item(0).getTextContent());
				subscription.setDispName(nTargetNode.getElementsByTagName("disp").item(0).getTextContent());
				subscription.setTargetRpt(nTargetNode.getElementsByTagName("rpt").item(0).getTextContent());
			}
	        
			Element parms = (Element) nTargetNode.getElementsByTagName("parameters").item(0);
			if (parms != null) {
				// The count attribute only sets the map's initial capacity; the entries come from
				// walking the children. For count="2" with a=1 and b=2 the map is {a=1, b=2}. A
				// missing count gives "", whose NumberFormatException is an
				// IllegalArgumentException, so the method returns null.
				java.util.Map<String, String> params = new HashMap<String, String>(Integer.valueOf(parms.getAttribute("count")).intValue());
				
				Element parm = (Element) parms.getFirstChild();
				// Each sibling is cast to Element. This relies on parameters having only element
				// children, which holds for the nodes AddMobilization builds.
				while (parm != null) {
					params.put(parm.getAttribute("name"), parm.getTextContent());
					parm = (Element) parm.getNextSibling();
				}
				
				subscription.setParams(params);
			}
			
			// parametersEx holds typed parameter values, decoded by getSubscriptionParameterArray.
			Element parmsEx = (Element) nTargetNode.getElementsByTagName("parametersEx").item(0);
			if (parmsEx != null) {
				subscription.setParameters(getSubscriptionParameterArray(parmsEx));
						
			}
			
			}
		catch (XPathException xpe)
		{
			logger.severe("getSubscription: Unable to process content load request with an XPathException. " + xpe.getMessage());
			subscription = null;
		}
		catch (IllegalArgumentException iae)
		{
			logger.severe("getSubscription: Unable to process content load request with an IllegalArugmentException. " + iae.getMessage());
			subscription = null;
		}
        return subscription;
	}

	
	
	/**
	 * Builds a subscription element holding a target (disp, rpt, optional parameters, optional
	 * parametersEx, fullPath) plus optional notes, appends it under subscriptions, and saves the
	 * whole document. XPath and argument errors give false.
	 */
	public boolean AddMobilization(Subscription subscription)
	{
		boolean success = true;
		try 
		{
			//Create a "subscription" element and file it to the top-level "subscriptions" element
	        Element subscriptionElem = m_AMDetails.createElement("subscription");
	        // A null sub id gets a fresh id from ActuateMobileID. A given id is used as is,
	        // without checking whether another subscription already has it; getSubscription would
	        // then find the first such match.
	        subscriptionElem.setAttribute("id", subscription.getSubID() == null ? ActuateMobileID.generateMobileID() : subscription.getSubID());
	        //Create a "target" element  and file it to the subscription element
	        Element targetElem = m_AMDetails.createElement("target");
	        targetElem.setAttribute("id", subscription.getTargetID());
	        
	        // Bookmark and orientation are written only when they are non-empty, so readers get ""
	        // whether they were null or empty.
	        if (subscription.getBookmark() != null && subscription.getBookmark().length() != 0) 
	        {
	        	targetElem.setAttribute("bookmark", subscription.getBookmark());
	        }
	        if (subscription.getOrientation() != null && subscription.getOrientation().length() != 0) 
	        {
	        	targetElem.setAttribute("orientation", subscription.getOrientation());
	        }
	        
	        Element dispElem = m_AMDetails.createElement("disp");
	        dispElem.setTextContent(subscription.getDispName());
	        targetElem.appendChild(dispElem);

	        Element rptElem = m_AMDetails.createElement("rpt");
	        rptElem.setTextContent(subscription.getTargetRpt());
	        targetElem.appendChild(rptElem);

	        // Map iteration order decides the order of the parameter elements. count records the
	        // map size and is used on read only to size the map.
	        if(subscription.getParams() != null && subscription.getParams().size() > 0) 
	        {
	        	Element parmsElem = m_AMDetails.createElement("parameters");
	        	parmsElem.setAttribute("count", String.valueOf(subscription.getParams().size()));

	        	for(String key : subscription.getParams().keySet()) 
	        	{
	        		Element parameterElem = m_AMDetails.createElement("parameter");
	        		parameterElem.setAttribute("name", key);
	        		parameterElem.setTextContent(subscription.getParams().get(key));
	        		parmsElem.appendChild(parameterElem);
	        	}

	        	targetElem.appendChild(parmsElem);
	        }

	        // On read, count sets the array length, so it must be at least the number of parameter
	        // children written below.
	        SubscriptionParameterValue[] parms = subscription.getParameters();
	        if(parms != null && parms.length > 0) 
	        {
	        	Element parmsExElem = m_AMDetails.createElement("parametersEx");
	        	parmsExElem.setAttribute("count", String.valueOf(parms.length));

	        	for(int i=0;i < parms.length;i++) 
	        	{
	        		parmsExElem.appendChild(createParameterExNode(parms[i]));
	        	}

	        	targetElem.appendChild(parmsExElem);
	        }

	        String qualifiedName = subscription.getQualifiedTarget();
	        // Only a non-null but blank name, such as " ", is replaced by the name the controller
	        // finds for the target id. A null name is written as it stands.
	        if(qualifiedName != null && qualifiedName.trim().length() <= 0) 
	        {
	        	qualifiedName = m_Controller.GetNamefromID(subscription.getTargetID());
	        }

	        Element fullPathElem = m_AMDetails.createElement("fullPath");
	        fullPathElem.setTextContent(qualifiedName);
	        targetElem.appendChild(fullPathElem);

	        //Append the target element to the subscription element
	        subscriptionElem.appendChild(targetElem);
	        
	        // The edited stamp uses the pattern EEE, d MMM yyyy HH:mm:ss in the default locale and
	        // time zone. The trimmed text goes into CDATA, so characters such as < need no
	        // escaping.
	        if (subscription.getNotes() != null) 
	        {
	        	Element notesElem = m_AMDetails.createElement("notes");
		        Date now = new Date();
		        notesElem.setAttribute("edited", new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss").format(now));
		        notesElem.appendChild(m_AMDetails.createCDATASection(subscription.getNotes().trim()));
		        subscriptionElem.appendChild(notesElem);
	        }
	        
			XPathFactory xpFactory = XPathFactory.newInstance();
			XPath xPath = xpFactory.newXPath();
	        //Append the whole package into the top-level "subscriptions" element.
			Element subscriptionsElem = (Element)xPath.evaluate("/actuateMobile/subscriptions", m_AMDetails, XPathConstants.NODE);
			// The new element is attached only after its subscriptions parent is found. A missing
			// parent produces the same false result as other argument errors.
			if(subscriptionsElem == null) 
			{
				throw new IllegalArgumentException("Unable to add subscription.  Document: " + subscription.getTargetRpt() + " has not bee processed");
			}
	        subscriptionsElem.appendChild(subscriptionElem);
			// Saves the whole document, not just the new element; the result is false if either
			// the temp file write or the upload fails.
			success = SaveSubscriptionDetails();
		} 
		catch (XPathException xpe)
		{
			logger.severe("AddMobilization: Unable to process subscribe request with XPathException. " + xpe.getMessage());
			success = false;
		}
		catch (IllegalArgumentException iae)
		{
			logger.severe("AddMobilization: Unable to process subscribe request with IllegalArugmentsException. " + iae.getMessage());
			success = false;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}        
       
        return success;
	}
	
	/**
	 * Builds a parameter element with five children in a fixed order: name, value, valueIsNull,
	 * dataType, isMultiList. The two flags are written as "true" or "false", which
	 * getSubscriptionParameterArray parses back. getValueIsNull() must be non-null because it is
	 * unboxed.
	 */
	private Element createParameterExNode(SubscriptionParameterValue parameterValue) 
	{		
		Element paramElem = m_AMDetails.createElement("parameter");
		
		Element nameElem1 = m_AMDetails.createElement("name");		
		nameElem1.setTextContent(parameterValue.getName());	
		paramElem.appendChild(nameElem1);
		
		Element nameElem2 = m_AMDetails.createElement("value");		
		nameElem2.setTextContent(parameterValue.getValue());
		paramElem.appendChild(nameElem2);
				
		Element nameElem3 = m_AMDetails.createElement("valueIsNull");		
		nameElem3.setTextContent(new Boolean(parameterValue.getValueIsNull().booleanValue()).toString());
		paramElem.appendChild(nameElem3);
		
		Element nameElem4 = m_AMDetails.createElement("dataType");		
		nameElem4.setTextContent(parameterValue.getDataType());
		paramElem.appendChild(nameElem4);
		
		Element nameElem5 = m_AMDetails.createElement("isMultiList");		
		nameElem5.setTextContent(new Boolean(parameterValue.getIsMultiList()).toString());
		paramElem.appendChild(nameElem5);
								
		return paramElem;
	}
	
	/**
	 * The array length comes from the count attribute and slots are filled in child order, so
	 * count must be at least the number of children; unused slots stay null. Child elements are
	 * matched by name ignoring case, so their order inside a parameter does not matter.
	 */
	private SubscriptionParameterValue[] getSubscriptionParameterArray(Element parmsEx) 
	{
		SubscriptionParameterValue[] parms = new SubscriptionParameterValue[ Integer.valueOf(parmsEx.getAttribute("count")).intValue()];
		int count = 0;
		
		Element parm = (Element) parmsEx.getFirstChild();
		while (parm != null) 
		{			
			NodeList parmData = parm.getChildNodes();
						
			String name = null;
			String value = null;
			Boolean valueIsNull = false;
			String dataType = null;
			Boolean isMultiList = false;
		
			
			SubscriptionParameterValue parameterValue = new SubscriptionParameterValue();
			
			for (int i = 0; i < parmData.getLength(); i++ ) 
			{		
				Node tmpNode = parmData.item(i);
				String tmpNodeName = tmpNode.getNodeName();			 		
				// For an element like <name>x</name> the first child is the text node "x". An
				// empty element has no child and gives "" for text fields and false for flags.
				Node tmpNodeValue   = tmpNode.getFirstChild();		
				
				if (tmpNodeName.equalsIgnoreCase("name")) 
				{					
					name =  tmpNodeValue == null ? "" : tmpNodeValue.getNodeValue() ;
					parameterValue.setName(name);
				}
				
				if (tmpNodeName.equalsIgnoreCase("value")) 
				{					
					value =  tmpNodeValue == null ? "" : tmpNodeValue.getNodeValue() ;
					parameterValue.setValue(value);
				}
				
				if (tmpNodeName.equalsIgnoreCase("valueIsNull")) 
				{					
					// new Boolean(String) is true only for "true" in any case; any other text,
					// such as "yes", gives false.
					valueIsNull =  tmpNodeValue == null ? false : new Boolean(tmpNodeValue.getNodeValue()).booleanValue() ;
					parameterValue.setValueIsNull(valueIsNull);
				}
					
				if (tmpNodeName.equalsIgnoreCase("dataType")) 
				{					
					dataType =  tmpNodeValue == null ? "" : tmpNodeValue.getNodeValue() ;
					parameterValue.setDataType(dataType);
				}
				
				if (tmpNodeName.equalsIgnoreCase("isMultiList")) 
				{					
					isMultiList =  tmpNodeValue == null ? false : new Boolean(tmpNodeValue.getNodeValue()).booleanValue() ;
					parameterValue.setIsMultiList(isMultiList);
				}
										
			}
			
			parms[count] = parameterValue;
			count++;
								
			parm = (Element) parm.getNextSibling();
		}
		
		return parms;
	}
		
	/**
	 * Removes the subscription with this id and saves only when bSave is true, so a caller can
	 * remove several and save once. Unlike most methods here, it lets XPathException and the
	 * not-found IllegalArgumentException reach the caller. filePath is used only in the error
	 * message.
	 */
	public boolean DeleteSubscription(String subscriptionID, String filePath, boolean bSave, Locale locale) throws XPathException 
	{
		boolean success = true;		
		
		XPathFactory xpFactory = XPathFactory.newInstance();
		XPath xPath = xpFactory.newXPath();
		bindId(xPath, subscriptionID);
		
		
			Element subNode = (Element) xPath.evaluate("/actuateMobile/subscriptions/subscription[@id=$id]", 
					m_AMDetails, XPathConstants.NODE);
			if(subNode == null) 
			{
				// Looks up ERR_MSG_DELETE_SUBSCRIPTION_NOT_FOUND in RESOURCES for the caller's
				// locale, with filePath as the message argument.
				String errorMessage=MessageBean.getMessage(RESOURCES, "ERR_MSG_DELETE_SUBSCRIPTION_NOT_FOUND", new Object[]{filePath}, locale);
				throw new IllegalArgumentException(errorMessage);
			}
			subNode.getParentNode().removeChild(subNode);
			// Merges the adjacent text nodes that can be left behind once the element is removed.
			m_AMDetails.normalize();
			if (bSave) 
			{
				success = SaveSubscriptionDetails();
			}
		return success;
	}

	/**
	 * Convenience form that always saves after removing.
	 */
	public boolean DeleteSubscription(String subscriptionID, String filePath, Locale locale) throws XPathException 
	{
		return DeleteSubscription( subscriptionID, filePath, true, locale);
	}
		
	/**
	 * Writes readonly="true" or "false" on the subscriptions element, the same format
	 * GenerateEmptySubscriptionXML uses, and then saves. A missing element or an XPath error gives
	 * false.
	 */
	public boolean UpdateReadWrite(boolean isReadOnly) 
	{
		boolean success = true;		
		try 
		{	
			XPathFactory xpFactory = XPathFactory.newInstance();
			XPath xPath = xpFactory.newXPath();
			Element subNode = (Element)xPath.evaluate("/actuateMobile/subscriptions", m_AMDetails,XPathConstants.NODE);
			if(subNode == null) 
			{
				throw new IllegalArgumentException("Unable to modify Subscription XML.");
			}

			subNode.setAttribute("readonly", Boolean.toString(isReadOnly));

			m_AMDetails.normalize();
			success = SaveSubscriptionDetails();		
		}
		catch (XPathException xpe)
		{
			logger.severe("UpdateReadWrite: Unable to process update request with XPathException. " + xpe.getMessage());
			success = false;
		}
		catch (IllegalArgumentException iae)
		{
			logger.severe("UpdateReadWrite: Unable to process update request with IllegalArgumentException. " + iae.getMessage());
			success = false;
		}
		return success;
	}
	
	/**
	 * Returns the live document itself. Changes a caller makes through it are stored by the next
	 * save any method performs.
	 */
	public Document getSubscriptions() 
	{
		return m_AMDetails;
	}
	
	/**
	 * Returns Subscription objects in document order. The result is null if the subscriptions
	 * element is missing or the XPath fails. Subscriptions without a target are skipped. Any
	 * Throwable is logged, and the list built so far is returned.
	 */
	public ArrayList getSubscriptionList()
	{
		
		XPathFactory   xpFactory  = XPathFactory.newInstance();
		XPath          xPath      = xpFactory.newXPath();
		Element        root       = null; 
		ArrayList      subList    = null;
		
		
		try
		{
			root = (Element)xPath.evaluate("/actuateMobile/subscriptions", m_AMDetails, XPathConstants.NODE);
			
			
		    if (root != null)
		    {           
		    	// getElementsByTagName searches all descendants, not only direct children of
		    	// subscriptions.
		    	NodeList       nodeList   = root.getElementsByTagName("subscription");
		        Node           temp       = null; 
		        Subscription   sub        = null;
		        Element        targetNode = null;
		                
		        int numSubscriptions = nodeList.getLength();
		            
		        subList = new ArrayList();
		            
		        for (int i=0;i< numSubscriptions; i++)
		        {
		        	temp = nodeList.item(i);
		        
		            if (temp.getNodeType()  == Node.ELEMENT_NODE)
		            {
		            	Element thisNode = (Element) temp;
		                sub = new Subscription();
		                sub.setSubID(thisNode.getAttribute("id"));           
		        
		                
		                targetNode = (Element) thisNode.getElementsByTagName("target").item(0);
		        
		                if (targetNode != null)
		                {
		                    sub.setTargetID  (targetNode.getAttribute("id"));
		                    sub.setBookmark(targetNode.getAttribute("bookmark"));
		                    sub.setOrientation(targetNode.getAttribute("orientation"));
		                    sub.setQualifiedTarget(targetNode.getElementsByTagName("fullPath").item(0).getTextContent());
		                    sub.setDispName(targetNode.getElementsByTagName("disp").item(0).getTextContent());
		                    sub.setTargetRpt(targetNode.getElementsByTagName("rpt").item(0).getTextContent());
		                    // The subscription joins the list before its parameters are read. If
		                    // parameter parsing throws, it stays in the partial list that is
		                    // returned, without params.
		                    subList.add(sub);
		                    
		                	Element paramsNode = (Element) targetNode.getElementsByTagName("parameters").item(0);                
		                	if (paramsNode != null) {
		                		//Build parameter map from subscription details.
		                		java.util.Map<String, String> params = new HashMap<String, String>(Integer.valueOf(paramsNode.getAttribute("count")).intValue());
		                		
		                		Element parm = (Element) paramsNode.getFirstChild();
		                		while (parm != null) {
		                			params.put(parm.getAttribute("name"), parm.getTextContent());
		                			parm = (Element) parm.getNextSibling();
		                		}
		                		
		                		sub.setParams(params);
		                	}
		                	
		                	
		                	//handle parametersEx info
		                    Element parmsExNode = (Element) targetNode.getElementsByTagName("parametersEx").item(0);
		                    
		                	if (parmsExNode != null) {
		                	
		                		sub.setParameters(getSubscriptionParameterArray(parmsExNode));                         		
		                	}
		                }  
		            }
		        } 
		    }            
		}
		catch ( XPathExpressionException e)
		{
			logger.warning("SubscriptionManager.getSubscriptionList XPathExpressionException" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		catch ( Throwable e)
		{
			logger.warning("SubscriptionManager.getSubscriptionList Throwable" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return subList;
		
	}
	
	
	/**
	 * Drops every subscription by replacing the document with an empty writable one, then saves.
	 */
	public boolean resetUserSubscriptionData() 
	{
		BuildNewSubscriptionXML(false);
			m_AMDetails.normalize();
		return SaveSubscriptionDetails();
	}
	
	/**
	 * Same reset, but the new subscriptions element gets the given readonly flag.
	 */
	public boolean resetUserSubscriptionData(boolean isReadOnly) 
	{
		BuildNewSubscriptionXML(isReadOnly);
			m_AMDetails.normalize();
		return SaveSubscriptionDetails();
	}
	
	
	/**
	 * Maps a report document name to its design, for example /Reports/Sales.rptdocument to
	 * /Reports/Sales.rptdesign, fetches the bytes through the controller, and parses them as
	 * namespace-aware XML. An empty name, a fetch error, missing content or a parse error all give
	 * null.
	 */
	public Document getDesignXML(String qualifiedName) 
	{
		String rptdesignName = qualifiedName;
		byte[] requestedFileContent;
	    Document designXMLDoc = null;
	        
	        
	    if(rptdesignName.length() > 0) 
	    {
	    	if (rptdesignName.endsWith(".rptdocument")) 
	    	{
	    		rptdesignName = rptdesignName.replaceAll(".rptdocument", ".rptdesign");
	    	}
	        try 
	        {
	        	requestedFileContent = m_Controller.GetOldFileContent(rptdesignName);
	        } 
	        catch (Exception e)
	        {
	        	return null;
			}
	        try 
	        {
	        	if(requestedFileContent == null) 
	            {
	        		return null;
	        	}
	        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        	dbf.setNamespaceAware(true);	            
	        	//Do not resolve external entities from the report content.
	        	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        	
	            DocumentBuilder db = dbf.newDocumentBuilder();
	            designXMLDoc = db.parse(new ByteArrayInputStream(requestedFileContent));
	            // Normalizes the parsed tree before it is returned, as the other loaders here do.
	            designXMLDoc.normalizeDocument();
	        } 
	        catch (ParserConfigurationException pce)
	        {         	
	        	logger.severe("getDesignXML: Error reading report data. " + "(Doc ID: " + qualifiedName + ") with ParserConfigurationException. " + pce.getMessage());
	            designXMLDoc = null;
	        } 
	        catch (IOException ioe) 
	        {
	            logger.severe("getDesignXML: Error reading report data. " + "(Doc ID: " + qualifiedName + ") with IOException. " + ioe.getMessage());
	            designXMLDoc = null;
	        }
	        catch (Exception e)
	        {
	        	 logger.severe("getDesignXML: Error reading report data. " + "(Doc ID: " + qualifiedName + ") with Exception. " + e.getMessage());
	        	return null;
			}
	    }
	    return designXMLDoc;
	}
	
	/**
	 * Asks the controller for the content tree from "/", limited to Directory, rptdesign and
	 * rptdocument entries for the context's volume profile, and then marks subscribed reports in
	 * it. It returns null if either step fails.
	 */
	public Document BuildDirectoryXML(IIVContext reportContext) throws IOException 
	{
		ActuateMobileSettings.getActuateMobileSettings(); 
		
		Document rtn = m_Controller.BuildContentTree("/", "Directory,rptdesign,rptdocument",true, reportContext.getVolumeProfile() );		        	            					
		if(rtn == null) 
		{						
			 			
			logger.severe("BuildDirectoryXML: Could not build Content XML.  Please see logs for details.");
			return null;
		}
		rtn.normalizeDocument();
		
		// Merging returns null only on an XPath error. When no stored subscription data exists,
		// the tree comes back unmarked.
		rtn = MergeContentSubscriptions(rtn);
						
		if(rtn == null) 
		{
			logger.severe("BuildDirectoryXML: Could not merge Content XML.  Please see logs for details.");
			 
			return null;
		}
		
		return rtn;
	}	
	
	/**
	 * Builds a new notes element with a fresh edited stamp and trimmed CDATA text. It replaces the
	 * subscription's existing notes or is appended, and then the document is saved. An unknown id
	 * gives false.
	 */
	public boolean AddNotes(String subscriptionID, String notes) 
	{
		 boolean success = true;
		 
		 try 
		 {
			 XPathFactory xpFactory = XPathFactory.newInstance();
			 XPath xPath = xpFactory.newXPath();		
			 bindId(xPath, subscriptionID);
			
			 Element subNode = (Element)xPath.evaluate("/actuateMobile/subscriptions/subscription[@id=$id]", m_AMDetails, XPathConstants.NODE);
			 if(subNode == null) 
			 {
				throw new IllegalArgumentException("Unable to update notes for subscription.  Subscription ID: " + subscriptionID + " not found");
			 }
			 
			 Element notesNode = m_AMDetails.createElement("notes");
			 Date now = new Date();
			 notesNode.setAttribute("edited", new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss").format(now));
			 notesNode.appendChild(m_AMDetails.createCDATASection(notes.trim()));
			 
			 // The relative path "notes" looks only at direct children of the subscription, and
			 // only the first match is replaced.
			 Element notesOld = (Element)xPath.evaluate("notes", subNode, XPathConstants.NODE);
			 if (notesOld != null) 
			 {
				 subNode.replaceChild(notesNode, notesOld);
			 }
			 else 
			 {
				 subNode.appendChild(notesNode);
			 }
			 success = SaveSubscriptionDetails();		
		 }
		 catch (XPathException xpe)
		 {
			 logger.severe("AddNotes: Unable to process update request with XPathException " + xpe.getMessage());
			 success = false;
		 }
		 catch (IllegalArgumentException iae)
		 {
			 logger.severe("AddNotes: Unable to process update request with IllegalArgumentException " + iae.getMessage());
			 success = false;
		 }
		 return success;
	}
	
	/**
	 * An unknown id and a subscription without notes both give the same not-found log and false.
	 */
	public boolean RemoveNotes(String subscriptionID) 
	{
		 boolean success = true;
		 try 
		 {
			 XPathFactory xpFactory = XPathFactory.newInstance();
			 XPath xPath = xpFactory.newXPath();
			 bindId(xPath, subscriptionID);
	
			 Element notes = (Element)xPath.evaluate("/actuateMobile/subscriptions/subscription[@id=$id]/notes", m_AMDetails, XPathConstants.NODE);
			 if(notes == null) 
			 {
				 throw new IllegalArgumentException("Unable to remove notes for subscription.  Subscription ID: " + subscriptionID + " not found");
			 }
			 
			 notes.getParentNode().removeChild(notes);
			 m_AMDetails.normalize();
			 success = SaveSubscriptionDetails();
		 }
		 catch (XPathException xpe)
		 {
			logger.severe("RemoveNotes: Unable to process delete request with XPathException " + xpe.getMessage());
			success = false;
		 }
		 catch (IllegalArgumentException iae)
		 {
			logger.severe("RemoveNotes: Unable to process delete request with IllegalArumentException " + iae.getMessage());
			success = false;
		 }
		 return success;
	}
	
	private boolean BuildNewSubscriptionXML()
	{
		return GenerateEmptySubscriptionXML(false);	    	 
	}
	
	/**
	 * Thin wrapper that passes the readonly flag through to GenerateEmptySubscriptionXML.
	 */
	private boolean BuildNewSubscriptionXML(boolean isReadOnly)
	{
		return GenerateEmptySubscriptionXML(isReadOnly);	    	 
	}
	
	/**
	 * Parses a fixed string into a fresh document; for true it is <actuateMobile><subscriptions
	 * readonly='true'/></actuateMobile>. On a parse error, m_AMDetails keeps its previous value
	 * and false is returned.
	 */
	private boolean GenerateEmptySubscriptionXML(boolean isReadOnly)
	{
		boolean success = true;

		StringBuilder sb = new StringBuilder("");	        
		sb.append("<actuateMobile><subscriptions readonly='" + String.valueOf(isReadOnly) + "'/></actuateMobile>");
		try 
		{				
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();	        
			DocumentBuilder db = dbf.newDocumentBuilder();
			m_AMDetails = db.parse(new ByteArrayInputStream(sb.toString().getBytes()));
			// Marks the document standalone; together with OutputKeys.STANDALONE in
			// SaveSubscriptions, the saved declaration then carries standalone="yes".
			m_AMDetails.setXmlStandalone(true);
		} 
		catch (ParserConfigurationException pce) 
		{	
			logger.severe("GenerateEmptySubscriptionXML: ParserConfigurationException " + pce.getMessage());
			success = false;
		
		} 
		catch (IOException ioe) 
		{
			logger.severe("GenerateEmptySubscriptionXML: IOException " + ioe.getMessage());
			success = false;
		} 
		catch (SAXException se) 
		{
			logger.severe("GenerateEmptySubscriptionXML: SAXException " + se.getMessage());
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Re-reads stored data from the controller instead of using m_AMDetails, so changes not yet
	 * saved are not reflected. Each stored subscription whose target id matches a report gets a
	 * subscription child on that report, carrying the subscription id, the current user id and any
	 * bookmark; a report with several subscriptions gets several children.
	 */
	private Document MergeContentSubscriptions(Document contentXML) 
	{
		try 
		{
			Document subscriptionXML = m_Controller.ReadMobileData();
			
			if(subscriptionXML == null) 
			{
				
				return contentXML;
			}

			// Starts at the first subscription element and walks its siblings, so only
			// subscriptions sharing that first one's parent are visited.
			Element subNode = (Element) subscriptionXML.getElementsByTagName("subscription").item(0);
			Element nextNode = null;
			while (subNode != null) 
			{
				nextNode = (Element) subNode.getNextSibling();
				// The first child is taken as the target, which matches AddMobilization appending
				// target before notes.
				Element targNode = (Element) subNode.getFirstChild();
				Element report = null;
								
				// A new XPath is made on each pass so that bindId binds this subscription's id.
				XPathFactory xpFactory = XPathFactory.newInstance();
				XPath xPath = xpFactory.newXPath();
				if (targNode != null) 
				{
					String id = targNode.getAttribute("id");
					bindId(xPath, id);
					// //report searches the whole content tree, and only the first report with
					// this id is marked.
					report = (Element)xPath.evaluate("//report[@id=$id]", contentXML, XPathConstants.NODE);
					if (report != null) 
					{
						//Create a "subscription"  node in the correct location in the content XML File.
						Element node = contentXML.createElement("subscription");
	
						//Copy the id of the parent subscription node.
						node.setAttribute("id", ((Element)targNode.getParentNode()).getAttribute("id"));
	
						//Build a new user attributed and assign the current user.
						node.setAttribute("user", m_Controller.getUserID());			
						if (targNode.hasAttribute("bookmark")) 
						{
							node.setAttribute("bookmark", targNode.getAttribute("bookmark"));
						}
			
						report.appendChild(node);
					}
				}
				subNode = nextNode;
			}
		}
		catch (XPathExpressionException xpee)
		{
			logger.severe("MergeContentSubscriptions: Unable to merge Content XML with Subscription XML " + xpee.getMessage());
			contentXML = null;
		}
		return contentXML;
	}
	
	/**
	 * Gets the default settings object and hands it to SaveSubscriptions.
	 */
	private boolean SaveSubscriptionDetails() 
	{
		return SaveSubscriptions(ActuateMobileSettings.getActuateMobileSettings() );
	}
	
	/**
	 * Gets the settings for the named profile and hands them to SaveSubscriptions.
	 */
	private boolean SaveSubscriptionDetails(String fnname) 
	{
		return SaveSubscriptions(ActuateMobileSettings.getActuateMobileSettings(fnname));
	}

	/**
	 * Builds a path of the form <temp>/mobile/<random UUID>.xml. The mobile folder is checked
	 * again inside synchronized(this), so concurrent callers on this instance do not both try
	 * mkdir. If mkdir throws SecurityException, the file goes directly in the temp directory.
	 */
	private String getUniqueSubscriptionName() 
	{
		String temporaryFolder = FileUtility.getTemporaryDirectory().getAbsolutePath();
		String folderPath = temporaryFolder + File.separator + "mobile" + File.separator;
		File oFolder = new File(folderPath);
		
		if (!oFolder.exists())
		{
			synchronized(this) 
			{
				if (!oFolder.exists())
				{
					try 
		        	{
		    			oFolder.mkdir();
		        	} 
					catch (SecurityException se) 
					{
		    			folderPath = temporaryFolder + File.separator;
					}
				}
			}
		}
		
		UUID uuid = UUID.randomUUID();
		return folderPath + uuid.toString() + "." + MOBILE_FILE_TYPE;
	}
	
	/**
	 * Writes m_AMDetails to a new temp file, closes it, and then uploads it with
	 * SaveMobileData(filePath, true). A failed write or close skips the upload. The temp file is
	 * deleted only after a successful upload; after a failed upload it stays and its path is
	 * logged.
	 */
	private boolean SaveSubscriptions(ActuateMobileSettings acmSettings) 
	{
		boolean success = true;			
		String filePath = getUniqueSubscriptionName();
		Writer writer = null;

		try 
		{			        	
				TransformerFactory tf = TransformerFactory.newInstance(); 
	            Transformer transformer;			
				// Normalizes the document before writing, so merged text nodes are what get
				// serialized.
				m_AMDetails.normalizeDocument();
				
				
	            transformer = tf.newTransformer();
	            // set encoding method
	            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
	            transformer.setOutputProperty(OutputKeys.STANDALONE,"yes");
	            // write the output file to the  filePath
	            DOMSource source = new DOMSource(m_AMDetails);
	            // The writer encodes UTF-8 explicitly so the bytes match the encoding declared by
	            // the transformer.
	            writer = new OutputStreamWriter(new FileOutputStream(filePath),"UTF-8");
	            StreamResult result = new StreamResult(writer);
	            transformer.transform(source,result);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			success = false;
		}		
		finally
		{
			 if (writer != null)
		     {
		     	try 
		         {
		     		writer.close();
		     	} 
		         catch (IOException ex) 
		         {		             
		        	logger.severe("SaveSubscriptions cannot save subscription file to " +filePath +"." + ex.getLocalizedMessage());		             
		             ex.printStackTrace();
		             success = false;
		         }
		     }
		}
		
		if(success) 
		{
			// The upload's result becomes the method's result, so callers get false when the file
			// was written but not stored.
			success = m_Controller.SaveMobileData(filePath, true);
			if(success) 
			{
				File tmpFile = new File(filePath);
				tmpFile.delete();
			}
			else 
			{
				logger.severe("SaveSubscriptions: Could not upload subscription XML--" + filePath);
			}
		}
		return success;

	}
	
	/**
	 * Builds the stored file path for a session; for session "abc" the result is
	 * /$$$AC_USER_PROFILES/AM_abc.xml.
	 */
	public static String getMobileFilePath(String sessionID) 
	{
		String mobileFileName = MOBILE_FILE_PREFIX + sessionID + "." + MOBILE_FILE_TYPE;
		return MOBILE_FILE_FOLDER + "/" + mobileFileName;
	}
}
