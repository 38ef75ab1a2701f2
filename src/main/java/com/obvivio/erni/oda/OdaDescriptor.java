/*
 * Holds the settings for a data source and data set: connection details, query, columns and three
 * property maps. It converts them to and from JSON. fromJSON builds a descriptor from a JSON
 * object, and update fills any field that is still null from an OdaConfiguration without
 * overwriting values already set. toJSONObject and toJSON write the descriptor back out. The
 * column list and the property maps start null and are created only when something is first added.
 */
package com.obvivio.erni.oda;

import com.obvivio.common.config.schema.OdaColumns;
import com.obvivio.erni.config.OdaConfiguration;
import com.obvivio.erni.utility.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/*
 {
  odaType: 'JDBC-Derby',
  odaDriverClass: "org.apache.derby.jdbc.EmbeddedDriver",
  odaURL: "jdbc:derby:Result/erni",
  odaUser:'guest',
  odaPassword:'',
  queryText: 'select * from t225',
  dataObject:'t225',
  odaColumns:[
   {
     name:'TZ_VARCHAR0100',
     dataType:'STRING'
   },
   {
     name:'TZ_INTEGER',
     dataType:'INTEGER'
   },
    {
     name:'TZ_REAL',
     dataType:'REAL'
    }
  ],
  properties:
  {
    'connectionPoolSize':'5'
  }
};
 */
@SuppressWarnings("unchecked")
public class OdaDescriptor {
	private String odaType;
	/**
	 * Display name, description and entry point are neither read by fromJSON nor written by
	 * toJSONObject, so only the setters or update can fill them.
	 */
	private String displayName;
	private String description;
	private String entrypoint;
	private String datasourceExtensionId;
	private String datasourceDisplayName;
	private String datasetExtensionId;
	private String datasetDisplayName;
	private String odaDriverClass;
	private String odaURL;
	private String odaUser;
	private String odaPassword;
	private String queryText;
	private String dataObject;
	/**
	 * These four stay null until a setter or add method supplies them, and the getters return them
	 * as they are, so callers must allow for null.
	 */
	private List<OdaColumn> odaColumns = null;
	private Map<String, Object> datasourceProperties = null;
	private Map<String, Object> datasetProperties = null;
	private Map<String, Object> properties = null;

	public String getOdaType() {
		return odaType;
	}

	public void setOdaType(String odaType) {
		this.odaType = odaType;
	}
	
	public String getDisplayName() {
    	return displayName;
    }

	public void setDisplayName(String displayName) {
    	this.displayName = displayName;
    }

	public String getDescription() {
    	return description;
    }

	public void setDescription(String description) {
    	this.description = description;
    }

	public String getEntrypoint() {
    	return entrypoint;
    }

	public void setEntrypoint(String entrypoint) {
    	this.entrypoint = entrypoint;
    }

	public String getDatasourceExtensionId() {
    	return datasourceExtensionId;
    }

	public void setDatasourceExtensionId(String datasourceExtensionId) {
    	this.datasourceExtensionId = datasourceExtensionId;
    }

	public String getDatasourceDisplayName() {
    	return datasourceDisplayName;
    }

	public void setDatasourceDisplayName(String datasourceDisplayName) {
    	this.datasourceDisplayName = datasourceDisplayName;
    }

	public String getDatasetExtensionId() {
    	return datasetExtensionId;
    }

	public void setDatasetExtensionId(String datasetExtensionId) {
    	this.datasetExtensionId = datasetExtensionId;
    }
	
	public String getDatasetDisplayName() {
    	return datasetDisplayName;
    }

	public void setDatasetDisplayName(String datasetDisplayName) {
    	this.datasetDisplayName = datasetDisplayName;
    }

	public String getOdaDriverClass() {
		return odaDriverClass;
	}

	public void setOdaDriverClass(String odaDriverClass) {
		this.odaDriverClass = odaDriverClass;
	}

	public String getOdaURL() {
		return odaURL;
	}

	public void setOdaURL(String odaURL) {
		this.odaURL = odaURL;
	}

	public String getOdaUser() {
		return odaUser;
	}

	public void setOdaUser(String odaUser) {
		this.odaUser = odaUser;
	}

	public String getOdaPassword() {
		return odaPassword;
	}

	public void setOdaPassword(String odaPassword) {
		this.odaPassword = odaPassword;
	}

	public String getQueryText() {
		return queryText;
	}

	public void setQueryText(String queryText) {
		this.queryText = queryText;
	}

	public String getDataObject() {
		return dataObject;
	}

	public void setDataObject(String dataObject) {
		this.dataObject = dataObject;
	}

	public List<OdaColumn> getOdaColumns() {
		return odaColumns;
	}

	public void setOdaColumns(List<OdaColumn> odaColumns) {
		this.odaColumns = odaColumns;
	}
	
	/**
	 * A null column is ignored, and the list is created on the first real add; a list passed to
	 * setOdaColumns is appended to directly.
	 */
	public void addOdaColumn(OdaColumn column) {
		if (column != null) {
			if (odaColumns == null) {
				odaColumns = new ArrayList<>();
			}

			odaColumns.add(column);
		}
	}

	/**
	 * Returns null both when the key is absent and when the name or the whole map is null, so
	 * callers cannot tell these cases apart.
	 */
	public Object getProperty(String name) {
		if (name != null && properties != null) {
			return properties.get(name);
		}
		
		return null;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, Object> properties) {
		this.properties = properties;
	}
	
	/**
	 * The name is not checked, and HashMap accepts a null key, so a null name is stored like any
	 * other.
	 */
	public void addProperty(String name, Object value) {
		if (properties == null) {
			properties = new HashMap<>();
		}
		
		properties.put(name, value);
	}

	public Object getDatasourceProperty(String name) {
		if (name != null && datasourceProperties != null) {
			return datasourceProperties.get(name);
		}
		
		return null;
	}

	public Map<String, Object> getDatasourceProperties() {
		return datasourceProperties;
	}

	public void setDatasourceProperties(Map<String, Object> datasourceProperties) {
		this.datasourceProperties = datasourceProperties;
	}
	
	public void addDatasourceProperty(String name, Object value) {
		if (datasourceProperties == null) {
			datasourceProperties = new HashMap<>();
		}
		
		datasourceProperties.put(name, value);
	}

	public Object getDatasetProperty(String name) {
		if (name != null && datasetProperties != null) {
			return datasetProperties.get(name);
		}
		
		return null;
	}

	public Map<String, Object> getDatasetProperties() {
		return datasetProperties;
	}

	public void setDatasetProperties(Map<String, Object> datasetProperties) {
		this.datasetProperties = datasetProperties;
	}
	
	public void addDatasetProperty(String name, Object value) {
		if (datasetProperties == null) {
			datasetProperties = new HashMap<>();
		}
		
		datasetProperties.put(name, value);
	}
	
	/**
	 * Fills only fields that are still null, so values already set win over the configuration. For
	 * example, a descriptor with an odaURL but no odaUser keeps its URL and takes the user from
	 * the config. The three property maps are never copied.
	 */
	public static OdaDescriptor update(OdaConfiguration odaConfig, OdaDescriptor odaDescriptor) {
		// With no configuration the descriptor comes back as it was, which may still be null.
		if (odaConfig == null) {
			return odaDescriptor;
		}
		// A null descriptor is replaced by a fresh one, so the caller must use the returned object
		// rather than the argument.
		if (odaDescriptor == null) {
			odaDescriptor = new OdaDescriptor();
		}
		if (odaDescriptor.getOdaType() == null) {
			odaDescriptor.setOdaType(odaConfig.getOdaType());
		}
		if (odaDescriptor.getDisplayName() == null) {
			odaDescriptor.setDisplayName(odaConfig.getDisplayName());
		}
		if (odaDescriptor.getDescription() == null) {
			odaDescriptor.setDescription(odaConfig.getDescription());
		}
		if (odaDescriptor.getEntrypoint() == null) {
			odaDescriptor.setEntrypoint(odaConfig.getEntryPoint());
		}
		if (odaDescriptor.getDatasourceExtensionId() == null) {
			odaDescriptor.setDatasourceExtensionId(odaConfig.getDatasourceExtensionId());
		}
		if (odaDescriptor.getDatasourceDisplayName() == null) {
			odaDescriptor.setDatasourceDisplayName(odaConfig.getDatasourceDisplayName());
		}
		if (odaDescriptor.getDatasetExtensionId() == null) {
			odaDescriptor.setDatasetExtensionId(odaConfig.getDatasetExtensionId());
		}
		if (odaDescriptor.getDatasetDisplayName() == null) {
			odaDescriptor.setDatasetDisplayName(odaConfig.getDatasetDisplayName());
		}
		if (odaDescriptor.getOdaDriverClass() == null) {
			odaDescriptor.setOdaDriverClass(odaConfig.getOdaDriverClass());
		}
		if (odaDescriptor.getOdaURL() == null) {
			odaDescriptor.setOdaURL(odaConfig.getOdaURL());
		}
		if (odaDescriptor.getOdaUser() == null) {
			odaDescriptor.setOdaUser(odaConfig.getOdaUser());
		}
		if (odaDescriptor.getOdaPassword() == null) {
			odaDescriptor.setOdaPassword(odaConfig.getOdaPassword());
		}
		if (odaDescriptor.getDataObject() == null) {
			odaDescriptor.setDataObject(odaConfig.getDataObject());
		}
		if (odaDescriptor.getQueryText() == null) {
			odaDescriptor.setQueryText(odaConfig.getQueryText());
		}
		// Columns are copied only when the descriptor has no list at all. A list that is set but
		// empty counts as present and blocks the copy.
		if (odaDescriptor.getOdaColumns() == null) {
			OdaColumns columns = odaConfig.getOdaColumns();
			// Each configuration column becomes a new OdaColumn with the same name and data type,
			// in index order.
			if (columns != null && columns.getOdaColumnCount() > 0) {
				int count = columns.getOdaColumnCount();
				for (int i = 0; i < count; i++) {
					com.obvivio.common.config.schema.OdaColumn column = columns.getOdaColumn(i);
					odaDescriptor.addOdaColumn(new OdaColumn(column.getName(), column.getDataType()));
				}
			}
		}
		
		return odaDescriptor;
	}
	
	/**
	 * A null string gives null. Otherwise the text is parsed by json-lib and handed to the
	 * JSONObject overload.
	 */
	public static OdaDescriptor fromJSON(String json) {
		if (json == null) {
			return null;
		}
		
		return fromJSON(JSONObject.fromObject(json));
	}
	
	public static OdaDescriptor fromJSON(JSONObject json) {
		// isNullObject covers a JSON null as well as a Java null, and both give no descriptor.
		if (json == null || json.isNullObject()) {
			return null;
		}
		
		OdaDescriptor odaDescriptor = new OdaDescriptor();
		odaDescriptor.setOdaType(CommonUtil.getJsonString(json, "odaType"));
		odaDescriptor.setDatasourceExtensionId(CommonUtil.getJsonString(json, "datasourceExtensionId"));
		odaDescriptor.setDatasourceDisplayName(CommonUtil.getJsonString(json, "datasourceDisplayName"));
		odaDescriptor.setDatasetExtensionId(CommonUtil.getJsonString(json, "datasetExtensionId"));
		odaDescriptor.setDatasetDisplayName(CommonUtil.getJsonString(json, "datasetDisplayName"));
		odaDescriptor.setOdaDriverClass(CommonUtil.getJsonString(json, "odaDriverClass"));
		odaDescriptor.setOdaURL(CommonUtil.getJsonString(json, "odaURL"));
		odaDescriptor.setOdaUser(CommonUtil.getJsonString(json, "odaUser"));
		odaDescriptor.setOdaPassword(CommonUtil.getJsonString(json, "odaPassword"));
		odaDescriptor.setDataObject(CommonUtil.getJsonString(json, "dataObject"));
		odaDescriptor.setQueryText(CommonUtil.getJsonString(json, "queryText"));
		// A column without a name is skipped, and one without a dataType defaults to STRING. For
		// example, [{name:'A'},{dataType:'INTEGER'}] yields the single column A of type STRING.
		if (json.has("odaColumns")) {
			JSONArray columns = json.getJSONArray("odaColumns");
			if (columns != null && columns.size() > 0) {
				Iterator<JSONObject> iterator = columns.iterator();
				while(iterator.hasNext()) {
					JSONObject column = iterator.next();
					String name = CommonUtil.getJsonString(column, "name");
					if (name == null) {
						continue;
					}
					String dataType = CommonUtil.getJsonString(column, "dataType");
					if (dataType == null) {
						dataType = "STRING";
					}
					
					odaDescriptor.addOdaColumn(new OdaColumn(name, dataType));
				}
			}
		}
		// Entries are added one by one through addProperty, so an empty properties object leaves
		// the map null rather than empty.
		if (json.has("properties")) {
			JSONObject properties = json.getJSONObject("properties");
			if (properties != null) {
				Set<Map.Entry<String, Object>> entrys = properties.entrySet();
				for(Map.Entry<String, Object> entry : entrys) {
					odaDescriptor.addProperty(entry.getKey(), entry.getValue());
				}
			}
		}
		// Same copying as for properties, into the data source map.
		if (json.has("datasourceProperties")) {
			JSONObject datasourceProperties = json.getJSONObject("datasourceProperties");
			if (datasourceProperties != null) {
				Set<Map.Entry<String, Object>> entrys = datasourceProperties.entrySet();
				for(Map.Entry<String, Object> entry : entrys) {
					odaDescriptor.addDatasourceProperty(entry.getKey(), entry.getValue());
				}
			}
		}
		// Same copying as for properties, into the data set map.
		if (json.has("datasetProperties")) {
			JSONObject datasetProperties = json.getJSONObject("datasetProperties");
			if (datasetProperties != null) {
				Set<Map.Entry<String, Object>> entrys = datasetProperties.entrySet();
				for(Map.Entry<String, Object> entry : entrys) {
					odaDescriptor.addDatasetProperty(entry.getKey(), entry.getValue());
				}
			}
		}
		
		return odaDescriptor;
	}
	
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		// odaType and the two extension IDs are put without a null check, unlike the optional
		// fields that follow.
		json.put("odaType", this.odaType);
		json.put("datasourceExtensionId", this.datasourceExtensionId);
		if (this.datasourceDisplayName != null) json.put("datasourceDisplayName", this.datasourceDisplayName);
		json.put("datasetExtensionId", this.datasetExtensionId);
		if (this.datasetDisplayName != null) json.put("datasetDisplayName", this.datasetDisplayName);
		if (this.odaDriverClass != null) json.put("odaDriverClass", this.odaDriverClass);
		if (this.odaURL != null) json.put("odaURL", this.odaURL);
		if (this.odaUser != null) json.put("odaUser", this.odaUser);
		if (this.odaPassword != null) json.put("odaPassword", this.odaPassword);
		if (this.dataObject != null) json.put("dataObject", this.dataObject);
		if (this.queryText != null) json.put("queryText", this.queryText);
		// The odaColumns key is written only when there is at least one column, so an empty list
		// and a null list produce the same JSON.
		if (this.odaColumns != null && this.odaColumns.size() > 0) {
			JSONArray columns = new JSONArray();
			for(OdaColumn column : this.odaColumns) {
				JSONObject odaColumn = new JSONObject();
				odaColumn.put("name", column.getName());
				odaColumn.put("dataType", column.getDataType());
				columns.add(odaColumn);
			}
			
			json.put("odaColumns", columns);
		}
		// Each map is written as the text of a JSON object rather than as a nested object, with
		// every value already turned into a string by createJSON.
		if (this.properties != null) json.put("properties", createJSON(this.properties).toString());
		if (this.datasourceProperties != null) json.put("datasourceProperties", createJSON(this.datasourceProperties).toString());
		if (this.datasetProperties != null) json.put("datasetProperties", createJSON(this.datasetProperties).toString());
		return json;
	}
	
	/**
	 * Builds a flat JSON object of string values. An entry is dropped when its key or value is
	 * null, and other values are converted with toString, so an Integer 5 is stored as "5".
	 */
	protected JSONObject createJSON(Map<String, Object> map) {
		// A null map gives null; toJSONObject only calls this with maps it has checked are
		// non-null.
		if (map == null) {
			return null;
		}
		
		JSONObject json = new JSONObject();
		Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue() != null ? entry.getValue().toString() : null;
			if (key != null && value != null) {
				json.put(key, value);
			}
		}
		
		return json;
	}
	
	/**
	 * Serialises the same object toJSONObject builds, so the same omissions and string-valued
	 * property maps apply.
	 */
	public String toJSON() {
		return toJSONObject().toString();
	}
}
