// Stand-in for the report server: its database connection definitions, their connection properties and the information object caches built on them; no database is reached.
package com.obvivio.schemas.standin;

import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.ArrayOfPropertyValue;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.CreateDatabaseConnection;
import com.obvivio.schemas.CreateDatabaseConnectionResponse;
import com.obvivio.schemas.CreateIOCache;
import com.obvivio.schemas.CreateIOCacheResponse;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.DatabaseConnectionDefinition;
import com.obvivio.schemas.DeleteDatabaseConnection;
import com.obvivio.schemas.DeleteDatabaseConnectionResponse;
import com.obvivio.schemas.DeleteIOCache;
import com.obvivio.schemas.DeleteIOCacheResponse;
import com.obvivio.schemas.GetConnectionProperties;
import com.obvivio.schemas.GetConnectionPropertiesResponse;
import com.obvivio.schemas.GetDatabaseConnectionDefinition;
import com.obvivio.schemas.GetDatabaseConnectionDefinitionResponse;
import com.obvivio.schemas.GetDatabaseConnectionParameters;
import com.obvivio.schemas.GetDatabaseConnectionParametersResponse;
import com.obvivio.schemas.GetDatabaseConnectionTypes;
import com.obvivio.schemas.GetDatabaseConnectionTypesResponse;
import com.obvivio.schemas.GetIOCacheDefinition;
import com.obvivio.schemas.GetIOCacheDefinitionResponse;
import com.obvivio.schemas.IOCacheDefinition;
import com.obvivio.schemas.IOCacheState;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.PropertyValue;
import com.obvivio.schemas.SetConnectionProperties;
import com.obvivio.schemas.SetConnectionPropertiesResponse;
import com.obvivio.schemas.UpdateDatabaseConnection;
import com.obvivio.schemas.UpdateDatabaseConnectionResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;

/**
 * A database connection definition is a file of the volume (such as
 * /$$$Connections/cacheconnection.dcd) that holds the definition as the API's XML. Its types are
 * DB2, Oracle and SQLServer, each with the parameters Host, Port and Database. Connection
 * properties are kept per connection file and per user group or user. An information object
 * cache is a file too, holding its source file and its connection, made from a source that the
 * caller may read with a connection that exists; it counts as updated when it was written.
 */
final class DatabaseConnections
{
	/** A definition that GetDatabaseConnectionDefinition does not find. */
	static final String NO_DEFINITION = "100334";

	private static final String[] TYPES = { "DB2", "Oracle", "SQLServer" };

	private static final String[] PORTS = { "50000", "1521", "1433" };

	private final VolumeServer server;

	/** connection file id and user group or user -> its connection properties */
	private final Map<String, PropertyValue[]> properties = new HashMap<String, PropertyValue[]>();

	DatabaseConnections(VolumeServer server)
	{
		this.server = server;
	}

	GetDatabaseConnectionTypesResponse types(GetDatabaseConnectionTypes request) throws AxisFault
	{
		server.user();
		GetDatabaseConnectionTypesResponse response = new GetDatabaseConnectionTypesResponse();
		response.setList(new ArrayOfString(TYPES.clone()));
		return response;
	}

	GetDatabaseConnectionParametersResponse parameters(GetDatabaseConnectionParameters request) throws AxisFault
	{
		server.user();
		String port = PORTS[type(request.getType())];
		String[][] parameters = { { "Host", "localhost" }, { "Port", port }, { "Database", "" } };
		ParameterDefinition[] definitions = new ParameterDefinition[parameters.length];
		for (int i = 0; i < parameters.length; i++)
		{
			definitions[i] = new ParameterDefinition();
			definitions[i].setName(parameters[i][0]);
			definitions[i].setDisplayName(parameters[i][0]);
			definitions[i].setDefaultValue(parameters[i][1]);
			definitions[i].setDataType(DataType.String);
			definitions[i].setPosition(Integer.valueOf(i));
		}
		GetDatabaseConnectionParametersResponse response = new GetDatabaseConnectionParametersResponse();
		response.setList(new ArrayOfParameterDefinition(definitions));
		return response;
	}

	GetDatabaseConnectionDefinitionResponse definition(GetDatabaseConnectionDefinition request) throws RemoteException
	{
		synchronized (server.volume())
		{
			InMemoryVolume.Account user = server.user();
			InMemoryVolume.Item item = server.volume().find(InMemoryVolume.resolve("/", request.getFileName()));
			if (item == null || item.folder || !server.volume().can(user, item, 'V'))
				throw Faults.coded(NO_DEFINITION, "The database connection " + request.getFileName() + " does not exist.",
						request.getFileName());
			server.volume().require(user, item, 'R', "read");
			GetDatabaseConnectionDefinitionResponse response = new GetDatabaseConnectionDefinitionResponse();
			response.setDatabaseConnectionDefinition((DatabaseConnectionDefinition) read(item, DatabaseConnectionDefinition.class));
			return response;
		}
	}

	CreateDatabaseConnectionResponse create(CreateDatabaseConnection request) throws RemoteException
	{
		DatabaseConnectionDefinition definition = request.getDatabaseConnection();
		synchronized (server.volume())
		{
			if (server.volume().find(path(definition)) != null)
				throw Faults.fault("The database connection " + definition.getName() + " exists already.", definition.getName());
			write(definition);
		}
		return new CreateDatabaseConnectionResponse();
	}

	UpdateDatabaseConnectionResponse update(UpdateDatabaseConnection request) throws RemoteException
	{
		DatabaseConnectionDefinition definition = request.getDatabaseConnection();
		synchronized (server.volume())
		{
			server.item(server.user(), null, path(definition), null);
			write(definition);
		}
		return new UpdateDatabaseConnectionResponse();
	}

	DeleteDatabaseConnectionResponse delete(DeleteDatabaseConnection request) throws RemoteException
	{
		delete(request.getFileName());
		return new DeleteDatabaseConnectionResponse();
	}

	GetConnectionPropertiesResponse properties(GetConnectionProperties request) throws RemoteException
	{
		synchronized (server.volume())
		{
			String key = key(request.getFileId(), request.getFileName(), request.getUserGroupId(),
					request.getUserGroupName(), request.getUserId(), request.getUserName());
			PropertyValue[] values = properties.get(key);
			GetConnectionPropertiesResponse response = new GetConnectionPropertiesResponse();
			response.setConnectionProperties(new ArrayOfPropertyValue(values == null ? new PropertyValue[0] : values));
			return response;
		}
	}

	SetConnectionPropertiesResponse setProperties(SetConnectionProperties request) throws RemoteException
	{
		synchronized (server.volume())
		{
			String key = key(request.getFileId(), request.getFileName(), request.getUserGroupId(),
					request.getUserGroupName(), request.getUserId(), request.getUserName());
			server.administrator();
			PropertyValue[] values = request.getConnectionProperties() == null ? null
					: request.getConnectionProperties().getPropertyValue();
			properties.put(key, values == null ? new PropertyValue[0] : values);
			return new SetConnectionPropertiesResponse();
		}
	}

	CreateIOCacheResponse createCache(CreateIOCache request) throws RemoteException
	{
		StringBuilder xml = new StringBuilder("<CreateIOCache>");
		try
		{
			SoapHttpEndpoint.encodeFields(request, xml);
		}
		catch (IllegalAccessException e)
		{
			throw Faults.fault("The cache cannot be written: " + e);
		}
		byte[] content = xml.append("</CreateIOCache>").toString().getBytes(StandardCharsets.UTF_8);
		synchronized (server.volume())
		{
			InMemoryVolume.Account user = server.user();
			InMemoryVolume.Item source = server.item(user, null, request.getSourceFileName(), null);
			server.volume().require(user, source, 'R', "read");
			server.item(user, null, request.getDatabaseConnectionFileName(), null);
			InMemoryVolume.Item cache = server.store(user, InMemoryVolume.resolve("/", request.getCacheFileName()), content,
					true, null);
			CreateIOCacheResponse response = new CreateIOCacheResponse();
			response.setFileId(cache.id);
			return response;
		}
	}

	/** The cache of the file name, else the cache whose source is the source name. */
	GetIOCacheDefinitionResponse cache(GetIOCacheDefinition request) throws RemoteException
	{
		IOCacheDefinition definition = new IOCacheDefinition();
		synchronized (server.volume())
		{
			InMemoryVolume.Account user = server.user();
			InMemoryVolume.Item cache = InMemoryVolume.empty(request.getFileName()) ? find(user, server.volume().root,
					InMemoryVolume.resolve("/", request.getSourceName())) : server.item(user, null, request.getFileName(), null);
			if (cache == null || read(cache, CreateIOCache.class) == null)
				throw Faults.fault("No information object cache of " + request.getSourceName() + " exists.",
						request.getSourceName());
			GregorianCalendar time = new GregorianCalendar(cache.timeStamp.getTimeZone());
			time.setTimeInMillis(cache.timeStamp.getTimeInMillis());
			try
			{
				definition.setLastUpdate(DatatypeFactory.newInstance().newXMLGregorianCalendar(time).toXMLFormat());
			}
			catch (javax.xml.datatype.DatatypeConfigurationException e)
			{
				throw Faults.fault(e.toString());
			}
		}
		definition.setState(IOCacheState.DEFAULT);
		GetIOCacheDefinitionResponse response = new GetIOCacheDefinitionResponse();
		response.setIOCacheDefinition(definition);
		return response;
	}

	DeleteIOCacheResponse deleteCache(DeleteIOCache request) throws RemoteException
	{
		delete(request.getFileName());
		return new DeleteIOCacheResponse();
	}

	// ----------------------------------------------------------------

	private static int type(String type) throws AxisFault
	{
		for (int i = 0; i < TYPES.length; i++)
		{
			if (TYPES[i].equalsIgnoreCase(type))
				return i;
		}
		throw Faults.fault("The database type " + type + " is not supported.", type);
	}

	private static String path(DatabaseConnectionDefinition definition) throws AxisFault
	{
		if (definition == null || InMemoryVolume.empty(definition.getName()))
			throw Faults.fault("A database connection needs a name.");
		type(definition.getType());
		return InMemoryVolume.resolve("/", definition.getName());
	}

	private void write(DatabaseConnectionDefinition definition) throws RemoteException
	{
		try
		{
			StringBuilder xml = new StringBuilder("<DatabaseConnectionDefinition>");
			SoapHttpEndpoint.encodeFields(definition, xml);
			xml.append("</DatabaseConnectionDefinition>");
			server.store(server.administrator(), path(definition), xml.toString().getBytes(StandardCharsets.UTF_8), true, null);
		}
		catch (IllegalAccessException e)
		{
			throw Faults.fault("The database connection cannot be written: " + e);
		}
	}

	/** The content of the file as a value of the type, or null when it is none. */
	private static Object read(InMemoryVolume.Item item, Class<?> type)
	{
		try
		{
			org.w3c.dom.Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(item.content)).getDocumentElement();
			return e.getNodeName().equals(type.getSimpleName()) ? SoapHttpEndpoint.decode(e, type, new HashMap<String, byte[]>()) : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** A cache file of the source below the folder, which the user can see. */
	private InMemoryVolume.Item find(InMemoryVolume.Account user, InMemoryVolume.Item folder, String source)
	{
		for (InMemoryVolume.Item item : folder.children)
		{
			if (!server.volume().can(user, item, 'V'))
				continue;
			InMemoryVolume.Item found = item.folder ? find(user, item, source) : null;
			Object cache = item.folder ? null : read(item, CreateIOCache.class);
			if (cache != null && source.equals(InMemoryVolume.resolve("/", ((CreateIOCache) cache).getSourceFileName())))
				found = item;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Deletes every version of the file. */
	private void delete(String fileName) throws RemoteException
	{
		synchronized (server.volume())
		{
			InMemoryVolume.Account user = server.user();
			server.deleteVersions(user, server.item(user, null, fileName, null));
		}
	}

	/** The key of the properties of a connection file (by id, else by name) and a user group or user. */
	private String key(String fileId, String fileName, String groupId, String groupName, String userId, String userName)
			throws AxisFault
	{
		InMemoryVolume.Item file = server.item(server.user(), null, fileName, fileId);
		String assignee = !InMemoryVolume.empty(groupId) ? "g" + groupId : !InMemoryVolume.empty(groupName) ? "G" + groupName
				: !InMemoryVolume.empty(userId) ? "u" + userId : "U" + userName;
		return file.id + "|" + assignee;
	}
}
