package com.obvivio.iportal.session;

/**
 * Is the generic exception for problems with the configuration of the 
 * Repository (JCR)
 */
public class RepositoryConfigurationException extends Exception {


    private static final long serialVersionUID = 3365925833750510204L;

    public RepositoryConfigurationException(String message){
        super(message);
    }
    
    public RepositoryConfigurationException(String message, Exception rootCause) {
    	
    	super(message, rootCause);
    }
}
