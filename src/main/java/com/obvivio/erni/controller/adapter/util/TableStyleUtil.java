/*
 * Holds the shared style names given to table rows, group and section cells, and chart cells, so
 * code that builds or styles tables uses one set of names.
 */
package com.obvivio.erni.controller.adapter.util;

public class TableStyleUtil {
	// public table row styles (the same for all tables)
	public static final String TABLE_HEADER_ROW_STYLE = "table_header";
	public static final String TABLE_DETAIL_ROW_STYLE = "table_detail";
	public static final String TABLE_FOOTER_ROW_STYLE = "table_footer";
	public static final String TABLE_GROUP_HEADER_ROW_STYLE = "group_header";
	public static final String TABLE_GROUP_FOOTER_ROW_STYLE = "group_footer";
	public static final String TABLE_SECTION_HEADER_ROW_STYLE = "section_header";
	public static final String TABLE_SECTION_FOOTER_ROW_STYLE = "section_footer";
	/**
	 * Heading rows are styled apart from the header rows above: section_heading differs from
	 * section_header, and group_heading from group_header.
	 */
	public static final String TABLE_SECTION_HEADING_ROW_STYLE = "section_heading";
	public static final String TABLE_GROUP_HEADING_ROW_STYLE = "group_heading";

	// Cell styles
	public static final String TABLE_GROUP_AGGR_FRONT_CELL_STYLE = "group_aggr_cell_front";
	/**
	 * Group aggregation cells take one of four styles by role: front, value, blank or label.
	 */
	public static final String TABLE_GROUP_AGGR_VALUE_CELL_STYLE = "group_aggr_cell_value";
	public static final String TABLE_GROUP_AGGR_BLANK_CELL_STYLE = "group_aggr_cell_blank";
	public static final String TABLE_GROUP_AGGR_LABEL_CELL_STYLE = "group_aggr_cell_label";
	/**
	 * Group header cells split the same way into front, back and value styles.
	 */
	public static final String TABLE_GROUP_HEADER_FRONT_CELL_STYLE = "group_header_cell_front";
	public static final String TABLE_GROUP_HEADER_BACK_CELL_STYLE = "group_header_cell_back";
	public static final String TABLE_GROUP_HEADER_VALUE_CELL_STYLE = "group_header_cell_value";
	/**
	 * Detail cells take one of a pair of styles, visible or invisible.
	 */
	public static final String TABLE_DETAIL_INVISIBLE_CELL_STYLE = "table_detail_cell_invisible";
	public static final String TABLE_DETAIL_VISIBLE_CELL_STYLE = "table_detail_cell_visible";

	// Chart cell style
	public static final String TABLE_HEADER_CELL_CHART_STYLE = "table_header_cell_chart";
	public static final String SECTION_HEADER_CELL_CHART_STYLE = "section_header_cell_chart";
}
