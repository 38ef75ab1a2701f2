// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TemplateCategory implements java.io.Serializable {
	private String description;
	private String name;
	private RptTemplateInfo[] templates;
	private String categoryKey;

	public TemplateCategory() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RptTemplateInfo[] getTemplates() {
		return templates;
	}

	public void setTemplates(RptTemplateInfo[] templates) {
		this.templates = templates;
	}

	public RptTemplateInfo getTemplates(int i) {
		return this.templates[i];
	}

	public void setTemplates(int i, RptTemplateInfo _value) {
		this.templates[i] = _value;
	}

	public String getCategoryKey() {
		return categoryKey;
	}

	public void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TemplateCategory.class);
	}
}
