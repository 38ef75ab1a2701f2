// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ConfigFilterParams implements java.io.Serializable {
	private ArrayOfString categoriesToShow;
	private boolean showPrivateSettings;
	private boolean showPublicSettings;

	public ConfigFilterParams() {
	}

	public ArrayOfString getCategoriesToShow() {
		return categoriesToShow;
	}

	public void setCategoriesToShow(ArrayOfString categoriesToShow) {
		this.categoriesToShow = categoriesToShow;
	}

	public void setShowPrivateSettings(boolean showPrivateSettings) {
		this.showPrivateSettings = showPrivateSettings;
	}

	public void setShowPublicSettings(boolean showPublicSettings) {
		this.showPublicSettings = showPublicSettings;
	}
}
