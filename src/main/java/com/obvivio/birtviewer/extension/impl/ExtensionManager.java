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
 *
 *  Extension manager that manages the <code>IBirtViewerExtension</code>instance.
 *
 */
public class ExtensionManager
{
    /**
     * Timer task that drops sessions idle for more than 30 minutes, after notifying the extension
     * of each one.
     */
    private class ExtensionSessionSweeper
        extends TimerTask
    {
        public ExtensionSessionSweeper()
        {
            super();
        }

        /* (non-Javadoc)
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run()
        {
            // Checked outside the lock, so a store that is null at this moment skips the whole
            // sweep.
            if (sessionStore != null)
                synchronized (mutex)
                {
                    long currentTime = System.currentTimeMillis();
                    Iterator<String> keys = sessionStore.keySet().iterator();
                    while (keys.hasNext())
                    {
                        String key = keys.next();
                        BirtViewerSession session = sessionStore.get(key);

                        // 1800000 ms is 30 minutes. No session is removed while no extension has
                        // been created.
                        if (currentTime - session.getLastAccessTime() > 1800000L
                                && extension != null)
                        {
                            extension.beforeViewerSessionClose(session);

                            // Removing through the iterator keeps the loop from a concurrent
                            // modification failure.
                            keys.remove();
                        }
                    }
                }
        }

    }

    /**
     * Set once by initialize; getManager returns null if it is called before initialize.
     */
    private static ExtensionManager manager = null;


    /**
     * Get a single instance of the extension manager.
     *
     * @return
     *      A single instance of the extension manager.
     */
    public static ExtensionManager getManager()
    {
        assert (manager != null);
        return manager;
    }

    private static final Object lock = new Object();

    /**
     * Initializes Extension Manager with servlet config.
     *
     * @param config The servlet config.
     * @return single instance of extension manager.
     */
    public static ExtensionManager initialize(ServletConfig config)
    {
        // The first caller wins: later calls return the existing manager and ignore their own
        // config.
        synchronized (lock)
        {
            if (manager == null)
                manager = new ExtensionManager(config);
        }
        return manager;
    }

    /**
     * Initializes extension manager with directory of configuration file.
     *
     * @param configDir The directory the configuration file is stored.
     * @return single instance of extension manager.
     */
    public static ExtensionManager initialize(String configDir)
    {
        // The same lock as the servlet variant, so only one of the two initializers ever creates
        // the manager.
        synchronized (lock)
        {
            if (manager == null)
                manager = new ExtensionManager(configDir);
        }
        return manager;
    }


    protected IBirtViewerExtension extension = null;

    private BirtViewerExtension extensionConfig = null;
    private final String fileName = "/birtviewer-extension.xml"; //$NON-NLS-1$
    protected Object mutex = new Object();

    private TimerTask sessionMonitor = null;
    protected Map<String, BirtViewerSession> sessionStore = new HashMap<String, BirtViewerSession>();

    protected ExtensionManager()
    {
        // setup session monitor, sweeps every 15 minutes, reports older than 30 minutes will be cleared up.
        sessionMonitor = new ExtensionSessionSweeper();
        // The first sweep runs after 30 minutes (1800000 ms), then every 15 minutes (900000 ms).
        new Timer().schedule(sessionMonitor, 1800000L, 900000L);
    }

    /**
     * Protected constructor with servlet config.
     *
     * @param config The servlet configuration.
     */
    protected ExtensionManager(ServletConfig config)
    {
        // This runs the no-argument constructor, so the session sweeper is scheduled through
        // this path.
        this();

        loadConfigFile(config);
    }

    /**
     * Protected constructor.
     *
     * @param configDir The configuration file directory.
     */
    protected ExtensionManager(String configDir)
    {
        // As with the servlet constructor, this runs the no-argument constructor that
        // schedules the sweeper.
        this();

        loadConfigFile(configDir);
    }

    /**
     * Gets Extension instance.
     *
     * @return Extension implementation.
     */
    public IBirtViewerExtension getExtension()
    {
        synchronized (mutex)
        {
            if (extension == null)
            {
                // Reads the interactive viewer entry, where BRSExtensionManager reads the Studio
                // entry from the same file.
                String className = extensionConfig == null ? null : extensionConfig.getInteractiveViewer();
                if (className != null && className.trim().length() > 0)
                {
                    try
                    {
                        // Needs a public no-argument constructor; any load, creation or cast
                        // failure falls through to the default.
                        extension = (IBirtViewerExtension)Class.forName(className).newInstance();
                    }
                    catch (Exception e)
                    {
                        extension = null;
                    }
                }

                // This method never returns null.
                if (extension == null)
                    extension = new BirtViewerDefaultExtension();
            }
        }

        return extension;
    }

    /**
     * Gets current BirtViewerSession.
     *
     * @param context The birt viewer context.
     * @param sessionId The session id.
     * @return BirtViewerSession instance.
     */
    public IBirtViewerSession getSession(IBirtViewerContext context, String sessionId)
    {
        BirtViewerSession session = null;

        synchronized (mutex)
        {
            if (sessionStore == null)
                sessionStore = new HashMap<String, BirtViewerSession>();

            // A null or blank id yields a null session.
            if (sessionId != null && sessionId.trim().length() > 0)
            {
                if (!sessionStore.containsKey(sessionId))
                {
                    sessionStore.put(sessionId, new BirtViewerSession());
                    // The start callback fires only when an id is first stored.
                    extension.afterViewerSessionStart(context);
                }

                session = sessionStore.get(sessionId);
                // Each lookup resets the idle clock that the sweeper checks.
                session.setLastAccessTime(System.currentTimeMillis());
            }
        }

        return session;
    }

    /**
     * Load configuration file with servlet config.
     *
     * @param config The servlet config.
     */
    private void loadConfigFile(ServletConfig config)
    {
        // Reads /WEB-INF/birtviewer-extension.xml from the web application.
        InputStream in = config.getServletContext().getResourceAsStream("/WEB-INF" + fileName); //$NON-NLS-1$

        try
        {
            // Any failure leaves extensionConfig null, which selects the default extension.
            extensionConfig = BirtViewerExtension.unmarshal(new InputStreamReader(in, "UTF-8")); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            // do nothing, use default extension
        }
    }

    /**
     * Load configuration file with directory.
     *
     * @param configDir The configuration file directory.
     */
    private void loadConfigFile(String configDir)
    {
        try
        {
            // The path is configDir followed by "/birtviewer-extension.xml".
            FileInputStream fis = new FileInputStream(new File(configDir + fileName));

            extensionConfig = BirtViewerExtension.unmarshal(new InputStreamReader(fis, "UTF-8")); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            // do nothing, use default extension
        }
    }
}
