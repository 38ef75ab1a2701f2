package com.obvivio.reportcast.utils;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.schemas.ArrayOfFileType;
import com.obvivio.schemas.SelectFileTypes;
import com.obvivio.schemas.SelectFileTypesResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The file types of one repository, in one locale: read from the server (SelectFileTypes) for an
 * enterprise volume, or from the local file type table (LocalFileTypes.properties beside this
 * class) for the local repository. As a map it holds the types by their lower-case name; use
 * getFileType to find a type by name ignoring case.
 */
public class FileTypes extends Hashtable<String, FileType>
{
	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(FileTypes.class.getName());

	private static final String LOCAL_TABLE = "LocalFileTypes.properties";

	private final String key;
	private final transient List<FileType> types = new ArrayList<FileType>();
	private boolean initialised = false;
	private long lastRefreshTime = 0;

	public FileTypes(String key)
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	/**
	 * Reads the file types of the volume from the server. On failure the types read before, if
	 * any, are kept and isInitialised() tells whether there are any.
	 */
	public synchronized void initialise(AcLocale locale, String serverURL, String volume, String authId)
	{
		IdapiProxy proxy = (IdapiProxy) IdapiProxyPool.getInstance().getProxyObject(serverURL);
		if (proxy == null)
		{
			return;
		}
		try
		{
			ActuateAPIEx api = proxy.getActuateAPI();
			api.setAuthId(authId);
			api.setTargetVolume(volume);
			if (locale != null)
			{
				api.setLocale(locale.getID());
			}
			api.setRequestID(HttpRequest.getInstanceCount());
			SelectFileTypesResponse response = proxy.getProxyPort().selectFileTypes(new SelectFileTypes());
			List<FileType> read = new ArrayList<FileType>();
			ArrayOfFileType list = (response == null) ? null : response.getItemList();
			com.obvivio.schemas.FileType[] items = (list == null) ? null : list.getFileType();
			if (items != null)
			{
				for (int i = 0; i < items.length; i++)
				{
					com.obvivio.schemas.FileType item = items[i];
					if (item == null || item.getName() == null)
					{
						continue;
					}
					FileType ft = new FileType();
					ft.setLocale(locale);
					ft.setProperty("name", item.getName());
					ft.setProperty("isexecutable", String.valueOf(Boolean.TRUE.equals(item.getIsExecutable())));
					ft.setProperty("outputtype", item.getOutputType());
					ft.setProperty("shortdescription", item.getShortDescription());
					ft.setProperty("contenttype", item.getContentType());
					read.add(ft);
				}
			}
			setTypes(read);
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "The file types of " + serverURL + " cannot be read", e);
		}
		finally
		{
			IdapiProxyPool.getInstance().releaseProxyObject(proxy);
		}
	}

	/**
	 * Reads the file types of the local repository from the local file type table. Each line
	 * of the table reads "name=kind;output type;content type;description", where kind is
	 * "executable" or "document".
	 */
	public synchronized void initialise(AcLocale locale)
	{
		InputStream in = FileTypes.class.getResourceAsStream(LOCAL_TABLE);
		if (in == null)
		{
			logger.warning("The local file type table " + LOCAL_TABLE + " is missing");
			return;
		}
		List<FileType> read = new ArrayList<FileType>();
		try
		{
			LineNumberReader reader = new LineNumberReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
				{
					continue;
				}
				int eq = line.indexOf('=');
				if (eq <= 0)
				{
					continue;
				}
				String name = line.substring(0, eq).trim();
				String[] fields = line.substring(eq + 1).split(";", -1);
				FileType ft = new FileType();
				ft.setLocale(locale);
				ft.setProperty("name", name);
				ft.setProperty("isexecutable", String.valueOf("executable".equalsIgnoreCase(fields[0].trim())));
				if (fields.length > 1)
					ft.setProperty("outputtype", fields[1].trim());
				if (fields.length > 2 && fields[2].trim().length() > 0)
					ft.setProperty("contenttype", fields[2].trim());
				if (fields.length > 3)
				{
					ft.setProperty("shortdescription", fields[3].trim());
					ft.setProperty("longdescription", fields[3].trim());
				}
				read.add(ft);
			}
			setTypes(read);
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "The local file type table cannot be read", e);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				// nothing more to read
			}
		}
	}

	private void setTypes(List<FileType> read)
	{
		if (read.isEmpty())
		{
			return;
		}
		types.clear();
		clear();
		for (FileType ft : read)
		{
			types.add(ft);
			put(ft.getName().toLowerCase(Locale.US), ft);
		}
		initialised = true;
		lastRefreshTime = System.currentTimeMillis();
	}

	public synchronized boolean isInitialised()
	{
		return initialised;
	}

	/**
	 * When the types were last read, in milliseconds since 1970; 0 when never.
	 */
	public synchronized long getLastRefreshTime()
	{
		return lastRefreshTime;
	}

	/**
	 * The type of the name (a file extension), ignoring case, or null when there is none.
	 */
	public synchronized FileType getFileType(String name)
	{
		if (name == null)
		{
			return null;
		}
		String n = name.trim().toLowerCase(Locale.US);
		if (n.startsWith("."))
		{
			n = n.substring(1);
		}
		return get(n);
	}

	/**
	 * Like getFileType, but the undefined file type instead of null.
	 */
	public FileType getFileTypeNotNull(String name)
	{
		FileType ft = getFileType(name);
		return (ft == null) ? FileTypeManager.getUndefinedFileType() : ft;
	}

	/**
	 * All types, in the order they were read.
	 */
	public synchronized List<FileType> getFileTypes()
	{
		return Collections.unmodifiableList(new ArrayList<FileType>(types));
	}

	/**
	 * The names of the executable types, in the order they were read.
	 */
	public synchronized Vector<String> getExecutableTypeNamesList()
	{
		Vector<String> names = new Vector<String>();
		for (FileType ft : types)
		{
			if (ft.isExecutable())
			{
				names.addElement(ft.getName());
			}
		}
		return names;
	}

	/**
	 * The names of the executable types joined with ", ", as a file name filter lists them.
	 */
	public String getExecutableTypeNames()
	{
		StringBuffer sb = new StringBuffer();
		for (String name : getExecutableTypeNamesList())
		{
			if (sb.length() > 0)
			{
				sb.append(", ");
			}
			sb.append(name);
		}
		return sb.toString();
	}
}
