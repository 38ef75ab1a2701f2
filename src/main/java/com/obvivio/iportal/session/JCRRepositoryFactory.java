package com.obvivio.iportal.session;

import javax.jcr.Repository;

/**
 * Builds a JCR repository
 */
class JCRRepositoryFactory {

	private String repoClass;

	private JCRRepositoryFactory(String repoClass) {
		this.repoClass = repoClass;
	}

	/**
	 * Static factory method for getting JCR repository instances.
	 * 
	 * @param repoClass
	 *            the name of a repository class. The JAR for this class must be
	 *            on the classpath as must be its dependencies.
	 * @return an instance of a JCR Repository
	 */
	static JCRRepositoryFactory getFactory(String repoClass) {
		return new JCRRepositoryFactory(repoClass);
	}

	/**
	 * Creates a repository object from the configuration passed in on
	 * construction
	 * 
	 * @return a Repository object
	 * @throws RepositoryConfigurationException
	 *             if the class in the configuration cannot be instantiated.
	 */
	Repository getRepository() throws RepositoryConfigurationException {
		try {
			Class repoClazz = Class.forName(repoClass);
			return (Repository) repoClazz.newInstance();
		} catch (Exception e) {
			RepositoryConfigurationException ex = new RepositoryConfigurationException(
					e.getLocalizedMessage(), e);
			throw ex;
		}
	}
}
