/*
 * Empties a folder in two steps: init() makes a _acCleanup subfolder and renames each current
 * child into it, then run(), the Runnable entry point, removes that subfolder with
 * FileUtil.removeDirectory. init must be called first, because run deletes the folder that init
 * sets. Failures in either step are logged, not thrown.
 */
package com.obvivio.reportcast.utils;

import com.obvivio.common.util.FileUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Cleanup implements Runnable 
{
	  private static transient Logger logger = Logger.getLogger(Cleanup.class.getName());

	  private String  folderPath = null;
	  private File	  toBeDeleteFolder = null;
	  private String  toBeDeleteFolderPath = null;
	  private String  deleteFolderName = "_acCleanup" ;
	  private Level   logLevel = Level.WARNING;
	  boolean         deleteFlag = false;
	  boolean         renameFlag = false;
	  boolean         mkdirFlag = false;

	  public Cleanup()
	  {
	  }
	  
 public void run()
 {
	 try {
		 deleteFlag = FileUtil.removeDirectory(toBeDeleteFolder);
	 }
	 catch (Throwable t) {	 
		if (logger.isLoggable(logLevel))
		    logger.info("cannot delete " + toBeDeleteFolderPath + System.getProperty("line.separator") + t.getLocalizedMessage());
	 }
}

 public void init(String oldFolderPath) 
 {
	try {
		folderPath = oldFolderPath;
		File oldTempFolder = new File(folderPath);
		toBeDeleteFolder = new File(folderPath, deleteFolderName);
		mkdirFlag = toBeDeleteFolder.mkdir();
		toBeDeleteFolderPath = toBeDeleteFolder.getCanonicalPath();
		
		// The listing is taken after mkdir, so it also names the cleanup folder itself; a null
		// listing, as for a path that is not a readable directory, ends init early.
		String listChildren[] = oldTempFolder.list();
		if (listChildren == null)
			return;
		for (int i = 0; i < listChildren.length; i++) {

			File oldChild = new File(folderPath, listChildren[i]);
			File deletedChild = new File(toBeDeleteFolderPath, listChildren[i]);
			oldChild.renameTo(deletedChild);
		}
	} catch (Throwable t) {
		if (logger.isLoggable(logLevel))
			logger.info("cleanup temp folder " + folderPath + System.getProperty("line.separator") + t.getLocalizedMessage());
	}
 }
	  
}
