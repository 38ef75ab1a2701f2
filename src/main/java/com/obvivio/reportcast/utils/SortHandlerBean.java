/*
 * Reads one table's sort settings from a request cookie and turns them into column lists. The
 * cookie is chosen by a request key, decoded and split on '^', and its sort part is searched for
 * the table id's entry. That entry's first character gives the order ('a' means ascending), and
 * each following letter picks a column by position. Positions map either to the resource bundle's
 * "ID_<tableId>" string array or to field-name tables built in the constructor. setRequest must be
 * called before any cookie-based lookup, and setResourceBundle before any bundle-based list; when
 * a table has no entry, the per-table default letters are used.
 */
package com.obvivio.reportcast.utils;

import java.util.LinkedList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class SortHandlerBean {
	private Cookie[] cookies = null;
	private HttpServletRequest request = null;
	private ResourceBundle resourceBundle = null;
	/**
	 * Field-name tables for table ids 0 to 11, filled by initXmlMap. Each array index is the
	 * position a column letter decodes to, so 'A' or 'a' picks element 0.
	 */
	private Object[] xmlMapColumns0 = null;
	private Object[] xmlMapColumns1 = null;
	private Object[] xmlMapColumns2 = null;
	private Object[] xmlMapColumns3 = null;
	private Object[] xmlMapColumns4 = null;
	private Object[] xmlMapColumns5 = null;
	private Object[] xmlMapColumns6 = null;
	private Object[] xmlMapColumns7 = null;
	private Object[] xmlMapColumns8 = null;
	private Object[] xmlMapColumns9 = null;
	private Object[] xmlMapColumns10 = null;
	private Object[] xmlMapColumns11 = null;

	private final boolean bOption = false;

	public SortHandlerBean() {
		// Builds the tables here so getAllXmlMapColumns returns filled arrays from the first call
		// on.
		initXmlMap();
	}

	/**
	 * The stored request is read again by getSortFilterColumnsCookie on every lookup, so later
	 * getters see this request's cookies.
	 */
	public void setRequest(HttpServletRequest request) {
		this.cookies = request.getCookies();
		this.request = request;
	}

	public final void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	/**
	 * The bundle entry must hold a String[] object; a plain string value there fails the cast with
	 * a ClassCastException.
	 */
	public String[] getAvailableSortList(int tableId) {
		return (String[]) resourceBundle.getObject("ID_" + tableId);
	}

	/**
	 * Example: table 5 with no cookie entry uses default "DK", which gives the bundle labels at
	 * indexes 3 and 10.
	 */
	public String[] getSelectedSortList(String req, int tableId) {
		return parseSortValue(tableId, getSelectedSortString(req, tableId));
	}

	/**
	 * Example: table 0 with no cookie entry uses default "J", index 9, which yields {"NextRun"}.
	 */
	public String[] getXmlMapList(String req, int tableId) {
		return parseXmlMapValue(tableId, getSelectedSortString(req, tableId));
	}

	/**
	 * Follows the same path as getSelectedSortList and returns the same labels.
	 */
	public String[] getColumnHeadings(String req, int tableID) {
		return parseSortValue(tableID, getSelectedSortString(req, tableID));
	}

	/**
	 * A missing or empty entry counts as ascending; any first character other than 'a', such as
	 * 'd', gives false.
	 */
	public boolean isAssending(String req, int tableId) {
		String sortOrder = getColumnsInfoFromCookie(req, tableId);
		if (sortOrder == null || sortOrder.length() == 0)
			return true;
		return sortOrder.charAt(0) == 'a';
	}

	/**
	 * Drops the leading order character. An entry holding only that character yields "" rather
	 * than null, so no defaults are applied and the lists come back empty. Only a missing or empty
	 * entry falls back to getDefaultCols.
	 */
	private String getSelectedSortString(String req, int tableId) {
		String str = getColumnsInfoFromCookie(req, tableId);
		if (str != null)
			str = (str.length() > 0) ? str.substring(1, str.length()) : null;

		if (str == null)
			str = getDefaultCols(tableId);

		return str;
	}

	/**
	 * Ids outside 0 to 10 get null, so no default letters exist for them.
	 */
	private String getDefaultCols(int tableId) {
		String str = null;
		switch (tableId) {
		case 0:
			str = "J";
			break;
		case 1:
			str = "K";
			break;
		case 2:
			str = "N";
			break;
		case 3:
			str = "B";
			break;
		case 4:
			str = "B";
			break;
		case 5:
			str = "DK";
			break;
		case 6:
			str = "ED";
			break;
		case 7:
			str = "B";
			break;
		case 8:
			str = "B";
			break;
		case 9:
			str = "D";
			break;
		case 10:
			str = "AM";
			break;
		}

		return str;
	}

	/**
	 * The sort list is '|'-separated, one entry per table, each with a ':' before its column
	 * letters; the entry is found by the first occurrence of the table id's digits that is not
	 * part of a longer number, so "1" does not match inside "10".
	 */
	private String getColumnsInfoFromCookie(String req, int tableId) {
		String sortAndFilter = getList(req, "sort");
		if ((sortAndFilter == null) || (sortAndFilter.trim().length() == 0))
			return null;

		String str = String.valueOf(tableId);

		// Example: sort list "10:aB|1:dC" with tableId 1. The first "1" at index 0 is followed by
		// '0', so the search resumes and finds "1" at index 6. That entry ends at the string's
		// end, giving "1:dC" and then "dC".
		int iPos1 = sortAndFilter.indexOf(str);
		while (iPos1 != -1
				&& ((iPos1 > 0 && Character.isDigit(sortAndFilter.charAt(iPos1 - 1)))
						|| (iPos1 + str.length() < sortAndFilter.length() && Character
								.isDigit(sortAndFilter.charAt(iPos1 + str.length())))))
			iPos1 = sortAndFilter.indexOf(str, iPos1 + 1);
		if (iPos1 == -1)
			return null;
		int iPos2 = sortAndFilter.indexOf("|", iPos1);
		if (iPos2 == -1)
			iPos2 = sortAndFilter.length();
		String col = sortAndFilter.substring(iPos1, iPos2).trim();
		if (col.length() == 0)
			return "";
		// If the entry has no ':', indexOf gives -1, so the whole entry, id digits included, is
		// returned.
		col = col.substring(col.indexOf(":") + 1);
		return col;
	}

	// Each letter of the sort value selects a column by index ('A'/'a' = 0)
	private String[] parseSortValue(int tableId, String sortVal) {
		// Each character maps the same way for either case: 'C' and 'c' both give index 2. The
		// labels come from the bundle array for this table.
		String[] cols = (String[]) resourceBundle
				.getObject("ID_" + tableId);
		String[] retStr = new String[sortVal.length()];
		int pIx = 0, itemIx = 0;
		char ch = ' ';
		int cnt = sortVal.length();
		for (int i = 0; i < cnt; i++) {
			ch = sortVal.charAt(i);
			if (ch < 'a')
				itemIx = ch - 'A';
			else
				itemIx = ch - 'a';
			// Characters that fall outside the label array are skipped, such as digits and symbols
			// (a '?' gives -2) or letters past the last label.
			if (itemIx < 0 || itemIx >= cols.length)
				continue;
			retStr[pIx] = cols[itemIx];
			pIx++;
		}

		// Cuts the result down to the labels actually found. Example: "B?" gives a one-element
		// array.
		if (pIx < retStr.length) {
			String[] trimmed = new String[pIx];
			System.arraycopy(retStr, 0, trimmed, 0, pIx);
			retStr = trimmed;
		}

		return retStr;
	}

	/**
	 * Letters decode as in parseSortValue, but against this instance's field-name table. An entry
	 * that is a String[] adds each of its names in order, so the list length need not match the
	 * letter count. Empty-string entries are added as they are.
	 */
	private String[] parseXmlMapValue(int tableId, String sortVal) {
		Object[] cols = getAllXmlMapColumns(tableId);

		LinkedList list = new LinkedList();

		char ch = ' ';

		String[] strs = null;
		Object obj = null;
		int itemIx = 0, cnt = sortVal.length();

		for (int i = 0; i < cnt; i++) {
			ch = sortVal.charAt(i);

			if (ch < 'a')
				itemIx = ch - 'A';

			else
				itemIx = ch - 'a';

			if (itemIx < 0 || itemIx >= cols.length)
				continue;

			obj = cols[itemIx];

			if ((obj instanceof String[])) {
				strs = (String[]) obj;
				for (int j = 0; j < strs.length; j++)
					list.add(strs[j]);
			} else {
				list.add((String) obj);
			}
		}

		int size = list.size();
		String[] retStr = new String[size];
		for (int i = 0; i < size; i++) {
			retStr[i] = ((String) list.get(i));
		}
		return retStr;
	}

	/**
	 * Returns the instance's own array, not a copy. Table 11 has a field table but no default
	 * letters in getDefaultCols.
	 */
	private Object[] getAllXmlMapColumns(int tableId) {
		Object[] objs = null;
		switch (tableId) {
		case 0:
			objs = this.xmlMapColumns0;
			break;
		case 1:
			objs = this.xmlMapColumns1;
			break;
		case 2:
			objs = this.xmlMapColumns2;
			break;
		case 3:
			objs = this.xmlMapColumns3;
			break;
		case 4:
			objs = this.xmlMapColumns4;
			break;
		case 5:
			objs = this.xmlMapColumns5;
			break;
		case 6:
			objs = this.xmlMapColumns6;
			break;
		case 7:
			objs = this.xmlMapColumns7;
			break;
		case 8:
			objs = this.xmlMapColumns8;
			break;
		case 9:
			objs = this.xmlMapColumns9;
			break;
		case 10:
			objs = this.xmlMapColumns10;
			break;
		case 11:
			objs = this.xmlMapColumns11;
			break;
		}
		return objs;
	}

	/**
	 * Returns the first cookie whose name is exactly "ac_pas_" + req + "_filters_sorts_columns".
	 * Any exception is printed and treated as no cookie.
	 */
	private Cookie getSortFilterColumnsCookie(String req) {
		try {
			Cookie[] cooks = this.request.getCookies();

			if (cooks == null) {
				return null;
			}

			Cookie cook = null;
			String cookName = "ac_pas_" + req + "_filters_sorts_columns";

			for (int i = 0; i < cooks.length; i++) {
				if (!cooks[i].getName().equals(cookName))
					continue;
				cook = cooks[i];
				break;
			}

			return cook;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// The cookie value holds three '^'-separated lists: filters, sort, columns
	private String getList(String req, String flag) {
		try {
			Cookie cook = getSortFilterColumnsCookie(req);

			if (cook == null) {
				return null;
			}

			String values = StaticFuncs.decodeCookie(cook.getValue());
			String[] parts = values.split("\\^", -1);

			String filtersList = parts[0];
			String sortList = parts[1];
			String userInfoList = parts[2];

			if (flag.equalsIgnoreCase("sort"))
				return sortList;
			if (flag.equalsIgnoreCase("filters"))
				return filtersList;
			return userInfoList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each array's order sets the letter-to-field mapping, so inserting or reordering elements
	 * shifts every later letter for that table. Tables 10 and 11 hold only empty names, and table
	 * 9 has empty names at positions 0, 2 and 5.
	 */
	private void initXmlMap() {
		this.xmlMapColumns0 = new Object[12];

		this.xmlMapColumns0[0] = "InputFileName";
		this.xmlMapColumns0[1] = "InputFileType";
		this.xmlMapColumns0[2] = "InputFileVersionName";
		this.xmlMapColumns0[3] = "OutputFileName";
		this.xmlMapColumns0[4] = "OutputFileType";
		this.xmlMapColumns0[5] = "OutputFileVersion";
		this.xmlMapColumns0[6] = "OutputFileVersionName";
		this.xmlMapColumns0[7] = "JobName";
		this.xmlMapColumns0[8] = "JobType";
		this.xmlMapColumns0[9] = "NextRun";
		this.xmlMapColumns0[10] = "Owner";
		this.xmlMapColumns0[11] = "Priority";

		this.xmlMapColumns1 = new Object[13];

		this.xmlMapColumns1[0] = "InputFileName";
		this.xmlMapColumns1[1] = "InputFileType";
		this.xmlMapColumns1[2] = "InputFileVersionName";
		this.xmlMapColumns1[3] = "OutputFileName";
		this.xmlMapColumns1[4] = "OutputFileType";
		this.xmlMapColumns1[5] = "OutputFileVersion";
		this.xmlMapColumns1[6] = "OutputFileVersionName";
		this.xmlMapColumns1[7] = "JobName";
		this.xmlMapColumns1[8] = "JobType";
		this.xmlMapColumns1[9] = "Owner";
		this.xmlMapColumns1[10] = "Priority";
		this.xmlMapColumns1[11] = "Scheduled";
		this.xmlMapColumns1[12] = "Submitted";

		this.xmlMapColumns2 = new Object[15];
		this.xmlMapColumns2[0] = "InputFileName";
		this.xmlMapColumns2[1] = "InputFileType";
		this.xmlMapColumns2[2] = "InputFileVersionName";
		this.xmlMapColumns2[3] = "OutputFileName";
		this.xmlMapColumns2[4] = "OutputFileType";
		this.xmlMapColumns2[5] = "OutputFileVersion";
		this.xmlMapColumns2[6] = "OutputFileVersionName";
		this.xmlMapColumns2[7] = "JobName";
		this.xmlMapColumns2[8] = "JobType";
		this.xmlMapColumns2[9] = "Owner";
		this.xmlMapColumns2[10] = "Priority";
		this.xmlMapColumns2[11] = "Scheduled";
		this.xmlMapColumns2[12] = "Server";
		this.xmlMapColumns2[13] = "StartTime";
		this.xmlMapColumns2[14] = "SubmitTime";

		this.xmlMapColumns3 = new Object[20];

		this.xmlMapColumns3[0] = "InputFileName";
		this.xmlMapColumns3[1] = "PageCount";
		this.xmlMapColumns3[2] = "Size";
		this.xmlMapColumns3[3] = "InputFileType";
		this.xmlMapColumns3[4] = "InputFileVersion";
		this.xmlMapColumns3[5] = "InputFileVersionName";
		this.xmlMapColumns3[6] = "OutputFileName";
		this.xmlMapColumns3[7] = "OutputFileType";
		this.xmlMapColumns3[8] = "OutputFileVersion";
		this.xmlMapColumns3[9] = "OutputFileVersionName";
		this.xmlMapColumns3[10] = "CompletedTime";
		this.xmlMapColumns3[11] = "JobName";
		this.xmlMapColumns3[12] = "JobType";
		this.xmlMapColumns3[13] = "Owner";
		this.xmlMapColumns3[14] = "Priority";
		this.xmlMapColumns3[15] = "Scheduled";
		this.xmlMapColumns3[16] = "Server";
		this.xmlMapColumns3[17] = "StartTime";
		this.xmlMapColumns3[18] = "State";
		this.xmlMapColumns3[19] = "SubmitTime";

		this.xmlMapColumns4 = new Object[23];

		this.xmlMapColumns4[0] = "InputFolder";
		this.xmlMapColumns4[1] = "InputFileName";
		this.xmlMapColumns4[2] = "PageCount";
		this.xmlMapColumns4[3] = "Size";
		this.xmlMapColumns4[4] = "InputFileType";
		this.xmlMapColumns4[5] = "InputFileVersion";
		this.xmlMapColumns4[6] = "InputFileVersionName";
		this.xmlMapColumns4[7] = "OutputFileName";
		this.xmlMapColumns4[8] = "OutputFileName";
		this.xmlMapColumns4[9] = "OutputFileType";
		this.xmlMapColumns4[10] = "OutputFileVersion";
		this.xmlMapColumns4[11] = "OutputFileVersionName";
		this.xmlMapColumns4[12] = "CompletedTime";
		this.xmlMapColumns4[13] = "HeadLine";
		this.xmlMapColumns4[14] = "JobName";
		this.xmlMapColumns4[15] = "JobType";
		this.xmlMapColumns4[16] = "Owner";
		this.xmlMapColumns4[17] = "Priority";
		this.xmlMapColumns4[18] = "Scheduled";
		this.xmlMapColumns4[19] = "Server";
		this.xmlMapColumns4[20] = "StartTime";
		this.xmlMapColumns4[21] = "State";
		this.xmlMapColumns4[22] = "SubmitTime";

		this.xmlMapColumns5 = new Object[11];

		this.xmlMapColumns5[0] = "Description";
		this.xmlMapColumns5[1] = "FileType";
		this.xmlMapColumns5[2] = "FileorFolderName";
		this.xmlMapColumns5[3] = "FileorFolderName";
		this.xmlMapColumns5[4] = "Pages";
		this.xmlMapColumns5[5] = "Size";
		this.xmlMapColumns5[6] = "ModifyTime";
		this.xmlMapColumns5[7] = "Type";
		this.xmlMapColumns5[8] = "Owner";
		this.xmlMapColumns5[9] = "Version";
		this.xmlMapColumns5[10] = "VersionName";

		this.xmlMapColumns6 = new Object[5];

		this.xmlMapColumns6[0] = "Description";
		this.xmlMapColumns6[1] = "EmailAddr";
		this.xmlMapColumns6[2] = "Homefolder";
		this.xmlMapColumns6[3] = "Name";
		this.xmlMapColumns6[4] = "JobPriority";

		this.xmlMapColumns7 = new Object[2];
		this.xmlMapColumns7[0] = "Description";
		this.xmlMapColumns7[1] = "Name";

		this.xmlMapColumns8 = new Object[2];
		this.xmlMapColumns8[0] = "Description";
		this.xmlMapColumns8[1] = "Name";

		this.xmlMapColumns9 = new Object[] { "", "Description", "", "Name",
				"PollingInterval", "" };

		this.xmlMapColumns10 = new Object[] { "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "" };

		this.xmlMapColumns11 = new Object[] { "", "", "", "", "", "", "", "",
				"", "", "" };
	}
}
