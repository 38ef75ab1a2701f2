/*
 * Keeps the current DA context and three view flags in per-thread storage, so code far from the
 * request can read them without passing them along. The constructor of DAServerContext fills the
 * context slot. isRefreshData reads false and isSyncChartView reads true when unset.
 */
package com.obvivio.da.context;

import java.util.List;
import java.util.Set;

public class DAThreadLocal {
	protected static ThreadLocal<IDAContext> contextTraker = new ThreadLocal<IDAContext>();

	protected static ThreadLocal<Boolean> refreshDataTraker = new ThreadLocal<Boolean>();

	protected static ThreadLocal<Boolean> syncChartViewTraker = new ThreadLocal<Boolean>();
	
	protected static ThreadLocal<List<Set>> outerLevelViewNamesTraker = new ThreadLocal<List<Set>>();

	public static IDAContext getContext() {
		return contextTraker.get();
	}

	public static void setContext(IDAContext context) {
		contextTraker.set(context);
	}

	public static boolean isRefreshData() {
		Boolean bl = refreshDataTraker.get();
		if (bl != null) {
			return bl.booleanValue();
		} else {
			return false;
		}
	}

	public static void setRefreshData(boolean value) {
		refreshDataTraker.set(value);
	}

	public static boolean isSyncChartView() {
		Boolean syncChartView = syncChartViewTraker.get();
		if (syncChartView != null) {
			return syncChartView.booleanValue();
		} else {
			return true;
		}
	}

	public static void setSyncChartView(boolean value) {
		syncChartViewTraker.set(value);
	}

	public static List<Set> getOuterLevelViewNames() {
		return outerLevelViewNamesTraker.get();
	}

	public static void setOuterLevelViewNames(List<Set> list) {
		outerLevelViewNamesTraker.set(list);
	}
	
	/**
	 * Clears all four slots, so a reused thread reads defaults until new values are set.
	 */
	public static void unSet() {
		contextTraker.set(null);
		refreshDataTraker.set(null);
		syncChartViewTraker.set(null);
		outerLevelViewNamesTraker.set(null);
	}
}
