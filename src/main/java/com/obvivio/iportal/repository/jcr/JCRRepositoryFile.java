/*
 * Wraps one JCR node as a repository file and reads its metadata straight from the node's "actu:"
 * properties on each call. Both constructors go through init, which sets the node, the object
 * name, the base name and the logical path. The getters log repository errors and return a fixed
 * fallback instead of throwing. setFileType and setVersionName write an existing property and save
 * it at once. The other setters, save and close do nothing.
 */
package com.obvivio.iportal.repository.jcr;

import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Logger;

import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

/**
 * 
 * This class implements a JCR file
 * 
 */
public class JCRRepositoryFile extends JCRRepositoryFileFolder implements
		IRepositoryFile
{

	private static transient Logger log = Logger
			.getLogger(JCRRepositoryFile.class.getName());

	protected Node parentNode;

	/** Base name of the file, without extension. */
	private String baseName;

	/**
	 * Creates a JCR file using the given node and connected session
	 * 
	 * @param node
	 * @param jcrRepositorySession
	 * @throws RepositoryFileException
	 */
	public JCRRepositoryFile(Node node, JCRSession jcrRepositorySession)
			throws RepositoryFileException
	{
		// Any RepositoryException from init is logged and rethrown as RepositoryFileException
		// 19024, so callers never see the raw JCR exception.
		try
		{
			// init runs before the session is stored, so a failure leaves no half-built object for
			// the caller to use.
			init(node);
			this.jcrRepositorySession = jcrRepositorySession;
		}
		catch (RepositoryException e)
		{
			log.warning(e.getClass().getName() + ": "
					+ e.getLocalizedMessage());

			throw new RepositoryFileException(
					19024, e, Locale.getDefault());
		}
	}

	/**
	 * Creates a JCR file using a given path and connected session
	 * 
	 * @param path
	 * @param session
	 * @throws RepositoryFileInvalidItemException
	 *             if file not found in repo
	 */
	protected JCRRepositoryFile(String path, Session session)
			throws RepositoryFileInvalidItemException, RepositoryFileException
	{
		Node node;
		try
		{
			// PathNotFoundException is caught before its supertype RepositoryException. A missing
			// path therefore becomes invalid-item error 19023, and every other repository failure
			// becomes 19024.
			node = (Node) session.getItem(path);
			init(node);
		}
		catch (PathNotFoundException e)
		{
			log.warning(e.getClass().getName() + ": "
					+ e.getLocalizedMessage());

			throw new RepositoryFileInvalidItemException(
					19023, path, e, Locale
							.getDefault());
		}
		catch (RepositoryException e)
		{
			log.warning(e.getClass().getName() + ": "
					+ e.getLocalizedMessage());

			throw new RepositoryFileException(
					19024, path, e, Locale
							.getDefault());
		}
	}

	/**
	 * Initializes the file, using the provided node.
	 * 
	 * @param node
	 * @throws RepositoryException
	 */
	private void init(Node node) throws RepositoryException
	{
		// The node must be set before setObjectName and the base-name step, because both read the
		// node's name.
		this.node = node;
		String objectName = this.node.getName();
		setObjectName(objectName);

		// itemName was just set by setObjectName, so the base name comes from the node name. For
		// example, "report.pdf" has its last dot at 6 and gives "report", and "a.tar.gz" gives
		// "a.tar".
		int lastDotIndex = this.itemName.lastIndexOf('.');
		// A name with no dot is kept whole. The length check keeps the one-character name "." as
		// it is. A leading-dot name such as ".profile" has its dot at 0 and gives an empty base
		// name.
		if (lastDotIndex == -1 || this.itemName.length() <= 1)
		{
			baseName = this.itemName;
		}
		else
		{
			baseName = this.itemName.substring(0, lastDotIndex);
		}

		// Set this file's logical path.
		setLogicalPath(node.getPath());
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFile#getFileType()
	 */
	public String getFileType()
	{
		// The property is read on every call and never cached. A missing property raises
		// PathNotFoundException, which is logged, and the method returns an empty string.
		try
		{
			Property p = node
					.getProperty("actu:fileType");
			return p.getString();
		}
		catch (PathNotFoundException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
		catch (RepositoryException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
		return "";
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFile#getVersionName()
	 */
	public String getVersionName()
	{
		// Same fallback as getFileType: a missing or unreadable "actu:versionName" yields an empty
		// string.
		try
		{
			Property p = node
					.getProperty("actu:versionName");
			return p.getString();
		}
		catch (PathNotFoundException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
		catch (RepositoryException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}

		return "";
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFile#getVersion()
	 */
	public long getVersion()
	{
		// A missing or unreadable "actu:version" makes this return 1, not 0.
		try
		{
			Property p = node.getProperty("actu:version");
			return p.getLong();
		}
		catch (PathNotFoundException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
		catch (RepositoryException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
		return 1;
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFile#getSize()
	 */
	public long getSize()
	{
		// A missing or unreadable "actu:fileSize" makes this return 0, which looks the same as a
		// real empty file.
		try
		{
			Property p = node.getProperty("actu:fileSize");
			return p.getLong();
		}
		catch (PathNotFoundException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
		catch (RepositoryException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
		return 0;
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFile#setSize(long)
	 */
	public void setSize(long size)
	{
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFile#getPageCount()
	 */
	public long getPageCount()
	{
		// The page count is always 0, and setPageCount ignores its argument.
		return 0;
	}

	/**
	 * Base name of the repository item (filename stripped of its extension).
	 * 
	 * @return the base name
	 * 
	 */
	public String getBaseName()
	{
		return baseName;
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFile#isTransient()
	 */
	public boolean isTransient()
	{
		// Always false: instances are backed by a repository node.
		return false;
	}

	/**
	 * @param fileType
	 */
	public void setFileType(String fileType)
	{
		// getProperty only finds a property that already exists. If "actu:fileType" is absent, the
		// error is logged and nothing is written. p.save() persists this one property right away.
		try
		{
			Property p = node
					.getProperty("actu:fileType");
			p.setValue(fileType);
			p.save();
		}
		catch (PathNotFoundException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
		catch (RepositoryException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
	}

	/**
	 * @param name
	 */
	public void setVersionName(String name)
	{
		// Works like setFileType: "actu:versionName" must already exist, or the call logs and
		// changes nothing.
		try
		{
			Property p = node
					.getProperty("actu:versionName");
			p.setValue(name);
			p.save();
		}
		catch (PathNotFoundException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
		catch (RepositoryException e)
		{
			log.severe(e.getClass() + ": " + e.getLocalizedMessage());
		}
	}

	/**
	 * @param count
	 */
	public void setPageCount(long count)
	{
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFile#close()
	 */
	public void close()
	{
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFile#save()
	 */
	public void save() throws RepositoryFileException
	{

	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setDescription(String)
	 */
	public void setDescription(String description)
	{
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setOwnerID(String)
	 */
	public void setOwnerID(String ownerId)
	{
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setLastModificationTime(Calendar)
	 */
	public void setLastModificationTime(Calendar creationTime)
	{
	}

}
