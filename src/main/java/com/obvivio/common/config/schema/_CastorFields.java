package com.obvivio.common.config.schema;

/**
 * Builds the Castor field descriptors of the join metadata classes (_IO,
 * _IOReference, _JoinCond, _JoinDef, _JoinMetadata): each field is a child
 * element, read and written through the class's getter and setter (or adder
 * for a list).
 */
final class _CastorFields {

  interface Getter {
    Object get(Object object);
  }

  interface Setter {
    void set(Object object, Object value);
  }

  private _CastorFields() {
  }

  /**
   * @param type the Java type of the field (of one item for a list)
   * @param fieldName the name of the Java field
   * @param xmlName the name of the element
   * @param required whether the element must be present
   * @param multivalued whether the field is a list (the setter then adds one item)
   */
  static org.exolab.castor.xml.util.XMLFieldDescriptorImpl element(final Class type,
      final String fieldName, final String xmlName, final Getter getter, final Setter setter,
      final boolean required, final boolean multivalued) {
    org.exolab.castor.xml.util.XMLFieldDescriptorImpl descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(type, fieldName, xmlName,
            org.exolab.castor.xml.NodeType.Element);
    if (type == java.lang.String.class) {
      descriptor.setImmutable(true);
    }
    descriptor.setHandler(new org.exolab.castor.xml.XMLFieldHandler() {
      public Object getValue(final Object object) throws IllegalStateException {
        return getter.get(object);
      }

      public void setValue(final Object object, final Object value)
          throws IllegalStateException, IllegalArgumentException {
        try {
          setter.set(object, value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      public Object newInstance(final Object parent) {
        if (type == java.lang.String.class) {
          return null;
        }
        try {
          return type.getDeclaredConstructor().newInstance();
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }
    });
    descriptor.setRequired(required);
    descriptor.setMultivalued(multivalued);
    org.exolab.castor.xml.FieldValidator validator = new org.exolab.castor.xml.FieldValidator();
    if (required) {
      validator.setMinOccurs(1);
    }
    if (!multivalued) {
      validator.setMaxOccurs(1);
    }
    descriptor.setValidator(validator);
    return descriptor;
  }
}
