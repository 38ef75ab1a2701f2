// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ToolbarState implements java.io.Serializable {
	private boolean canRedo;
	private boolean canSynchronize;
	private boolean canUndo;
	private boolean isDirty;

	public ToolbarState() {
	}

	public void setCanRedo(boolean canRedo) {
		this.canRedo = canRedo;
	}

	public void setCanSynchronize(boolean canSynchronize) {
		this.canSynchronize = canSynchronize;
	}

	public void setCanUndo(boolean canUndo) {
		this.canUndo = canUndo;
	}

	public void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}
}
