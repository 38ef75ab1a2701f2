// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Plain bean of section level, page break, sort direction and ids; getTypeDesc delegates to
 * TypeDescs.
 */
public class SectionDefinition implements java.io.Serializable {
	private Integer level;
	private PageBreak pageBreak;
	private SortingDirection sortDir;
	private String id;
	private String tableId;

	public SectionDefinition() {
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public PageBreak getPageBreak() {
		return pageBreak;
	}

	public void setPageBreak(PageBreak pageBreak) {
		this.pageBreak = pageBreak;
	}

	public SortingDirection getSortDir() {
		return sortDir;
	}

	public void setSortDir(SortingDirection sortDir) {
		this.sortDir = sortDir;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(SectionDefinition.class);
	}
}
