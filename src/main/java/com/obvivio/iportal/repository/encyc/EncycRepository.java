/*
 * Makes repository sessions through one IDAPIAdapter that is set up from the construction
 * properties with server URL, request scheme and volume. login and retrieveSession both go through
 * the private login. It either takes the user and auth id from a LoginResponse found in the
 * extension parameters, or sets credentials, volume, locale and run-as user and, for login only,
 * calls adapter.login(). Every call changes the same adapter, and each returned EncycSession wraps
 * that adapter together with the volume profile.
 */
package com.obvivio.iportal.repository.encyc;

import com.obvivio.iportal.session.IRepository;
import com.obvivio.iportal.session.IRepositorySession;
import com.obvivio.repository.RepositorySecurityException;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientStoreException;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

public class EncycRepository implements IRepository {

	/**
	 * SERVER_URL and VOLUME are read from the construction properties; VOLUME, LOCALE,
	 * EXTERNAL_CREDENTIALS and RUN_AS_USER are read from a login's extension parameters.
	 */
	public static final String SERVER_URL = "serverURL";
	public static final String VOLUME = "volume";
	public static final String LOCALE = "locale";
	public static final String REPOSITORYTYPE = "repositoryType";
	public static final String VOLUME_PROFILE = "__vp";
	/**
	 * This constant is for passing the credentials blob through the external policy mechanism.
	 */
	public static final String EXTERNAL_CREDENTIALS = "externalCredentials";
	public static final String RUN_AS_USER = "runAsUser";

	private String volumeProfile = null;	
	/**
	 * All sessions share this adapter, so a value set by one call stays until a later call
	 * overwrites it. For example, a login without a volume keeps the volume from the previous
	 * call.
	 */
	private final IDAPIAdapter adapter;	
	
	public EncycRepository(Properties props) throws RepositoryFileException, TransientConfigurationException, TransientStoreException {

		String urlprop = props.getProperty(SERVER_URL);
		volumeProfile = props.getProperty(VOLUME_PROFILE);
		adapter = new IDAPIAdapter(urlprop);
		// Set the request scheme (HTTP or HTTPS)
		adapter.setRequestScheme((String)props.get("HTTP_REQUEST_SCHEME"));
		// Clears any authentication id before a session is made; a login or retrieveSession sets
		// it again.
		adapter.authenticationId = null;
		adapter.setVolume(props.getProperty(VOLUME));
	}
	
	/**
	 * @return the volume profile
	 */
	public String getVolumeProfile() {
		return volumeProfile;
	}

	public IRepositorySession login(String username, String password, Hashtable extensionParams) throws RepositoryFilePermissionException, RepositoryFileException {
		// Always runs a full login, with no authentication id given.
		return login(username, password, null, extensionParams, true);
	}

	private IRepositorySession login(String username, String password, String authenticationId, Hashtable extensionParams, boolean doLogin)
			throws RepositoryFilePermissionException, RepositoryFileException {
		LoginResponse loginResponse = null;
		// extensionParams must not be null, since get is called on it directly.
		Object responseObject = extensionParams.get("loginResponse");
		// A supplied LoginResponse overrides the username and password, and the other extension
		// parameters are then ignored.
		if (responseObject instanceof LoginResponse) {
			loginResponse = (LoginResponse) responseObject;
			adapter.setUsername(loginResponse.getUser().getName());
			adapter.authenticationId = loginResponse.getAuthId();
		}
		
		if (loginResponse == null) {
			adapter.setUsername(username);
			adapter.setPassword(password);

			String volname = (String) extensionParams.get(VOLUME);
			if (volname != null)
				adapter.setVolume(volname);

			byte [] credsBlob = (byte[]) extensionParams.get(EXTERNAL_CREDENTIALS);
			if (credsBlob != null)
				adapter.setCredentials(credsBlob);

			// A missing or blank locale falls back to the JVM default, for example "en_US".
			String locale = (String) extensionParams.get(LOCALE);
			if (locale == null || locale.trim().length() == 0)
				locale = Locale.getDefault().toString();
			adapter.setLocale(locale);
			String runAsUser = (String) extensionParams.get(RUN_AS_USER);
			if(runAsUser != null )
				adapter.setRunAsUser(runAsUser);
			// retrieveSession passes false, so loginResponse stays null unless the extension
			// parameters supply one.
			if (doLogin)
				loginResponse = adapter.login();
		}

		// An explicit authentication id is applied last, so it overrides the one taken from a
		// LoginResponse.
		if (authenticationId != null)
			adapter.authenticationId = authenticationId;
		return new EncycSession(adapter, loginResponse, getVolumeProfile());
	}

	public IRepositorySession retrieveSession(String username, String authenticationId, Hashtable extensionParams) throws RepositorySecurityException, RepositoryFileException {
		// Rebuilds a session from an existing authentication id without a password and without
		// calling the server login.
		return login(username, null, authenticationId, extensionParams, false);
	}

}
