package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.dstruct.Privilege;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class supports the <tt>SetPropertiesFilesFolders</tt> tag. It lets you set
 * the properties of a collection of files and folders.
 *
 */
public class SetPropertiesFilesFoldersTag extends OutermostTag
{

	/*
	 *	MEMBER VARIABLES
	 */
	/**
	 *store the value of the workingfolder that the files live in
	 */
	private transient String sWorkingFolder;
    /**
     * the name of the file that the attribute is to be changed
     */
	private transient String sFileName;
    /**
     * the file type of the file
     */
	private transient String sFileType;
    /**
     * the description of the file
     */
	private transient String sDescription;
    /**
     * the version name of the file
     */
	private transient String sVersionName;
    /**
     * will the search be recursive
     */
	private transient Boolean bRecursive = null;
	private transient boolean bLatestVersionOnly = false;
	/**
	 * These defaults are reset in release so that pooled tag instances start over.
	 */
	private transient Boolean bIgnoreMissing = new Boolean(true);
	private transient Boolean bIgnoreDup = new Boolean(false);
	private transient boolean bApplyPrivilegesToContents = false;
	private transient boolean bReplaceExistingPrivileges = false;
	private transient String sWorkingFolderID = null;
	private transient String sAccessType = null;

    /**
     * set the working folder of the file to be
     * changed
     */
	public void setWorkingFolder (String sWorkingFolder)
	{
		StaticFuncs.dbgln ("SetPropertiesFilesFolders : setting the working folder to : "+ sWorkingFolder);
		this.sWorkingFolder = sWorkingFolder;
	}


	public void setWorkingFolderID(String sWorkingFolderID)
	{
		this.sWorkingFolderID = sWorkingFolderID;
	}

    /**
     * set the name of the file
     */
	public final void setName (String sFileName)
	{
		this.sFileName = sFileName;
	}

    /**
     * set the file type of the file to be changed
     */
	public void setFileType (String sFileType)
	{
		StaticFuncs.dbgln ("SetPropertiesFilesFolders : setting the file type to : "+ sFileType);
		this.sFileType = sFileType;
	}

	public final void setLatestVersionOnly (boolean bLatestVersionOnly)
	{
		this.bLatestVersionOnly = bLatestVersionOnly;
	}


    /**
     * set the description of the file to be changed
     */
	public void setDescription (String sDescription)
	{
		StaticFuncs.dbgln ("SetPropertiesFilesFolders : setting the description to : "+ sDescription);
		this.sDescription = sDescription;
	}


    /**
     * set the version name that the file will have
     */
	public void setVersionName (String sVersionName)
	{
		StaticFuncs.dbgln ("SetPropertiesFilesFolders : setting the version name to : "+ sVersionName);
		this.sVersionName = sVersionName;
	}


    /**
     * If the value is true, sub folders and files will be searched as well.
     */
	public void setRecursive (String bRecursive)
	{
		// A null value keeps any earlier setting. Text other than "true", ignoring case, gives
		// false.
		if (bRecursive != null) this.bRecursive = new Boolean (bRecursive);
	}


	public void setApplyPrivilegesToContents (boolean bApplyPrivilegesToContents)
	{
		this.bApplyPrivilegesToContents = bApplyPrivilegesToContents;
	}


	public void setReplaceExistingPrivileges (boolean bReplaceExistingPrivileges)
	{
		this.bReplaceExistingPrivileges = bReplaceExistingPrivileges;
	}

	public void setAccessType (String sAccessType)
	{
		this.sAccessType = sAccessType;
	}

	/**
	 * doStartTag will create the elements that are going to be used
	 */
	public int doStartTag()
	{
		StaticFuncs.dbgln("SetPropertiesFilesFolders : in doStartTag()...");
		constructElements();

		return EVAL_BODY_BUFFERED;
	}


	/**
	 *doEndTag will build the request and send it to the server for processing
	 */
	public int doEndTag() throws JspException
	{
		StaticFuncs.dbgln("SetPropertiesFilesFolders : in doEndTag()...");

		// rearrange all of our elements before sending them out for processing
		Element updateFile = findElement ("UpdateFile");
		// Puts the children of UpdateFile into this fixed order; body tags may have appended them
		// in any order.
		StaticFuncs.rearrangeXmlElements(
		updateFile, new String[] {
			"WorkingFolderId",
			"WorkingFolderName",
			"LatestVersionOnly",
			"Recursive",
			"SetAttributes",
			"RemoveDependentFilesByName",
			"RemoveRequiredFilesByName",
			"RemoveDependentFilesById",
			"RemoveRequiredFilesById",
			"RevokePermissions",
			"RemoveArchiveRules",
			"AddDependentFilesByName",
			"AddRequiredFilesByName",
			"AddDependentFilesById",
			"AddRequiredFilesById",
			"GrantPermissions",
			"AddArchiveRules",
			"SetDependentFilesByName",
			"SetRequiredFilesByName",
			"SetDependentFilesById",
			"SetRequiredFilesById",
			"SetPermissions",
			"SetArchiveRules",
			"SetParameterDefinitions",
			"Search",
			"IdList",
			"NameList",
			"Id",
			"Name",
			"IgnoreMissing",
			"IgnoreDup"
		}
	);

        // This runs after the rearrange and before the second request is built, so a
        // ValidateException stops the whole submit.
        this.validateTag();

		// Only now is the body complete, so the permission elements that the body tags added can
		// be copied.
		if (bApplyPrivilegesToContents == true)
		{
			constructElementsForContents ();
		}

		HttpResponse bitResponse = submitRequest ();
		if (bitResponse == null) return (EVAL_PAGE);

		// process the response and populate the members of the
		// bean with results  and errors from the server.
	 	processResponse (bitResponse);

		//set the error object if something goes wrong
		if (didFaultOccur())
		{
			pageContext.setAttribute ("errorSetPropertiesFilesFolders", getErrorObject());
		}

		return (EVAL_PAGE);
	}

	private final void constructElementsForContents ()
	{
		// Without a working folder there is no folder whose contents can be targeted, so no second
		// request is added. The literal text "null" in any case counts as unset.
		if ((sWorkingFolderID == null || "null".equalsIgnoreCase(sWorkingFolderID.trim()))
		       && (sWorkingFolder == null || "null".equalsIgnoreCase(sWorkingFolder.trim())))
		{

			return;
		}

		// a second UpdateFile request applies the privileges to the contents
		// of the folder

		//first, grab the privileges
		boolean bNeedToRetreivePermissions = true;	// by default, we want to get permissions from server
		// Permissions already given through SetPermissions are reused; only when that element is
		// empty does the server get asked for the current ones.
		Element eGetPermissions = findElement("SetPermissions");
		NodeList nlPermissions = null;
		if (eGetPermissions != null)
		{
			nlPermissions = eGetPermissions.getChildNodes();
			if (nlPermissions != null && nlPermissions.getLength() > 0)
				bNeedToRetreivePermissions = false;	// we already have permissions for this request
		}
		// GrantPermissions children are always copied, but they never stop the server lookup.
		eGetPermissions = findElement("GrantPermissions");
		NodeList nlPermissions2 = null;
		if (eGetPermissions != null)
			nlPermissions2 = eGetPermissions.getChildNodes();


		Element eRoot = getDocument ().getDocumentElement ();
		if (eRoot == null) return ;	// this shouldn't happen, but just in case

		// create the new element
		Element eListFolder = createChildElement (eRoot, "UpdateFile");

		// pick out the IdList, NameList, Id and Name elements
		// and use the first one found as the working folder
		Element eUpdateElement = null;
		// The folder is chosen in this order: the first IdList string, then the first NameList
		// string, then Name, then Id. The first match wins.
		Element eIdList = findElement("IdList");
		String sId = null;
		String sName = null;
		if (eIdList != null && eIdList.getElementsByTagName("String") != null && eIdList.getElementsByTagName("String").getLength() > 0)
		{
			eUpdateElement = createChildElement (eListFolder, "WorkingFolderId");
			// This assumes the String element has a text child; an empty one would throw a
			// NullPointerException here.
			setElementBody (eUpdateElement, eIdList.getElementsByTagName("String").item (0).getFirstChild ().getNodeValue ());
			sId = eIdList.getElementsByTagName("String").item (0).getFirstChild ().getNodeValue ();
		}
		if (eUpdateElement == null)
		{
			Element eNameList = findElement("NameList");
			if (eNameList != null && eNameList.getElementsByTagName("String") != null && eNameList.getElementsByTagName("String").getLength() > 0)
			{
				eUpdateElement = createChildElement (eListFolder, "WorkingFolderName");
				setElementBody (eUpdateElement, eNameList.getElementsByTagName("String").item (0).getFirstChild ().getNodeValue ());
				sName = eNameList.getElementsByTagName("String").item (0).getFirstChild ().getNodeValue ();
			}
		}
		if (eUpdateElement == null)
		{
			Element eTempTagNameElement = findElement("Name");
			if (eTempTagNameElement != null)
			{
				eUpdateElement = createChildElement (eListFolder, "WorkingFolderName");
				setElementBody (eUpdateElement, eTempTagNameElement.getFirstChild ().getNodeValue ());
				sName = eTempTagNameElement.getFirstChild ().getNodeValue ();
			}
		}
		if (eUpdateElement == null)
		{
			Element eTempTagIDElement = findElement("Id");
			if (eTempTagIDElement != null)
			{
				eUpdateElement = createChildElement (eListFolder, "WorkingFolderId");
				setElementBody (eUpdateElement, eTempTagIDElement.getFirstChild ().getNodeValue ());
				sId = eTempTagIDElement.getFirstChild ().getNodeValue ();
			}
		}

		Collection cPrivileges = null;
		if (bNeedToRetreivePermissions)
		{
			// This must run before the permission loop below, and it only runs when SetPermissions
			// had no children.
			cPrivileges = getPrivilegesFromServer (sId, sName);
		}

		if (eUpdateElement != null)
		{
			// The element was created under eListFolder already, so this moves it to the end of
			// that list.
			eListFolder.appendChild (eUpdateElement);
		}

		// if the recursive flag is set, add it
		if (this.bRecursive != null)
		{
			eUpdateElement = createChildElement (eListFolder, "Recursive");
			setElementBody (eUpdateElement, this.bRecursive.toString ());
		}

		if( sAccessType != null )
		{
			eUpdateElement = createChildElement (eListFolder, "SetAttributes");

			String sTempAttribute = null;

			if( sAccessType != null )
			{
				sTempAttribute = "AccessType";
				Element eAttribute = createChildElement (eUpdateElement, sTempAttribute);
				setElementBody (eAttribute, sAccessType);
			}
		}

		// create the privileges element
		Element eRetreivePrivileges;
		// When bReplaceExistingPrivileges is set the permissions replace the existing ones;
		// otherwise they are added to them.
		if (this.bReplaceExistingPrivileges == true)
		{
			eRetreivePrivileges = createChildElement (eListFolder, "SetPermissions");
		}
		else
		{
			eRetreivePrivileges = createChildElement (eListFolder, "GrantPermissions");
		}

		if (nlPermissions != null )
		{
			for (int i = 0; i < nlPermissions.getLength(); i++)
			{
				// Deep clones are needed because a node appended directly would be moved out of
				// the first request.
				eRetreivePrivileges.appendChild (nlPermissions.item(i).cloneNode(true));
			}
		}
		if (nlPermissions2 != null )
		{
			for (int i = 0; i < nlPermissions2.getLength(); i++)
			{
				eRetreivePrivileges.appendChild (nlPermissions2.item(i).cloneNode(true));
			}
		}
		// An empty Search is added to the second request without any conditions.
		eUpdateElement = createChildElement (eListFolder, "Search");

		// ok, now privileges
		if (cPrivileges != null)
		{
			Iterator it = cPrivileges.iterator ();
			while ( it.hasNext () )
			{
				// An empty Permission element is still added when the collection holds a null
				// entry.
				eUpdateElement = createChildElement(eRetreivePrivileges, "Permission");

				Privilege p = (Privilege) it.next ();
				if (p != null)
				{
					// A role ID that is not blank takes priority over a user ID; with neither,
					// only AccessRight is written.
					if (p.getRoleID () != null && p.getRoleID ().trim ().length () > 0)
					{
						Element seTemp = createChildElement (eUpdateElement, "RoleId");
						setElementBody (seTemp, p.getRoleID ());
					}
					else if (p.getUserID () != null)
					{
						Element seTemp = createChildElement (eUpdateElement, "UserId");
						setElementBody (seTemp, p.getUserID ());
					}

					Element sePermissions = createChildElement (eUpdateElement, "AccessRight");
					setElementBody (sePermissions, p.getPermissions ());
				}
			}
		}
	}

	private final Collection getPrivilegesFromServer (String sId, String sName)
	{
		try
		{
			// A separate tag instance fetches the privileges with this tag's session settings, and
			// its page context is never set.
			GetFileFolderPrivilegesTag gffTag = new GetFileFolderPrivilegesTag ();
			gffTag.setAuthID (getAuthID ());
			gffTag.setServerURL (getServerURL ());
			gffTag.setVolume (getVolume ());
			gffTag.setLocale (getLocale ());
			gffTag.setTimeZone (getTimeZone ());
			if (sId != null && sId.trim ().length () > 0)
			{
				// An ID that is not blank wins over a name; if both are blank, neither is set on
				// the helper tag.
				gffTag.setObjectID (sId);
			}
			else if (sName != null && sName.trim ().length () > 0)
			{
				gffTag.setName (sName);
			}


			gffTag.doStartTag ();

			gffTag.doEndTag ();

			// The collection is read after release, so this depends on release not clearing it.
			gffTag.release ();


			return gffTag.getCollection ();

		}
		catch (Exception e)
		{
			// Any failure is logged only, and it returns null, which means no permissions get
			// added.
			e.printStackTrace ();
		}

		return null;
	}

	/**
	 * Creates the Administrate root element with its UpdateFile request
	 * and the elements for the attributes that were set.
	 */
	protected final void constructElements()
	{
		// create the child when the user calls any property tag
		createRootElementForTag ("Administrate");

		// create UpdateFile tag here...
		elem = createChildElement (elem, "UpdateFile");

		// Create the SetAttributes element if any attribute is set
		if (sDescription != null ||
			sFileType != null ||
			sVersionName != null ||
			sFileName != null ||
			sAccessType != null)
		{
			Element setAttributes = createChildElement (elem, "SetAttributes");
			if (sFileName != null)
			{
				// the file type changes the extension of the new name
				Element changeName = createChildElement (setAttributes, "Name");
				String _name = sFileName;
				// A file type is sent only together with a name, and it rewrites the name's
				// extension. Without sFileName it is ignored.
				if (sFileType != null)
				{
					Element changeFileType = createChildElement (setAttributes, "FileType");
					setElementBody (changeFileType, sFileType);
					_name = StaticFuncs.changeExtension (_name, sFileType);
				}
				setElementBody (changeName, _name);
			}

			if (sDescription != null)
			{
				Element changeDescription = createChildElement (setAttributes, "Description");
				setElementBody (changeDescription, sDescription);
			}

			if (sVersionName != null)
			{
				Element changeVersionName = createChildElement(setAttributes, "VersionName");
				setElementBody (changeVersionName, sVersionName);
			}
			if (sAccessType != null)
			{
				Element changeAccessType = createChildElement(setAttributes, "AccessType");
				setElementBody (changeAccessType, sAccessType);
			}

		}

		// create the LatestVersionOnly element only if it was set to true
		if (bLatestVersionOnly == true)
		{
			Element eLatestVersionOnly = createChildElement (elem, "LatestVersionOnly");	// create the element
			setElementBody (eLatestVersionOnly, String.valueOf(bLatestVersionOnly));
		}



		// if passed, set the workingDirectory
		if (sWorkingFolderID != null && !"null".equalsIgnoreCase(sWorkingFolderID.trim()))
		{
			Element workingFolder = createChildElement (elem, "WorkingFolderId");
			setElementBody (workingFolder, sWorkingFolderID);
		}
		else
		if (sWorkingFolder != null && !"null".equalsIgnoreCase(sWorkingFolder.trim())) {
			Element workingFolder = createChildElement (elem, "WorkingFolderName");
			setElementBody (workingFolder, sWorkingFolder);
		}

		// set the recursive flag only when it is true (search in subfolders)
		if (bRecursive != null && bRecursive.booleanValue () != false)
		{
			Element eRecursive = createChildElement (elem, "Recursive");
			setElementBody (eRecursive, bRecursive.toString ());
		}
	}


	private void validateTag() throws ValidateException {
		// possible parents are NameList, IdList or Search
		// this is what we're looking for
		NodeList nSearch = elem.getElementsByTagName ("Search");
		NodeList nNameList = elem.getElementsByTagName ("NameList");
		NodeList nIdList = elem.getElementsByTagName ("IdList");

		boolean bNameList = true;
		boolean bIdList = true;
		boolean bSearch = true;

		if (nNameList == null || nNameList.getLength () == 0) bNameList = false;
		if (nIdList == null || nIdList.getLength () == 0) bIdList = false;
		if (nSearch == null || nSearch.getLength () == 0) bSearch = false;

		if (!bNameList && !bIdList && !bSearch)	// none have been set
		{
			ValidateException ve = new ValidateException ();
			ve.setTagClass ("SetPropertiesFilesFolders");
			// Resource index 1 is the message for "no target given" and index 0 the message for a
			// dependency conflict.
			ve.setDescription (StaticFuncs.getResources (this.getClass (), getLocale ()).getString (1));
			throw ve;
		}

		/**
		 * An AddDependentOn or RemoveDependentOn element may neither be
		 * combined with a Search element nor with a NameList or IdList
		 * that holds entries
		 */

		NodeList nAddDependentOn = elem.getElementsByTagName ("AddDependentOn");
		NodeList nRemoveDependentOn = elem.getElementsByTagName ("RemoveDependentOn");

		boolean bFoundAdd = true;
		boolean bFoundRemove = true;

		if (nAddDependentOn == null || nAddDependentOn.getLength () == 0) bFoundAdd = false;
		if (nRemoveDependentOn == null || nRemoveDependentOn.getLength () == 0) bFoundRemove = false;

		if ( (bFoundAdd || bFoundRemove) && bSearch )
		{
			ValidateException ve = new ValidateException ();
			ve.setTagClass ("SetPropertiesFilesFolders");
			ve.setDescription (StaticFuncs.getResources (this.getClass (), getLocale ()).getString (0));
			throw ve;
		}
		else
		{
			// a list holds entries if its element has at least two child nodes
			boolean bNameListFilled = false;
			boolean bIdListFilled = false;
			// A list counts as holding entries when it has two or more child nodes. Only the first
			// list found is checked.
			if (bNameList && nNameList.item (0).getChildNodes () != null && nNameList.item (0).getChildNodes ().getLength () >= 2)
				bNameListFilled = true;
			if (bIdList && nIdList.item (0).getChildNodes () != null && nIdList.item (0).getChildNodes ().getLength () >= 2)
				bIdListFilled = true;

			if ( (bFoundAdd || bFoundRemove) && (bNameListFilled || bIdListFilled) )
			{
				ValidateException ve = new ValidateException ();
				ve.setTagClass ("SetPropertiesFilesFolders");
				ve.setDescription (StaticFuncs.getResources (this.getClass (), getLocale ()).getString (0));
				throw ve;
			}

		}

		return;
	}

	/**
	 * reset the data members to null
	 */
	public void release ()
	{
		super.release ();

		//reset the members
		sWorkingFolder = null;
		sFileName = null;
		sFileType = null;
		sDescription = null;
		sVersionName = null;
		bRecursive = null;
		// The bIgnoreDup reset differs from its field default of false; neither flag is read in
		// this class.
		bIgnoreMissing = new Boolean(true);
		bIgnoreDup = new Boolean(true);
		bApplyPrivilegesToContents = false;
		bReplaceExistingPrivileges = false;
		sWorkingFolderID = null;
		sAccessType = null;
	}
}
