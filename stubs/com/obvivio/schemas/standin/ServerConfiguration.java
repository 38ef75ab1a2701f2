// Stand-in for the report server: the configuration of its system, which the system console reads and changes.
package com.obvivio.schemas.standin;

import com.obvivio.schemas.internal.ArrayOfConfigCategory;
import com.obvivio.schemas.internal.ArrayOfString;
import com.obvivio.schemas.internal.AttributeNameValuePair;
import com.obvivio.schemas.internal.ConfigAttribute;
import com.obvivio.schemas.internal.ConfigCategory;
import com.obvivio.schemas.internal.ConfigList;
import com.obvivio.schemas.internal.ConfigObject;
import com.obvivio.schemas.internal.GetConfigurationObject;
import com.obvivio.schemas.internal.GetConfigurationObjectResponse;
import com.obvivio.schemas.internal.ObjectReference;
import com.obvivio.schemas.internal.RemoveConfigurationAttributes;
import com.obvivio.schemas.internal.RemoveConfigurationAttributesResponse;
import com.obvivio.schemas.internal.SetConfigurationAttributes;
import com.obvivio.schemas.internal.SetConfigurationAttributesResponse;
import com.obvivio.schemas.internal.SetConfigurationList;
import com.obvivio.schemas.internal.SetConfigurationListResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;

/**
 * The system's configuration object, read from server-configuration.xml: its categories, their
 * settings (attributes with a current and a default value) and lists. An object reference with
 * no type names it. A request may ask for some categories only; an object comes with its
 * sub-objects (without theirs). The objects below the system are the cluster's (Cluster).
 */
class ServerConfiguration
{
	private static final String SETTINGS = "server-configuration.xml";

	final ConfigObject system;

	ServerConfiguration()
	{
		try (InputStream in = ServerConfiguration.class.getResourceAsStream(SETTINGS))
		{
			system = (ConfigObject) SoapHttpEndpoint.decode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(in).getDocumentElement(), ConfigObject.class, new HashMap<String, byte[]>());
		}
		catch (Exception e)
		{
			throw new IllegalStateException("The configuration " + SETTINGS + " of the report server stand-in cannot be read", e);
		}
	}

	synchronized GetConfigurationObjectResponse get(GetConfigurationObject request) throws AxisFault
	{
		if (Boolean.TRUE.equals(request.getIsNewObject()))
			throw Faults.fault("This server does not give the form of a new configuration object.");
		ConfigObject object = object(request.getDomain(), request.getObject());
		String[] wanted = request.getFilterParams() == null || request.getFilterParams().getCategoriesToShow() == null ? null
				: request.getFilterParams().getCategoriesToShow().getString();
		ConfigObject part = without(object);
		if (wanted != null && wanted.length > 0)
		{
			List<ConfigCategory> shown = new ArrayList<ConfigCategory>();
			for (ConfigCategory c : object.getCategories().getConfigCategory())
			{
				if (Arrays.asList(wanted).contains(c.getName()))
					shown.add(c);
			}
			part.setCategories(new ArrayOfConfigCategory(shown.toArray(new ConfigCategory[shown.size()])));
		}
		ConfigObject[] subObjects = object.getSubObjects() == null ? null : object.getSubObjects().getConfigObject();
		if (subObjects != null)
		{
			GetConfigurationObjectResponse shown = new GetConfigurationObjectResponse();
			shown.setConfigObject(new ConfigObject[subObjects.length]);
			for (int i = 0; i < subObjects.length; i++)
				shown.getConfigObject()[i] = without(subObjects[i]);
			part.setSubObjects(shown);
		}
		GetConfigurationObjectResponse response = new GetConfigurationObjectResponse();
		response.setConfigObject(new ConfigObject[] { part });
		return response;
	}

	/** The object without its sub-objects. */
	private static ConfigObject without(ConfigObject object)
	{
		ConfigObject part = new ConfigObject();
		part.setName(object.getName());
		part.setObjectType(object.getObjectType());
		part.setCategories(object.getCategories());
		return part;
	}

	synchronized SetConfigurationAttributesResponse set(SetConfigurationAttributes request) throws AxisFault
	{
		ConfigObject object = object(request.getDomain(), request.getObject());
		AttributeNameValuePair[] pairs = request.getAttributes() == null ? null
				: request.getAttributes().getAttributeNameValuePair();
		for (int i = 0; pairs != null && i < pairs.length; i++)
			attribute(object, pairs[i].getName()).setCurrentValue(pairs[i].getValue());
		return new SetConfigurationAttributesResponse();
	}

	/** Sets the attributes back to their default values. */
	synchronized RemoveConfigurationAttributesResponse remove(RemoveConfigurationAttributes request) throws AxisFault
	{
		ConfigObject object = object(request.getDomain(), request.getObject());
		String[] names = request.getAttributeNames() == null ? null : request.getAttributeNames().getString();
		for (int i = 0; names != null && i < names.length; i++)
		{
			ConfigAttribute attribute = attribute(object, names[i]);
			attribute.setCurrentValue(attribute.getDefaultValue());
		}
		return new RemoveConfigurationAttributesResponse();
	}

	synchronized SetConfigurationListResponse set(SetConfigurationList request) throws AxisFault
	{
		ConfigObject object = object(request.getDomain(), request.getObject());
		for (ConfigCategory c : object.getCategories().getConfigCategory())
		{
			for (int i = 0; c.getLists() != null && i < c.getLists().getConfigList().length; i++)
			{
				ConfigList list = c.getLists().getConfigList()[i];
				if (list.getName().equals(request.getListName()))
				{
					list.setListItems(items(request.getListItems()));
					return new SetConfigurationListResponse();
				}
			}
		}
		throw Faults.fault("The configuration list " + request.getListName() + " does not exist.", request.getListName());
	}

	/** The list's items without the blank ones (a tag writes an empty item for a name that it leaves out). */
	private static ArrayOfString items(ArrayOfString items)
	{
		List<String> kept = new ArrayList<String>();
		for (int i = 0; items != null && items.getString() != null && i < items.getString().length; i++)
		{
			if (!InMemoryVolume.empty(items.getString()[i]))
				kept.add(items.getString()[i]);
		}
		return new ArrayOfString(kept.toArray(new String[kept.size()]));
	}

	/** The object of the reference (in the domain): here, only the system. */
	ConfigObject object(ObjectReference domain, ObjectReference ref) throws AxisFault
	{
		String type = ref == null ? null : ref.getType();
		if (InMemoryVolume.empty(type) || type.equals(system.getObjectType().getTypeId()))
			return system;
		throw Faults.fault("The configuration object " + type + " does not exist.", type);
	}

	static ConfigAttribute attribute(ConfigObject object, String name) throws AxisFault
	{
		for (ConfigCategory c : object.getCategories().getConfigCategory())
		{
			for (int i = 0; c.getAttributes() != null && i < c.getAttributes().getConfigAttribute().length; i++)
			{
				if (c.getAttributes().getConfigAttribute()[i].getName().equals(name))
					return c.getAttributes().getConfigAttribute()[i];
			}
		}
		throw Faults.fault("The setting " + name + " does not exist.", name);
	}
}
