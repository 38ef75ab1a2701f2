// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Nothing sets archiveLibrary or archiveServiceCmd, since they have no setters, so both getters
 * always return null in this stub, whereas the generated bean can set and return them.
 */
public class GetVolumePropertiesResponse implements java.io.Serializable {
	private String archiveLibrary;
	private String archiveServiceCmd;
	private EventOptions eventOptions;
	private ArrayOfString externalUserPropertyNames;
	private GetVolumePropertiesResponseTranslatedUserGroupNames translatedUserGroupNames;
	private Volume volumeProperties;

	public GetVolumePropertiesResponse() {
	}

	public String getArchiveLibrary() {
		return archiveLibrary;
	}

	public String getArchiveServiceCmd() {
		return archiveServiceCmd;
	}

	public EventOptions getEventOptions() {
		return eventOptions;
	}

	public void setEventOptions(EventOptions eventOptions) {
		this.eventOptions = eventOptions;
	}

	public ArrayOfString getExternalUserPropertyNames() {
		return externalUserPropertyNames;
	}

	public void setExternalUserPropertyNames(ArrayOfString externalUserPropertyNames) {
		this.externalUserPropertyNames = externalUserPropertyNames;
	}

	public GetVolumePropertiesResponseTranslatedUserGroupNames getTranslatedUserGroupNames() {
		return translatedUserGroupNames;
	}

	public void setTranslatedUserGroupNames(GetVolumePropertiesResponseTranslatedUserGroupNames translatedUserGroupNames) {
		this.translatedUserGroupNames = translatedUserGroupNames;
	}

	public Volume getVolumeProperties() {
		return volumeProperties;
	}

	public void setVolumeProperties(Volume volumeProperties) {
		this.volumeProperties = volumeProperties;
	}
}
