/*
 * Scheduling event data read from the property store, plus two job-status flags kept in public
 * fields instead of properties. setJobStatus can only raise these flags, and getJobStatus joins
 * them back into text. getEventParameter picks what to show by event type: the monitored path, the
 * custom parameter, or the job name with its status, e.g. "Nightly( Succeeded )".
 */
package com.obvivio.reportcast.dstruct;

//Scheduling class. Extends AcProperties. Stores event information
public class Event extends AcProperties {

        /**
         * Public, so callers can assign null; getJobStatus checks for null before unboxing either
         * flag.
         */
        public Boolean waitForJobSuccess = false;
        public Boolean waitForJobFailure = false;

        /**
         * Matches "Succeeded" or "Failed" ignoring case and only ever sets a flag to true. Calling
         * it with each value in turn sets both flags; other text, or null, changes nothing.
         */
        public void setJobStatus (String jobStatus) {

                        if (jobStatus != null && jobStatus.equalsIgnoreCase("Succeeded")) {
                                waitForJobSuccess = true;
                        } else if (jobStatus != null && jobStatus.equalsIgnoreCase("Failed")) {
                                waitForJobFailure = true;
                        }

        }

        /**
         * With both flags set the result is "Succeeded, Failed"; with neither it is "".
         */
        public String getJobStatus() {
                String retVal = "";
                if (waitForJobSuccess != null && waitForJobSuccess)  {
                        retVal = "Succeeded";
                }
                if (waitForJobSuccess != null && waitForJobSuccess && waitForJobFailure != null && waitForJobFailure) {
                        retVal += ", ";
                }
                if (waitForJobFailure != null && waitForJobFailure) {
                        retVal += "Failed";
                }
                return retVal;
        }

        public final String getEventName()
        {
                return getProperty("eventname");
        }


        public final String getEventType()
        {
                return getProperty("eventtype");
        }


        /**
         * new Long(String) throws NumberFormatException for null or non-numeric text; the same
         * holds for getPollingDuration and getLagTime.
         */
        public final long getPollingInterval()
        {
                return (new Long(getProperty("pollinginterval"))).longValue();
        }


        public final long getPollingDuration()
        {
                return (new Long(getProperty("pollingduration"))).longValue();
        }


        public final Long getLagTime()
        {
                return new Long(getProperty("lagtime"));

        }


        public final String getEventStatus()
        {
                return getProperty("eventstatus");
        }


        public final String getFilePath()
        {
                return getProperty("monitoredfilepath");
        }


        public final String getJobID()
        {
                return getProperty("jobid");
        }


        public final String getJobName()
        {
                return getProperty("jobname");
        }


        public final String getCustomEventParam()
        {
                return getProperty("eventparameter");
        }

        public final Boolean getJobEventWaitSuccess()
        {
                return (waitForJobSuccess);
        }

        public final Boolean getJobEventWaitFailure()
        {
                return (waitForJobFailure);
        }

        /**
         * Event types are compared ignoring case; any type other than FileEvent, CustomEvent or
         * JobEvent gives "".
         */
        public final String getEventParameter()
        {
                String eventType = getEventType();
                if (eventType.equalsIgnoreCase ("FileEvent") )
                {
                        return ( getFilePath() );
                }
                else if (eventType.equalsIgnoreCase ("CustomEvent") )
                {
                        return (getCustomEventParam());
                }
                else if (eventType.equalsIgnoreCase ("JobEvent") )
                {
                        return ( getJobName() + "( " +  getJobStatus() + " )" );
                }
                else return ("");
        }
}
