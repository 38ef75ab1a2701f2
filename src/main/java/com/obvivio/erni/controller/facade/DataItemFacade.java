package com.obvivio.erni.controller.facade;

import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.controller.adapter.ChartAdapter;
import com.obvivio.erni.controller.adapter.DataItemAdapter;
import com.obvivio.erni.controller.adapter.IReportItemAdapter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.BirtFilterCondition;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.NumberPatternUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.service.ERNIReportEngineService;
import com.obvivio.erni.service.JREMService;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterType;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.Vector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Facade for a single data item in a report design. Format and filter work is handed to a
 * DataItemAdapter that wraps the same element.
 */
public class DataItemFacade extends ReportItemFacade

{

	protected DataItemAdapter dataItemAdapter = null;



	/**
	 * Finds the data item through its table cell position, then builds the adapter on the handle
	 * that was found.
	 */
	public DataItemFacade(ReportDesignHandle reportDesignHandle, long tableId,

			int cellRowIndex, boolean isParentInGroupBand, int cellColumnIndex,

			int tableTabIndex) throws ExecutionException

	{

		super(reportDesignHandle);

		this.elementHandle = findElementHandle(tableId, cellRowIndex,

				isParentInGroupBand, cellColumnIndex, tableTabIndex);

		this.elementDesignId = elementHandle.getID();

		this.dataItemAdapter = new DataItemAdapter((DataItemHandle) elementHandle,

				reportDesignHandle);

	}



	/**
	 * Builds the adapter straight from the data item's design id.
	 */
	public DataItemFacade(ReportDesignHandle reportDesignHandle,

			long dataItemDesignId) throws ExecutionException

	{

		super(reportDesignHandle, dataItemDesignId);

		this.dataItemAdapter = new DataItemAdapter(dataItemDesignId,

				reportDesignHandle);

	}



	/**
	 * Asks the table adapter for the element in the given cell, row band and tab, requesting Data
	 * as the item type.
	 */
	private DesignElementHandle findElementHandle(long tableId,

			int cellRowIndex, boolean isParentInGroupBand,

			int cellColumnIndex, int tableTabIndex) throws ExecutionException

	{



		return new TableAdapter(tableId, rptDesignHandle)

				.getDesignElementHandle(cellRowIndex, isParentInGroupBand,

						cellColumnIndex, tableTabIndex,

						ReportIdType.Data);

	}



	@Override
	protected IReportItemAdapter getAdapter()

	{

		return dataItemAdapter;

	}



	/**
	 * Returns a group holding exactly one column definition. It carries the binding type code, the
	 * current format and the result set column name.
	 */
	public ColumnDefinitionGroup getDataFormat() throws ExecutionException,

			SemanticException

	{

		String name = ((DataItemHandle) elementHandle).getResultSetColumn();

		int type = dataItemAdapter.getBindingDataTypeCode();

		TableColumnDefinition colDef = new TableColumnDefinition();

		colDef.setDataType(type);

		colDef.setFormat(dataItemAdapter.getDataFormat());

		BoundDataColumn bDataCol = new BoundDataColumn();

		bDataCol.setName(name);

		colDef.setBoundDataColumn(bDataCol);

		ColumnDefinitionGroup group = new ColumnDefinitionGroup();

		group.setColumnDef(new TableColumnDefinition[]

		{ colDef });

		return group;

	}



	public void applyColumnFormat(TableColumnDefinition[] colDef)

			throws ExecutionException, SemanticException

	{

		// Callers pass exactly one definition; only the first entry is applied.
		assert (colDef.length == 1);

		ColumnFormat colFormat = new ColumnFormat(colDef[0].getFormat());

		dataItemAdapter.setDataFormat(colFormat);

	}



	/**

	 * Retrieve all the filter conditions bind with this <code>DataItem</code> element

	 * 

	 * @param maxFilterCount The max number of allowed search conditions

	 * @param tableDesignId The element id for the table

	 * @return A filter object that contains several filter "or" conditions

	 * @throws ExecutionException

	 * @throws SemanticException

	 */

	public Filter getFilter(int maxFilterCount, long tableDesignId)

			throws SemanticException, ExecutionException

	{

		List filterConditionList = new ArrayList();

		return dataItemAdapter.getFilter(filterConditionList, false, false, null)

				.toFilter();

	}



	/**

	 * Create a <code>BirtFilterCondition</code> object that help to generate filter conditions 

	 * and apply to related group/detail elements

	 * 

	 * @param filter Parameter specified filter condition

	 * @param locale Locale information

	 * @exception SemanticException

	 * @exception ExecutionException

	 */

	public void setFilter(Filter filter, Locale locale)

			throws SemanticException, ExecutionException

	{

		Map boundColumnMap = dataItemAdapter.getBoundDataColumnMap();

		List filterConditionList = new ArrayList();

		// Only simple filters are supported; any other type ends in an ExecutionException.
		if (filter.getType() == FilterType.Simple)

		{



			/*

			 * Clear the old filter on this column first, then set the new one in.

			 */

			Set condColumnSet = new HashSet();

			// The set holds one name: the column named in the filter clause.
			condColumnSet.add(filter.getExpression().getClause().getColumnName()

					.getName());

			// Conditions already on this column are cleared before the new one is built, so
			// setting a filter replaces the old one instead of stacking on it.
			dataItemAdapter.getFilterHelper()

					.clearFilter(condColumnSet, true, boundColumnMap);



			BirtFilterCondition condition = new BirtFilterCondition(filter

					.getExpression().getClause(), this.elementHandle,

					boundColumnMap);



			filterConditionList.add(condition);



			// A data item inside a group also gets the condition on that group's handle, so the
			// group is filtered as well as the item.
			GroupHandle groupHandle = dataItemAdapter.getContainingGroup();

			if (groupHandle != null)

			{

				dataItemAdapter.setFilterOnGroupHandle(condition, groupHandle);

			}



			// update associated chart filter

			ChartAdapter chartAdapter = new ChartAdapter(dataItemAdapter

					.getContainingTableHandle().getID(), rptDesignHandle);

			// The containing table's chart filter is given the same one-entry condition list, so
			// the chart stays in step with the table filter.
			chartAdapter.updateChartFilter(dataItemAdapter

					.getContainingTableHandle(), dataItemAdapter

					.getTableHelper().getERNISectionCount(), filterConditionList);

		}

		else

		{

			throw new ExecutionException(

					"TableFacade.Error.InvalidFilterType", null);

		}

	}



	/**

	 * Fetches the filter "more" values for a column

	 * 

	 * @param columnDef The ColumnDefinition for the column type

	 * @param startValue Start filtering the value when matching lexicographical name

	 * @param locale An instance of Locale

	 * @return A vector contains the list of distinct value

	 */

	public Vector getFilterMoreValues(TableColumnDefinition columnDef,

			String startValue, Locale locale)

			throws BirtException, ExecutionException

	{

		if (columnDef == null)
		{
			return null;
		}

		// The session setting caps how many distinct values one "more" request can return.
		int maxCols = ERNISessionInfo.getContext().getMoreValueRowCount();

		String dataItemName = columnDef.getBoundDataColumn().getName();



		int dataType = AdapterUtil.getResultsetColumnDataTypeCode(

				(ReportItemHandle) this.elementHandle, dataItemName);



		boolean isValidNumberPattern = false;

		NumberPatternUtil numberPatternUtil = null;

		// Number patterns are only read when the session allows filtering on formatted values and
		// the column type code is one of the two listed. Otherwise the pattern helper stays null
		// and the pattern flag stays false.
		if (ERNISessionInfo.getContext().isEnableFilterOnFormattedValue()

				&& (dataType == 6

						|| dataType == 3))

		{

			String pattern = dataItemAdapter.getBoundDataColumnFormatPattern(

					dataItemName, dataType);

			numberPatternUtil = new NumberPatternUtil(pattern);

			isValidNumberPattern = (numberPatternUtil != null && numberPatternUtil

					.isValid());



		}

		// Null and "" both count as no start value. The filter value then becomes "", so the
		// lower-casing below never sees null.
		boolean hasStartValue = (startValue != null && startValue.length() > 0);





		String filterValue = (hasStartValue) ? startValue : "";



		List values = null;

		DataSetHandle dsHandle = ((ReportItemHandle) this.elementHandle)

				.getDataSet();



		// A data mart data set takes its distinct values from JREMService; any other data set goes
		// through the report engine. Either branch assigns the value list turned into the result
		// below.
		if (dsHandle instanceof DataMartDataSetHandle)

		{

			values = (List) JREMService

					.getInstance()

					.getColumnValueSet(

							ERNISessionInfo.getContext().getRequest(),

							dataItemName, this.elementHandle,

							(DataMartDataSetHandle) dsHandle, maxCols,

							dataType, filterValue, null, null, null, true);

		}

		else

		{

			// The start value is lower-cased before the lookup. The hasStartValue flag still tells
			// the engine whether the prefix was given at all.
			values = ERNIReportEngineService

					.getInstance()

					.getColumnValueSet(

							dataItemName,

							this.elementHandle,

							maxCols,

							hasStartValue,

							isValidNumberPattern,

							numberPatternUtil,

							dataType,

							filterValue.toLowerCase(),

							locale, false);

		}

		// The values are copied into a String array because the returned Vector carries them that
		// way.
		String[] sVal = new String[values.size()];

		values.toArray(sVal);

		Vector result = new Vector();

		result.setValue(sVal);

		return result;

	}

}
