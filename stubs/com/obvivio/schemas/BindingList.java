// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class BindingList implements java.io.Serializable {
	private Binding[] binding;

	public BindingList() {
	}

	public Binding[] getBinding() {
		return binding;
	}

	public void setBinding(Binding[] binding) {
		this.binding = binding;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(BindingList.class);
	}
}
