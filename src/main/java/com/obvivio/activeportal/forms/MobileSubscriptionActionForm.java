/*
 * Holds the editable details of one mobile subscription for a tabbed form, including its ordered
 * parameter values. Text setters trim their input, pass it through StaticFuncs.fixUTF8 and turn
 * null into "". setSubscriptionDetails fills the form from a Subscription and replaces the
 * parameter list. The indexed getParameters grows the list on demand, so values addressed by
 * position can be filled in any order. clear resets the identity fields and then calls clearUI,
 * which resets only the displayed fields.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.mobile.Subscription;
import com.obvivio.mobile.SubscriptionParameterValue;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.ArrayList;

/**
 * Struts form bean holding the details of a mobile subscription. The
 * subscription parameters are kept in an ArrayList.
 */
public class MobileSubscriptionActionForm extends BaseActionForm {

	private static final long serialVersionUID = 1L;
	private String operation = null;
	
	/*
	 * Tab control state
	 */
	protected	String saveTab = "";
	protected	String loadTab = "";
	private	String invokeSubmit = "";
	/**
	 * Starts at tab "0"; setSelectedTab copies the old value into previousTab before overwriting
	 * it.
	 */
	private	String selectedTab = "0";				// save index of selected tab
	private String previousTab = "";

	private String fileName = "";				// fully-qualified name (target)
	private String bookMark = "";				// bookmark name
	private String displayName = "";
	private String orientation = "portrait";	// portrait or landscape
	private String __subscriptionID = "";
    /**
     * clearUI swaps in a new empty list rather than clearing this one, so arrays or lists handed
     * out earlier are left alone.
     */
    protected ArrayList<SubscriptionParameterValue> parameters = new ArrayList<SubscriptionParameterValue>();
    /**
     * Zero-length template for toArray. When the list is empty, toArray returns this shared
     * instance itself instead of a new array.
     */
    protected static final SubscriptionParameterValue emptyParameterValueArray[] = new SubscriptionParameterValue[]{};

    public MobileSubscriptionActionForm()
	{
		super();
	}

	/**
	 * Does a full clear, so operation, invokeSubmit and the subscription id are dropped as well as
	 * the UI fields.
	 */
	public void reset() {
		clear();
	}

	/**
	 * The tab fields (loadTab, saveTab, selectedTab, previousTab) are not reset here.
	 */
	public void clear() {
		operation = null;

		invokeSubmit = "";

		__subscriptionID = "";
		clearUI();
	}
	
	/**
	 * Keeps operation and __subscriptionID, so the same subscription can be re-entered from a
	 * blank UI.
	 */
	public void clearUI() {
		fileName = "";
		bookMark = "";
		displayName = "";
		orientation = "portrait";
		parameters = new ArrayList< SubscriptionParameterValue >();
	}
	
	
	public String getLoadTab()             { return loadTab; }
	public String getSaveTab()             { return saveTab; }
	
	public void   setLoadTab( String loadTab )   { this.loadTab = loadTab; }
	public void   setSaveTab( String saveTab )   { this.saveTab = saveTab; }

	public String getSelectedTab()                { return selectedTab; }
	public void   setSelectedTab( String tabIndex ) { previousTab = selectedTab; selectedTab = tabIndex; }
	
	public String getFileName()               { return fileName; }
	/**
	 * For example, "  Sales  " is stored as fixUTF8("Sales"), and null is stored as "".
	 */
	public void   setFileName( String value ) {
        fileName = (value == null) ? "" : StaticFuncs.fixUTF8( value.trim() );
    }
	
	public String getBookMark()               { return bookMark; }
	public void   setBookMark( String value ) {
        bookMark = (value == null) ? "" : StaticFuncs.fixUTF8( value.trim() );
    }

	public String getDisplayName()               { return displayName; }
	public void   setDisplayName( String value ) {
        displayName = (value == null) ? "" : StaticFuncs.fixUTF8( value.trim() );
    }

	public String getOrientation()                  { return orientation; }
	public void   setOrientation( String orientation )  { this.orientation = orientation; }

	public String getOperation() { return operation; }
	public void setOperation( String operation ) { this.operation = operation; }
	
	public String get__subscriptionID() { return __subscriptionID; }
	public void   set__subscriptionID( String value )  { __subscriptionID = value; }

	public String  getInvokeSubmit()                   { return invokeSubmit; }
	public void    setInvokeSubmit( String invokeSubmit ) { this.invokeSubmit = invokeSubmit; }

    /**
     * Returns a new array on each call while the list has entries, so changing the array does not
     * change the form.
     */
    public SubscriptionParameterValue[] getParameters() {
        return parameters.toArray(emptyParameterValueArray);
    }
    /**
     * Empties the list before copying, so passing null leaves no parameters. Elements are added by
     * reference, not copied.
     */
    public void setParameters(SubscriptionParameterValue[] parameterArray) {
        parameters.clear();
        if (parameterArray != null) {
            for (int i = 0; i < parameterArray.length; i++) {
                parameters.add(parameterArray[i]);
            }
        }
    }
    /**
     * Pads with new empty values up to the index. With two entries, index 4 appends three values
     * and returns the fifth. A negative index skips the loop, and ArrayList.get then throws.
     */
    public SubscriptionParameterValue getParameters(int index) {
        while (parameters.size() <= index) {
            parameters.add(new SubscriptionParameterValue());
        }
        return parameters.get( index );
    }
    /**
     * The index must already exist (index < size), or ArrayList.set throws; it does not grow the
     * list the way getParameters(int) does.
     */
    public void setParameters(int index, SubscriptionParameterValue parameter) {
        parameters.set( index, parameter );
    }
    
	/**
	 * Assigns the fields directly, skipping the trim, fixUTF8 and null-to-"" steps the setters
	 * apply. The subscription must not be null.
	 */
	public void setSubscriptionDetails(Subscription subscription)
	{
		fileName=subscription.getQualifiedTarget();
		displayName=subscription.getDispName();
		bookMark=subscription.getBookmark();
		orientation=subscription.getOrientation();
		__subscriptionID=subscription.getSubID();
		setParameters(subscription.getParameters());
	}
}
