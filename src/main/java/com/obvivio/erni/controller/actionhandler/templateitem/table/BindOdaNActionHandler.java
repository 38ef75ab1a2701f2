/*
 * Builds a BIRT ODA data source design and data set design from the context's ODA descriptor and
 * binds them to a template table. prepare checks the descriptor, reads the optional filter column
 * and fills the ordered column map. doExecute then builds a design session whose response holds a
 * data set design linked to a new data source design, and passes the response's designs to
 * tableFacade.bindOda. Query text comes from the descriptor or, when it has none, is built as a
 * select over the mapped columns with an optional one-parameter where clause. The builders read
 * odaColumns, filterColumn and filterColumnDataType, which prepare fills, and factory, which
 * createODADesignSession sets.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.oda.OdaColumn;
import com.obvivio.erni.oda.OdaDescriptor;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.Operation;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.adapter.oda.IODADesignFactory;
import org.eclipse.birt.report.model.adapter.oda.ODADesignFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.datatools.connectivity.oda.design.ColumnDefinition;
import org.eclipse.datatools.connectivity.oda.design.DataElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.DataElementUIHints;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSetParameters;
import org.eclipse.datatools.connectivity.oda.design.DataSetQuery;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;
import org.eclipse.datatools.connectivity.oda.design.DesignSessionRequest;
import org.eclipse.datatools.connectivity.oda.design.DesignSessionResponse;
import org.eclipse.datatools.connectivity.oda.design.ElementNullability;
import org.eclipse.datatools.connectivity.oda.design.InputElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.InputParameterAttributes;
import org.eclipse.datatools.connectivity.oda.design.InputParameterUIHints;
import org.eclipse.datatools.connectivity.oda.design.InputPromptControlStyle;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;
import org.eclipse.datatools.connectivity.oda.design.ParameterDefinition;
import org.eclipse.datatools.connectivity.oda.design.ParameterMode;
import org.eclipse.datatools.connectivity.oda.design.Properties;
import org.eclipse.datatools.connectivity.oda.design.ResultSetColumns;
import org.eclipse.datatools.connectivity.oda.design.ResultSetDefinition;
import org.eclipse.datatools.connectivity.oda.design.ResultSets;
import org.eclipse.datatools.connectivity.oda.design.ScalarValueChoices;
import org.eclipse.datatools.connectivity.oda.design.ScalarValueDefinition;
import org.eclipse.datatools.connectivity.oda.design.SessionStatus;
import org.eclipse.datatools.connectivity.oda.design.StaticValues;

public class BindOdaNActionHandler extends TemplateTableActionHandler
{
	/**
	 * Taken from the context at construction. prepare rejects a null descriptor or one that lacks
	 * either extension id.
	 */
	protected OdaDescriptor odaDescriptor = null;
	/**
	 * Keyed by column name, so a repeated name keeps only the last column. Descriptor order decides
	 * both the select list order and the result column positions.
	 */
	protected Map<String, OdaColumn> odaColumns = new LinkedHashMap<String, OdaColumn>();
	/**
	 * Read from the descriptor's "filterColumn" property. When null, the query gets no where
	 * clause and the data set gets no parameters.
	 */
	protected String filterColumn = null;
	/**
	 * Set only when a descriptor column's name equals filterColumn, so it stays null if no column
	 * matches.
	 */
	protected String filterColumnDataType = null;
	/**
	 * Assigned in createODADesignSession. Every construct method calls it, so they can only run
	 * after that assignment.
	 */
	protected IODADesignFactory factory = null;
	
	/**
	 * getUniqueName appends the millisecond clock to these prefixes. The different prefixes keep
	 * the source and set names apart even when both are made within the same millisecond.
	 */
	private final static String Default_DataSource_Name_Prefix = "DS_";
	private final static String Default_DataSet_Name_Prefix = "DSet_";
	
	/**
	 * Only stores the descriptor; checks on it wait until prepare.
	 */
	public BindOdaNActionHandler(IERNIContext context, Operation operation)
	{
		super(context, operation);
		this.odaDescriptor = context.getOdaDescriptor();
	}

	@Override
	protected String getActionName()
	{
		return "BindOdaN";
	}

	/**
	 * Binds the data source design and data set design that the session's response carries to the
	 * table through tableFacade.
	 */
	@Override
	protected void doExecute() throws SemanticException, ExecutionException
	{
		OdaDesignSession session = createODADesignSession();
		if (session != null)
		{
			tableFacade.bindOda(session.getResponseDataSourceDesign(),session.getResponseDataSetDesign());
		}
	}
	
	/**
	 * Makes a fresh session and a response that copies the request's data access design and
	 * designer state when a request exists. It then fills in the data set design through
	 * buildQuery.
	 */
	protected OdaDesignSession createODADesignSession()
	{
		factory = ODADesignFactory.getFactory();

		// Create a new design session
		OdaDesignSession session = factory.createOdaDesignSession();

		// Create a response object
		DesignSessionResponse response = factory.createDesignSessionResponse();

		// Get the session's request
		DesignSessionRequest request = session.getRequest();
		if (request != null)
		{
			// Copy the request's data access design
			response.setDataAccessDesign(request.getDataAccessDesign());

			// Also copy the designer state of the request
			response.setDesignerState(request.getDesignerState());

			// The OK status is set only in this branch, so with no request the response keeps its
			// default status.
			response.setSessionStatus(SessionStatus.OK_LITERAL);
		}

		// Create an empty data access design if the response has none
		if (response.getDataAccessDesign() == null)
		{
			// buildQuery calls setDataSetDesign on this design, so without an empty one that call
			// would fail with a null reference.
			response.setDataAccessDesign(factory.createDataAccessDesign());
		}

		session.setResponse(response);

		// The return value is ignored because buildQuery changes the session in place.
		buildQuery(session);

		return session;
	}
	
	/**
	 * The data source is built first, because the data set design holds a link to it.
	 */
	protected OdaDesignSession buildQuery(OdaDesignSession session)
	{
		// Create DataSetDesign
		DataSetDesign dataSetDesign = constructDataSetDesign(constructDataSourceDesign());

		// Assign data set design in the data access design
		session.getResponse().getDataAccessDesign().setDataSetDesign(dataSetDesign);

		return session;
	}
	
	private DataSourceDesign constructDataSourceDesign() 
	{
		DataSourceDesign dataSourceDesign = factory.createDataSourceDesign();
		String extensionId = odaDescriptor.getDatasourceExtensionId();
		dataSourceDesign.setOdaExtensionDataSourceId(extensionId);
		// The descriptor's single data source id is used both as the data source id and as the
		// extension id.
		dataSourceDesign.setOdaExtensionId(extensionId);
		dataSourceDesign.setName(getUniqueName(Default_DataSource_Name_Prefix));
		
		String displayName = odaDescriptor.getDatasourceDisplayName();
		if (displayName != null)
		{
			dataSourceDesign.setDisplayName(displayName);
		}
		
		// The four connection values are copied only when they are non-null. Descriptor extension
		// properties are added after them.
		Properties properties = factory.createProperties();
		
		String odaDriverClass = odaDescriptor.getOdaDriverClass();
		if (odaDriverClass != null)
		{
			properties.setProperty("odaDriverClass", odaDriverClass);
		}
		
		String odaURL = odaDescriptor.getOdaURL();
		if (odaURL != null)
		{
			properties.setProperty("odaURL", odaURL);
		}
		
		String odaUser = odaDescriptor.getOdaUser();
		if (odaUser != null)
		{
			properties.setProperty("odaUser", odaUser);
		}
		
		String odaPassword = odaDescriptor.getOdaPassword();
		if (odaPassword != null)
		{
			properties.setProperty("odaPassword", odaPassword);
		}
		
		Map extensionProperties = odaDescriptor.getDatasourceProperties();
		if (extensionProperties != null && extensionProperties.size() > 0)
		{
			for (Iterator iter = extensionProperties.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry element = (Map.Entry) iter.next();
				String propName = (String) element.getKey();
				Object propValue = element.getValue();
				if (propName != null && propValue != null)
				{
					// The cast requires each non-null property value to be a String; any other
					// type raises ClassCastException.
					properties.setProperty(propName, (String)propValue);
				}
			}
		}
		// Public properties are attached only if at least one was set; otherwise the design's
		// public properties are left unset.
		if (properties.getProperties().size() > 0)
		{
			dataSourceDesign.setPublicProperties(properties);
		}
		return dataSourceDesign;
	}

	private String getUniqueName(String prefix)
	{
		assert (prefix != null);
		return prefix + Long.valueOf(System.currentTimeMillis()).toString();
	}

	/**
	 * Fills in names, the source link, the query, one result set, the optional filter parameter
	 * and extension properties, all from the descriptor and the fields set by prepare.
	 */
	private DataSetDesign constructDataSetDesign(DataSourceDesign dataSourceDesign)
	{
		DataSetDesign dataSetDesign = factory.createDataSetDesign();
		String extensionId = odaDescriptor.getDatasetExtensionId(); 
		dataSetDesign.setOdaExtensionDataSetId(extensionId);
		dataSetDesign.setName(getUniqueName(Default_DataSet_Name_Prefix));
		String displayName = odaDescriptor.getDatasetDisplayName();
		if (displayName != null)
		{
			dataSetDesign.setDisplayName(displayName);
		}

		dataSetDesign.setDataSourceDesign(dataSourceDesign);

		// Construct DataSetQuery
		DataSetQuery dataSetQuery = constructQuery();
		// constructQuery returns null when there is no descriptor query and none can be built; the
		// design then has no query.
		if (dataSetQuery != null)
		{
			dataSetDesign.setQuery(dataSetQuery);
		}

		// Construct ResultSetDefinition
		ResultSets resultSets = factory.createResultSets();
		resultSets.addResultSetDefinition(constructResultSetDefinition());
		dataSetDesign.setResultSets(resultSets);
		// This matches constructQuery, which adds the "?" marker under the same condition when it
		// builds the query text.
		if (filterColumn != null)
		{
			dataSetDesign.setParameters(constructParameterDefinition());
		}

		Properties properties = factory.createProperties();
		
		Map extensionProperties = odaDescriptor.getDatasetProperties();
		if (extensionProperties != null && extensionProperties.size() > 0)
		{
			for (Iterator iter = extensionProperties.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry element = (Map.Entry) iter.next();
				String propName = (String) element.getKey();
				Object propValue = element.getValue();
				if (propName != null && propValue != null)
				{
					// The same String-only rule as for data source properties applies here.
					properties.setProperty(propName, (String)propValue);
				}
			}
		}
		if (properties.getProperties().size() > 0)
		{
			dataSetDesign.setPublicProperties(properties);
		}
		
		return dataSetDesign;
	}

	private DataSetQuery constructQuery()
	{
		String queryText = odaDescriptor.getQueryText();
		// Non-empty descriptor query text is used as it is. A filter column does not change it,
		// even though the parameter is still defined.
		if (queryText != null && queryText.length()>0)
		{
			// use the specified query
		}
		else
		{
			String dataObject = odaDescriptor.getDataObject();
			// Generation needs at least one mapped column and a non-empty data object; otherwise
			// queryText stays empty or null and the method returns null.
			if (odaColumns.size() > 0 && dataObject != null && dataObject.length()>0)
			{
				// construct query text using all the columns in the ODA data object
				StringBuffer queryBuff = new StringBuffer();
				queryBuff.append("select ");
				for (Iterator iter = odaColumns.entrySet().iterator(); iter.hasNext();)
				{
					Map.Entry element = (Map.Entry) iter.next();
					String colName = (String) element.getKey();
					queryBuff.append( colName + ", " );
				}
				String queryTextWithoutDataObject = queryBuff.toString();
				// Removes the trailing ", ". Example: columns A and B, data object T, and filter
				// column A with type "4" give "select A, B from T where A > ?". A non-numeric
				// filter type gives "<>" in place of ">".
				String columnText = queryTextWithoutDataObject.substring(0, queryTextWithoutDataObject.length()-2);
				queryText = columnText + " from " + dataObject;
				if (filterColumn != null)
				{
					boolean numericDataType = isNumericDataType(filterColumnDataType);
					String comparisonOperator = "<>";
					if (numericDataType)
					{
						comparisonOperator = ">";
					}
					queryText += " where " + filterColumn + " " + comparisonOperator + " ?";
				}
			}
		}

		if ( queryText != null && queryText.length()>0)
		{
			DataSetQuery dataSetQuery = factory.createDataSetQuery();
			dataSetQuery.setQueryText(queryText);
			return dataSetQuery;
		}
		
		return null;
	}
	
	/**
	 * Only the nine JDBC numeric codes below count as numeric. Any other code, including 0, is
	 * treated as non-numeric.
	 */
	private boolean isNumericDataType(String dataType)
	{
		int typeCode = getDataTypeCode(dataType);
		if ( 	Types.BIGINT == typeCode
			|| 	Types.DECIMAL == typeCode
			|| 	Types.DOUBLE == typeCode
			|| 	Types.FLOAT == typeCode
			|| 	Types.INTEGER == typeCode
			|| 	Types.NUMERIC == typeCode
			|| 	Types.REAL == typeCode
			|| 	Types.SMALLINT == typeCode
			|| 	Types.TINYINT == typeCode)
		{
			return true;
		}
		return false;		
	}

	/**
	 * Positions start at 1 and follow the map's insertion order, the same order constructQuery
	 * uses for the select list. Each int type code is narrowed to a short.
	 */
	private ResultSetDefinition constructResultSetDefinition()
	{
		ResultSetColumns resultColumns = factory.createResultSetColumns();

		int position = 1;
		for (Iterator iter = odaColumns.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry element = (Map.Entry) iter.next();
			String colName = (String) element.getKey();
			OdaColumn column = (OdaColumn) element.getValue();
			int oda_dataType_code = getDataTypeCode(column.getDataType());
			resultColumns.getResultColumnDefinitions().add(constructColumnDefinition(colName, position++, (short)oda_dataType_code));
		}

		ResultSetDefinition resultSetDefn = factory.createResultSetDefinition();
		resultSetDefn.setResultSetColumns(resultColumns);
		return resultSetDefn;
	}

	/**
	 * A numeric string such as "3" is used directly. Text that fails to parse, and a value that
	 * parses to 0, fall back to DataTypeMappingUtil.colDataType2SQLTypeCode. For example,
	 * "DECIMAL" fails parseInt and is mapped by the utility.
	 */
	protected int getDataTypeCode(String dataType)
	{
		int typeCode = 0;
		try
		{
			typeCode = Integer.parseInt(dataType);
		}
		catch (Exception exc)
		{
			typeCode = 0;
		}
		if (typeCode == 0)
		{
			typeCode = DataTypeMappingUtil.colDataType2SQLTypeCode(dataType);
		}
		return typeCode;
	}

	/**
	 * Only the name, the 1-based position and the native type code are set; nullability and UI
	 * hints are left unset.
	 */
	private ColumnDefinition constructColumnDefinition(String columnName, int position, short dataTypeCode)
	{
		ColumnDefinition columnDefn = factory.createColumnDefinition();

		DataElementAttributes colAttributes = factory.createDataElementAttributes();
		colAttributes.setName(columnName);
		colAttributes.setPosition(position);
		colAttributes.setNativeDataTypeCode(dataTypeCode);
		columnDefn.setAttributes(colAttributes);

		return columnDefn;
	}

	/**
	 * Builds one IN parameter at position 1, marked not nullable, whose native type code comes
	 * from filterColumnDataType. Numeric filter types get a "Minimal" label and a list of choices;
	 * other types get a "Filter out" label and a plain text field.
	 */
	@SuppressWarnings("unchecked")
	private DataSetParameters constructParameterDefinition()
	{
		List parameterDefinitions = new ArrayList();

		ParameterDefinition paramDefinition = factory.createParameterDefinition();
		paramDefinition.setInOutMode(ParameterMode.IN_LITERAL);

		DataElementAttributes elementAttributes = factory.createDataElementAttributes();
		paramDefinition.setAttributes(elementAttributes);

		elementAttributes.setName("param_test");
		elementAttributes.setPosition(1);
		// The same code feeds both this type code and isNumericDataType, so the prompt style and
		// the comparison operator in the query always agree.
		elementAttributes.setNativeDataTypeCode(getDataTypeCode(filterColumnDataType));
		elementAttributes.setNullability(ElementNullability.NOT_NULLABLE_LITERAL);

		DataElementUIHints uiHints = factory.createDataElementUIHints();
		elementAttributes.setUiHints(uiHints);
		boolean numericDataType = isNumericDataType(filterColumnDataType);
		if (numericDataType)
		{
			uiHints.setDisplayName("Minimal " + filterColumn);
			uiHints.setDescription("Enter the minimal " + filterColumn);
		}
		else
		{
			uiHints.setDisplayName("Filter out " + filterColumn);
			uiHints.setDescription("Enter the filter out " + filterColumn);
		}

		InputParameterAttributes inParamAttributes = factory.createInputParameterAttributes();
		paramDefinition.setInputAttributes(inParamAttributes);

		InputElementAttributes inElementAttributes = factory.createInputElementAttributes();
		inParamAttributes.setElementAttributes(inElementAttributes);
		if (numericDataType)
		{
			// A list with a text field lets the user pick one of the fixed values or type another
			// value.
			inElementAttributes.setUiPromptStyle(InputPromptControlStyle.SELECTABLE_LIST_WITH_TEXT_FIELD_LITERAL);
			ScalarValueChoices choices = factory.createScalarValueChoices();
			inElementAttributes.setStaticValueChoices(choices);
			ScalarValueDefinition valueDefinition1 = factory.createScalarValueDefinition();
			valueDefinition1.setDisplayName("0");
			valueDefinition1.setValue("0");
			choices.getScalarValues().add(valueDefinition1);
			// This second choice sets a value but no display name, unlike the first.
			ScalarValueDefinition valueDefinition2 = factory.createScalarValueDefinition();
			valueDefinition2.setValue("6000.0");
			choices.getScalarValues().add(valueDefinition2);
			StaticValues defaultValues = factory.createStaticValues();
			// In both branches the default value is "0", the first choice in the numeric case.
			defaultValues.add("0");
			inElementAttributes.setDefaultValues(defaultValues);
		}
		else
		{
			inElementAttributes.setUiPromptStyle(InputPromptControlStyle.TEXT_FIELD_LITERAL);
			StaticValues defaultValues = factory.createStaticValues();
			defaultValues.add("0");
			inElementAttributes.setDefaultValues(defaultValues);
		}

		InputParameterUIHints paramUIHints = factory.createInputParameterUIHints();
		inParamAttributes.setUiHints(paramUIHints);
		paramUIHints.setGroupPromptDisplayName("ClassicModels.Payments Parameters");

		parameterDefinitions.add(paramDefinition);

		DataSetParameters paramDefn = factory.createDataSetParameters();
		
		paramDefn.getParameterDefinitions().addAll(parameterDefinitions);
		return paramDefn;
	}
	
	/**
	 * Returns false and logs an error when super.prepare fails or the descriptor is null or lacks
	 * an extension id. On success it sets filterColumn and fills odaColumns, which is never
	 * cleared, so repeat calls put the same names again.
	 */
	@Override
	public boolean prepare() throws ExecutionException
	{
		boolean status = super.prepare();
		if (status)
		{
			if (odaDescriptor == null || 
				odaDescriptor.getDatasourceExtensionId() == null ||
				odaDescriptor.getDatasetExtensionId() == null )
			{
				status = false;
			}
		}
		// This runs only after the descriptor has passed the checks above, so getProperty and
		// getOdaColumns are never called on a null descriptor.
		if (status)
		{
			this.filterColumn = (String)odaDescriptor.getProperty("filterColumn");
			List odaColumnSet = odaDescriptor.getOdaColumns();
			if (odaColumnSet != null )
			{
				for (Iterator iter = odaColumnSet.iterator(); iter.hasNext();)
				{
					OdaColumn odaColumn = (OdaColumn) iter.next();
					String colName = odaColumn.getName();
					odaColumns.put(colName, odaColumn);
					// When several columns share the filter column's name, the data type of the
					// last one is kept, matching the map entry that put keeps.
					if (colName.equals(this.filterColumn))
					{
						this.filterColumnDataType = odaColumn.getDataType();
					}
				}
			}
		}
		if (!status)
		{
			this.logError("Error in bind ODA: invalid ODA definition specified.");
		}
		return status;
	}

}
