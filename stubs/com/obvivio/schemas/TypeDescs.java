// Stand-in for the Axis type metadata of the report server's generated SOAP client types: each property is an optional element of the namespace http://schemas.eclipse.org/birt.
package com.obvivio.schemas;

import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.DefaultTypeMappingImpl;

final class TypeDescs {
	static final String NS = "http://schemas.eclipse.org/birt";

	private TypeDescs() {
	}

	/**
	 * The type metadata of a client type: its XML type is its class name, and each bean property
	 * is an element named after the property with a capital first letter, unless renamed (pairs of
	 * property and element name). An array property is a repeated element of its item type.
	 */
	static TypeDesc of(Class<?> type, String... renamed) {
		Map<String, String> names = new HashMap<String, String>();
		for (int i = 0; i < renamed.length; i += 2)
			names.put(renamed[i], renamed[i + 1]);
		TypeDesc desc = new TypeDesc(type, true);
		desc.setXmlType(new QName(NS, type.getSimpleName()));
		PropertyDescriptor[] properties;
		try {
			properties = Introspector.getBeanInfo(type, Object.class).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new IllegalStateException(e);
		}
		for (PropertyDescriptor property : properties) {
			Class<?> javaType = property.getPropertyType();
			if (javaType == null)
				javaType = ((IndexedPropertyDescriptor) property).getIndexedPropertyType();
			boolean repeated = javaType.isArray() && javaType != byte[].class;
			Class<?> itemType = repeated ? javaType.getComponentType() : javaType;
			String name = property.getName();
			ElementDesc element = new ElementDesc();
			element.setFieldName(name);
			element.setXmlName(new QName(NS, names.containsKey(name) ? names.get(name)
					: Character.toUpperCase(name.charAt(0)) + name.substring(1)));
			element.setXmlType(itemType.getName().startsWith("com.obvivio.schemas.")
					? new QName(NS, itemType.getSimpleName())
					: DefaultTypeMappingImpl.getSingletonDelegate().getTypeQName(itemType));
			element.setMinOccurs(0);
			element.setNillable(false);
			element.setMaxOccursUnbounded(repeated);
			desc.addFieldDesc(element);
		}
		return desc;
	}
}
