package com.obvivio.iportal.repository.jcr;

import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Logger;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.Value;

import sun.net.www.MimeTable;

/** 
 * A JCR Node based specialization of IOutputRepositoryFile. There is no extra 
 * information associated with this subclass to JCRRepositoryFile.
 *
 */
public class JCROutputRepositoryFile extends JCRRepositoryFile implements IOutputRepositoryFile
{    
	private static transient Logger log = Logger.getLogger( JCROutputRepositoryFile.class.getName() );
	private File     outputFile = null;
    private InputStream dataStream = null;
    
    /**
     *  Create a JCR Node File from a JCR Node
     *   
     * @param node JCR node associated with the file
     * @param session JCR session
     * @exception RepositoryFileException .
     */
    public JCROutputRepositoryFile(Node node, JCRSession session) throws RepositoryFileException
    {
       super(node,session);
       
       try
       {
    	   Value val = node.getProperty("actu:filepath").getValue();
           outputFile = new File(val.getString()); 
       }
       catch(RepositoryException e)
       {
           throw new RepositoryFileException(19054,e,Locale.getDefault());
       }
    }

	JCROutputRepositoryFile(JCRInputRepositoryFile rf, JCRSession session)
    	throws RepositoryFileException 
    {
		this( rf.node, session );
	}
	
    /**
     * Get an output stream
     * 
     * @return The stream
     * @exception RepositoryFileException .
     */
    public OutputStream getOutputStream() throws RepositoryFileException
    {
    	cleanStreams();

    	// The output file may have been dropped (by cleanStreams() or setInputStream()), so resolve it again from the node
    	if ( outputFile == null )
    	{            
    		try 
    		{
    	        Value val = this.node.getProperty("actu:filepath").getValue();
    	        this.outputFile = new File( val.getString() );            
    		}
            catch ( RepositoryException e )
            {
                throw new RepositoryFileException (19054, e, Locale.getDefault());
            }
    	}
    	
        try
        {
        	log.info( "JCROutputRepositoryFile for " + this.itemName + "Returning a stream to temporary file: " + this.outputFile.getName() );
            return new FileOutputStream(this.outputFile);
        }
        catch(FileNotFoundException e)
        {
            throw new RepositoryFileException(19018,e,Locale.getDefault());
        }
    }
    
    /**
     * If streams are open, close them and erases any underlying temporary file.
     * Mainly used internally to close the stream properly.
     */
    public void cleanStreams()
    {
    	if ( this.outputFile != null )
    	{
    		if ( outputFile.exists() == false )
    		{
    			log.info( "temporary file not found: " + this.outputFile.getName() );
    		}
    		else if ( this.outputFile.delete() == false ) 
            {
    			log.severe( "Could not delete temporary file: " + this.outputFile.getName() );
            }
    		else
    		{
    			log.info( "Deleted temporary file: " + this.outputFile.getName() );
    		}
    		this.outputFile = null;
    	}

    	if ( this.dataStream != null )
        {
           	try {
           		this.dataStream.close();
       		} catch (IOException e) {
       			log.warning(  "Could not close properly dataStream: " + e.getLocalizedMessage() );
       		} 
    		
    		this.dataStream = null;
        }    	
    }

    /**
     *  Save the output item content into the repository node
     *  
     * @exception RepositoryFileException .
     */
    public void save() throws RepositoryFileException
    {
        try
        {
        	log.finer("Saving content for " + this.node.getName());
        
        	Node content;
        	
			if ((outputFile != null) || (dataStream != null) )
			{
				// All JCR items keep the actual content under a sub Node called
				// jcr:content
				content = this.node.addNode( "jcr:content", "nt:unstructured" );
				String mimeType = MimeTable.getDefaultTable().getContentTypeFor(this.node.getName());

				// No specific mime type set
				if (mimeType == null)
				{
					mimeType = "application/octet-stream";
				}
				
				content.setProperty("jcr:mimeType", mimeType);

				Calendar c = Calendar.getInstance();
			    
				if ( outputFile != null )
				{
				    c.setTimeInMillis( outputFile.lastModified() );
				}
			    content.setProperty("jcr:lastModified", c);

				// First we check if we have an internal stream defined
				if ( dataStream != null )
				{
					content.setProperty("jcr:data", dataStream);
				}
			}
			else
			{
				throw new RepositoryFileException(19019,Locale.getDefault());
			}

            // The user that created this object is stored as a property
            this.node.setProperty("actu:owner",this.node.getSession().getUserID());

            this.node.getParent().save();
            this.node.getSession().save(); // Save the user owner

            this.close();
        }
        catch(RepositoryException e)
        {
            log.warning(e.getClass().getName() + ": " + e.getLocalizedMessage() );
            throw new RepositoryFileException(19020,e,Locale.getDefault());
        }
    }

    /**
     *  Sets the stream providing the content; any output file is deleted and dropped.
     */    
    public void setInputStream(InputStream is)
    {
        if ( outputFile != null )
        {
        	if ( this.outputFile.delete() == false )
            {
                log.warning( "Cannot delete output file" );
            }
        	this.outputFile = null;
        }
        dataStream = is;
    }
    
    public String getPhysicalFilePath() throws RepositoryFileException
    {
        return outputFile != null? outputFile.getAbsolutePath() : null;
    }
}
