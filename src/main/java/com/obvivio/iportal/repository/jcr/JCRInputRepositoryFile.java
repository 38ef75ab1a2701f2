package com.obvivio.iportal.repository.jcr;

import com.obvivio.common.util.FileType;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.engine.IReleaseReportDocumentTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.reportservice.SessionInfo;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.lock.LockException;
import javax.jcr.nodetype.ConstraintViolationException;
import javax.jcr.version.VersionException;

/** 
 * A JCR Node based specialization of IInputRepositoryFile. There is no extra 
 * information associated with this subclass to JCRRepositoryFile.
 *
 */
public class JCRInputRepositoryFile extends JCRRepositoryFile implements
        IInputRepositoryFile {

    private static transient Logger log = Logger.getLogger(iPortalSession.class.getName());
    
    /**
     * Create a JCR Node File from a JCR Node. Normally called only from the
     * JCRInputRepositoryFolder that is responsible for creating file nodes.
     * 
     * @param node
     *            The JCR node associated with the file.
     * @param session
     *            A session to the JCR repository.
     * @exception RepositoryFileException .
     */
    public JCRInputRepositoryFile(Node node, JCRSession session)
            throws RepositoryFileException {
        super(node, session);
    }

    /**
     * Get an input stream to this file.
     * 
     * @return The input stream.
     * @exception RepositoryFileException .
     */
    public InputStream getInputStream() throws RepositoryFileException {
        try // to get the stream
        {
            return node.getNode("jcr:content").getProperty("jcr:data").getValue().getStream();
        } catch (RepositoryException e) {
            log.info(e.getClass().getName() + ": " + e.getLocalizedMessage());
            throw new RepositoryFileException(
                    19014, e,
                    Locale.getDefault());
        }
    }

    /**
     * Close the JCR File. This does *not* release the node to the repository.
     * Also, this method does *not* close the input stream to this file
     */
    public void close() {
    }

    /**
     * Delete the file.
     */
    public void delete() throws RepositoryFileException {
        String fileType = getFileType();
        FileType type = FileType.getFileType(fileType);
        try {
            if( type != null  && type.isReportDocument() ) {
                TaskInfo info = new TaskInfo( 21, fileType);
                IReleaseReportDocumentTask releaseRepoTask = (IReleaseReportDocumentTask) ReportEngineManager.getInstance().newTask(info);
                releaseRepoTask.setReportFile(this);
                releaseRepoTask.setSessionInfo(new SessionInfo());
                releaseRepoTask.execute();
            }
            this.node.remove();
        } catch (VersionException e) {
            log.warning("Delte VersionException:" + e.getClass().getName()
                    + ": " + e.getLocalizedMessage());
            throw new RepositoryFileException(
                    19015, e, Locale.getDefault());
        } catch (LockException e) {
            log.warning("Delte LockException:" + e.getClass().getName() + ": "
                    + e.getLocalizedMessage());
            throw new RepositoryFileException(
                    19015, e, Locale.getDefault());
        } catch (ConstraintViolationException e) {
            log.warning("Delte ConstraintViolationException:"
                    + e.getClass().getName() + ": "
                    + e.getLocalizedMessage());
            throw new RepositoryFileException(
                    19015, e, Locale.getDefault());
        } catch (RepositoryException e) {
            log.warning(e.getClass().getName() + ": " + e.getLocalizedMessage());
            throw new RepositoryFileException(
                    19015, e, Locale.getDefault());
        }
         catch (JREMException e) {
            log.warning("Clean up Report Document" + e.getClass().getName() + ": "
                    + e.getLocalizedMessage());
            throw new RepositoryFileException(
                    19015, e, Locale.getDefault());
        }
        catch (Throwable e) {
            log.warning("Delte Throwable:" + e.getClass().getName() + ": "
                    + e.getLocalizedMessage());
            throw new RepositoryFileException(
                    19015, e, Locale.getDefault());
        }
    }

    public String getPhysicalFilePath() throws RepositoryFileException {
    	try {
            return node.getProperty("actu:filepath").getString();
        }
        catch (PathNotFoundException e) {
            log.info(e.getClass().getName() + ": " + e.getLocalizedMessage());
            throw new RepositoryFileInvalidItemException(
                    19016, e, Locale.getDefault());
        } catch (RepositoryException e) {
        	log.info(e.getClass().getName() + ": " + e.getLocalizedMessage());
            throw new RepositoryFileException(
                    19016, e, Locale.getDefault());
        } 
    }
    
    public IOutputRepositoryFile edit(boolean readAndWrite) throws RepositoryFileException {
    	try {
    		String nodePath = this.node.getPath(); 
    		jcrRepositorySession.checkPermission(nodePath, "write"); // First thing we do when item writing session is opened
    		
    		return new JCROutputRepositoryFile(this, this.jcrRepositorySession);
    	}
        catch (RepositoryException e) {
            log.info(e.getClass().getName() + ": " + e.getLocalizedMessage());
            throw new RepositoryFileException(
                    19017, e, Locale.getDefault());
        } 
    }

    public String getFileInfo() {
    	final String NEWLINE = System.getProperty("line.separator");
    	final StringBuffer fileInfo = new StringBuffer(); 
        fileInfo.append( super.getFileInfo() );
        try {			
			// Add physical information...
        	fileInfo.append("Physical file path: " + getPhysicalFilePath() + NEWLINE);
		} catch ( RepositoryFileException e ) {
			e.printStackTrace();
		}
		return fileInfo.toString();
    }
    
	public void checkPermission(String itemName) throws RepositoryFileException {
		// We don't support ACL for now
	}
	
	public boolean hasPermission(String itemName)
			throws RepositoryFileException {
		// We don't support ACL for now
		return false;
	}

	@Override
	public List<String> getUserACL() {
		return null;
	}
}
