/*
 * Loads IO definitions through the engine's volume manager, reading the repository file's stream
 * directly instead of downloading it to disk. Parsed objects are cached in static tables keyed by
 * the session's volume name and then by repository object id, so a file is parsed once per volume.
 */
package com.obvivio.erni.controller.data.io;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.repository.file.IInputRepositoryFile;

import java.io.InputStream;
import java.util.Hashtable;

public class IOMetadataThruJREM {
	
	/**
	 * Get IO Object by given path in repository.
	 * @param path which is full path in repository
	 * @return IOObject, or null if it cannot be loaded
	 */
	public static IOObject getIOObjectByPath(String path)
	{	
		IVolumeManager voMgr = ERNISessionInfo.getContext().getVolumeManager();
		ISessionInfo si = ERNISessionInfo.getContext().getSessionInfo();
		try {
			IInputRepositoryFile inFile = voMgr.getRepositoryFile(path, si);
			// A file without an object id yields null, and any exception from the lookup or the
			// load also yields null.
			if (inFile.getObjectID() == null)
				return null;
			IOObject io = getIOObjectByFileId(inFile);
			
			// As in the non-JavaRE loader, the first path that reaches a cached object is kept on
			// it.
			if (io.getFullPath() == null)
				io.setFullPath(path);
			else
				assert (io.getFullPath().equalsIgnoreCase(path));
			return io;
		} catch (Exception e) {
			return null;
		} 
	}

	/**
	 * @param inFile IInputRepositoryFile
	 * @return IOObject, or null if it cannot be loaded
	 */
	protected static IOObject getIOObjectByFileId(IInputRepositoryFile inFile)
	{
		return getIOObject(inFile);
	}
	
	private static Hashtable<String, Hashtable<String, IOObject>> id2ObjectMaps 
															 = new Hashtable<String, Hashtable<String, IOObject>>();
	private static Hashtable<String, Hashtable<String, String>> path2IdMaps 
															 = new Hashtable<String, Hashtable<String, String>>();	
	
	private static IOObject getIOObject(IInputRepositoryFile inFile)
	{	
		String volume = ERNISessionInfo.getVolume();		
		Hashtable<String ,IOObject> IOObjectInVolume = id2ObjectMaps.get(volume);
		if (IOObjectInVolume == null) {
			IOObjectInVolume = new Hashtable<String, IOObject>();
			id2ObjectMaps.put(volume, IOObjectInVolume );
		} else {
			IOObject ioObject = IOObjectInVolume.get(inFile.getObjectID());
			if (ioObject != null)
				return ioObject;
		}
		
		// Before a file that is not yet cached is parsed, its logical path entry is dropped from
		// the volume's path table.
		Hashtable<String, String> path2IdMapInVolume = path2IdMaps.get(volume);
		if (path2IdMapInVolume == null) {
			path2IdMapInVolume =new Hashtable<String,String>();
			path2IdMaps.put(volume, path2IdMapInVolume);
		} else {
			path2IdMapInVolume.remove(inFile.getLogicalPath());
		}
		
		// The object id serves both as the file id and as the cache key; a parse failure returns
		// null without caching, so the file is read again on the next call.
		try {
				InputStream in = inFile.getInputStream();
				IOFileParser parser = new IOFileParser(in);	
				IOObject ioObject = parser.getIOObject();
				String fileName = inFile.getObjectID();
				ioObject.setFileId(fileName);
				IOObjectInVolume.put(fileName, ioObject);		
				path2IdMapInVolume.put(volume, fileName);
				return ioObject;		
		} catch (Exception e) {
			return null;
		} 
	}	
}
