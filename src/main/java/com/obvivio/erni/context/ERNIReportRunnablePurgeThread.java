/*
 * Daemon thread that waits on the report runnable manager's reference queue and, for each
 * collected runnable, calls remove to discard its entry and design info. It follows the same start
 * and stop rules as the session purge thread: it exits on an interrupt, or on the next reference
 * that arrives after stopMonitor.
 */
package com.obvivio.erni.context;

import java.lang.ref.ReferenceQueue;

import org.eclipse.birt.report.engine.api.IReportRunnable;

public class ERNIReportRunnablePurgeThread extends Thread {

	private boolean keepRunning = true;

	public static void startMonitor() {
		if (monitor == null) {
			monitor = new ERNIReportRunnablePurgeThread();
			monitor.start();
		}
	}

	public static void stopMonitor() {
		if (monitor != null) {
			monitor.keepRunning = false;
			monitor = null;
		}
	}

	private static ERNIReportRunnablePurgeThread monitor = null;

	public ERNIReportRunnablePurgeThread() {
		super();
		this.setDaemon(true);
	}

	public void run() {
		ReferenceQueue<IReportRunnable> refQ = ERNIReportRunnableManager
				.getInstance().getReferenceQueue();

		while (keepRunning) {
			try {
				ERNIReportRunnableManager.WeakRef<IReportRunnable> ref = (ERNIReportRunnableManager.WeakRef<IReportRunnable>) refQ
						.remove();
				// The id and key come from the reference itself, because its referent is already
				// gone.
				ERNIReportRunnableManager.getInstance().remove(
						ref.getSessionId(), ref.getContextKey());
			} catch (InterruptedException e) {
				keepRunning = false;
			}
		}
	}
}
