/*
 * Wraps a BIRT series together with the series definition it belongs to, exposing the series data
 * expression and the java.sql.Types code for that expression's type. getSeriesDataType builds on
 * getSeriesDataDefinition and on the expression parser reached through the definition's chart.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.iv.model.chart.IIVSeries;
import com.obvivio.iv.model.chart.IIVSeriesDefinition;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.impl.chart.util.ChartUtils;

import java.sql.Types;

import org.eclipse.birt.chart.model.component.impl.SeriesImpl;
import org.eclipse.birt.chart.model.data.impl.QueryImpl;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVSeries extends IVElement implements IIVSeries
{

	private SeriesImpl series = null;
	private IIVSeriesDefinition ivSeriesDefinition = null;

	public IVSeries(ReportDesignHandle designHandle, SeriesImpl series, IIVSeriesDefinition seriesDef)
	{
		super(designHandle);
		this.ivSeriesDefinition = seriesDef;
		this.series = series;
	}

	public String getSeriesDataDefinition()
	{
		// Only the first query of the data definition is read, and get(0) throws on an empty list;
		// a null expression gives "".
		QueryImpl query = (QueryImpl) series.getDataDefinition().get(0);
		String dataExpr = ChartUtils.getScriptExpressionValue(query);
		return dataExpr == null ? "" : dataExpr.trim();
	}
	
	public int getSeriesDataType()
	{
		try
		{
			// The expression is passed through convertJSToBrd before its type name is looked up;
			// each known name maps to one Types constant and any other name gives Types.OTHER.
			BirtExpressionParser parser = ivSeriesDefinition.getChart().getBRDParser();
			String brdExpr = parser.convertJSToBrd(getSeriesDataDefinition());
			String type = parser.getDataType(brdExpr);
			if("decimal".equals(type))
			{
				return Types.DECIMAL;
			}
			else if("integer".equals(type))
			{
				return Types.INTEGER;
			}
			else if("float".equals(type))
			{
				return Types.FLOAT;
			}
			else if("date-time".equals(type))
			{
				return Types.TIMESTAMP;
			}
			else if("date".equals(type))
			{
				return Types.DATE;
			}
			else if("time".equals(type))
			{
				return Types.TIME;
			}
			else if("boolean".equals(type))
			{
				return Types.BOOLEAN;
			}
			else if("string".equals(type))
			{
				return Types.VARCHAR;
			}
			return Types.OTHER;
		}
		catch (BirtExpressionParseException ex)
		{
			//ignore
		}
		// A parse failure gives Types.VARCHAR, so it is handled as a string.
		return Types.VARCHAR;
	}

	public String getElementTypeString()
	{
		return "SERIES";
	}	

	public SeriesImpl getSeriesHandle()
	{
		return series;
	}
}
