// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class BindingList implements java.io.Serializable {
	private Binding[] binding;

	public BindingList() {
	}

	public void setBinding(Binding[] binding) {
		this.binding = binding;
	}
}
