package com.obvivio.reportcast.common;

/**
 * Fixed value lists shared by the portal's actions and beans.
 */
public final class AcConstants
{
	private AcConstants()
	{
	}

	/**
	 * The views a user can choose for the folder listing.
	 */
	public static final String[] VIEWS = { "Categories", "Detail" };

	/**
	 * The days a recurring schedule can run on, as the job forms send them.
	 */
	public static final String[] JSPRC_RECURRING_SCHEDULES = { "CH_EVERY_DAY", "CH_MONDAYS", "CH_TUESDAYS",
			"CH_WEDNESDAYS", "CH_THURSDAYS", "CH_FRIDAYS", "CH_SATURDAYS", "CH_SUNDAYS", "CH_WEEKDAYS",
			"CH_FIRST_DAY_OF_MONTH", "CH_LAST_DAY_OF_MONTH" };

	/**
	 * The older names of the same days, in the same order: a request that still sends one of
	 * these gets the entry of JSPRC_RECURRING_SCHEDULES at the same index.
	 */
	public static final String[] JSPRC_RECURRING_SCHEDULES_OLD = { "EveryDay", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday", "Sunday", "WeekDays", "FirstDayOfMonth",
			"LastDayOfMonth" };

	/**
	 * The grid spacings, in pixels, offered for the free-form dashboard layout, with their
	 * display names at the same index.
	 */
	public static final String[] DASHBOARD_GRID_SPACING_VALUE = { "5", "10", "15", "20", "25", "30" };

	public static final String[] DASHBOARD_GRID_SPACING_DISPLAY_NAME = { "5 px", "10 px", "15 px", "20 px",
			"25 px", "30 px" };
}
