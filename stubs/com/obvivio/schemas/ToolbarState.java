// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ToolbarState implements java.io.Serializable {
	private boolean canRedo;
	private boolean canSynchronize;
	private boolean canUndo;
	private boolean isDirty;

	public ToolbarState() {
	}

	public boolean isCanRedo() {
		return canRedo;
	}

	public void setCanRedo(boolean canRedo) {
		this.canRedo = canRedo;
	}

	public boolean isCanSynchronize() {
		return canSynchronize;
	}

	public void setCanSynchronize(boolean canSynchronize) {
		this.canSynchronize = canSynchronize;
	}

	public boolean isCanUndo() {
		return canUndo;
	}

	public void setCanUndo(boolean canUndo) {
		this.canUndo = canUndo;
	}

	public boolean isIsDirty() {
		return isDirty;
	}

	public void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ToolbarState.class);
	}
}
