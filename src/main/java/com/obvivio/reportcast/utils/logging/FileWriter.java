package com.obvivio.reportcast.utils.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileWriter extends LogWriter 
{
	/**
	 * Written only through the synchronized write; closeFile and appendExtension run without that
	 * lock.
	 */
	private transient FileOutputStream fos = null;
	private transient boolean bAppendMode = true;
	private transient File file = null;
		
	public FileWriter(String sFileName, boolean bNewOrAppend) 
		throws java.io.FileNotFoundException 
	{
		openFile(sFileName, bNewOrAppend);
		bAppendMode = bNewOrAppend;
	}

	public synchronized void write (String sWriteString) 
		throws java.io.IOException 
	{
		fos.write(sWriteString.getBytes());
	}
	
	protected void finalize() throws Throwable
	{
	  super.finalize();
	  closeFile();
  }
  
	protected void closeFile() throws java.io.IOException 
	{
		fos.flush();
		fos.close();
	}
	
	protected final void openFile(String sFileName, boolean bNewOrAppend) 
		throws FileNotFoundException
  {
	  fos = new FileOutputStream(sFileName, bNewOrAppend);
	  file = new File(sFileName);
	}
  
  protected void reopenFile() throws FileNotFoundException
  {
  	// Opens the original path for appending; after appendExtension renamed it that path no
  	// longer exists, so a new empty file is created, and after a failed rename the old log is
  	// kept and written on.
  	fos = new FileOutputStream(file, true);
	}
	
	protected void appendExtension (String sAppendString) throws java.io.IOException 
	{
		closeFile();
		
		String sFileName = file.getAbsolutePath();
		File fRenameFile = new File(sFileName + "." + sAppendString);
		// If the rename fails, the failure is reported and reopenFile appends to the old log.
		if (!file.renameTo(fRenameFile))
		{
			System.err.println("FileWriter: could not rename " + sFileName + " to " + fRenameFile.getAbsolutePath());
		}
	}
	
	protected File getParentFolder ()
	{
		return file.getAbsoluteFile().getParentFile();
	}
}
