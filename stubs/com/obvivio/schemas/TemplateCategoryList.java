// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TemplateCategoryList implements java.io.Serializable {
	private TemplateCategory[] templateCategory;

	public TemplateCategoryList() {
	}

	public TemplateCategory[] getTemplateCategory() {
		return templateCategory;
	}

	public void setTemplateCategory(TemplateCategory[] templateCategory) {
		this.templateCategory = templateCategory;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TemplateCategoryList.class);
	}
}
