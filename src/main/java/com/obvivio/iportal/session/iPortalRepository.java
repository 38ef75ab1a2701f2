package com.obvivio.iportal.session;

import com.obvivio.iportal.repository.encyc.EncycRepository;
import com.obvivio.repository.RepositorySecurityException;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientStoreException;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Represents a repository.It is a wrapper of the actual repositories.
*/
public class iPortalRepository {

	public static final String REPOSITORY_ENCYCLOPEDIA = "Enterprise";
	public static final String REPOSITORY_STANDALONE = "Workgroup";

    public static final String REPOSITORY_TYPE = "RepositoryType";

    private final IRepository repository;

	/**
	 * Constructor.
	 * @param repository actual repository.
	 */
	public iPortalRepository( IRepository repository ) {
	    super();
	    this.repository = repository;
	}

	/**
	 * @param  userName user name.
	 * @param passWord  pass word.
	 * @param parameters any parameter.
	 * @return IRepositorySession
	 * @exception RepositorySecurityException,RepositoryFileExceptionm a exception when a errror in the repository.
	 */
    public iPortalSession login( String userName, String passWord, Hashtable parameters )
      throws RepositorySecurityException, RepositoryFileException {
        try {
            IRepositorySession repoSession = this.repository.login( userName, passWord, parameters);
            iPortalSession session = new iPortalSession(repoSession);
            session.checkHomeFolderPermission();
          return session;
        }
        catch ( SecurityException exception ) {
        	
            throw new RepositorySecurityException( 19008, exception, Locale.getDefault() );
        }
    }
	
	/**
	 * @param userName user name.
	 * @param ticket sessionTicket.
	 * @param parameters any parameter.
	 * @return iPortaPortalSession.
	 * @exception RepositorySecurityException a exception when a errror in the Actuate security.
	 */
    public iPortalSession retrieveSession( String userName, String ticket, Hashtable parameters )
		throws RepositorySecurityException, RepositoryFileException  {
        try {
            IRepositorySession repositorySession = this.repository.retrieveSession( userName, ticket, parameters );
            iPortalSession session = new iPortalSession( repositorySession );
            session.checkHomeFolderPermission();
            return session;
        }
        catch ( SecurityException exception ) {
            throw new RepositorySecurityException( 19008, exception, Locale.getDefault() );
        }
    }

	public static iPortalRepository getRepository(String repositoryType, Properties config)
			throws  RepositoryFileException,
					RepositoryConfigurationException {

		try {
			if (REPOSITORY_ENCYCLOPEDIA.compareToIgnoreCase(repositoryType) == 0) {
				return new iPortalRepository(new EncycRepository(config));
			}
			else if (REPOSITORY_STANDALONE.compareToIgnoreCase(repositoryType) == 0) {
				return JCRRepositoryManager.getInstance().getRepository(config);
			}
			else {
				throw new RepositoryConfigurationException("Unknown repository type");
			}

		} catch (TransientStoreException e) {
			Logger.getLogger(iPortalRepository.class.getName()).severe("Problem with TransientStore: " + e.getLocalizedMessage());
			throw new RepositoryConfigurationException(e.getLocalizedMessage(), e);
		} catch (TransientConfigurationException e) {
			Logger.getLogger(iPortalRepository.class.getName()).severe("Problem with Transient Configuration: " + e.getLocalizedMessage());
			throw new RepositoryConfigurationException(e.getLocalizedMessage(), e);
		}

	}

	private static String scramble(String plainText) {

		// Too simple an algorithm for real security - just the woolly jumper of crypto

		StringBuffer newText = new StringBuffer("");
		int length = plainText.length();
		for (int n = 0; n < plainText.length(); n++) {

			int next = (int) plainText.charAt(n);
			if (next >= (int) 'a' && next <= (int) 'z') {
				next -= (int) 'a';
			} else if (next >= (int) 'A' && next <= (int) 'Z') {
				next -= (int) 'A';
			} else if (next >= (int) '0' && next <= (int) '9') {
				next -= (int) '0';
			} else {
				next = next % 16;
			}

			int newInt = ((next + n + length) % 26);
			newText.append((char) (newInt + (int) 'A') );
		}

		return newText.toString();

	}

	/**
	 * The session Id different quite significantly between encyclopedia
	 * and standalone.
	 * We will prefix session Id with
	 * K for standalone
	 * A for encyclopedia (with added session Id at the end for authId)
	 * @param repositoryType
	 * @param userName
	 * @param serverUrl
	 * @param volume
	 * @param authId
	 * @return the scrambled session Id
	 */
	public static String generateSessionID(String repositoryType, String userName, String serverUrl, String volume, String authId) {

		String prefix = null;

		StringBuffer sb = new StringBuffer();

		if ("Enterprise".equalsIgnoreCase(repositoryType)) {
			sb.append("A");
			sb.append(volume);
			sb.append(serverUrl);
		} else if (userName != null) {
			sb.append("K"); // identify session is a key
		}

		sb.append(userName);
		sb.append("&"); // just in case an authId starts with digits
		if (authId != null && authId.trim().length() > 0) {
			sb.append(authId);
		}

		return scramble(sb.toString());

	}
	
	public static void main(String[] args) {

		String sessionId = iPortalRepository.generateSessionID("Enterprise", "testuser", "http://test.example:203", "volumeB", "B");
		System.out.println(sessionId);
		sessionId = iPortalRepository.generateSessionID("Enterprise", "usertest", "http://host.example:203", "volumeA", "A");
		System.out.println(sessionId);
		sessionId = iPortalRepository.generateSessionID("Workgroup", "testuser", null, null, "C");
		System.out.println(sessionId);

	}



}
