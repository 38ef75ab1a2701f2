// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class LevelViewList implements java.io.Serializable {
	private LevelView[] levelView;

	public LevelViewList() {
	}

	public LevelViewList(LevelView[] levelView) {
		this.levelView = levelView;
	}

	public LevelView[] getLevelView() {
		return levelView;
	}

	public void setLevelView(LevelView[] levelView) {
		this.levelView = levelView;
	}

	public LevelView getLevelView(int i) {
		return this.levelView[i];
	}

	public void setLevelView(int i, LevelView _value) {
		this.levelView[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(LevelViewList.class);
	}
}
