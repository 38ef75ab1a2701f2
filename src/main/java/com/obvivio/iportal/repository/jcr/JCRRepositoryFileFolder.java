/*
 * Base class shared by repository files and folders. It holds the JCR node, the session, the
 * object name and the logical path, which subclass constructors fill in. The logical path also
 * serves as the object ID and drives equals and hashCode. Description, owner and modification time
 * are read live from node properties and give null on any repository error. The matching setters
 * do nothing. delete removes the node and saves its session, and createTmpFile asks the session
 * workspace for a temporary file under a global lock.
 */
package com.obvivio.iportal.repository.jcr;

import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.iportal.session.IRepositorySession;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.IRepositoryFileFolder;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientStoreException;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Logger;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

/**
 * 
 * This is an abstract superclass class for files and folders in the JCR
 * Repository
 * 
 */
public abstract class JCRRepositoryFileFolder implements IRepositoryFileFolder
{
	private static transient Logger log = Logger
			.getLogger(JCRRepositoryFileFolder.class.getName());

	/**
	 * Set through setObjectName. JCRRepositoryFile reads it right after setting it to work out its
	 * base name.
	 */
	protected String itemName;

	/**
	 * The single source of the object ID, equality and hash code. It must be non-null before
	 * equals or hashCode is called, or those calls throw NullPointerException.
	 */
	private String logicalPath;
	private IRepositoryFolder parent;

	/**
	 * Assigned by subclass constructors. createTmpFile and the child iterators and wrappers depend
	 * on it.
	 */
	protected JCRSession jcrRepositorySession;

	protected Node node;

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setObjectName(String)
	 */
	public void setObjectName(String name)
	{
		this.itemName = name;
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#getObjectName()
	 */
	public String getObjectName()
	{
		return itemName;
	}
	
	
	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setLogicalPath(String)
	 */
	public void setLogicalPath(String path)
	{
		this.logicalPath = path;
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#getLogicalPath()
	 */
	public String getLogicalPath()
	{
		return logicalPath;
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#getObjectID()
	 */
	public String getObjectID()
	{
		// Because the ID is the path, setObjectID does nothing and the ID changes only through
		// setLogicalPath.
		return logicalPath; // use path as the object id
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setObjectID(String)
	 */
	public void setObjectID(String path)
	{
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#getDescription()
	 */
	public String getDescription()
	{
		try
		{
			// Any RepositoryException, including a missing "actu:description", gives null here,
			// unlike the empty-string fallbacks in JCRRepositoryFile.
			return node.getProperty(
					"actu:description").getString();
		}
		catch (RepositoryException e)
		{
			return null;
		}
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setDescription(String)
	 */
	public void setDescription(String description)
	{
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#getOwnerID()
	 */
	public String getOwnerID()
	{
		try
		{
			return node.getProperty("actu:owner")
					.getString();
		}
		catch (RepositoryException e)
		{
			return null;
		}
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setOwnerID(String)
	 */
	public void setOwnerID(String ownerId)
	{
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#getLastModificationTime()
	 */
	public Calendar getLastModificationTime()
	{
		try
		{
			// Reads the standard "jcr:lastModified" property. A node without it makes this return
			// null.
			return node.getProperty("jcr:lastModified")
					.getDate();
		}
		catch (RepositoryException e)
		{
			return null;
		}
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#setLastModificationTime(Calendar)
	 */
	public void setLastModificationTime(Calendar creationTime)
	{
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#getParent()
	 */
	public IRepositoryFolder getParent()
	{
		return parent;
	}

	/**
	 * Returns the repository session of this item.
	 */
	protected IRepositorySession getSession()
	{
		return jcrRepositorySession;
	}

	/**
	 * Returns a new temporary file from the session workspace. Each of the three checked failures
	 * is logged and rethrown as RepositoryFileException 19025, and only the IOException case also
	 * logs the stack trace.
	 */
	protected File createTmpFile(String baseName)
			throws RepositoryFileException
	{
		File tmpFile;
		/*
		 * Temporary file creation is serialized across all instances.
		 */
		synchronized (JCRRepositoryFile.class)
		{
			try
			{
				// The lock is on the JCRRepositoryFile class object, so calls from files and
				// folders on any session wait for one another.
				tmpFile = jcrRepositorySession.getSessionWorkspace()
						.createTemporaryFile(baseName);
			}
			catch (IOException e)
			{
				log
						.severe("Could not create temporary file in session workspace");
				log.severe(ExceptionUtil.getStackTrace(e));
				throw new RepositoryFileException(19025,
						e, Locale.getDefault());
			}
			catch (TransientConfigurationException e)
			{
				log
						.severe("Could not create temporary file in session workspace");
				throw new RepositoryFileException(19025,
						e, Locale.getDefault());
			}
			catch (TransientStoreException e)
			{
				log
						.severe("Could not create temporary file in session workspace");
				throw new RepositoryFileException(19025,
						e, Locale.getDefault());
			}
		}

		return tmpFile;
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#delete()
	 */
	public void delete() throws RepositoryFileException
	{
		try
		{
			// When there is no node, delete is a silent no-op.
			if (node != null)
			{
				// The session is taken before remove(), because the node is detached once removed.
				// session.save() then persists every pending change in that session, not only this
				// removal.
				Session session = node.getSession();
				node.remove();
				session.save();
			}
		}
		catch (RepositoryException e)
		{
			log.info(StaticFuncs.getStackTrace(e));
			// A failed removal or save is logged at info level and rethrown as 19015.
			throw new RepositoryFileException(19015,
					e, Locale.getDefault());
		}
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#getUserPermissions()
	 */
	public String getUserPermissions()
	{
		// The same fixed permission string is returned for every item and every user.
		return "VSRWEDG";
	}

	/**
	 * @see com.obvivio.repository.file.IRepositoryFileFolder#getFileInfo()
	 */
	public String getFileInfo()
	{
		String newLine = System.getProperty("line.separator");
		StringBuffer buffer = new StringBuffer();
		// getOwnerID may return null, and it is then printed as the text "null".
		buffer.append(" Logical Path = " + logicalPath + newLine
				+ " Object ID = " + getObjectID() + newLine + " Object name = "
				+ getObjectName() + newLine + " Owner ID= " + getOwnerID()
				+ newLine);
		return buffer.toString();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;

		// Any IRepositoryFileFolder implementation can compare equal, so a file and a folder with
		// the same logical path are equal.
		if (! (obj instanceof IRepositoryFileFolder))
			return false;

		IRepositoryFileFolder iFile = (IRepositoryFileFolder) obj;
		// compareTo throws if either logical path is null. A result of 0 means the paths are
		// identical strings, which matches hashCode below.
		return getLogicalPath().compareTo(iFile.getLogicalPath()) == 0;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return getLogicalPath().hashCode();
	}
}
