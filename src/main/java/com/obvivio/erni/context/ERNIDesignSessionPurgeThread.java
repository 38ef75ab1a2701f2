/*
 * Daemon thread that blocks on the design session manager's reference queue and removes the
 * registry entry of each collected session. startMonitor starts a monitor only while none is held.
 * stopMonitor only clears the flag, so a thread waiting in remove leaves the loop after the next
 * dequeued reference or an interrupt.
 */
package com.obvivio.erni.context;

import java.lang.ref.ReferenceQueue;

public class ERNIDesignSessionPurgeThread extends Thread {

	private boolean keepRunning = true;

	public static void startMonitor() {
		if (monitor == null) {
			monitor = new ERNIDesignSessionPurgeThread();
			monitor.start();
		}
	}

	public static void stopMonitor() {
		if (monitor != null) {
			monitor.keepRunning = false;
			monitor = null;
		}
	}

	private static ERNIDesignSessionPurgeThread monitor = null;

	public ERNIDesignSessionPurgeThread() {
		super();
		this.setDaemon(true);
	}

	public void run() {
		ReferenceQueue<ERNIDesignSession> refQ = ERNIDesignSessionManager
				.getInstance().getReferenceQueue();
		while (keepRunning) {
			try {
				// The cast holds because addSession registers only WeakRef instances with this
				// queue.
				ERNIDesignSessionManager.WeakRef<ERNIDesignSession> ref = (ERNIDesignSessionManager.WeakRef<ERNIDesignSession>) refQ
						.remove();
				ERNIDesignSessionManager.getInstance().removeSession(
						ref.getSessionId(), ref.getContextKey());
			} catch (InterruptedException e) {
				keepRunning = false;
			}
		}
	}
}
