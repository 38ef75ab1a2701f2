/*
 * Wraps an iPortalSession to create, open, list and locate repository files and folders, treating
 * an empty or null folder path as the root "/". Listing files keeps only the newest version of
 * each name. Two methods break a path into its ancestor folders: one fetches each folder object
 * from the session, the other builds a name-to-path map from the string alone. The session is
 * supplied at construction and every operation delegates to it.
 */
package com.obvivio.common.repository;

import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.IRepositoryFolderIterator;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class RepositoryProxy
{
	final static String REPOSITORY_SEPERATOR = "/";

	iPortalSession portalSession = null;
	
	public RepositoryProxy(iPortalSession iportalSession)
	{
		portalSession = iportalSession;
		// The assertion runs after the assignment and only when assertions are enabled, so
		// otherwise a null session surfaces only on first use.
		assert (iportalSession != null);
	}

	public IOutputRepositoryFile createFile(String filePath)
			throws RepositoryFileInvalidItemException,
			RepositoryFileException
	{
		return portalSession.createFile(filePath, true);
		
		
	}
	
	/**
	 * Creates or overwrites the file (second argument true), streams the content in and saves it,
	 * then closes the caller's stream.
	 */
	public void createFile(String filePath, InputStream inputStream) throws RepositoryFileException, IOException
	{
		IOutputRepositoryFile outputRepositoryFile = portalSession.createFile(filePath, true);
		outputRepositoryFile.setInputStream(inputStream);
		outputRepositoryFile.save();
		inputStream.close();
	}
	
	public void createFolder(String folderPath)
	throws RepositoryFileInvalidItemException,
	RepositoryFileException{
		portalSession.createFolder(folderPath);
	}
	
	public ArrayList<IRepositoryFile> getFileList(String folder, String filePattern) throws RepositoryFileException
	{		
		if(folder==null || folder.length()==0)
		{
			folder = REPOSITORY_SEPERATOR;
		}
		
		ArrayList<IRepositoryFile> list = new ArrayList<IRepositoryFile>();
		IRepositoryFolder rf = portalSession.getFolderItem(folder);
		if(rf!=null)
		{
			IRepositoryFileIterator it = rf.GetReadableFiles(filePattern, -1);
			// keep only the highest version of each file name
			HashMap<String, IRepositoryFile> map = new HashMap<String, IRepositoryFile>();			
			while(it.hasNext())
			{
				IRepositoryFile f = it.nextFile();
				IRepositoryFile content = map.get(f.getObjectName());
				// Example: a.rpt at versions 1 and 3 keeps version 3; a later entry with an equal
				// version does not replace the first one seen.
				if(content==null)
				{
					map.put(f.getObjectName(), f);
				}
				else
				{
					long newVersion = f.getVersion();
					if(newVersion>content.getVersion())
					{
						map.remove(f.getObjectName());
						map.put(f.getObjectName(), f);
					}
				}   				
			}
			
			if(map.size()>0)
			{
				// Order follows HashMap iteration, so results are not sorted by name or version.
				list.addAll(map.values());	
			}
			
		}
		return list;
	}
	
	
	public ArrayList<IRepositoryFolder> getFolderList(String folder, String filePattern)throws RepositoryFileException
	{
		if(folder==null || folder.length()==0)
		{
			folder = REPOSITORY_SEPERATOR;
		}
		
		ArrayList<IRepositoryFolder> list = new ArrayList<IRepositoryFolder>();
		IRepositoryFolder rf = portalSession.getFolderItem(folder);
		if(rf!=null)
		{			
			IRepositoryFolderIterator it = rf.GetFolders(filePattern, -1);
			while(it.hasNext())
			{
				list.add(it.nextFolder());	    				
			}
		}
		return list;
	}
	
	public ArrayList<IRepositoryFolder> getFolderSegments(String folder)
	throws RepositoryFileException
	{
		ArrayList<IRepositoryFolder> segments = new ArrayList<IRepositoryFolder>();
		
		// A missing path or a null folder lookup both give an empty list rather than an exception.
		if(!portalSession.itemExists(folder))
		{
			return segments;
		}
		
		IRepositoryFolder rf = portalSession.getFolderItem(folder);
		if(rf==null)
		{
			return segments;
		}
		
		if(folder.equals(REPOSITORY_SEPERATOR))
		{
			segments.add(portalSession.getRoot());
		}
		else
		{
			String logicalPath =rf.getLogicalPath() ;
			// For "/a/b", split gives ["", "a", "b"]; the loop builds "/", "/a", "/a/b" and
			// fetches each one, so the root comes first and the folder itself last.
			String[] folders = logicalPath.split(REPOSITORY_SEPERATOR);
						
			String tempNewFolder = "";
			for(int i=0 ; i<folders.length ; i++)
			{
				if(tempNewFolder.endsWith(REPOSITORY_SEPERATOR))
				{
					tempNewFolder += folders[i];
				}
				else
				{
					tempNewFolder += REPOSITORY_SEPERATOR;
					tempNewFolder += folders[i];
				}
				rf = portalSession.getFolderItem(tempNewFolder);
				segments.add(rf);
			}
		}
		return segments;
	}
	
	
	/**
	 * Returns a map of folder name VS full path starting from /
	 */
	public HashMap<String, String> getFolderSegmentsLightWeighted(String folder)
			throws RepositoryFileException
	{
		// LinkedHashMap keeps root-to-leaf order for callers iterating the result.
		HashMap<String, String> segments = new LinkedHashMap<String, String>();

		if (folder == null || folder.trim().length() <= 0)
		{
			return segments;
		}

		if (folder.equals(REPOSITORY_SEPERATOR))
		{
			segments.put(folder, portalSession.getRoot().getLogicalPath());
		}
		else
		{
			// Unlike getFolderSegments, this works on the given string without checking the
			// repository; split drops trailing empty segments, so a trailing slash adds nothing.
			String[] folders = folder.split(REPOSITORY_SEPERATOR);

			String tempNewFolder = "";
			for (int i = 0; i < folders.length; i++)
			{
				if (tempNewFolder.endsWith(REPOSITORY_SEPERATOR))
				{
					tempNewFolder += folders[i];
				}
				else
				{
					tempNewFolder += REPOSITORY_SEPERATOR;
					tempNewFolder += folders[i];
				}

				// The leading empty segment becomes the key "/", e.g. "/a/b" yields {"/"="/",
				// "a"="/a", "b"="/a/b"}. A repeated name such as "/x/x" keeps one key "x" whose
				// value becomes the deeper path "/x/x".
				if (folders[i].equals(""))
				{
					folders[i] = tempNewFolder;
				}
				segments.put(folders[i], tempNewFolder);	//The key is a folder and the value is its full path
			}
		}
		return segments;
	}
	
	
	public IInputRepositoryFile getInputRepositoryFile(String filePath)
		throws RepositoryFileException
	{
		return portalSession.getFile(filePath);
	}

	public iPortalSession getiPortalSession()
	{
		return portalSession;
	}
	
	public IOutputRepositoryFile getTargetFile(String filePath, boolean overwrite)
		throws RepositoryFileInvalidItemException, RepositoryFileException
	{
		// Opens an existing file and returns an editable handle, passing overwrite through to
		// edit.
		IInputRepositoryFile iInputRepositoryFile = portalSession.getFile(filePath);
		
		return iInputRepositoryFile.edit(overwrite);
	}
	
	public String getVolumeName()
	{
		return portalSession.getVolume();
	}
	
	public boolean itemExists(String pFilePath) throws RepositoryFileException
	{
		return portalSession.itemExists(pFilePath);
	}
	
	public InputStream openFile(String pFilePath) throws RepositoryFileException
	{
		// The caller owns the returned stream and must close it.
		return portalSession.getFile(pFilePath).getInputStream();
	}
}
