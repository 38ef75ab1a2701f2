package com.obvivio.reportcast.tags.channels;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * A <code>CreateChannelTEI</code>, and thus
 * {@link com.obvivio.reportcast.tags.channels.CreateChannelTEI}, must be declared in the corresponding TLD file for this tag.
 *
 * @see com.obvivio.reportcast.tags.channels.CreateChannelTEI
 */
public class CreateChannelTag extends OutermostTag {
	//--------------------------------------------------------------------
	//--instance variables.
	//--------------------------------------------------------------------
	
	private transient String sName = null;
	private transient String sDescription = null;
	/**
	 * Null means the attribute was never given, and then no PollingInterval element is sent at
	 * all.
	 */
	private transient Integer iRefreshAfter = null;
	/**
	 * Given in days but sent to the server in seconds; see the Expiration element built in
	 * constructElements.
	 */
	private transient Integer iDeleteAfter = null;  //in days
	private transient String sSmallIconURL = null;
	private transient String sLargeIconURL = null;
	/**
	 * Always sent, so the request carries false when the attribute is omitted.
	 */
	private transient boolean bIgnoreDup = false;
	
	/**
	 * Constructor of the CreateChannelTag.
	 */
	public CreateChannelTag() {
		super();
	}
	
	/**
	 * Sets the channel name.
	 * 
	 * @param 	sName the channel name
	 */
	public final void setName(String sName) {
		this.sName = sName;
	}
	
	/**
	 * Sets the text describing the channel.
	 * 
	 * @param	sDescription the description
	 */
	public final void setDescription(String sDescription) {
		this.sDescription = sDescription;
	}
	
	/**
	 * Sets the interval at which the content of the channel should refresh.
	 * 
	 * @param	sRefreshAfter the interval at which the contents of the channel should refresh
	 * 
	 * @throws JspException if the value is not an integer
	 */
	public void setRefreshAfter(String sRefreshAfter) throws JspException {
		try {
			if (sRefreshAfter != null) {
				// Only a null value is skipped; an empty or non-numeric string is rejected with a
				// ValidateException.
				iRefreshAfter = new Integer(sRefreshAfter);
			}
		} catch (NumberFormatException nfe) {
			// The localized message with key 1 is prefixed to the attribute detail so the page
			// shows which attribute failed.
			ResourceManager rm = StaticFuncs.getResources(getClass(), getLocale());
			ValidateException vae = new ValidateException();
			vae.setTagClass("CreateChannelTag");
			vae.setDescription(rm.getString(1) + "\nAttribute refreshAfter: Expected value: an integer. Value set =" + sRefreshAfter);
			vae.setOperation("CreateChannel");
			throw vae;
		}
	}
	
	/**
	 * Sets the length of time, in days, that the channel will take to expire.
	 * 
	 * @param	sDeleteAfter	The length of time in days until the channel expires
	 * 
	 * @throws JspException if the value is not an integer
	 */
	public void setDeleteAfter(String sDeleteAfter) throws JspException {
		try {
			if (sDeleteAfter != null) {
				// Same rule as refreshAfter: null leaves the field unset, anything non-integer is
				// rejected.
				iDeleteAfter = new Integer(sDeleteAfter);
			}
		} catch (NumberFormatException nfe) {
			ResourceManager rm = StaticFuncs.getResources(getClass(), getLocale());
			ValidateException vae = new ValidateException();
			vae.setTagClass("CreateChannelTag");
			vae.setDescription(rm.getString(1) + "\nAttribute: deleteAfter. Expected value: an integer. Value set = " + sDeleteAfter);
			vae.setOperation("CreateChannel");
			throw vae;
		}
	}
	
	/**
	 * Sets the URL for the small icon graphic of the channel.
	 * 
	 * @param	sSmallIconURL the URL of the small icon graphic of the channel
	 */
	public final void setSmallIconURL(String sSmallIconURL) {
		this.sSmallIconURL = sSmallIconURL;
	}
	
	/**
	 * Sets the URL for the large icon graphic of the channel.
	 * 
	 * @param	sLargeIconURL the URL of the large icon graphic of the channel
	 */
	public final void setLargeIconURL(String sLargeIconURL) {
		this.sLargeIconURL = sLargeIconURL;
	}
	
	/**
	 * Sets the IgnoreDup flag sent with the CreateChannel request (default <code>false</code>).
	 * 
	 * @param	bIgnoreDup the IgnoreDup flag
	 */
	public final void setIgnoreDup(boolean bIgnoreDup) {
		this.bIgnoreDup = bIgnoreDup;
	}
	
	//--------------------------------------------------------------------
	//--overriding methods from super class.
	//--------------------------------------------------------------------
	/**
	 * Processes the start tag. Constructs the document based on the attribute values 
	 * that were specified.
	 * 
	 * @return EVAL_BODY_BUFFERED
	 */
	public int doStartTag () throws JspException {
		
		// The whole request tree is built before the body runs, so a missing name fails before the
		// body is evaluated.
		constructElements();
		
		// Buffered so the body can add child elements to elem, which by then is the UpdateChannel
		// element.
		return EVAL_BODY_BUFFERED;
	}
	
	/**
	 * Processes the end tag. Sends the request and, if a fault occurred, stores the
	 * error object in the page context.
	 * 
	 * @return EVAL_PAGE
	 * 
	 * @see #doStartTag
	 */
	public int doEndTag () throws JspException {
		// Called before rearranging, so the debug output shows the elements in the order they were
		// built.
		debugXML();
		// Rearrange the child elements into the order expected by the server
		String nameList[] = { "SetPermissions", "AddSubscribersByName", "Name" };
		// Body tags may append in any order; the server expects these names in this order, so they
		// are moved before sending.
		StaticFuncs.rearrangeXmlElements( elem, nameList );
		HttpResponse response = submitRequest();
		// A null response ends the tag quietly, with no error variable set by this tag.
		if (response == null) {
			return EVAL_PAGE;
		}
		
		processResponse(response);
		if (didFaultOccur()) {
			pageContext.setAttribute("errorCreateChannel",getErrorObject());
		}
		return EVAL_PAGE;
	}
	
	//Overriding method from OutermostTag.
	protected void constructElements() throws JspException {
		// A name that is only whitespace is rejected too, since Name is required in both the
		// create and the update operations.
		if (sName==null || sName.trim().length()==0) {
			ValidateException ex = new ValidateException();
			ex.setTagClass("CreateChannelTag");
			ex.setDescription(StaticFuncs.getResources(getClass(),getLocale()).getString(0));
			throw ex;
		}
		//--------------------------------------------------------------------------
		//<Administrate>
		//<AdminOperation>
		//<Transaction>
		//<TransactionOperation>
		//<CreateChannel>
		//<Channel>
		//<Name>
		//<PollingInterval>
		//<Description>
		//<Expiration>
		//<SmallImageURL>
		//<LargeImageURL>
		//</Channel>
		//<IgnoreDup></IgnoreDup>
		//</CreateChannel>
		//</TransactionOperation>
		//<TransactionOperation>
		//<UpdateChannel>
		//<Name>
		//</UpdateChannel>
		//</TransactionOperation>
		//</Transaction>
		//</AdminOperation>
		//</Administrate>
		createRootElementForTag("Administrate");
		
		// createRootElementForTag leaves elem at the Administrate root, so the chain hangs off it.
		Element adminOperation = createChildElement(elem, "AdminOperation");
		Element transaction = createChildElement(adminOperation,"Transaction");
		Element transactionOperation = createChildElement(transaction,"TransactionOperation");

		Element createChannel = createChildElement(transactionOperation,"CreateChannel");

		Element elmPrivilege = null;
		Element elmStrings = null;

		Element channel = createChildElement(createChannel,"Channel");
		
		setElementBody(createChildElement(channel,"Name"),sName);
		if (iRefreshAfter != null) setElementBody(createChildElement(channel,"PollingInterval"),iRefreshAfter.toString());
		if (sDescription != null) setElementBody(createChildElement(channel,"Description"),sDescription);
		// Days are converted to seconds, e.g. 2 days gives 2*24*60*60 = 172800. The product is
		// computed in int before the cast to long, so values above 24855 days overflow.
		if (iDeleteAfter != null) setElementBody(createChildElement(channel,"Expiration"),String.valueOf((long)(iDeleteAfter.intValue() * 24 * 60 * 60)));
		if (sSmallIconURL != null) setElementBody(createChildElement(channel,"SmallImageURL"),sSmallIconURL);
		if (sLargeIconURL != null) setElementBody(createChildElement(channel,"LargeImageURL"),sLargeIconURL);
		// IgnoreDup belongs to CreateChannel, not Channel, and is always written as "true" or
		// "false".
		setElementBody(createChildElement(createChannel,"IgnoreDup"),String.valueOf(bIgnoreDup));

		// elem now points at the UpdateChannel element
		Element updateChannelOperation = createChildElement(transaction,"TransactionOperation");
		// Reassigning elem changes where body tags attach their elements; the CreateChannel part
		// can no longer be reached through elem.
		elem = createChildElement(updateChannelOperation,"UpdateChannel");
		setElementBody(createChildElement(elem,"Name"),sName);
	}
	
	public void release() {
		// Every attribute is reset to its default so a pooled instance does not carry values into
		// its next use.
		super.release();
		sName = null;
		sDescription = null;
		iRefreshAfter = null;
		iDeleteAfter = null;
		sSmallIconURL = null;
		sLargeIconURL = null;
		bIgnoreDup = false;
	}
}
