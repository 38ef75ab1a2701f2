// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Generated Axis beans override equals and hashCode to compare every property, but this stub keeps
 * Object's identity equality, so two requests holding the same values are never equal here.
 */
public class GetUpdatedObjects implements java.io.Serializable {
	private Context BRSContext;
	private String BRSSessionID;
	private Context DAContext;
	private String DASessionID;
	private Context dashboardContext;
	private String dashboardSessionID;
	private Context IVContext;
	private String IVSessionID;
	private ObjectIdentifier object;
	private Operation[] operation;
	private String persistentDocumentName;
	private String viewerId;

	public GetUpdatedObjects() {
	}

	public Context getBRSContext() {
		return BRSContext;
	}

	public void setBRSContext(Context BRSContext) {
		this.BRSContext = BRSContext;
	}

	public String getBRSSessionID() {
		return BRSSessionID;
	}

	public void setBRSSessionID(String BRSSessionID) {
		this.BRSSessionID = BRSSessionID;
	}

	public Context getDAContext() {
		return DAContext;
	}

	public void setDAContext(Context DAContext) {
		this.DAContext = DAContext;
	}

	public String getDASessionID() {
		return DASessionID;
	}

	public void setDASessionID(String DASessionID) {
		this.DASessionID = DASessionID;
	}

	public Context getDashboardContext() {
		return dashboardContext;
	}

	public void setDashboardContext(Context dashboardContext) {
		this.dashboardContext = dashboardContext;
	}

	public String getDashboardSessionID() {
		return dashboardSessionID;
	}

	public void setDashboardSessionID(String dashboardSessionID) {
		this.dashboardSessionID = dashboardSessionID;
	}

	public Context getIVContext() {
		return IVContext;
	}

	public void setIVContext(Context IVContext) {
		this.IVContext = IVContext;
	}

	public String getIVSessionID() {
		return IVSessionID;
	}

	public void setIVSessionID(String IVSessionID) {
		this.IVSessionID = IVSessionID;
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}

	public Operation[] getOperation() {
		return operation;
	}

	public void setOperation(Operation[] operation) {
		this.operation = operation;
	}

	public Operation getOperation(int i) {
		return this.operation[i];
	}

	public void setOperation(int i, Operation _value) {
		this.operation[i] = _value;
	}

	public String getPersistentDocumentName() {
		return persistentDocumentName;
	}

	public void setPersistentDocumentName(String persistentDocumentName) {
		this.persistentDocumentName = persistentDocumentName;
	}

	public String getViewerId() {
		return viewerId;
	}

	public void setViewerId(String viewerId) {
		this.viewerId = viewerId;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(GetUpdatedObjects.class);
	}
}
