/*
 * Maps page-break keywords to integer codes, with one nested class for breaks before an element
 * and one for breaks after it; each class has its own keyword lookup.
 */
package com.obvivio.erni.controller.datatype;

public class PageBreakType {
	public final static int No_Change = -1;
	public static class PageBreakBefore{
		public final static int Min = 0;
		/**
		 * Min and Max bound the code range 0 to 3, so Always shares 0 with Min and Auto shares 3
		 * with Max.
		 */
		public final static int Always = 0;
		public final static int Always_Except_First = 1;
		public final static int None = 2;
		public final static int Auto = 3;
		public final static int Max = 3;
		
		/**
		 * Matching is exact and case-sensitive, and any other keyword, including "auto", yields
		 * -1, the same value as No_Change; a null argument throws NullPointerException because
		 * equals is called on it.
		 */
		public static int getIntCode(String roiString){
			if(roiString.equals("always"))
				return Always;
			else if(roiString.equals("always-excluding-first"))
				return Always_Except_First;
			else if(roiString.equals("avoid"))
				return None;
			else 
				return -1;
		}
	}
	public static class PageBreakAfter{
		public final static int Min = 0;
		public final static int Always = 0;
		public final static int Always_Except_Last = 1;
		public final static int None = 2;
		public final static int Auto = 3;
		public final static int Max = 3;
		
		/**
		 * Same rules as the before-lookup, except that the middle keyword excludes the last
		 * occurrence rather than the first.
		 */
		public static int getIntCode(String roiString){
			if(roiString.equals("always"))
				return Always;
			else if(roiString.equals("always-excluding-last"))
				return Always_Except_Last;
			else if(roiString.equals("avoid"))
				return None;
			else 
				return -1;			
		}
	}
}
