package com.obvivio.reportcast.servlets;

import java.io.IOException;
import java.net.InetAddress;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * JUL-based Logging
 * Logging based on SE Java util logging (JUL)
 */

public class JULLog {
	
	/**
	 * The empty name selects the root logger, so handlers and levels set here affect all JUL
	 * output in the process.
	 */
	private static final String LOGGERNAME = "";
    static Logger logger = Logger.getLogger(LOGGERNAME); 
    /**
     * This field is static and is never assigned in this class; each instance keeps its own
     * handler in myFileHandler.
     */
    static FileHandler fh = null;
	String logLevel = null;
	String timeStamp = null;
	int myPid; // My process ID for use in log filename
	FileHandler myFileHandler = null;
	String machineName = null;

	public JULLog(int pid, String timeStamp) {
		myPid = pid;
		this.timeStamp = timeStamp;
	}

	/**
	 * Detaches the file handler from the logger and closes it.
	 * 
	 * @param myFileLogHandler
	 */
	public void closeLogger(FileHandler myFileLogHandler) {
		// The handler is detached before it is closed, so the shared root logger never writes to a
		// closed handler.
		logger.removeHandler(myFileLogHandler);
		myFileLogHandler.close();
	}

	/**
	 * start the JUL Logger.
	 * 
	 * @param filePrefix
	 * @param logLevel
	 * @param fileSize
	 * @param fileCount
	 * @param appendFlag
	 * @param consoleLogFlag
	 * @throws IOException 
	 * @throws SecurityException 
	 */
	public FileHandler startLogging(String filePrefix, String logLevel, int fileSize, int fileCount, boolean appendFlag, String consoleLogFlag) throws SecurityException, IOException {
		String hostName = InetAddress.getLocalHost().getHostName();	
		// Example: prefix "app", pid 42, host "h1", stamp "t" gives "app.42.h1.t.%g.log".
		// FileHandler replaces %g with the rotation generation 0..fileCount-1.
		String fileName = filePrefix + '.' + myPid + '.' + hostName + '.' + timeStamp + ".%g.log"; // %g is the generation
		// fileSize is in KB, so 100 becomes a 102400-byte limit per file. A product that overflows
		// int fails here.
		myFileHandler = new FileHandler(fileName, fileSize*1024, fileCount, appendFlag); 
		myFileHandler.setFormatter(new SimpleFormatter());
		logger.addHandler(myFileHandler); // Add the file out logging
		// Level.parse accepts names such as "INFO" or integer values and throws
		// IllegalArgumentException otherwise, after the file handler has already been attached.
		Level level = Level.parse(logLevel);
		logger.setLevel(level);
		
		// The encoding is set after the handler is attached, so any record logged in between uses
		// the platform default.
		myFileHandler.setEncoding("utf-8");

		updateConsoleLog(consoleLogFlag);
		return myFileHandler;
	}

	/**
	 * changes the console logging level.
	 * 
	 * @param consoleLogFlag
	 */
	public void updateConsoleLog(String consoleLogFlag) {
		Logger logger = Logger.getLogger("");
		Handler[] handlers = logger.getHandlers();
		Level logLevel = null;
		for (int ii =0; ii < handlers.length;ii++){
			if (handlers[ii] instanceof ConsoleHandler) {
				// Only existing ConsoleHandlers on the root logger change; if there are none, the
				// flag is never parsed and nothing is logged.
				logLevel = Level.parse(consoleLogFlag);
				handlers[ii].setLevel(logLevel);
				logger.info("console log level=" + consoleLogFlag); 
			}
		}
	}

} // end class JULLog
