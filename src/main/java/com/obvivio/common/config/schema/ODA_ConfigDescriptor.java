/*
 * Tells Castor how an ODA_Config maps to and from an XML element named "ODA_Config", whose 17
 * fields each become one child element in a fixed sequence. The constructor builds every field
 * descriptor once, in element order, and pairs each with an anonymous handler that reads and
 * writes the value through the matching ODA_Config getter and setter. Each descriptor also gets a
 * validator: four String elements (name, datasourceExtensionId, datasetExtensionId, entryPoint)
 * are required with a minimum of one occurrence, and the rest are optional. The two boolean
 * elements go through the has/delete flags of ODA_Config, so a missing element stays distinct from
 * a false one. The overrides at the end report the Java class, the XML name and a null namespace,
 * parent and identity.
 */
package com.obvivio.common.config.schema;

/**
 * Class descriptor for ODA_Config. Its state is set up in the constructor and is only read after
 * that, through the overridden getters at the end of the class.
 */
public class ODA_ConfigDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

  /**
   * Never assigned here, so it stays null and getNameSpacePrefix returns null.
   */
  private java.lang.String nsPrefix;

  /**
   * Never assigned here either, so getNameSpaceURI returns null and the element is described
   * without a namespace URI.
   */
  private java.lang.String nsURI;

  /**
   * Set once in the constructor to "ODA_Config" and returned by getXMLName. It is the element name
   * this descriptor matches.
   */
  private java.lang.String xmlName;

  /**
   * Never assigned, so getIdentity returns null and no field is marked as the identity of an
   * ODA_Config.
   */
  private org.exolab.castor.xml.XMLFieldDescriptor identity;

  /**
   * Builds the whole field table. Each addFieldDescriptor call appends one child element, so
   * moving a block changes where that element must appear in the XML sequence.
   */
  public ODA_ConfigDescriptor() {
    super();
    xmlName = "ODA_Config";
    // Sequence compositor: the child elements are expected in the order the descriptors are added
    // below, from name through entryPoint.
    this.setCompositorAsSequence();
    // The three locals are reused for every field. Each block overwrites them, and the validator
    // is attached to the descriptor currently held in descriptor, so a validator must be set
    // before the next field's descriptor is created.
    org.exolab.castor.xml.util.XMLFieldDescriptorImpl descriptor = null;
    org.exolab.castor.mapping.FieldHandler handler = null;
    org.exolab.castor.xml.FieldValidator fieldValidator = null;

    // -- initialize element descriptors

    // -- _name
    descriptor = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
        "_name", "name", org.exolab.castor.xml.NodeType.Element);
    // Marks the String value as immutable, so Castor replaces the whole value through setValue
    // instead of trying to change an existing object in place.
    descriptor.setImmutable(true);
    // Adapter between Castor and the bean. It casts the target object to ODA_Config and delegates
    // to getName and setName.
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getName();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        // Any failure in the cast or the setter, such as a non-String value giving a
        // ClassCastException, is turned into an IllegalStateException carrying only the toString
        // text of the original exception.
        try {
          ((ODA_Config) object).setName((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      // Returns null because a String element is built from its text content, so the handler never
      // has to create an empty instance.
      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    // Marks the name element as required. Together with the min occurs below, this makes
    // validation of an ODA_Config with a null name fail.
    descriptor.setRequired(true);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _name
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    // At least one occurrence is required. For example, a fresh ODA_Config whose name was never
    // set makes ODA_Config.validate throw a ValidationException, and isValid then returns false.
    fieldValidator.setMinOccurs(1);
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      // Whitespace is preserved, so a value such as "  My Source " keeps its leading and trailing
      // spaces and is not collapsed or trimmed.
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _enabledInEnterpriseMode
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Boolean.TYPE,
            "_enabledInEnterpriseMode", "enabledInEnterpriseMode",
            org.exolab.castor.xml.NodeType.Element);
    // Handler for a primitive boolean. It relies on the has flag of ODA_Config, because a
    // primitive cannot be null.
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        // When the flag is unset, the handler returns null so the element is left out. A new
        // ODA_Config therefore writes no enabledInEnterpriseMode element, even though
        // getEnabledInEnterpriseMode returns its default of true.
        final ODA_Config target = (ODA_Config) object;
        if (!target.hasEnabledInEnterpriseMode()) {
          return null;
        }
        // Boxes the primitive to one of the shared Boolean constants rather than allocating a new
        // wrapper.
        return (target.getEnabledInEnterpriseMode()) ? Boolean.TRUE : Boolean.FALSE;
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          final ODA_Config target = (ODA_Config) object;
          // if null, use delete method for optional primitives
          if (value == null) {
            target.deleteEnabledInEnterpriseMode();
            return;
          }
          // Unboxing goes through setEnabledInEnterpriseMode, which also sets the has flag, so a
          // value read from XML is written back on the next marshal.
          target.setEnabledInEnterpriseMode(((Boolean) value).booleanValue());
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    // There is no setRequired and no min occurs, so this element is optional.
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _enabledInEnterpriseMode
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.BooleanValidator typeValidator =
          new org.exolab.castor.xml.validators.BooleanValidator();
      // Only the boolean type check applies, since no occurrence limits were set on this field
      // validator.
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _enabledInWorkgroupMode
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Boolean.TYPE,
            "_enabledInWorkgroupMode", "enabledInWorkgroupMode",
            org.exolab.castor.xml.NodeType.Element);
    // Same pattern as the enterprise flag, using the workgroup getter, setter and has/delete pair.
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        final ODA_Config target = (ODA_Config) object;
        // A null return when the flag is unset leaves the element out of the output, even though
        // the field itself defaults to true.
        if (!target.hasEnabledInWorkgroupMode()) {
          return null;
        }
        return (target.getEnabledInWorkgroupMode()) ? Boolean.TRUE : Boolean.FALSE;
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          final ODA_Config target = (ODA_Config) object;
          // if null, use delete method for optional primitives
          if (value == null) {
            target.deleteEnabledInWorkgroupMode();
            return;
          }
          // Setting a value through setEnabledInWorkgroupMode also sets the has flag to true.
          target.setEnabledInWorkgroupMode(((Boolean) value).booleanValue());
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _enabledInWorkgroupMode
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.BooleanValidator typeValidator =
          new org.exolab.castor.xml.validators.BooleanValidator();
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _displayName
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
            "_displayName", "displayName", org.exolab.castor.xml.NodeType.Element);
    // Like every optional String field below, displayName is immutable, optional (no required
    // flag, no min occurs) and keeps whitespace as given.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getDisplayName();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setDisplayName((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _displayName
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _description
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
            "_description", "description", org.exolab.castor.xml.NodeType.Element);
    // The description field follows the same optional String pattern.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getDescription();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setDescription((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _description
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _datasourceExtensionId
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
            "_datasourceExtensionId", "datasourceExtensionId",
            org.exolab.castor.xml.NodeType.Element);
    // Unlike the display-name fields around it, datasourceExtensionId is required, as set below.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getDatasourceExtensionId();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setDatasourceExtensionId((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    // Required element. A config with no datasource extension id fails validation.
    descriptor.setRequired(true);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _datasourceExtensionId
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    // A minimum of one occurrence matches the required flag above. Both are needed for the
    // validator to reject a missing value.
    fieldValidator.setMinOccurs(1);
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _datasourceDisplayName
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
            "_datasourceDisplayName", "datasourceDisplayName",
            org.exolab.castor.xml.NodeType.Element);
    // The datasource display name is an optional String and is not checked for presence.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getDatasourceDisplayName();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setDatasourceDisplayName((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _datasourceDisplayName
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _datasetExtensionId
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
            "_datasetExtensionId", "datasetExtensionId", org.exolab.castor.xml.NodeType.Element);
    // datasetExtensionId is the third required element, set up the same way as
    // datasourceExtensionId.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getDatasetExtensionId();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setDatasetExtensionId((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    // Required, so validate throws if this value is null.
    descriptor.setRequired(true);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _datasetExtensionId
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    // A minimum of one occurrence is enforced for the dataset extension id.
    fieldValidator.setMinOccurs(1);
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _datasetDisplayName
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
            "_datasetDisplayName", "datasetDisplayName", org.exolab.castor.xml.NodeType.Element);
    // The dataset display name is optional.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getDatasetDisplayName();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setDatasetDisplayName((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _datasetDisplayName
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _odaDriverClass
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
            "_odaDriverClass", "odaDriverClass", org.exolab.castor.xml.NodeType.Element);
    // The driver class name is read and written as plain text. Nothing here checks that it names a
    // loadable class.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getOdaDriverClass();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setOdaDriverClass((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _odaDriverClass
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _odaURL
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_odaURL",
            "odaURL", org.exolab.castor.xml.NodeType.Element);
    // The URL is kept as an unchecked String. Only the whitespace rule below applies.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getOdaURL();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setOdaURL((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _odaURL
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _odaUser
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_odaUser",
            "odaUser", org.exolab.castor.xml.NodeType.Element);
    // The user name is an optional String.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getOdaUser();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setOdaUser((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _odaUser
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _odaPassword
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class,
            "_odaPassword", "odaPassword", org.exolab.castor.xml.NodeType.Element);
    // The password is treated like any other optional String element and is written back as plain
    // element text when marshalled.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getOdaPassword();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setOdaPassword((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _odaPassword
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _dataObject
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_dataObject",
            "dataObject", org.exolab.castor.xml.NodeType.Element);
    // The data object is an optional String element.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getDataObject();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setDataObject((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _dataObject
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _queryText
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_queryText",
            "queryText", org.exolab.castor.xml.NodeType.Element);
    // The query text is stored verbatim. Preserved whitespace keeps line breaks and indentation
    // inside the query.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getQueryText();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setQueryText((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _queryText
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);
    // -- _odaColumns
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(
            com.obvivio.common.config.schema.OdaColumns.class, "_odaColumns", "odaColumns",
            org.exolab.castor.xml.NodeType.Element);
    // The only complex-typed field. This descriptor is not marked immutable, so Castor fills in
    // the object that newInstance supplies.
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        // Returns null when no columns were set. Since the field is optional, the odaColumns
        // element is then left out.
        return ((ODA_Config) object).getOdaColumns();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setOdaColumns((OdaColumns) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      // Supplies an empty OdaColumns for the unmarshaller to populate from the nested elements
      // before setValue attaches it to the config.
      @Override
      public Object newInstance(final Object parent) {
        return new com.obvivio.common.config.schema.OdaColumns();
      }
    };
    descriptor.setHandler(handler);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _odaColumns
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    // This field validator has no type validator and no min occurs, so the odaColumns element may
    // be absent.
    descriptor.setValidator(fieldValidator);
    // -- _entryPoint
    descriptor =
        new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_entryPoint",
            "entryPoint", org.exolab.castor.xml.NodeType.Element);
    // entryPoint is the last element of the sequence and the fourth required one.
    descriptor.setImmutable(true);
    handler = new org.exolab.castor.xml.XMLFieldHandler() {
      @Override
      public Object getValue(final Object object) throws IllegalStateException {
        return ((ODA_Config) object).getEntryPoint();
      }

      @Override
      public void setValue(final Object object, final Object value) throws IllegalStateException,
          IllegalArgumentException {
        try {
          ((ODA_Config) object).setEntryPoint((java.lang.String) value);
        } catch (final java.lang.Exception ex) {
          throw new IllegalStateException(ex.toString());
        }
      }

      @Override
      public Object newInstance(final Object parent) {
        return null;
      }
    };
    descriptor.setHandler(handler);
    // Required. validate fails when entryPoint is null, even if every other required field is
    // present.
    descriptor.setRequired(true);
    descriptor.setMultivalued(false);
    addFieldDescriptor(descriptor);

    // -- validation code for: _entryPoint
    fieldValidator = new org.exolab.castor.xml.FieldValidator();
    // A minimum of one occurrence enforces the required entry point during validation.
    fieldValidator.setMinOccurs(1);
    {
      // -- local scope
      final org.exolab.castor.xml.validators.StringValidator typeValidator =
          new org.exolab.castor.xml.validators.StringValidator();
      typeValidator.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeValidator);
    }
    descriptor.setValidator(fieldValidator);

  }

  /**
   * No access mode is given; null is returned.
   */
  @Override
  public org.exolab.castor.mapping.AccessMode getAccessMode() {
    return null;
  }

  /**
   * Returns null, so no parent class descriptor is described and only the fields added here are
   * mapped.
   */
  @Override
  public org.exolab.castor.mapping.ClassDescriptor getExtends() {
    return null;
  }

  /**
   * Returns the identity field, which stays null.
   */
  @Override
  public org.exolab.castor.mapping.FieldDescriptor getIdentity() {
    return identity;
  }

  /**
   * Binds this descriptor to ODA_Config. Each handler above casts its target to this same class.
   */
  @Override
  public Class getJavaClass() {
    return com.obvivio.common.config.schema.ODA_Config.class;
  }

  /**
   * Returns the prefix, which is null.
   */
  @Override
  public java.lang.String getNameSpacePrefix() {
    return nsPrefix;
  }

  /**
   * Returns the namespace URI, which is null.
   */
  @Override
  public java.lang.String getNameSpaceURI() {
    return nsURI;
  }

  /**
   * Returns the descriptor itself as the type validator, so validating an ODA_Config goes through
   * this descriptor and the field validators attached in the constructor.
   */
  @Override
  public org.exolab.castor.xml.TypeValidator getValidator() {
    return this;
  }

  /**
   * Returns "ODA_Config", the element name fixed in the constructor.
   */
  @Override
  public java.lang.String getXMLName() {
    return xmlName;
  }

}
