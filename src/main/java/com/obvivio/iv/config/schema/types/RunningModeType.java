package com.obvivio.iv.config.schema.types;

/**
 * The two running modes, each pairing an int code with its exact XML string. Instances exist only
 * as these constants.
 */
public class RunningModeType implements java.io.Serializable {
	public static final int IPORTAL_TYPE = 0;
	public static final RunningModeType IPORTAL = new RunningModeType(IPORTAL_TYPE, "Iportal");
	public static final int BRDPRO_TYPE = 1;
	public static final RunningModeType BRDPRO = new RunningModeType(BRDPRO_TYPE, "BRDPro");
	
	/**
	 * This must follow both constants, because they must already be set when init() puts them into
	 * the Hashtable.
	 */
	private static java.util.Hashtable _memberTable = init();
	
	private int type = -1;
	private java.lang.String stringValue = null;
	
	private RunningModeType( int type, java.lang.String value) {
		this.type = type;
		this.stringValue = value;
	}
	
	public static java.util.Enumeration enumerate() {
		// The order of the returned constants is unspecified.
		return _memberTable.elements();
	}
	
	public int getType() {
		return this.type;
	}
	
	private static java.util.Hashtable init() {
		java.util.Hashtable members = new java.util.Hashtable();
		members.put("Iportal", IPORTAL);
		members.put("BRDPro", BRDPRO);
		return members;
	}
	
	/**
	* Keeps deserialized instances identical to the shared constants.
	***/
	private java.lang.Object readResolve() {
		// Returns the shared constant, so == comparisons keep working after deserialization.
		return valueOf(this.stringValue);
	}
	
	/**
	* Note: The return value of the toString method is case
	* sensitive.
	* 
	* @return the string value of this RunningModeType
	***/
	public java.lang.String toString() {
		return this.stringValue;
	}
	
	/**
	* Returns the RunningModeType for the given String
	* value.
	* 
	* @param string
	* 
	* @return the RunningModeType value of parameter 'string'
	* 
	* @exception java.lang.IllegalArgumentException If string is
	* not a valid RunningModeType
	***/
	public static com.obvivio.iv.config.schema.types.RunningModeType valueOf( java.lang.String string) {
		java.lang.Object obj = null;
		// Matching is case sensitive: "BRDPro" is accepted but "brdpro" is not. A null input
		// throws IllegalArgumentException.
		if (string != null) obj = _memberTable.get(string);
		if (obj == null)  {
		String err = "'" + string + "' is not a valid " + "RunningModeType";
		throw new IllegalArgumentException(err);
		}
		return (RunningModeType) obj;
	} //-- valueOf
	
	
}
