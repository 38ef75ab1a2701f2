package com.obvivio.reportcast.tags.filetypes;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * This tag creates a file type from the values of its attributes.
 *
 * Attributes:
 *    Name -- (String) see description below
 *    Extension -- (String) see description below
 *    ShortDescription -- (String) see description below
 *    LongDescription -- (String) see description below
 *    Executable -- (boolean) see description below
 *    UseWebServerFileSystem -- (boolean) see description below
 *    Printable -- (boolean) see description below
 *    OutputType -- (String) see description below
 *    DriverName -- (String) see description below
 *    MutexClass -- (String) see description below
 *    SmallImageURL -- (String) see description below
 *    LargeImageURL -- (String) see description below
 *    ContentType -- (String) see description below
 *    EnableAutoParamCollection -- (boolean) see description below
 *
 * Scripting Variables Exposed:
 *    returnStatus -- (Integer) see description of TagBase
 *    connectError -- (ErrorObject) see description of OutermostTag
 *    errorCreateFileType -- (ErrorObject) see description below
 */
public class CreateFileTypeTag extends OutermostTag {

  // Property List
  protected transient String sName = null;
  /**
   * Boolean-like attributes are kept as strings so a null can mean "not given", which keeps that
   * element out of the request.
   */
  protected transient String sExtension = null;
  protected transient String sShortDescription = null;
  protected transient String sLongDescription = null;
  protected transient String sExecutable = null;
  protected transient String sUsesWebServerFileSystem = null;
  protected transient String sIsPrintable = null;
  protected transient String sOutputType = null;
  protected transient String sDriverName = null;
  protected transient String sMutexClass = null;
  protected transient String sSmallImageURL = null;
  protected transient String sLargeImageURL = null;
  protected transient String sContentType = null;
  /**
   * Unlike the string fields this is a primitive, so the element is always sent, as "false" when
   * the attribute is absent.
   */
  protected transient boolean bEnableAutoParamCollection = false;

  /**
   * Set property called Name
   * Name of the
   *   file type.
   * @param Name The new property value.
   */
  public final void setName( String Name )
  {
    sName = Name;
  }

  /**
   * Set property called Executable
   * Indicates
   *   whether the file type is executable.
   * @param Executable The new property value.
   * @exception JspException When a validation error occurs.
   */
  public void setExecutable( String Executable ) throws JspException
  {
    if (Executable != null)
    {
      Executable = Executable.trim();
      // Matching is exact after trimming, so "TRUE" or "yes" is rejected with a ValidateException
      // rather than quietly turned into false.
      if (!existsInList( Executable, new String[] { "true", "false" }))
      {
        // Value must be true or false
        ValidateException e = new ValidateException();
        e.setTagClass("CreateFileTypeTag");
        // Resource string 1 is a pattern that receives the rejected value as its single argument.
        e.setDescription(MessageFormat.format(StaticFuncs.getResources(getClass(), getLocale()).getString(1), Executable));
        throw e;
      }
      // A null value is ignored, so an earlier value stays until release clears it.
      sExecutable = Executable;
    }
  }

  /**
   * Set property called UseWebServerFileSystem
   * Indicates
   *   whether or not to use the web server file system.
   * @param UseWebServerFileSystem The new property value.
   * @exception JspException When a validation error occurs.
   */
  public void setUseWebServerFileSystem( String UseWebServerFileSystem ) throws JspException
  {
    if (UseWebServerFileSystem != null)
    {
      UseWebServerFileSystem = UseWebServerFileSystem.trim();
      if (!existsInList( UseWebServerFileSystem, new String[] { "true", "false" }))
      {
        // Value must be true or false
        ValidateException e = new ValidateException();
        e.setTagClass("CreateFileTypeTag");
        e.setDescription(MessageFormat.format(StaticFuncs.getResources(getClass(), getLocale()).getString(1), UseWebServerFileSystem));
        throw e;
      }
      sUsesWebServerFileSystem = UseWebServerFileSystem;
    }
  }

  /**
   * Set property called IsPrintable
   * Indicates
   *   whether the file type is printable.
   * @param IsPrintable The new property value.
   * @exception JspException When a validation error occurs.
   */
  public void setPrintable( String IsPrintable ) throws JspException
  {
    if (IsPrintable != null)
    {
      IsPrintable = IsPrintable.trim();
      if (!existsInList( IsPrintable, new String[] { "true", "false" }))
      {
        // Value must be true or false
        ValidateException e = new ValidateException();
        e.setTagClass("CreateFileTypeTag");
        e.setDescription(MessageFormat.format(StaticFuncs.getResources(getClass(), getLocale()).getString(1), IsPrintable));
        throw e;
      }
      sIsPrintable = IsPrintable;
    }
  }

  /**
   * Set property called Extension
   * File name extension of the file type.
   * @param Extension The new property value.
   */
  public final void setExtension( String Extension )
  {
    sExtension = Extension;
  }

  /**
   * Set property called ShortDescription
   * Short
   *   description of the file type.
   * @param ShortDescription The new property value.
   */
  public final void setShortDescription( String ShortDescription )
  {
    sShortDescription = ShortDescription;
  }

  /**
   * Set property called LongDescription
   * Longer
   *   description of the file type.
   * @param LongDescription The new property value.
   */
  public final void setLongDescription( String LongDescription )
  {
    sLongDescription = LongDescription;
  }

  /**
   * Set property called OutputType
   * Type of the
   *   file.
   * @param OutputType The new property value.
   */
  public final void setOutputType( String OutputType )
  {
    sOutputType = OutputType;
  }

  /**
   * Set property called DriverName
   * Name of
   *   the driver.
   * @param DriverName The new property value.
   */
  public final void setDriverName( String DriverName )
  {
    sDriverName = DriverName;
  }

  /**
   * Set property called MutexClass
   * Class
   *   used for mutual exclusion.
   * @param MutexClass The new property value.
   */
  public final void setMutexClass( String MutexClass )
  {
    sMutexClass = MutexClass;
  }

  /**
   * Set property called SmallImageURL
   * Virtual
   *   path or URL of the small icon file.
   * @param SmallImageURL The new property value.
   */
  public final void setSmallImageURL( String SmallImageURL )
  {
    sSmallImageURL = SmallImageURL;
  }

  /**
   * Set property called EnableAutoParamCollection
   * Indicates
   *   whether or not parameters are collected automatically.
   * @param EnableAutoParamCollection The new property value.
   */
  public final void setEnableAutoParamCollection( String EnableAutoParamCollection )
  {
    // new Boolean(String) gives true only for "true" in any case; null or any other text becomes
    // false with no error.
    bEnableAutoParamCollection = new Boolean(EnableAutoParamCollection).booleanValue();
  }

  /**
   * Set property called LargeImageURL
   * Virtual
   *   path or URL of the large icon file.
   * @param LargeImageURL The new property value.
   */
  public final void setLargeImageURL( String LargeImageURL )
  {
    sLargeImageURL = LargeImageURL;
  }

  /**
   * Set property called ContentType
   * HTTP
   *   protocol content type header.
   * @param ContentType The new property value.
   */
  public final void setContentType( String ContentType )
  {
    sContentType = ContentType;
  }


  /**
   * Do start of tag processing. This
   * method executes prior to any subtags and is responsible for
   * building the XML elements that represent the tag.
   *
   * @exception JspException Thrown if the tag processing encounters an
   *    irrecoverable error, to indicate that nothing more should be done.
   */
  public int doStartTag() throws JspException
  {
    // Constructs the XML elements from tag attributes
    constructElements();

    // The body is buffered so that nested tags can add to the request before doEndTag submits it.
    return EVAL_BODY_BUFFERED;
  }

  /**
   * Do end of tag processing. This
   * method executes prior to any siblings tags and is responsible for
   * validating and excecuting the request generated by this tag.
   *
   * @return An integer that directs the tag processor to the next step
   *    in processing
   * @exception JspException Thrown when the tag processing encounters an
   *    irrecoverable error, to indicate that nothing more should be done.
   */
  public int doEndTag() throws JspException
  {
    // Submit the request for processing
    HttpResponse ret = submitRequest();
    // A null response means no request result to process; the page carries on and neither the
    // error variable nor the cache is touched.
    if (ret == null)
      return EVAL_PAGE;

    // Process the servlet return code
    processResponse( ret );

    // If a fault occurred, store the error object for the page
    if (didFaultOccur())
      pageContext.setAttribute("errorCreateFileType", getErrorObject());

    else {
      // Refresh the cached file types
      IPortalFileTypeManager.instance().forceRefresh(getLocale(), getServerURL(), getVolume(), getAuthID());
    }
    // The file type cache is refreshed only after a successful create, so the next lookup sees the
    // new type.
    return EVAL_PAGE;
  }


  /**
   * Construct xml elements in document representing a CreateFileType request. This
   * method executes prior to creating all enclosed elements and is responsible
   * for building any XML elements required to represent it.
   *
   * @exception JspException Thrown if the tag processing encounters an
   *    irrecoverable error, to indicate that nothing more should be done.
   */
  public void constructElements() throws JspException
  {
    createRootElementForTag("Administrate");

    // The request nests as Administrate, AdminOperation, CreateFileType, FileType; elem is the
    // root built by createRootElementForTag.
    Element AdminOperation = createChildElement( elem, "AdminOperation" );
    Element CreateFileType = createChildElement( AdminOperation, "CreateFileType" );
    Element FileType = createChildElement( CreateFileType, "FileType" );

    // This array runs in parallel with attrValues; index i of one names the element for index i of
    // the other, so both must change together. Several element names differ from the attribute
    // names, for example UseWebServerFileSystem is sent as ExportBeforeViewing and Extension as
    // LocalExtension.
    String attrNames[] =
              { "Name",
                "IsExecutable",
            "IsPrintable",
                "OutputType",
                "LocalExtension",
                "ShortDescription",
                "LongDescription",
                "SmallImageURL",
                "LargeImageURL",
                  "ExportBeforeViewing",
                "DriverName",
                  "MutexClass",
                "ContentType",
                "EnableAutoParamCollection",
                };

    Object attrValues[] =
              { sName,
                sExecutable,
                sIsPrintable,
                sOutputType,
                sExtension,
                sShortDescription,
                sLongDescription,
                sSmallImageURL,
                sLargeImageURL,
                sUsesWebServerFileSystem,
                sDriverName,
                  sMutexClass,
                sContentType,
                "" + bEnableAutoParamCollection,
                };

    for (int i = 0; i < attrValues.length; i++)
    {
      // Attributes left null are left out entirely rather than sent as empty elements.
      if (attrValues[i] != null)
        setElementBody( createChildElement(FileType, attrNames[i]), attrValues[i].toString());
    }

    // IgnoreDup is always false here, so the request never asks to ignore an existing type of the
    // same name.
    setElementBody( createChildElement(CreateFileType, "IgnoreDup"), "false");
  }


  /**
   * Release reused resources. In this case, all
   * of the data members are cleared.
   */
  public void release() {
    // Tag instances may be pooled, so every field returns to its default here to keep values from
    // leaking into the next use.
    super.release();

    sName = null;
    sExtension = null;
    sShortDescription = null;
    sLongDescription = null;
    sExecutable = null;
    sUsesWebServerFileSystem = null;
    sIsPrintable = null;
    sOutputType = null;
    sDriverName = null;
    sMutexClass = null;
    sSmallImageURL = null;
    sLargeImageURL = null;
    sContentType = null;
    bEnableAutoParamCollection = false;
  }
}
