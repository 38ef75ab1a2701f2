package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Counter;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A GetCounterValuesTag object represents <code> &lt;getcountervalues&gt; </code>.
 * action that has to be used to retrieve the values of the given counters.
 */
public class GetCounterValuesTag extends OutermostTag implements ICollectionResult {

//-------------------------------Private Members Begin ------------------------------------------------//

	private transient String[]		sArrCounterIDs				= null;

	private transient LinkedList	llCounters 					= new LinkedList();

	private transient boolean		bProcessingCounter 			= false;

	private transient boolean		bProcessingAttribute		= false;

	private transient String		sCurKey						= null;

	private transient Counter 		curCounter					= null;

//-------------------------------Private Members End ------------------------------------------------//

	/**
	 * Returns collection containing Counters objects (<code>Counters</code>).
	 * @return Collection containing Counters (containing Counter objects each of which 
	 * has to be typecasted to Counter to access the Counter properties
	 * like ID, Name, Value etc.). 
	 */
	@Override
	public final Collection getCollection(){
		return llCounters ;
	}// getCollection()

	/**
	 * @see ICollectionResult#isEmpty()
	 */
	@Override
	public final boolean isEmpty() {
		return this.llCounters.isEmpty();
	}// isEmpty()
	
	/**
	 * Sets the list of counter ids for which counter values has to be fetched.
	 */
	public final void setCounterIDs(String[] sArr) {
	  this.sArrCounterIDs = sArr;	  
	}// setCounterIDs()

	@Override
	public int doStartTag() throws JspException {
		this.llCounters = new LinkedList() ;
	    return SKIP_BODY;
	}// doStartTag()

	@Override
	public int doEndTag() throws JspException {
	    
		pageContext.setAttribute(getId(), this);
		
		constructElements();

		HttpResponse http = submitRequest();

		if ( http == null )
		  return EVAL_PAGE;

		// Now override the SocketTimeout..
		int iCurSocketTimeout = http.getSocketTimeout();

		// Counter queries use the server query timeout rather than the connection's usual socket
		// timeout.
		http.setSocketTimeout( StaticFuncs.getServerQueryTimeout() );

		processResponse(http);

		// Reset the value to before
		http.setSocketTimeout(iCurSocketTimeout);

		// On a fault the collection may still hold counters parsed before the fault.
		if ( didFaultOccur() )
		  pageContext.setAttribute("errorGetCounterValues", eo);

		return EVAL_PAGE;
	}// doEndTag()

	@Override
	protected void constructElements() throws JspException {

		// <oam:GetCounterValuesReq> as rootElement
		createRootElementForTag("GetCounterValuesReq");

		// <oam:CounterIDList> as the Element
		Element counterIDList = createChildElement(elem, "CounterIDList");

		// Now create individual <oam:CounterID> as the elements
		for ( int iLoop = 0 ; iLoop < this.sArrCounterIDs.length; iLoop ++ ) {
			// Each ID is turned into an integer string for the page locale. setCounterIDs must
			// have been called, because a null array fails in this loop.
			String sCounterID = StaticFuncs.getIntegerValue(this.getLocale(), this.sArrCounterIDs[iLoop]);
	 	    Element counterID = createChildElement(counterIDList, "CounterId");
		    setElementBody(counterID, sCounterID);
        }// for Ends

	}// constructElements()

	/**
	 * Starts a new counter or marks that one of its attributes is being parsed.
	 */
	@Override
	public void startBodyElement(String namespaceURI, String chName, String rawName, Attributes attributes) throws SAXException {

		String sTagName = chName.toLowerCase();
		// Keys are stored in lower case, for example "countername" or "countervalue".
		sCurKey = sTagName; 

		if ( sTagName.equalsIgnoreCase("CounterInfo") ){
			this.curCounter = new Counter();
			bProcessingCounter = true;
		}

		if ( sTagName.equalsIgnoreCase("CounterId") ||
				sTagName.equalsIgnoreCase("CounterName") || 
				sTagName.equalsIgnoreCase("CounterValue") ) {
				this.bProcessingAttribute = true;
		}		
	}// startBodyElement()

	/**
	 * Collects the finished counter and clears the attribute state.
	 */
	@Override
	public void endBodyElement(String namespaceURI, String localName, String rawName) throws SAXException {

		String sTagName = localName.toLowerCase();

		if ( sTagName.equalsIgnoreCase("CounterInfo") ){
			// Adds the counter at the end of CounterInfo; all its attribute text has been stored
			// by then.
			this.llCounters.add(curCounter);
			this.bProcessingCounter = false;
		}

		if ( sTagName.equalsIgnoreCase("CounterId") ||
				sTagName.equalsIgnoreCase("CounterName") || 
				sTagName.equalsIgnoreCase("CounterValue") ) {
				this.bProcessingAttribute = false;
		}		
				
	}// endBodyElement()

	/**
	 * Stores the text of a counter attribute into the current counter.
	 */
	@Override
	public void bodyCharacters(char[] ch, int start, int length) throws SAXException {

		String sVal = new String(ch, start, length);			
		// Text is stored only inside one of the three attribute elements of a CounterInfo. Text
		// split over several calls overwrites earlier fragments.
		if ( this.bProcessingCounter && this.bProcessingAttribute) 
		  this.curCounter.setProperty(this.sCurKey, sVal);
		
	}// bodyCharacters()

	@Override
	public void release(){
		super.release() ;
		this.sArrCounterIDs		= null;
		this.bProcessingCounter = false;
		this.bProcessingAttribute = false;
		this.sCurKey 					= null;
		this.curCounter 				= null;
	}// release()

}// class GetCounterValuesTag
