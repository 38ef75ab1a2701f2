// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ReportId implements java.io.Serializable {
	private String id;
	private Long refElementId;
	private Long rptElementId;
	private ReportIdType type;
	private long bindingElementId;
	private boolean canSwitchView;
	private boolean isSummaryTable;
	private int useHyperlinkType;

	public ReportId() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getRefElementId() {
		return refElementId;
	}

	public void setRefElementId(Long refElementId) {
		this.refElementId = refElementId;
	}

	public Long getRptElementId() {
		return rptElementId;
	}

	public void setRptElementId(Long rptElementId) {
		this.rptElementId = rptElementId;
	}

	public ReportIdType getType() {
		return type;
	}

	public void setType(ReportIdType type) {
		this.type = type;
	}

	public long getBindingElementId() {
		return bindingElementId;
	}

	public void setBindingElementId(long bindingElementId) {
		this.bindingElementId = bindingElementId;
	}

	public boolean isCanSwitchView() {
		return canSwitchView;
	}

	public void setCanSwitchView(boolean canSwitchView) {
		this.canSwitchView = canSwitchView;
	}

	public boolean isIsSummaryTable() {
		return isSummaryTable;
	}

	public void setIsSummaryTable(boolean isSummaryTable) {
		this.isSummaryTable = isSummaryTable;
	}

	public int getUseHyperlinkType() {
		return useHyperlinkType;
	}

	public void setUseHyperlinkType(int useHyperlinkType) {
		this.useHyperlinkType = useHyperlinkType;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ReportId.class);
	}
}
