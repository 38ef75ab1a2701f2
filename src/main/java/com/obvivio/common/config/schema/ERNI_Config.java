/*
 * Reads the report studio configuration from a reader into the schema objects: unmarshal parses
 * the whole document into a DOM tree, then walks five optional sections of the root element. It
 * builds a section object only when that section's element is present, so an absent section leaves
 * its getter returning null. readActionSet and readOdaconfig fill the nested objects, and the DOM
 * helpers find direct children by local name, read trimmed text, and turn a missing required
 * element or bad Boolean text into ValidationException. Any parse failure becomes
 * MarshalException.
 */
package com.obvivio.common.config.schema;

/**
 * Class ERNI_Config: the configuration of the report studio
 * (/WEB-INF/erni_config.xml). Its elements carry the names of the schema
 * classes' fields:
 *
 * <pre>
 * &lt;ERNI_Config&gt;
 *   &lt;actionSets&gt;
 *     &lt;actionSet&gt;&lt;name/&gt;&lt;description/&gt;&lt;visible/&gt;
 *       &lt;action&gt;&lt;name/&gt;&lt;enabled/&gt;&lt;helpText/&gt;&lt;displayName/&gt;&lt;description/&gt;&lt;/action&gt;...
 *     &lt;/actionSet&gt;...
 *   &lt;/actionSets&gt;
 *   &lt;odaconfigs&gt;
 *     &lt;odaconfig&gt;&lt;name/&gt;&lt;enabledInEnterpriseMode/&gt;&lt;enabledInWorkgroupMode/&gt;&lt;displayName/&gt;
 *       &lt;description/&gt;&lt;datasourceExtensionId/&gt;&lt;datasourceDisplayName/&gt;&lt;datasetExtensionId/&gt;
 *       &lt;datasetDisplayName/&gt;&lt;odaDriverClass/&gt;&lt;odaURL/&gt;&lt;odaUser/&gt;&lt;odaPassword/&gt;&lt;dataObject/&gt;
 *       &lt;queryText/&gt;&lt;odaColumns&gt;&lt;odaColumn&gt;&lt;name/&gt;&lt;dataType/&gt;&lt;/odaColumn&gt;...&lt;/odaColumns&gt;
 *       &lt;entryPoint/&gt;
 *     &lt;/odaconfig&gt;...
 *   &lt;/odaconfigs&gt;
 *   &lt;iserverconfigs&gt;&lt;defaultIOStartingDir/&gt;
 *     &lt;iserverconfig&gt;&lt;server/&gt;&lt;port/&gt;&lt;volume/&gt;&lt;ioStartingDir/&gt;&lt;/iserverconfig&gt;...
 *   &lt;/iserverconfigs&gt;
 *   &lt;configvariables&gt;&lt;configvariable&gt;&lt;name/&gt;&lt;value/&gt;&lt;/configvariable&gt;...&lt;/configvariables&gt;
 *   &lt;featureConfigs&gt;&lt;featureConfig&gt;&lt;name/&gt;&lt;value/&gt;&lt;/featureConfig&gt;...&lt;/featureConfigs&gt;
 * &lt;/ERNI_Config&gt;
 * </pre>
 *
 * Every section is optional. Boolean elements hold "true" or "false".
 */
public class ERNI_Config implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Each section stays null unless unmarshal found its element, so callers of the getters must
   * check for null.
   */
  private ActionSets _actionSets;

  private Odaconfigs _odaconfigs;

  private Iserverconfigs _iserverconfigs;

  private Configvariables _configvariables;

  private FeatureConfigs _featureConfigs;

  public ERNI_Config() {
    super();
  }

  public ActionSets getActionSets() {
    return this._actionSets;
  }

  public Odaconfigs getOdaconfigs() {
    return this._odaconfigs;
  }

  public Iserverconfigs getIserverconfigs() {
    return this._iserverconfigs;
  }

  public Configvariables getConfigvariables() {
    return this._configvariables;
  }

  public FeatureConfigs getFeatureConfigs() {
    return this._featureConfigs;
  }

  /**
   * Reads a configuration document.
   *
   * @throws org.exolab.castor.xml.MarshalException when the document can't be read
   * @throws org.exolab.castor.xml.ValidationException when a required element is missing or
   *         a Boolean element holds another value
   */
  public static ERNI_Config unmarshal(final java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    org.w3c.dom.Document doc;
    try {
      javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
      // Namespace awareness gives elements a local name, so children() matches a prefixed element
      // such as x:actionSet as actionSet.
      dbf.setNamespaceAware(true);
      dbf.setExpandEntityReferences(false);
      // Secure processing makes the parser enforce its processing limits while it reads the
      // document.
      dbf.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
      javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
      // Never resolve external entities
      db.setEntityResolver(new org.xml.sax.EntityResolver() {
        public org.xml.sax.InputSource resolveEntity(String publicId, String systemId) {
          // A document that declares a DTD or external entity still parses, with that reference
          // read as empty text.
          return new org.xml.sax.InputSource(new java.io.StringReader(""));
        }
      });
      doc = db.parse(new org.xml.sax.InputSource(reader));
    } catch (Exception e) {
      throw new org.exolab.castor.xml.MarshalException("Cannot read the configuration", e);
    }

    ERNI_Config config = new ERNI_Config();
    // The root element's name is not checked; any root is searched for the same section names.
    org.w3c.dom.Element root = doc.getDocumentElement();

    // Only the first actionSets element counts, because child returns the first match; later ones
    // are ignored.
    org.w3c.dom.Element section = child(root, "actionSets");
    if (section != null) {
      config._actionSets = new ActionSets();
      for (org.w3c.dom.Element e : children(section, "actionSet")) {
        config._actionSets.addActionSet(readActionSet(e));
      }
    }

    section = child(root, "odaconfigs");
    if (section != null) {
      config._odaconfigs = new Odaconfigs();
      for (org.w3c.dom.Element e : children(section, "odaconfig")) {
        config._odaconfigs.addOdaconfig(readOdaconfig(e));
      }
    }

    section = child(root, "iserverconfigs");
    if (section != null) {
      config._iserverconfigs = new Iserverconfigs();
      // The default directory is optional and stays null when its element is absent.
      config._iserverconfigs.setDefaultIOStartingDir(text(section, "defaultIOStartingDir"));
      for (org.w3c.dom.Element e : children(section, "iserverconfig")) {
        Iserverconfig c = new Iserverconfig();
        // server, port and volume are required and are kept as text; the first missing one aborts
        // the whole read, so no partial configuration is returned.
        c.setServer(required(e, "server"));
        c.setPort(required(e, "port"));
        c.setVolume(required(e, "volume"));
        c.setIoStartingDir(text(e, "ioStartingDir"));
        config._iserverconfigs.addIserverconfig(c);
      }
    }

    section = child(root, "configvariables");
    if (section != null) {
      config._configvariables = new Configvariables();
      for (org.w3c.dom.Element e : children(section, "configvariable")) {
        Configvariable c = new Configvariable();
        c.setName(required(e, "name"));
        // The value is optional, but the name is required, as with featureConfig below.
        c.setValue(text(e, "value"));
        config._configvariables.addConfigvariable(c);
      }
    }

    section = child(root, "featureConfigs");
    if (section != null) {
      config._featureConfigs = new FeatureConfigs();
      for (org.w3c.dom.Element e : children(section, "featureConfig")) {
        FeatureConfig c = new FeatureConfig();
        c.setName(required(e, "name"));
        c.setValue(text(e, "value"));
        config._featureConfigs.addFeatureConfig(c);
      }
    }
    return config;
  }

  private static ActionSet readActionSet(final org.w3c.dom.Element e)
      throws org.exolab.castor.xml.ValidationException {
    ActionSet set = new ActionSet();
    set.setName(required(e, "name"));
    set.setDescription(text(e, "description"));
    // visible is set only when its element exists, so an absent one keeps the ActionSet default;
    // empty or other text fails in bool.
    if (child(e, "visible") != null) {
      set.setVisible(bool(e, "visible"));
    }
    // Actions are direct children of actionSet, with no wrapper element.
    for (org.w3c.dom.Element a : children(e, "action")) {
      Action action = new Action();
      action.setName(required(a, "name"));
      if (child(a, "enabled") != null) {
        action.setEnabled(bool(a, "enabled"));
      }
      action.setHelpText(text(a, "helpText"));
      action.setDisplayName(text(a, "displayName"));
      action.setDescription(text(a, "description"));
      set.addAction(action);
    }
    return set;
  }

  private static Odaconfig readOdaconfig(final org.w3c.dom.Element e)
      throws org.exolab.castor.xml.ValidationException {
    Odaconfig c = new Odaconfig();
    c.setName(required(e, "name"));
    // Both mode flags follow the same rule as visible: they are set only when present and checked
    // by bool.
    if (child(e, "enabledInEnterpriseMode") != null) {
      c.setEnabledInEnterpriseMode(bool(e, "enabledInEnterpriseMode"));
    }
    if (child(e, "enabledInWorkgroupMode") != null) {
      c.setEnabledInWorkgroupMode(bool(e, "enabledInWorkgroupMode"));
    }
    c.setDisplayName(text(e, "displayName"));
    c.setDescription(text(e, "description"));
    // Both extension ids are required; the other text fields stay null when absent.
    c.setDatasourceExtensionId(required(e, "datasourceExtensionId"));
    c.setDatasourceDisplayName(text(e, "datasourceDisplayName"));
    c.setDatasetExtensionId(required(e, "datasetExtensionId"));
    c.setDatasetDisplayName(text(e, "datasetDisplayName"));
    c.setOdaDriverClass(text(e, "odaDriverClass"));
    c.setOdaURL(text(e, "odaURL"));
    c.setOdaUser(text(e, "odaUser"));
    c.setOdaPassword(text(e, "odaPassword"));
    c.setDataObject(text(e, "dataObject"));
    c.setQueryText(text(e, "queryText"));
    // OdaColumns is set only when its element exists; an empty odaColumns element gives an empty
    // list, which is different from null.
    org.w3c.dom.Element columns = child(e, "odaColumns");
    if (columns != null) {
      OdaColumns odaColumns = new OdaColumns();
      for (org.w3c.dom.Element col : children(columns, "odaColumn")) {
        OdaColumn column = new OdaColumn();
        column.setName(required(col, "name"));
        column.setDataType(text(col, "dataType"));
        odaColumns.addOdaColumn(column);
      }
      c.setOdaColumns(odaColumns);
    }
    // entryPoint is read last, so a configuration without it fails only after every other field
    // has been checked.
    c.setEntryPoint(required(e, "entryPoint"));
    return c;
  }

  // -- DOM helpers

  private static java.util.List<org.w3c.dom.Element> children(final org.w3c.dom.Element parent,
      final String name) {
    java.util.List<org.w3c.dom.Element> list = new java.util.ArrayList<org.w3c.dom.Element>();
    // Only direct children are walked, never deeper descendants.
    for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof org.w3c.dom.Element) {
        // A node built without namespace support has no local name, so the full node name,
        // including any prefix, is compared instead.
        String local = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        if (name.equals(local)) {
          list.add((org.w3c.dom.Element) n);
        }
      }
    }
    return list;
  }

  private static org.w3c.dom.Element child(final org.w3c.dom.Element parent, final String name) {
    java.util.List<org.w3c.dom.Element> list = children(parent, name);
    return list.isEmpty() ? null : list.get(0);
  }

  /**
   * @return the trimmed text of the child element, or null when there is none
   */
  private static String text(final org.w3c.dom.Element parent, final String name) {
    org.w3c.dom.Element e = child(parent, name);
    // getTextContent joins all descendant text; for example, a port element holding " 8000 " gives
    // "8000", and an empty element gives "" rather than null.
    return e == null ? null : e.getTextContent().trim();
  }

  private static String required(final org.w3c.dom.Element parent, final String name)
      throws org.exolab.castor.xml.ValidationException {
    String value = text(parent, name);
    // Only an absent element fails; an empty one passes as "".
    if (value == null) {
      throw new org.exolab.castor.xml.ValidationException(
          "The element " + name + " is missing in " + parent.getNodeName());
    }
    return value;
  }

  private static boolean bool(final org.w3c.dom.Element parent, final String name)
      throws org.exolab.castor.xml.ValidationException {
    String value = text(parent, name);
    // Exactly "true", "1", "false" and "0" are accepted, case-sensitive after trimming; for
    // example, "TRUE" throws.
    if ("true".equals(value) || "1".equals(value)) {
      return true;
    }
    if ("false".equals(value) || "0".equals(value)) {
      return false;
    }
    throw new org.exolab.castor.xml.ValidationException(
        "The element " + name + " must hold true or false, not " + value);
  }
}
