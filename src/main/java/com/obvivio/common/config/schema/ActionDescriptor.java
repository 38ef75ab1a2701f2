/*
 * Describes to the Castor XML framework how an Action maps to an "Action" element whose children
 * name, enabled, helpText, displayName and description appear in that order. Each child gets a
 * field descriptor whose handler reads and writes through Action's getters and setters, plus a
 * FieldValidator that Castor uses when validating. Only name is marked required, with at least one
 * occurrence. The enabled field goes through hasEnabled and deleteEnabled, so a value that was
 * never set is left out rather than written as its default. The namespace prefix and URI are never
 * assigned, so both getters return null.
 */
package com.obvivio.common.config.schema;

public class ActionDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl
{
  /**
   * Never assigned here, so getNameSpacePrefix and getNameSpaceURI return null.
   */
  private java.lang.String nsPrefix;

  private java.lang.String nsURI;

  private java.lang.String xmlName;

  /**
   * Never assigned here, so getIdentity returns null.
   */
  private org.exolab.castor.xml.XMLFieldDescriptor identity;

  public ActionDescriptor ( ) 
  {
    super();
    xmlName = "Action";
    // A sequence compositor means the child elements are expected in the order their descriptors
    // are added below.
    setCompositorAsSequence();
    org.exolab.castor.xml.util.XMLFieldDescriptorImpl fieldDescriptor = null;
    org.exolab.castor.xml.FieldValidator            fieldValidator            = null;
    //-- initialize element descriptors

    //-- _name
    fieldDescriptor = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_name", "name", org.exolab.castor.xml.NodeType.Element);
     fieldDescriptor.setImmutable(true);
    fieldDescriptor.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
        public java.lang.Object getValue( java.lang.Object object ) 
            throws IllegalStateException
        {
           // This cast sits outside any try block, so a non-Action object raises
           // ClassCastException directly from getValue.
           Action target = (Action) object;
            return target.getName();
        }

        public void setValue( java.lang.Object object, java.lang.Object value) 
            throws IllegalStateException, IllegalArgumentException
        {
            // Any failure, such as a value that is not a String, is rethrown as
            // IllegalStateException carrying only the original exception's text.
            try {
                Action target = (Action) object;
                target.setName( (java.lang.String) value);
            } catch (java.lang.Exception ex) {
                throw new IllegalStateException(ex.toString());
            }
        }

        // Returns null, so this handler creates no instance for the field.
        public java.lang.Object newInstance( java.lang.Object parent ) {
            return null;
        }
    } );
     // name is the only field marked required here.
     fieldDescriptor.setRequired(true);
    fieldDescriptor.setMultivalued(false);
    addFieldDescriptor(fieldDescriptor);

     fieldValidator = new org.exolab.castor.xml.FieldValidator();
     // Requires at least one name element when Castor validates an Action.
     fieldValidator.setMinOccurs(1);
     {
       org.exolab.castor.xml.validators.StringValidator typeVal = new org.exolab.castor.xml.validators.StringValidator();
        // Tells the StringValidator to keep whitespace as it is rather than normalizing it.
        typeVal.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeVal);
     }
    fieldDescriptor.setValidator(fieldValidator);
    //-- _enabled
    fieldDescriptor = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Boolean.TYPE, "_enabled", "enabled", org.exolab.castor.xml.NodeType.Element);
        // enabled is a primitive boolean, so the hasEnabled flag is what tells "not set" apart
        // from false.
        fieldDescriptor.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
        public java.lang.Object getValue( java.lang.Object object ) 
            throws IllegalStateException
        {
           Action target = (Action) object;
           // Returning null when enabled was never set makes the element get left out instead of
           // written as the default true.
           if(!target.hasEnabled()) return null;
            return (target.getEnabled() ? Boolean.TRUE : Boolean.FALSE);
        }

        public void setValue( java.lang.Object object, java.lang.Object value) 
            throws IllegalStateException, IllegalArgumentException
        {
            try {
                Action target = (Action) object;
                 // if null, use delete method for optional primitives 
                 if (value == null) {
                     target.deleteEnabled();
                     return;
                 }
                // A value that is not a Boolean fails here and is rethrown by the catch as
                // IllegalStateException.
                target.setEnabled( ((Boolean)value).booleanValue());
            } catch (java.lang.Exception ex) {
                throw new IllegalStateException(ex.toString());
            }
        }

        public java.lang.Object newInstance( java.lang.Object parent ) {
            return null;
        }
    } );
    // Unlike name, enabled is not marked required and gets no minimum count, so it may be absent.
    fieldDescriptor.setMultivalued(false);
    addFieldDescriptor(fieldDescriptor);

     fieldValidator = new org.exolab.castor.xml.FieldValidator();
     {
       org.exolab.castor.xml.validators.BooleanValidator typeVal = new org.exolab.castor.xml.validators.BooleanValidator();
      fieldValidator.setValidator(typeVal);
     }
    fieldDescriptor.setValidator(fieldValidator);
    //-- _helpText
    fieldDescriptor = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_helpText", "helpText", org.exolab.castor.xml.NodeType.Element);
     // helpText, displayName and description repeat the name pattern: String value, handler
     // through the matching getter and setter, whitespace kept, but with no required flag and no
     // minimum count.
     fieldDescriptor.setImmutable(true);
    fieldDescriptor.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
        public java.lang.Object getValue( java.lang.Object object ) 
            throws IllegalStateException
        {
           Action target = (Action) object;
            return target.getHelpText();
        }

        public void setValue( java.lang.Object object, java.lang.Object value) 
            throws IllegalStateException, IllegalArgumentException
        {
            try {
                Action target = (Action) object;
                target.setHelpText( (java.lang.String) value);
            } catch (java.lang.Exception ex) {
                throw new IllegalStateException(ex.toString());
            }
        }

        public java.lang.Object newInstance( java.lang.Object parent ) {
            return null;
        }
    } );
    fieldDescriptor.setMultivalued(false);
    addFieldDescriptor(fieldDescriptor);

     fieldValidator = new org.exolab.castor.xml.FieldValidator();
     {
       org.exolab.castor.xml.validators.StringValidator typeVal = new org.exolab.castor.xml.validators.StringValidator();
        typeVal.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeVal);
     }
    fieldDescriptor.setValidator(fieldValidator);
    //-- _displayName
    fieldDescriptor = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_displayName", "displayName", org.exolab.castor.xml.NodeType.Element);
     fieldDescriptor.setImmutable(true);
    fieldDescriptor.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
        public java.lang.Object getValue( java.lang.Object object ) 
            throws IllegalStateException
        {
           Action target = (Action) object;
            return target.getDisplayName();
        }

        public void setValue( java.lang.Object object, java.lang.Object value) 
            throws IllegalStateException, IllegalArgumentException
        {
            try {
                Action target = (Action) object;
                target.setDisplayName( (java.lang.String) value);
            } catch (java.lang.Exception ex) {
                throw new IllegalStateException(ex.toString());
            }
        }

        public java.lang.Object newInstance( java.lang.Object parent ) {
            return null;
        }
    } );
    fieldDescriptor.setMultivalued(false);
    addFieldDescriptor(fieldDescriptor);

     fieldValidator = new org.exolab.castor.xml.FieldValidator();
     {
       org.exolab.castor.xml.validators.StringValidator typeVal = new org.exolab.castor.xml.validators.StringValidator();
        typeVal.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeVal);
     }
    fieldDescriptor.setValidator(fieldValidator);
    //-- _description
    fieldDescriptor = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(java.lang.String.class, "_description", "description", org.exolab.castor.xml.NodeType.Element);
     fieldDescriptor.setImmutable(true);
    fieldDescriptor.setHandler( new org.exolab.castor.xml.XMLFieldHandler() {
        public java.lang.Object getValue( java.lang.Object object ) 
            throws IllegalStateException
        {
           Action target = (Action) object;
            return target.getDescription();
        }

        public void setValue( java.lang.Object object, java.lang.Object value) 
            throws IllegalStateException, IllegalArgumentException
        {
            try {
                Action target = (Action) object;
                target.setDescription( (java.lang.String) value);
            } catch (java.lang.Exception ex) {
                throw new IllegalStateException(ex.toString());
            }
        }

        public java.lang.Object newInstance( java.lang.Object parent ) {
            return null;
        }
    } );
    fieldDescriptor.setMultivalued(false);
    addFieldDescriptor(fieldDescriptor);

     fieldValidator = new org.exolab.castor.xml.FieldValidator();
     {
       org.exolab.castor.xml.validators.StringValidator typeVal = new org.exolab.castor.xml.validators.StringValidator();
        typeVal.setWhiteSpace("preserve");
      fieldValidator.setValidator(typeVal);
     }
    fieldDescriptor.setValidator(fieldValidator);
  }

  /**
   * Ties this descriptor to Action, the class Castor creates and fills when reading an "Action"
   * element.
   */
  public java.lang.Class getJavaClass()
  {
      return com.obvivio.common.config.schema.Action.class;
  }

  public java.lang.String getNameSpacePrefix()
  {
      return nsPrefix;
  }

  public java.lang.String getNameSpaceURI()
  {
      return nsURI;
  }

  /**
   * Null means Action has no parent class descriptor to inherit fields from.
   */
  public org.exolab.castor.mapping.ClassDescriptor getExtends()
  {
      return null;
  }

  public org.exolab.castor.mapping.FieldDescriptor getIdentity()
  {
      return identity;
  }

  public java.lang.String getXMLName()
  {
      return xmlName;
  }

  /**
   * Returns null, so no access mode is given for Action.
   */
  public org.exolab.castor.mapping.AccessMode getAccessMode()
  {
      return null;
  }

  /**
   * The descriptor itself acts as the type validator, so Castor validates an Action through the
   * field validators registered above.
   */
  public org.exolab.castor.xml.TypeValidator getValidator()
  {
      return this;
  }


}
