package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.util.TableAdapterUtil;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.ReportIdType;

import java.util.List;

import org.eclipse.birt.report.model.api.AggregationArgumentHandle;
import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

public class AggregationCellHelper extends CellHelper
{
	/** the BIRT group index this aggregation cell is in */
	private int birtGroupLevel = -1;

	/** reads the BIRT group and column binding information */
	private TableInformationRetriever tableReader = null;
    /**
     *
     * @param cellHandle
     * @param reportDesignHandle
     * @param level  the Birt Group level. 0 is first, -1 indicate that it is not in any Crosstab/Group.
     * @param tableReader
     */
    public AggregationCellHelper(CellHandle cellHandle,
								 ReportDesignHandle reportDesignHandle,
								 int level, TableInformationRetriever tableReader)
    {
        super(cellHandle, reportDesignHandle);
		this.birtGroupLevel = level;
		this.tableReader = tableReader;
    }

    /**
     * Creates the helper for the cell with the given tag.
     * @param cellHandle
     */
    public AggregationCellHelper(CellHandle cellHandle, int level,
                                 TableInformationRetriever tableReader,
                                 ReportDesignHandle reportDesignHandle,
                                 String tag)
        throws SemanticException
    {
        super(cellHandle, reportDesignHandle, tag);
        this.birtGroupLevel = level;
        this.tableReader = tableReader;
    }

    /**
     * Adds an aggregation value to this cell, using the function name from the cell tag.
     *
     * @param aggrIndex
     * @param bindingName the binding to aggregate on
     * @param targetLabel the label shown beside the value, which can be null
     * @param extraParam the extra function parameter (weight or quartile), which can be null
     * @param dataFormat
     * @param referenceAggregationCell null or a reference cell. If it is not null,
     *                                the data format and alignment of the new aggregation value
     *                                are taken from that cell, so that the formats stay consistent.
     *
     * @throws SemanticException
     * @throws ExecutionException
     */
	public void addAggregation(int aggrIndex, String bindingName,
								String targetLabel, String extraParam,
								ColumnFormat dataFormat,
								CellHelper referenceAggregationCell) throws SemanticException, ExecutionException {
		addAggrValue(aggrIndex, bindingName, extraParam, true, dataFormat,
						getFunctionName(), targetLabel, referenceAggregationCell);
	}

    /**
     * Adds an aggregation value for the aggregation.
     * @param aggrIndex the index of aggregation column;
     * @param bindingName - target binding name
     * @param extraParam - the extra function parameter, which can be null
     * @param isInternalUse whether the binding is marked for internal use
     * @param dataFormat  the data format, <CODE>null</CODE> keeps the referenced format
     * @param functionName - the aggregation function name
     * @param targetLabel - target label name, which can be null.
     * @param aggrRefStyleCell    the cell whose data format and alignment are copied, which can be null
     * @return the name of the created aggregation binding.
     */
    private String addAggrValue(int aggrIndex, String bindingName, String extraParam,
                            boolean isInternalUse, ColumnFormat dataFormat,
                            String functionName, String targetLabel,
                            CellHelper aggrRefStyleCell) throws ExecutionException, SemanticException
    {
        // add new aggregation value
        DataItemHandle value = getCellHandle().getElementFactory().newDataItem(null);
        String displayName = AggregationUtil.getFunctionDisplayValue(functionName);
        value.setHelpText(displayName);
        // A level below zero means the cell is in no group, so the aggregation has no aggregateOn
        // and covers the whole table.
        String groupName = birtGroupLevel < 0 ? null : tableReader.getBirtGroup(birtGroupLevel).getName();

        // This can be null when a required extra argument is missing, in which case no value is
        // added.
        ComputedColumnHandle column = constructExpressionHandle(bindingName, functionName, extraParam, groupName, isInternalUse);
        if(column == null)
        {
            return null;
        }
        value.setResultSetColumn(column.getName());
        LabelHandle textItem;
        // A label is made only for a non-empty text; null and "" both leave the value without a
        // label.
        if(targetLabel != null && !targetLabel.equals(""))
        {
            // create label
			textItem = getElementHandle().getElementFactory().newLabel(null);
            textItem.setProperty("whiteSpace", "nowrap");
            textItem.setProperty("textAlign", "Left");
			textItem.setText(targetLabel);
        }
        else
        {
            textItem = null;
        }

        // copy the data format and the alignment of the reference cell, if given
        String toBeComeupAlignment = null;
        DataItemHelper aggrRefValueHelper = null;
        if(aggrRefStyleCell != null)
        {
            // A new data item acts only as a carrier for the reference cell's format; it is never
            // added to the cell.
            DataItemHandle templateValueHandle = aggrRefStyleCell.getCellHandle().getElementFactory().newDataItem(null);
            aggrRefValueHelper = new DataItemHelper(templateValueHandle, rptDesignHandle);
            aggrRefValueHelper.copyDataFormat((DataItemHandle)aggrRefStyleCell.getElementHandle(ReportIdType.Data));
            toBeComeupAlignment = aggrRefStyleCell.getCellAlignment();
        }

        // Counts keep their own integer format rather than inheriting the format of the referenced
        // value, and an explicit dataFormat takes precedence over the reference format.
        if(aggrRefValueHelper != null && !"COUNTDISTINCT".equals(functionName) && !"COUNT".equals(functionName)
           && dataFormat == null)
        {
            DataItemHelper helper = new DataItemHelper(value, rptDesignHandle);
            helper.copyDataFormat((DataItemHandle) aggrRefValueHelper.getElementHandle());
        }
        addDataAndLabel(textItem,value);
        // The explicit format is applied after the item is added, so it overrides any format
        // copied earlier.
        if(dataFormat != null)
        {
            // set format
            new DataItemHelper(value, rptDesignHandle).setDataFormat(dataFormat);
        }
        if(toBeComeupAlignment != null)
        {
            setTextAlignment(toBeComeupAlignment);
        }

        // The value style is applied last so that the cell looks like an aggregation cell whatever
        // was copied.
        applyStyle("group_aggr_cell_value", null);
        return column.getName();
    }

    /**
     * Constructs the aggregation binding for the function on the parameter binding.
     * @param parameter        - the binding the function aggregates on
     * @param rawFunctionName  - the function name
     * @param extraParam       - the extra function argument (weight or quartile), which can be null
     * @param groupName        - the group the function aggregates on, or null
     * @param isInternalUse    - whether the binding name is marked for internal use
     * @return the added binding, or null if a required extra argument is missing
     */
    private ComputedColumnHandle constructExpressionHandle(String parameter,
                                                      String rawFunctionName,
                                                      String extraParam,
                                                      String groupName,
                                                      boolean isInternalUse)
        throws SemanticException
    {
        // handler function parameters for WEIGHTEDAVE, QUARTILE
        // function
        String weight = null;
        String quart = null;

		DataBindingHelper bdghelper = tableReader.getDataBindingHelper();
        ComputedColumnHandle binding = bdghelper.getBindingColumnHandle(parameter);
		String dataType = binding.getDataType();

		String functionName = rawFunctionName;
        // The binding name is built as function_parameter[_extra][_group], so "SUM_price_Group1"
        // differs from "SUM_price"; the same function on the same binding and group always yields
        // the same name.
        String expressionName = functionName + "_" + parameter;
        String jsParameter = JSExpressionUtil
                             .bindingName2Expression(parameter);
        if(functionName.equalsIgnoreCase("WEIGHTEDAVE"))
        {
            // WEIGHTEDAVE and QUARTILE need the extra argument; without it no binding is made and
            // null is returned, so a caller that reads the column name would fail.
            if(extraParam == null)
            {
                return null; // have to have extra argument for extra function
            }
            // The weight is another binding, so it is turned into a row expression, while the
            // quartile value is passed through as given.
            weight = JSExpressionUtil.bindingName2Expression(extraParam);
            expressionName += "_" + extraParam;
        }
        else if(functionName.equalsIgnoreCase("QUARTILE"))
        {
            if(extraParam == null)
            {
                return null; // have to have extra argument for extra function
            }
            quart = extraParam;
            expressionName += "_" + extraParam;
        }

		// Counts are integers whatever the type of the aggregated binding, so the source data type
		// must not be kept for them.
		if (functionName.equalsIgnoreCase("COUNT") ||
			functionName.equalsIgnoreCase("COUNTDISTINCT"))
		{
			dataType = "integer";
		}
		else if(functionName.equalsIgnoreCase("VARIANCE"))
		{
			// variance is always stored as float
			dataType = "float";
		}
        if(groupName != null)
        {
            // aggregate on other group
            expressionName += "_" + groupName;
        }
        ComputedColumn expressionColumn = StructureFactory.createComputedColumn();
        if (isInternalUse)
        {
        	// The internal-use mark is applied after the group suffix so that the full name is
        	// marked.
        	expressionName = TableAdapterUtil.markAsiPortalInternalUse(expressionName, true);
        }
        AggregationArgument arg = new AggregationArgument();
        arg.setName("Expression");
        arg.setValue(jsParameter);
        expressionColumn.addArgument(arg);
        if(weight != null)
        {
            AggregationArgument weights = new AggregationArgument();
            weights.setName("weight");
            weights.setValue(weight);
            expressionColumn.addArgument(weights);
        }
        if(quart != null)
        {
            AggregationArgument quartile = new AggregationArgument();
            quartile.setName("quart");
            quartile.setValue(quart);
            expressionColumn.addArgument(quartile);
        }
        expressionColumn.setName(expressionName);
        expressionColumn.setAggregateFunction(functionName);
        expressionColumn.setDataType(dataType);

        // Without aggregateOn the function runs over the whole table rather than the group.
        if(groupName != null)
        {
            expressionColumn.setAggregateOn(groupName);
        }

        // Display Function name.
        String displayFunctionName = binding.getDisplayName();
        // A display name on the source binding is reused as is; otherwise one is built, such as
        // "SUM(price) On Group1" or "QUARTILE(price,1)".
        if(displayFunctionName == null)
        {
            StringBuffer buf = new StringBuffer(functionName)
            .append("(")
            .append(parameter);
            if(extraParam != null)
            {
                buf.append(",")
                .append(extraParam);
            }
            buf.append(")");
            if(groupName != null)
            {
                buf.append(" On ")
                .append(groupName);
            }
            displayFunctionName = buf.toString();
        }
        expressionColumn.setDisplayName(displayFunctionName);

        // Any binding with the same name is removed first, so adding the same aggregation again
        // replaces its definition instead of keeping the old one.
        bdghelper.removeBoundDataColumn(expressionColumn.getName());
        return bdghelper.getOrAddColumnBinding(expressionColumn);
    }

    /**
     * Gets the function name from the cell tag.
     * @return  the function name.
     */
    public String getFunctionName()
    {
        String cellTag = getCellTag();
        assert(cellTag != null);
        // The tag has the form prefix.function or prefix.function.param; the function is the text
        // between the first and last dot. For "x.QUARTILE.1" this gives "QUARTILE", and for
        // "x.SUM" it gives "SUM". With no dot, index is -1 and the whole tag is returned.
        int index = cellTag.indexOf(".");
        int last = cellTag.lastIndexOf(".");
        String functionName = null;
        if(last > index)
        {
            functionName = cellTag.substring(index+1,last);
        }
        else
        {
            functionName = cellTag.substring(index + 1, cellTag.length());
        }
        return functionName;
    }

    /**
     *  clean the aggregation cell.
     * @param bindingNames the not null list the removed binding's name is added to
     * @return <CODE>true</CODE>, if the cell is empty after the removal,
     *         <CODE>false</CODE> otherwise
     */
    public boolean cleanAggrValue(List bindingNames) throws SemanticException, ExecutionException
    {
        String bindingName = removeAggrValue();
        if(bindingName != null)
        {
            // Only an actual removed binding is reported; an empty cell adds nothing to the list.
            bindingNames.add(bindingName);
        }
        // The cell may still hold other content, so emptiness is checked after the removal rather
        // than assumed.
        return isEmpty();
    }

    /**
	 *  remove aggregation value cell
	 * @return removed aggregation binding's name; otherwise, NULL.
	 */
    private String removeAggrValue()  throws SemanticException
	{
        String bindingName = null;
        DesignElementHandle value = getElementHandle(ReportIdType.Data);
        if(value != null)
        {
            bindingName = ((DataItemHandle)value).getResultSetColumn();
            // Clearing removes all contents, including the label, and the blank style marks the
            // cell as having no aggregation.
            clearContents();
            applyStyle("group_aggr_cell_blank", null);
        }

		return bindingName;
	}

	public String getBindingName() throws SemanticException {
		String bindingName = null;
        DesignElementHandle value = getElementHandle(ReportIdType.Data);
        if(value != null)
        {
        	bindingName = ((DataItemHandle)value).getResultSetColumn();
        }

		return bindingName;
	}

    /**
     * Gets aggregation value by the 'valueBinding'
     * @param valueBinding
     * @return null value if this aggregation not
     * aggregates on <CODE>valueBinding</CODE>,
     * otherwise DataItemHandle. You could check if this
     * Aggregation cell val DataItemHandle expr. conains
     * the 'valueBinding' field,
     * such as (row["..."]) or (rpt:Aggregation(row["..."]))
     */
    public DataItemHandle getAggrValue(String valueBinding)
    {
        DataItemHandle handle = getDataItem();
        if(isAggregateOnData(handle, valueBinding))
        {
        	return handle;
        }
        else
        {
        	return null;
        }
    }

    private DataItemHandle getDataItem()
    {
    	return (DataItemHandle) getElementHandle(ReportIdType.Data);
    }


    boolean isAggregateOnData(DataItemHandle handle,
    									 String columnName)
    {
        boolean success = false;
        if(columnName == null || handle == null)
        {
            return false;
        }
        // The lookup goes through the table reader, so only bindings it knows about are
        // considered.
        ComputedColumnHandle binding = tableReader.getBindingColumnHandle(handle.getResultSetColumn());
        // an unknown binding does not aggregate on the column
        if(binding == null)
        {
            return success;
        }
        if(binding.getExpression() == null)
        {
            // by simpleColumnAggregation
            if(binding.argumentsIterator().hasNext())
            {
                AggregationArgumentHandle argument = (AggregationArgumentHandle)binding.argumentsIterator().next();
                if(argument.getName().equalsIgnoreCase("Expression"))
                {
                    String bindingName = JSExpressionUtil
                                         .expression2BindingName(argument.getValue());
                    success = bindingName.equalsIgnoreCase(columnName);
                }
            }
        }
        else
        {
			// This is a plain substring test, so a column whose name is contained in another name
			// also matches.
			success = binding.getExpression().indexOf(columnName) >= 0;
        }

        return success;
    }


    /**
     * @return the aggregation parameter from the cell tag, or null if there is none.
     */
    public String getAggrParam()
    {
        String cellTag = getCellTag();
        // Only a tag with at least two dots has a parameter; for "x.QUARTILE.1" this returns "1",
        // for "x.SUM" it returns null. Unlike getFunctionName, a null tag is not guarded here.
        int firstIndex = cellTag.indexOf(".");
        int lastIndex = cellTag.lastIndexOf(".");
        String result = null;
        if(lastIndex > firstIndex)
        {
            result = cellTag.substring(lastIndex + 1, cellTag.length());
        }
        return result;
    }

    /**
     * Gets the label text of the cell.
     * @return  the label text, or an empty string if the cell has no label
     */
    public String getLabel()
    {
        LabelHandle handle = (LabelHandle) getElementHandle(ReportIdType.Label);
        if(handle == null)
        {
            // An empty string, not null, is returned so callers can use the text directly.
            return "";
        }
        else
        {
            return handle.getText();
        }
    }
}
