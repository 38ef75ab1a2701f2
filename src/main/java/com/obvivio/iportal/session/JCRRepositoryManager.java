package com.obvivio.iportal.session;

import com.obvivio.iportal.repository.jcr.JCRRepository;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientStoreException;

import java.util.Properties;

import javax.jcr.Repository;

/**
 * A class for easy creation JCR repository objects
 */
class JCRRepositoryManager {

	/**
	 * Private constructor - see static methods.
	 */
	private JCRRepositoryManager() {
	}

	/**
	 * Instantiates a JCRRepository from the configuration
	 * 
	 * @param config
	 *            a key-value pairs to configure a JCRRepository. These are
	 *            passed into the JCRRepository object and into the JCR
	 *            Repository implementation.
	 * 
	 * @return a iPortalRepository instance
	 */
	public iPortalRepository getRepository(Properties config) throws RepositoryFileException,
			RepositoryConfigurationException, TransientConfigurationException,
			TransientStoreException {

		Repository repo = JCRRepositoryFactory.getFactory(
				config.getProperty("jcrRepositoryClass")).getRepository();

		JCRRepository jcr = new JCRRepository(repo, config);

		return new iPortalRepository(jcr);
	}

	/**
	 * Static factory method
	 * 
	 * @return a JCRRepositoryManager
	 */
	public static JCRRepositoryManager getInstance() {
		return new JCRRepositoryManager();
	}
}
