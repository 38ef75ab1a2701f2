/*
 * Writes log text to a file that is renamed with a date suffix and replaced by a new empty file
 * once the calendar day, week, month or year differs from the last rollover, as chosen by
 * setRollOver. Each write first waits while another thread is rolling over, then runs the handler
 * for the chosen period, then appends the text through the parent FileWriter. A handler closes and
 * renames the file, reopens the original path, records the new date, and deletes the parent-folder
 * files that the period's filter accepts for iMaxPeriod. bRollingOver and bWaiting are shared
 * between writers and cleared under this object's monitor.
 */
package com.obvivio.reportcast.utils.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DailyRollingFileWriter extends FileWriter
{
		public static final int DAILY = 0;
		public static final int WEEKLY = 1;
		public static final int MONTHLY = 2;
		public static final int YEARLY = 3;

		/**
		 * Any value other than WEEKLY, MONTHLY or YEARLY falls to the daily handler.
		 */
		private transient int iRollover = 0;
		/**
		 * Starts at construction time, so the first rollover happens only after the period changes
		 * from the day the writer was created.
		 */
		private transient GregorianCalendar gcLastRolledOver = new GregorianCalendar();
		/**
		 * Passed unchanged to each period's file filter; stays -1 until setMaxPeriod is called.
		 */
		private transient int iMaxPeriod = -1;
		private transient boolean bRollingOver = false;
		/**
		 * Lets a handler skip notifyAll when no writer is waiting.
		 */
		private transient boolean bWaiting = false;

		/** Creates a new instance of DailyRollingFileWriter */
    public DailyRollingFileWriter(String sFileName, boolean bNewOrAppend) throws java.io.FileNotFoundException 
    {
				super(sFileName, bNewOrAppend);
    }

    public void setRollOver (int iRollover)
    {
      this.iRollover = iRollover;
    }

    public void setMaxPeriod (int iMaxPeriod)
    {
      this.iMaxPeriod = iMaxPeriod;
    }

    public void write (String sWriteString) 
      throws java.io.IOException, java.io.FileNotFoundException 
    {
    		synchronized (this)
    		{
    		// The flag is rechecked after each wake-up, because notifyAll wakes every waiter and
    		// wait can return spuriously; an interrupted waiter returns without writing its text.
    		while (bRollingOver)
    		{
    			try
    			{
    				bWaiting = true;
    				wait();	
    			}
    			catch (InterruptedException e)
    			{
    				return;	
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    				return;
    			}	
    		}
    		}
    		
    		try
    		{
    		// Each handler returns at once when the period is unchanged, so most writes go
    		// straight to super.write.
    		switch (iRollover)
    		{
    			case MONTHLY :
    				handleMonthlyRollOver();
    				break;
    			case WEEKLY :
    				handleWeeklyRollOver();
    				break;
    			case YEARLY :
    				handleYearlyRollOver();
    				break;
    			default : //DAILY
        		handleDailyRollOver();
      	}
    		}
    		catch (IOException | RuntimeException e)
    		{
    			// A rollover that failed part way must not leave later writers waiting for it.
    			synchronized (this)
    			{
    				bRollingOver = false;
    				bWaiting = false;
    				notifyAll();
    			}
    			// The caller sees the failure, and the text of this call is not written.
    			throw e;
    		}
      	
      	super.write(sWriteString);
    }
    
    private void handleDailyRollOver() throws FileNotFoundException, IOException
    {
     	GregorianCalendar gcCurDate = new GregorianCalendar();
     	// Fields are compared, not elapsed time: day 31 of one month and day 1 of the next give a
     	// month difference of 1 and a day difference of -30, and any non-zero difference triggers
     	// a rollover.
     	int iYearDiff = gcCurDate.get(Calendar.YEAR) - gcLastRolledOver.get(Calendar.YEAR);
     	int iMonthDiff = gcCurDate.get(Calendar.MONTH) - gcLastRolledOver.get(Calendar.MONTH);
     	int iDayDiff = gcCurDate.get(Calendar.DAY_OF_MONTH) - gcLastRolledOver.get(Calendar.DAY_OF_MONTH);

      if ((iYearDiff != 0) || (iMonthDiff != 0) || (iDayDiff != 0)) 
      {
      	bRollingOver = true;
      	
      	GregorianCalendar gcNewDate = new GregorianCalendar();
      	// The renamed file holds the day that just ended, so its suffix is yesterday's date.
      	gcNewDate.add(Calendar.DATE, -1);
      	
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        appendExtension(sdf.format(gcNewDate.getTime()));

        // appendExtension closed the stream, so it must be reopened before the write that follows.
        reopenFile();
        
      	gcLastRolledOver = gcCurDate;
      	File[] deleteFileList = getParentFolder().listFiles(new MaxDaysFileFilter(iMaxPeriod));
      	for (int iCnt = 0; iCnt < deleteFileList.length; iCnt++)
      		deleteFileList[iCnt].delete();
      	
      	// Clearing under the monitor lets writers blocked in write resume once the new file is
      	// open.
      	synchronized (this)
      	{
      	bRollingOver = false;
      	if (bWaiting)
      	{
      		bWaiting = false;
      		notifyAll();
      	}
      	}
      }   
    }

    private void handleWeeklyRollOver() throws FileNotFoundException, IOException
    {
     	GregorianCalendar gcCurDate = new GregorianCalendar();
     	int iYearDiff = gcCurDate.get(Calendar.YEAR) - gcLastRolledOver.get(Calendar.YEAR);
     	// WEEK_OF_YEAR follows the default locale's week rules, and a new year alone also triggers
     	// a rollover.
     	int iWeekDiff = gcCurDate.get(Calendar.WEEK_OF_YEAR) - gcLastRolledOver.get(Calendar.WEEK_OF_YEAR);

      if ((iYearDiff != 0) || (iWeekDiff != 0)) 
      {
      	bRollingOver = true;
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
        // Unlike the daily case, the suffix is today's date, the first day seen in the new week.
        appendExtension(sdf.format(gcCurDate.getTime()));

        reopenFile();
        
      	gcLastRolledOver = gcCurDate;
      	File[] deleteFileList = getParentFolder().listFiles(new MaxWeeksFileFilter(iMaxPeriod));
      	for (int iCnt = 0; iCnt < deleteFileList.length; iCnt++)
      		deleteFileList[iCnt].delete();
      	
      	synchronized (this)
      	{
      	bRollingOver = false;
      	if (bWaiting)
      	{
      		bWaiting = false;
      		notifyAll();
      	}
      	}
      }   
    } 
    
    private void handleMonthlyRollOver() throws FileNotFoundException, IOException
    {
     	GregorianCalendar gcCurDate = new GregorianCalendar();
     	int iYearDiff = gcCurDate.get(Calendar.YEAR) - gcLastRolledOver.get(Calendar.YEAR);
     	int iMonthDiff = gcCurDate.get(Calendar.MONTH) - gcLastRolledOver.get(Calendar.MONTH);

      if ((iYearDiff != 0) || (iMonthDiff != 0)) 
      {
      	bRollingOver = true;
      	
      	GregorianCalendar gcNewDate = new GregorianCalendar();
      	
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM");
        // The suffix is the current year and month, taken when the rollover runs.
        appendExtension(sdf.format(gcNewDate.getTime()));

        reopenFile();
        
      	gcLastRolledOver = gcCurDate;
      	File[] deleteFileList = getParentFolder().listFiles(new MaxMonthsFileFilter(iMaxPeriod));
      	for (int iCnt = 0; iCnt < deleteFileList.length; iCnt++)
      		deleteFileList[iCnt].delete();
      	
      	synchronized (this)
      	{
      	bRollingOver = false;
      	if (bWaiting)
      	{
      		bWaiting = false;
      		notifyAll();
      	}
      	}
      }   
    }

    private void handleYearlyRollOver() throws FileNotFoundException, IOException
    {
     	GregorianCalendar gcCurDate = new GregorianCalendar();
     	int iYearDiff = gcCurDate.get(Calendar.YEAR) - gcLastRolledOver.get(Calendar.YEAR);

      if ((iYearDiff != 0)) 
      {
      	bRollingOver = true;
      	
      	GregorianCalendar gcNewDate = new GregorianCalendar();
      	// A rollover during year N names the file with N-1.
      	gcNewDate.add(Calendar.YEAR, -1);
      	
        appendExtension("" + gcNewDate.get(Calendar.YEAR));

        reopenFile();
        
      	gcLastRolledOver = gcCurDate;
      	File[] deleteFileList = getParentFolder().listFiles(new MaxYearsFileFilter(iMaxPeriod));
      	for (int iCnt = 0; iCnt < deleteFileList.length; iCnt++)
      		deleteFileList[iCnt].delete();
      	
      	synchronized (this)
      	{
      	bRollingOver = false;
      	if (bWaiting)
      	{
      		bWaiting = false;
      		notifyAll();
      	}
      	}
      }   
    }
}
