package com.obvivio.birtviewer.extension.impl;

import com.obvivio.birtviewer.extension.BirtViewerDefaultExtension;
import com.obvivio.birtviewer.extension.IBirtViewerContext;
import com.obvivio.birtviewer.extension.IBirtViewerExtension;
import com.obvivio.birtviewer.extension.IBirtViewerSession;
import com.obvivio.birtviewer.extension.schema.BirtViewerExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletConfig;

/**
 * Extension manager that manages the <code>IBirtViewerExtension</code>instance.
 */
public class BRSExtensionManager {

    /**
     * Timer task that drops sessions idle for more than 30 minutes, after notifying the extension
     * of each one.
     */
    private class ExtensionSessionSweeper extends TimerTask {
        public ExtensionSessionSweeper() {
            super();
        }

        @Override
        public void run() {
            // Checked outside the lock, so a store that is null at this moment skips the whole
            // sweep.
            if (sessionStore != null) {
                // Holds the same lock as getSession, so no session is created or touched while the
                // map is being iterated.
                synchronized (mutex) {
                    long currentTime = System.currentTimeMillis();
                    Iterator<String> keys = sessionStore.keySet().iterator();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        BirtViewerSession session = sessionStore.get(key);

                        // 1800000 ms is 30 minutes. While no extension has been created, no
                        // session is ever removed, so idle sessions stay in the store until
                        // getExtension has run.
                        if (currentTime - session.getLastAccessTime() > 1800000L
                                && extension != null) {
                            extension.beforeViewerSessionClose(session);

                            // Removing through the iterator is what lets entries be dropped during
                            // the loop without a concurrent modification failure.
                            keys.remove();
                        }
                    }
                }
            }
        }

    }

    /**
     * Set once by initialize; getManager returns null if it is called before initialize.
     */
    private static BRSExtensionManager manager = null;

    /**
     * Get a single instance of the extension manager.
     * 
     * @return A single instance of the extension manager.
     */
    public static BRSExtensionManager getManager() {
        // Only checked when assertions are enabled; otherwise a null is returned.
        assert (manager != null);
        return manager;
    }

    private static final Object lock = new Object();

    /**
     * Initializes Extension Manager with servlet config.
     * 
     * @param config
     *            The servlet config.
     * @return single instance of extension manager.
     */
    public static BRSExtensionManager initialize(ServletConfig config) {
        // The first caller wins: later calls return the existing manager and ignore their own
        // config.
        synchronized (lock) {
            if (manager == null)
                manager = new BRSExtensionManager(config);
        }
        return manager;
    }

    /**
     * Initializes extension manager with directory of configuration file.
     * 
     * @param configDir
     *            The directory the configuration file is stored.
     * @return single instance of extension manager.
     */
    public static BRSExtensionManager initialize(String configDir) {
        // The same lock as the servlet variant, so only one of the two initializers ever creates
        // the manager.
        synchronized (lock) {
            if (manager == null)
                manager = new BRSExtensionManager(configDir);
        }
        return manager;
    }

    /**
     * Created lazily by getExtension and guarded by mutex.
     */
    protected IBirtViewerExtension extension = null;

    /**
     * Stays null when the configuration file is missing or cannot be parsed, which selects the
     * default extension.
     */
    private BirtViewerExtension extensionConfig = null;
    private final String fileName = "/birtviewer-extension.xml"; //$NON-NLS-1$
    protected Object mutex = new Object();

    private TimerTask sessionMonitor = null;

    protected Map<String, BirtViewerSession> sessionStore = new HashMap<String, BirtViewerSession>();

    /**
     * Protected constructor.
     */
    protected BRSExtensionManager() {
        // setup session monitor, sweeps every 15 minutes, reports older than 30
        // minutes will be cleared up.
        sessionMonitor = new ExtensionSessionSweeper();
        // The first sweep runs after 30 minutes (1800000 ms), then every 15 minutes (900000 ms).
        // The Timer thread is not a daemon thread.
        new Timer().schedule(sessionMonitor, 1800000L,
                900000L);
    }

    /**
     * Protected constructor with servlet config.
     * 
     * @param config
     *            The servlet configuration.
     */
    protected BRSExtensionManager(ServletConfig config) {
        // Delegating to the no-argument constructor is what starts the session sweeper.
        this();

        loadConfigFile(config);
    }

    /**
     * Protected constructor.
     * 
     * @param configDir
     *            The configuration file directory.
     */
    protected BRSExtensionManager(String configDir) {
        this();

        loadConfigFile(configDir);
    }

    /**
     * Gets Extension instance.
     * 
     * @return Extension implementation.
     */
    public IBirtViewerExtension getExtension() {
        // Locked so that concurrent first calls create only one extension instance.
        synchronized (mutex) {
            if (extension == null) {
                String className = extensionConfig == null ? null
                        : extensionConfig.getBirtStudio();

                if (className != null && className.trim().length() > 0) {
                    try {
                        // Reflection needs a public no-argument constructor; any failure to load,
                        // create or cast the class falls through to the default.
                        extension = (IBirtViewerExtension) Class.forName(
                                className).newInstance();
                    } catch (Exception e) {
                        extension = null;
                    }
                }

                // Blank or unusable class names all end here, so this method never returns null.
                if (extension == null)
                    extension = new BirtViewerDefaultExtension();
            }
        }

        return extension;
    }

    /**
     * Gets current BirtViewerSession.
     * 
     * @param context
     *            The birt viewer context.
     * @param sessionId
     *            The session id.
     * @return BirtViewerSession instance.
     */
    public IBirtViewerSession getSession(IBirtViewerContext context,
            String sessionId) {
        BirtViewerSession session = null;

        synchronized (mutex) {
            if (sessionStore == null)
                sessionStore = new HashMap<String, BirtViewerSession>();

            // A null or blank id creates no session, and null is returned.
            if (sessionId != null && sessionId.trim().length() > 0) {
                if (!sessionStore.containsKey(sessionId)) {
                    sessionStore.put(sessionId, new BirtViewerSession());
                    // The start callback fires only the first time an id is seen, including again
                    // after a sweep has removed that id.
                    extension.afterViewerSessionStart(context);
                }

                session = sessionStore.get(sessionId);
                // Refreshing the time on every lookup keeps an active session from reaching the
                // 30-minute sweep limit.
                session.setLastAccessTime(System.currentTimeMillis());
            }
        }
        return session;
    }

    /**
     * Load configuration file with servlet config.
     * 
     * @param config
     *            The servlet config.
     */
    private void loadConfigFile(ServletConfig config) {
        // Reads /WEB-INF/birtviewer-extension.xml from the web application.
        InputStream in = config.getServletContext().getResourceAsStream(
                "/WEB-INF" + fileName); //$NON-NLS-1$

        try {
            extensionConfig = BirtViewerExtension.unmarshal(new InputStreamReader(
                    in, "UTF-8")); //$NON-NLS-1$
        } catch (Exception e) {
            // do nothing, use default extension
        }
    }

    /**
     * Load configuration file with directory.
     * 
     * @param configDir
     *            The configuration file directory.
     */
    private void loadConfigFile(String configDir) {
        try {
            // The path is the directory followed by "/birtviewer-extension.xml", so configDir
            // should not end with a separator.
            FileInputStream fis = new FileInputStream(new File(configDir
                    + fileName));

            extensionConfig = BirtViewerExtension.unmarshal(new InputStreamReader(
                    fis, "UTF-8")); //$NON-NLS-1$
        } catch (Exception e) {
            // do nothing, use default extension
        }
    }
}
