/*
 * JobNotice reads a notice about a job's outcome from an inherited property map and returns typed
 * values. The notice keys are mostly capitalised, unlike the keys in Job. getOutputVersionName
 * builds a display name from resource strings when no stored name exists. It may write back a
 * corrected version number while doing so. The state tests use the same bit values as Job, taken
 * from a private lookup on the "jobstate" key.
 */
package com.obvivio.reportcast.dstruct;

import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Date;

public class JobNotice extends AcProperties {

	public JobNotice() {
	}

	public final String getJobID() {
		return (this.getProperty("JobId"));
	}

	public final String getJobName() {
		return (this.getProperty("JobName"));
	}

	public final String getHeadline() {
		return (this.getProperty("Headline"));
	}

	public final String getJobState() {
		return (this.getProperty("JobState"));
	}

	public final Date getCompletionTime() {
		try {
			// Any exception raised while reading or converting "CompletionTime" makes this return
			// null.
			return (StaticFuncs.convertUTCtoTZ(this
					.getProperty("CompletionTime"), this.getTimeZone(), this
					.getLocale()));
		}
		catch (Exception e) {

		}
		return (null);
	}

	public final String getOutputFileName() {
		// Reads the lowercase "outputfilename" key; getActualOutputFileName reads
		// "OutputFileName".
		return (this.getProperty("outputfilename"));
	}

	public final String getActualOutputFileName() {
		return (this.getProperty("OutputFileName"));
	}

	public final String getOutputFileVersion() {
		return (this.getProperty("outputfileversion"));
	}

	public final String getOutputVersionName() {
		String s = this.getProperty("OutputFileVersionName");
		// Only an exactly empty stored name triggers the derivation; any non-empty name is
		// returned as it is.
		if (s.equals("")) {
			// Condition: ''OutputFileVersionName'' field is blank
			String v = this.getOutputFileVersion();
			ResourceManager resources = StaticFuncs.getResources(getClass(),
					this.getLocale());
			// Version "0" uses resource string 7; any other value is filled as an Integer into the
			// pattern from resource string 3, so "5" yields that pattern with 5.
			if (v.equals("0"))
				s = resources.getString(7);
			else {
				MessageFormat mf = new MessageFormat(resources.getString(3));
				try {
					// an invalid outputfileversion value, such as 3.4, falls
					// back to the original version
					s = mf.format(new Object[] {
						new Integer(v)
					});
				}
				catch (NumberFormatException ne) {
					// Writing "0" back means later getOutputFileVersion calls return "0", and
					// later calls here take the "0" branch directly.
					this.setProperty("outputfileversion", "0");
					s = resources.getString(7);
				}
			}
		}

		return (s);
	}

	public final String getActualOutputFileSize() {
		long outputFileSize = -1;
		try {
			outputFileSize = Long.parseLong(this
					.getProperty("ActualOutputFileSize"));
		}
		catch (NumberFormatException e) {
			// Both size getters parse "ActualOutputFileSize". On a missing or non-numeric value
			// this one returns "0", while getDocumentSize returns a single space.
			return ("0");
		}

		return (StaticFuncs.getFileSize(outputFileSize, this.getLocale()));
	}

	public final String getDocumentSize() {
		long outputFileSize = -1;
		try {
			outputFileSize = Long.parseLong(this
					.getProperty("ActualOutputFileSize"));
		}
		catch (NumberFormatException e) {
			return (" ");
		}

		return (StaticFuncs.getFileSize(outputFileSize, this.getLocale()));
	}

	public final String getActualOutputFileID() {
		return (this.getProperty("ActualOutputFileId"));
	}

	public final boolean hasHeadline() {
		// True only when the property exists and its value has at least one character.
		return (this.doesPropertyExist("Headline") && this.getHeadline()
				.length() > 0);
	}

	public final boolean hasJobName() {
		return (this.doesPropertyExist("JobName") && this.getJobName()
				.length() > 0);
	}

	public final boolean isFailed() {
		return ((this.getStateConstant() & 2) == 2);
	}

	public final boolean isSucceeded() {
		return ((this.getStateConstant() & 1) == 1);
	}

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

	private final int getStateConstant() {
		int i = 0;

		// The "jobstate" text is lower-cased and trimmed. An unmatched name leaves 0, which makes
		// every is-test false. "completed" gives 15, so isFailed and isSucceeded are both true for
		// it.
		String state = this.getProperty("jobstate").toLowerCase().trim();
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

}
