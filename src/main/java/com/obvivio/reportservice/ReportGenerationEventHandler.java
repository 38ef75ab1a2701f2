/*
 * Reacts to engine events for one generation task. Events 4 and 5 wake the base handler's event
 * and reportGenEvent monitors, and event 102 signals a finished page. Event 6 saves and closes the
 * task's output file, then signals completion even when saving fails.
 */
package com.obvivio.reportservice;

import com.obvivio.reportapi.engine.IReportGenerationTask;
import com.obvivio.reportapi.engine.ReportGenTaskBaseEventHandler;
import com.obvivio.repository.file.RepositoryFileException;

import java.util.Arrays;
import java.util.logging.Logger;

public class ReportGenerationEventHandler extends ReportGenTaskBaseEventHandler {
	public ReportGenerationEventHandler(IReportGenerationTask genTask) {
		super(genTask);
	}
	
	public void onEvent(int eventType, int eventArg) {
		Logger.getLogger(ReportGenerationEventHandler.class.getName()).finest("Received event " + Integer.toString(eventType) + " for task: " + this.genTask.getTaskID());
		
		switch (eventType) {
			case 4:
				// notify must run while holding the monitor, and it wakes at most one waiter;
				// setting reportGenNotified first lets a thread that starts waiting later still
				// see the signal.
				synchronized (this.event) {
					this.event.notify();
				}
				
				synchronized (this.reportGenEvent) {
					this.reportGenNotified = true;
					this.reportGenEvent.notify();
				}
				break;
			case 5:
				synchronized (this.event) {
					this.event.notify();
				}
				
				synchronized (this.reportGenEvent) {
					this.reportGenNotified = true;
					this.reportGenEvent.notify();
				}
				break;
			case 6:
				// Save the generated report to the repository
				if (genTask.getOutputFile() != null) {
					try {
						genTask.getOutputFile().save();
						genTask.getOutputFile().close();
					} catch (RepositoryFileException ex1) {
						String exceptionMsg = "Cannot save output file: " + ex1.getLocalizedMessage();
						StackTraceElement[] elements = ex1.getStackTrace();
						Logger.getLogger(ReportGenerationEventHandler.class.getName()).warning(exceptionMsg + "\n" + Arrays.toString(elements));
					}
				}
				
				notifyReportFinished();
				break;
			case 102:
				notifyPageDone();
				break;
			default:
				break;
		}
	}
}
