/*
 * Holds a job's attributes as string properties and returns them as typed values. Each getter
 * reads one property and either returns it as stored or passes it through StaticFuncs. StaticFuncs
 * strips or extracts a version or folder, parses a number, or converts a UTC timestamp using this
 * object's time zone and locale. Integer getters fall back to 0 when the text does not parse.
 * getStateConstant maps the state text to a bit flag, and the is... predicates test bits of that
 * value, so one job can satisfy several predicates at once.
 */
package com.obvivio.reportcast.dstruct;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Date;

public class Job extends AcProperties {

	public Job() {
	}

	public final String getJobID() {
		return (this.getProperty("jobid"));
	}

	public final String getJobName() {
		return (this.getProperty("jobname"));
	}

	/**
	 * Any exception, including a missing property, yields priority 0, so 0 cannot be told apart
	 * from an unset priority.
	 */
	public final int getPriority() {
		try {
			return Integer.parseInt(this.getProperty("priority"));
		}
		catch (Exception e) {
			return (0);
		}
	}

	public final String getResourceGroup() {
		return (this.getProperty("resourceGroup"));
	}

	public final String getOwner() {
		return (this.getProperty("owner"));
	}

	public final String getEventName() {
		return (this.getProperty("eventname"));
	}

	public final String getEventType() {
		return (this.getProperty("eventtype"));
	}

	public final String getEventParameter() {
		return (this.getProperty("eventparameter"));
	}

	public final String getEventStatus() {
		return (this.getProperty("eventstatus"));
	}

	public final String getJobType() {
		return (this.getProperty("jobtype"));
	}

	/**
	 * A missing or all-whitespace state is reported as "Failed"; a non-blank value is returned
	 * untrimmed.
	 */
	public final String getState() {
		String s = this.getProperty("state");
		if (s == null || s.trim().length() == 0)
			s = "Failed";

		return (s);
	}

	/**
	 * Reads the same inputfileid property as getInputFileID.
	 */
	public final String getExecutableFileID() {
		return (this.getProperty("inputfileid"));
	}

	/**
	 * Unlike getInputFileName, which returns the stored name as is, this strips the version number
	 * via StaticFuncs.
	 */
	public final String getExecutableFileName() {
		return (StaticFuncs.stripVersionNumber(this.getProperty("inputfilename")));
	}

	/**
	 * Boolean.valueOf is true only for "true" in any letter case, so a missing or other value
	 * gives false.
	 */
	public final boolean getRunLatestVersion() {
		return (Boolean.valueOf(this.getProperty("runlatestversion")).booleanValue());
	}

	public final String getInputFileID() {
		return (this.getProperty("inputfileid"));
	}

	public final String getInputFullFileName() {
		return (this.getProperty("inputfilename"));
	}

	public final String getInputFileName() {
		return (this.getInputFullFileName());
	}

	public final String getInputFileVersion() {
		return (StaticFuncs.getVersionFromFilename(this.getProperty("inputfilename")));
	}

	public final String getValueFileID() {
		return (this.getProperty("parameterfileid"));
	}

	public final String getValueFileName() {
		return (StaticFuncs.stripVersionNumber(this.getProperty("parameterfilename")));
	}

	public final String getValueFileVersion() {
		return (StaticFuncs.getVersionFromFilename(this.getProperty("parameterfilename")));
	}

	public final String getActualOutputFileID() {
		return (this.getProperty("actualoutputfileid"));
	}

	public final String getActualOutputFullFileName() {
		return (this.getProperty("actualoutputfilename"));
	}

	public final String getActualOutputFileName() {
		return (this.getActualOutputFullFileName());
	}

	public final String getActualOutputFileVersion() {
		return (StaticFuncs.getVersionFromFilename(this
				.getProperty("actualoutputfilename")));
	}

	public final String getRequestedOutputFolder() {
		return (StaticFuncs.getFolderFromFilename(this
				.getProperty("requestedoutputfilename")));
	}

	public final String getActualOutputFolder() {
		return (StaticFuncs.getFolderFromFilename(this
				.getProperty("actualoutputfilename")));
	}

	public final String getRequestedOutputFileFullName() {
		return (this.getProperty("requestedoutputfilename"));
	}

	public final String getRequestedOutputFileName() {
		return (this.getRequestedOutputFileFullName());
	}

	public final String getRequestedOutputFileVersion() {
		return (StaticFuncs.getVersionFromFilename(this
				.getProperty("requestedoutputfilename")));
	}

	/**
	 * Each timestamp getter treats the stored text as UTC and converts it with getTimeZone() and
	 * getLocale() from the base class.
	 */
	public final Date getSubmitTime() {
		return (StaticFuncs.convertUTCtoTZ(this.getProperty("submissiontime"),
				this.getTimeZone(), this.getLocale()));
	}

	public final Date getCompletionTime() {
		return (StaticFuncs.convertUTCtoTZ(this.getProperty("completiontime"),
				this.getTimeZone(), this.getLocale()));
	}

	/**
	 * A missing or non-numeric page count returns 0.
	 */
	public final int getPageCount() {
		int i = 0;
		try {
			i = Integer.parseInt(this.getProperty("pagecount"));
		}
		catch (Exception e) {
			i = 0;
		}

		return (i);
	}

	/**
	 * Only NumberFormatException is caught; a missing or unparseable size returns a single space,
	 * so the -1 start value is never formatted, otherwise StaticFuncs formats the byte count for
	 * the locale.
	 */
	public final String getOutputFileSize() {
		long outputFileSize = -1;
		try {
			outputFileSize = Long.parseLong(this.getProperty("outputfilesize"));
		}
		catch (NumberFormatException e) {
			return " ";
		}

		return (StaticFuncs.getFileSize(outputFileSize, this.getLocale()));
	}

	/**
	 * The empty catch leaves duration at 0 when durationseconds is missing or not an integer.
	 */
	public final int getRunDuration() {
		int duration = 0;
		try {
			duration = Integer.parseInt(this.getProperty("durationseconds"));
		}
		catch (NumberFormatException e) {
		}

		return (duration);
	}

	public final Date getStartedTime() {
		return (StaticFuncs.convertUTCtoTZ(this.getProperty("starttime"),
				this.getTimeZone(), this.getLocale()));
	}

	public final Date getNextStartTime() {
		return (StaticFuncs.convertUTCtoTZ(this.getProperty("nextstarttime"),
				this.getTimeZone(), this.getLocale()));
	}

	public final String getRequestedHeadline() {
		return (this.getProperty("requestedheadline"));
	}

	public final String getActualHeadline() {
		return (this.getProperty("actualheadline"));
	}

	public final String getDescription() {
		return (this.getProperty("description"));
	}

	/**
	 * The is... predicates mask getStateConstant(); a state of "completed" maps to 15, so
	 * isSucceeded, isFailed, isCancelled and isExpired all return true for it.
	 */
	public final boolean isExpired() {
		return ((this.getStateConstant() & 8) == 8);
	}

	public final boolean isCancelled() {
		return ((this.getStateConstant() & 4) == 4);
	}

	public final boolean isFailed() {
		return ((this.getStateConstant() & 2) == 2);
	}

	public final boolean isSucceeded() {
		return ((this.getStateConstant() & 1) == 1);
	}

	/**
	 * The low four bits cover the terminal flags 1, 2, 4 and 8, so succeeded, failed, cancelled,
	 * expired or completed counts as completed, while scheduled (16), running (32) and pending
	 * (64) do not.
	 */
	public final boolean isCompleted() {
		return ((this.getStateConstant() & 0xf) > 0);
	}

	public final boolean isRunning() {
		return ((this.getStateConstant() & 0x20) == 32);
	}

	public final boolean isPending() {
		return ((this.getStateConstant() & 0x40) == 64);
	}

	public final boolean isScheduled() {
		return ((this.getStateConstant() & 0x10) == 16);
	}

	/**
	 * Matches the trimmed, lowercased state against the names table, e.g. " Running " becomes
	 * "running" and yields 32; an unrecognised state yields 0 and every predicate is false. It
	 * reads the raw property, not getState(), so a blank state gives 0 rather than the failed flag
	 * 2.
	 */
	public final int getStateConstant() {
		int i = 0;

		String state = this.getProperty("state").toLowerCase().trim();
		// names and constants are parallel arrays: the name at each index maps to the constant at
		// the same index, so both must change together.
		String[] names = {
			"scheduled",
			"pending",
			"running",
			"succeeded",
			"failed",
			"expired",
			"cancelled",
			"completed"
		};
		int[] constants = {
			16,
			64,
			32,
			1,
			2,
			8,
			4,
			15
		};
		for (int j = 0; j < constants.length; j++) {
			if (state.equals(names[j])) {
				i = constants[j];
				break;
			}
		}

		return (i);
	}

	/**
	 * The version is stripped first, then the folder part, split on "/", is removed.
	 */
	public final String getDocumentFileName() {
		return (StaticFuncs.stripFolderName(StaticFuncs
				.stripVersionNumber(this.getProperty("documentfilename")), "/"));
	}

	public final String getPrinterName() {
		return (this.getProperty("printername"));
	}

	public final String getServer() {
		return (this.getProperty("routedtonode"));
	}

	public final String getInputFolder() {
		return (StaticFuncs.getFolderFromFilename(this
				.getProperty("InputFileName")));
	}

	/**
	 * A missing or non-integer outputfileversion gives 0.
	 */
	public final int getOutputFileVersion() {
		int i = 0;
		try {
			i = Integer.parseInt(this.getProperty("outputfileversion"));
		}
		catch (NumberFormatException e) {
			i = 0;
		}
		return (i);
	}

	public final String getInputFileDescription() {
		return ("<Not implemented on server>");
	}

	public final boolean getSchedule() {
		return (Boolean.valueOf(this.getProperty("schedule")).booleanValue());
	}

	/**
	 * Resolves the type from the version-stripped executable name together with the caller's
	 * server URL, volume, authId and locale.
	 */
	public final FileType getInputFileType(String serverURL, String volume,
			String authId, AcLocale locale) {
		return (StaticFuncs.getFileType(this.getExecutableFileName(), serverURL,
				volume, authId, locale));
	}

	public final String getInputFileVersionName() {
		return (this.getProperty("inputfileversionname"));
	}

	public final String getOutputFileVersionName() {
		return (this.getProperty("outputfileversionname"));
	}

}
