/*
 * Creates, duplicates and rewrites BIRT ODA data sets whose query text is generated from IO
 * metadata, and keeps the report parameters bound to those data sets in step. The static path
 * (createDataset, duplicateDataset) builds a DataSetDesign, adds it to the report through
 * ModelOdaAdapter, creates report parameters and stores the join metadata. The instance path
 * (prepareOptimize, then optimizeQuery) regenerates the query from a chosen column list and
 * funnels into updateDataset. The IO selection and joins live as a serialized string in the data
 * set's BIZRD_JOIN_METADATA user property, mirrored in cachedJoinMetadata, which setJoinMetadata
 * writes and getJoinMetadata fills lazily. Column, parameter and adhoc names are qualified by a
 * corrected IO ID derived from each IO reference's client ID, and most lookups resolve that ID
 * back to a full path through the join metadata.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.adapter.util.FormatPatternUtil;
import com.obvivio.erni.controller.adapter.util.IOUtil;
import com.obvivio.erni.controller.adapter.util.NameUtil;
import com.obvivio.erni.controller.data.io.Column;
import com.obvivio.erni.controller.data.io.IOLocalizationUtil;
import com.obvivio.erni.controller.data.io.IOMetadata;
import com.obvivio.erni.controller.data.io.IOObject;
import com.obvivio.erni.controller.data.io.Parameter;
import com.obvivio.erni.controller.data.iooptimization.QueryGenerator;
import com.obvivio.erni.controller.data.iooptimization.utility.IdentifierUtil;
import com.obvivio.erni.controller.datatype.DataFieldTree;
import com.obvivio.erni.controller.datatype.FilterAdhoc;
import com.obvivio.erni.controller.datatype.FilterConditionLine;
import com.obvivio.erni.controller.datatype.FilterInfo;
import com.obvivio.erni.controller.datatype.FilterPrompt;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.RptParameterAttributes;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.controller.datatype.io.IOColumn;
import com.obvivio.erni.controller.datatype.io.IOJoinDefinition;
import com.obvivio.erni.controller.datatype.io.IOParameter;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.erni.service.ERNIReportEngineService;
import com.obvivio.erni.utility.ERNIValueValidator;
import com.obvivio.schemas.DataField;
import com.obvivio.schemas.IOList;
import com.obvivio.schemas.IOReference;
import com.obvivio.schemas.JoinCondition;
import com.obvivio.schemas.JoinDefinition;
import com.obvivio.schemas.JoinList;
import com.obvivio.schemas.JoinMetadata;

import java.rmi.RemoteException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IResultMetaData;
import org.eclipse.birt.report.model.adapter.oda.ModelOdaAdapter;
import org.eclipse.birt.report.model.adapter.oda.ODADesignFactory;
import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.DynamicFilterParameterHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.OdaDataSetHandle;
import org.eclipse.birt.report.model.api.OdaDataSetParameterHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.OdaResultSetColumnHandle;
import org.eclipse.birt.report.model.api.ParameterHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.datatools.connectivity.oda.design.AxisAttributes;
import org.eclipse.datatools.connectivity.oda.design.AxisType;
import org.eclipse.datatools.connectivity.oda.design.ColumnDefinition;
import org.eclipse.datatools.connectivity.oda.design.DataElementAttributes;
import org.eclipse.datatools.connectivity.oda.design.DataSetDesign;
import org.eclipse.datatools.connectivity.oda.design.DataSetParameters;
import org.eclipse.datatools.connectivity.oda.design.DataSetQuery;
import org.eclipse.datatools.connectivity.oda.design.DataSourceDesign;
import org.eclipse.datatools.connectivity.oda.design.ElementNullability;
import org.eclipse.datatools.connectivity.oda.design.ParameterDefinition;
import org.eclipse.datatools.connectivity.oda.design.ParameterMode;
import org.eclipse.datatools.connectivity.oda.design.Properties;
import org.eclipse.datatools.connectivity.oda.design.ResultSetColumns;
import org.eclipse.datatools.connectivity.oda.design.ResultSetCriteria;
import org.eclipse.datatools.connectivity.oda.design.ResultSetDefinition;
import org.eclipse.datatools.connectivity.oda.design.ResultSets;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

public class OptimizedIODatasetAdapter extends IODatasetAdapter
{
	/**
	 * Parsed copy of the BIZRD_JOIN_METADATA property, written by setJoinMetadata and filled
	 * lazily by getJoinMetadata. findIOColumn and getColumnDef read the field directly after
	 * calling getJoinMetadata so it is loaded. Once set, getJoinMetadata keeps returning it and
	 * never re-reads the handle, so this instance does not see changes made to the property by
	 * other code.
	 */
	private JoinMetadata cachedJoinMetadata = null;
	/**
	 * Upper bound on how many leading IO columns a newly created data set selects. With the value
	 * 1, an IO whose columns are A, B and C starts with only A in its query and its result set.
	 */
	private static int MAX_INITIAL_COLUMNCOUNT = 1;
	private static Logger logger = Logger.getLogger(OptimizedIODatasetAdapter.class.getName());
	
	protected OptimizedIODatasetAdapter(DataSetHandle dataSetHandle, ReportDesignHandle rptDesignHandle) throws ExecutionException 
	{
		super(dataSetHandle, rptDesignHandle);
	}

	/**
	 * IO data sets built by this adapter always report themselves as modifiable.
	 */
	protected boolean getIsModifiable()
	{
		return true;
	}
	
	/**
	 * @param rptDesignHandle report's ReportDesignHandle
	 * @param ioFullPath full path of selected IO
	 * @param inputPrompts name/value pairs of prompt values
	 * @throws ExecutionException 
	 */
	public static long createDataset(ReportDesignHandle rptDesignHandle, String ioFullPath, ArrayList inputPrompts) throws ExecutionException 
	{
		// IO data sets are refused outside enterprise mode before any change is made to the
		// design.
		if (!ERNISessionInfo.getContext().isEnterpriseMode())
		{
			throw new ExecutionException("Common.Error.IONotSupportedByMode", null); //$NON-NLS-1$
		}
		
		// Enforced only when assertions are enabled. An empty path otherwise reaches
		// getSuggestedIOName, which throws IOFullPathIsInvalid because the last path segment has
		// no dot.
		assert ioFullPath != null && ioFullPath.length() > 0;
		
		try
		{
			// Create a new JoinMetadata with the single IO data selected.
			JoinMetadata joinMetadata = new JoinMetadata();
			// The new data set starts from join metadata that lists just this IO, using its
			// suggested name as the client ID, plus an empty join list. The same object is later
			// serialized onto the data set and used to resolve its parameters.
			IOList ioList = new IOList();
			String ioName = getSuggestedIOName(ioFullPath);
			IOReference ioReference = new IOReference(ioName, ioFullPath);
			IOReference[] ioReferences = new IOReference[1];
			ioReferences[0] = ioReference;
			ioList.setIO(ioReferences);
			joinMetadata.setIOList(ioList);
			JoinList joinList = new JoinList();
			joinMetadata.setJoinList(joinList);		
				
			ModelOdaAdapter dsModelOdaAdapter = new ModelOdaAdapter();
			// The data source is reused from the report when one is marked as created here, or
			// else created without server properties when the IO is a local resource. The data set
			// name is the IO name with separator characters replaced, then made unique in the
			// report. Example: the path /folder/Sales.x gives the name Sales.
			DataSetDesign dataSetDesign = constructDataSetDesign(createOrReuseDataSource(rptDesignHandle, isLocalIOResourceIO(ioFullPath)),
													DatasetAdapterUtil.getUniqueDataSetName(rptDesignHandle, removeInvalidCharsForDatasetName(ioName, "Information Object")),   //$NON-NLS-1$
													ioFullPath,
													joinMetadata);
	
			return adapterIODatasetToReportDesign(dsModelOdaAdapter, dataSetDesign, rptDesignHandle, joinMetadata, inputPrompts);
		}
		catch (SemanticException e) 
		{
			throw new ExecutionException(e);
		}
		catch (IllegalStateException ie) 
		{
			throw new ExecutionException(ie);
		}
		catch (RemoteException re) 
		{
			throw new ExecutionException(re);
		}
	}

	/**
	 * Asks the localization utility whether the path is an IO resource object, relative to the
	 * session's volume resource path and under the LocalizationFilePath key. The answer decides
	 * whether a new data source omits the server connection properties.
	 */
	private static boolean isLocalIOResourceIO(String fullPathIO)
	{
		String volumePath = ERNISessionInfo.getContext().getVolumeResourcePath();

		return IOLocalizationUtil.getInstance().isIOResourceObject(fullPathIO, "LocalizationFilePath", volumePath); //$NON-NLS-1$
	}

	/**
	 * Trims the name and then replaces each of . / \ ! ; and , with an underscore, so ' a.b/c '
	 * becomes 'a_b_c'. A name that trims to empty falls back to defaultName.
	 */
	private static String removeInvalidCharsForDatasetName(String name, String defaultName)
	{
		String result = name.trim().replace('.', '_').replace('/', '_').replace('\\', '_').replace('!', '_').replace(';', '_').replace(',', '_');
		if (result.length() == 0)
			result = defaultName; 
		return result;
	}
	
	/**
	 * Copies an existing IO data set. It reads the join metadata from the property and the design
	 * through ModelOdaAdapter, renames the copy to a unique name and adds it as a new data set.
	 * Passing null prompts means no new report parameter receives an input default, and the empty
	 * mapping inside means every resolvable data set parameter gets its own new report parameter.
	 */
	public static long duplicateDataset(DataSetHandle dataSetHandle, ReportDesignHandle rptDesignHandle)  throws ExecutionException, SemanticException, RemoteException
	{
		ModelOdaAdapter dsModelOdaAdapter = new ModelOdaAdapter();
		// When assertions are off, a non-ODA handle fails at the cast below with
		// ClassCastException.
		assert dataSetHandle instanceof OdaDataSetHandle;	
		
		JoinMetadata joinMetadata = getJoinMetadata(dataSetHandle);
		DataSetDesign dataSetDesign = ODADesignFactory.getFactory().createDataSetDesign();
		dsModelOdaAdapter.updateDataSetDesign((OdaDataSetHandle)dataSetHandle, dataSetDesign);
		
		String newName = DatasetAdapterUtil.getUniqueDataSetName(rptDesignHandle, dataSetDesign.getName());
		dataSetDesign.setName(newName);
		
		return adapterIODatasetToReportDesign(dsModelOdaAdapter, dataSetDesign, rptDesignHandle, joinMetadata, null);
	}

	@Override
	public void updateDatasetForTemplateTable() throws SemanticException, ExecutionException, RemoteException
	{
		// The query is reset to the first column of the first IO that has columns. The empty lists
		// mean no sorting, prompts, adhoc filters or aggregates.
		ArrayList columns = generateDefaultQueryGenColumnList();
		ArrayList params = new ArrayList();
		ArrayList prompts = new ArrayList();
		ArrayList adhocs = new ArrayList();
		ArrayList aggregates = new ArrayList();
		
		// prepareOptimize must run before optimizeQuery, because it appends the columns that
		// parameter bindings and filter conditions refer to. optimizeQuery generates the query
		// from the columns list alone.
		prepareOptimize(false, columns, params, prompts, adhocs, aggregates);
		optimizeQuery(columns, params, prompts, adhocs, aggregates);
	}
	
	/**
	 * Walks the IOs in join-list order and stops at the first whose metadata resolves and has at
	 * least one column. It returns a one-element list holding that column, qualified by the IO's
	 * corrected ID. If no IO qualifies the list is empty, and optimizeQuery then throws NoColumns.
	 */
	public ArrayList generateDefaultQueryGenColumnList()  throws ExecutionException, RemoteException
	{
		ArrayList columns = new ArrayList();
		JoinMetadata joinMetadata = getJoinMetadata();

		if (joinMetadata != null && joinMetadata.getIOList() != null && joinMetadata.getIOList().getIO() != null && joinMetadata.getIOList().getIO().length > 0)
		{
			// Select the first one.
			for (int i = 0; i<joinMetadata.getIOList().getIO().length; i++)
			{
				IOReference io = joinMetadata.getIOList().getIO(i);
				IOObject ioObject = IOMetadata.getIOObjectByPath(io.getFullPath());

				if (ioObject != null && ioObject.getColumnList().size() > 0)
				{
					String correctedIOID = convertClientIOIDToCorrectedIOID(io.getId());
					columns.add(new IOColumn(correctedIOID, (Column) ioObject.getColumnList().get(0)));
					break;
				}
			}
		}
		else
		{
			// Reached when the join metadata lists no IOs; with assertions off an empty list is
			// returned.
			assert false;
		}
		
		return columns;
	}
	
	/**
	 * Turns the design into a handle, adds it to the report and marks it as created here. It then
	 * creates report parameters for its ODA parameters, stores the join metadata through a
	 * throwaway adapter instance and finally sets the parameter native names. The handle must
	 * already be in the report before report parameters that refer to it are created. Returns the
	 * new handle's element ID.
	 */
	private static long adapterIODatasetToReportDesign(ModelOdaAdapter dsModelOdaAdapter, DataSetDesign dataSetDesign, ReportDesignHandle rptDesignHandle, JoinMetadata joinMetadata, ArrayList inputPrompts) throws SemanticException, IllegalStateException, ExecutionException, RemoteException
	{
		OdaDataSetHandle odaDatasetHandle = dsModelOdaAdapter.createDataSetHandle(dataSetDesign, rptDesignHandle);
		// When the data source design's private properties hold UsingLocalIOs=true, the data set
		// records WS_Local_Project as its last used data source. createOrReuseDataSource sets that
		// property on data sources it creates for local IOs.
		Properties properties = dataSetDesign.getDataSourceDesign().getPrivateProperties();
		if (properties != null)
		{
			String usingLocalIOs = properties.getProperty("UsingLocalIOs"); //$NON-NLS-1$
			
			if (Boolean.parseBoolean(usingLocalIOs))
			{
				// Set "Last Data Source Used" private property.
				odaDatasetHandle.setPrivateDriverProperty("Last Data Source Used", "WS_Local_Project");
			}					
		}
		
		rptDesignHandle.getDataSets().add(odaDatasetHandle);
		DatasetAdapterUtil.setIsCreatedInERNI(odaDatasetHandle);
		
		// Empty prompt and adhoc lists plus an empty mapping mean every data set parameter that
		// resolves to an IO parameter gets a newly created report parameter.
		updateReportParameter(odaDatasetHandle, rptDesignHandle, joinMetadata, inputPrompts, new ArrayList(), new ArrayList(), new HashMap() );
	
		// Set BIZRD_JOIN_METADATA property
		OptimizedIODatasetAdapter adapter = new OptimizedIODatasetAdapter(odaDatasetHandle, rptDesignHandle);
		adapter.setJoinMetadata(joinMetadata);
		
		// Update native names
		updateDatasetNativeNames(odaDatasetHandle, joinMetadata);
		
		return odaDatasetHandle.getID();
	}	

	/**
	 * Remembers, for one data set parameter, the data type it had and the name of the report
	 * parameter its default expression referred to. updateReportParameter uses it to decide
	 * whether that report parameter can be kept after the data set is rebuilt.
	 */
	private static class DatasetParamToReportParamMappingElement
	{
		private String datasetParamType;
		private String reportParamName;
		
		public DatasetParamToReportParamMappingElement(String datasetParamType, String reportParamName)
		{
			this.datasetParamType = datasetParamType;
			this.reportParamName = reportParamName;
		}
		
		public String getDatasetParamType()
		{
			return datasetParamType;
		}
		
		public String getReportParamName()
		{
			return reportParamName;
		}
	}
	
	/**
	 *  
	 * @param dataSetHandle
	 * @param rptDesignHandle
	 * @param dataSourceJoinMetadata, used to get corrected IO ID
	 * @param inputPrompts, name/value pairs of prompt values
	 * @param promptInfo, contains prompts that are in present data set
	 * @param adhocInfo, contains adhoc filters that are in present data set
	 * @param datasetParamToReportParamMapping, contains entries that map the cloned dataset parameters to the report parameters
	 * @throws ExecutionException 
	 * @throws RemoteException 
	 */
	private static void updateReportParameter(DataSetHandle dataSetHandle, ReportDesignHandle rptDesignHandle, JoinMetadata dataSourceJoinMetadata, ArrayList inputPrompts, ArrayList promptInfo, ArrayList adhocInfo, Map datasetParamToReportParamMapping) throws ExecutionException, RemoteException, SemanticException
	{
		// <Parameter name, value>
		HashMap paramValues = new HashMap();
		// Prompt names and adhoc filters are indexed by name, so each data set parameter can be
		// classified with one lookup.
		HashSet prompts = new HashSet();
		Hashtable adhocs = new Hashtable();
		
		// Each element must be an Object[] whose first entry is the parameter name and whose
		// second is its value. A later duplicate name overwrites an earlier one.
		if (inputPrompts != null)
		{
			for (Iterator it = inputPrompts.iterator(); it.hasNext(); )
			{
				Object[] nameValuePair = (Object[])it.next();
				paramValues.put(nameValuePair[0], nameValuePair[1]);
			}
		}
		
		if (promptInfo != null && !promptInfo.isEmpty())
		{
			for (Iterator it = promptInfo.iterator(); it.hasNext(); )
			{
				FilterPrompt prompt = (FilterPrompt)it.next();
				prompts.add(prompt.getName());
			}
		}
		if (adhocInfo != null && !adhocInfo.isEmpty())
		{
			for (Iterator it = adhocInfo.iterator(); it.hasNext(); )
			{
				FilterAdhoc element = (FilterAdhoc)it.next();
				adhocs.put(element.getName(), element);
			}
		}

		Locale locale = ERNISessionInfo.getLocale();
		Iterator parameterBindingsElement;
		
		// A null mapping is treated as empty, so no existing report parameter is reused and none
		// is removed through it.
		if (datasetParamToReportParamMapping == null)
			datasetParamToReportParamMapping = new HashMap();
		// Get the list of report parameter names that need to be removed.
		HashSet reportParamNamesToBeRemoved = new HashSet();
		
		// Each data set parameter is classified in this order. A prompt binds to its own name. An
		// adhoc filter gets its QBE conversion expression as its default. A mapped parameter of
		// unchanged type reuses its old scalar report parameter. Everything else gets a new report
		// parameter built from the IO metadata.
		parameterBindingsElement = dataSetHandle.parametersIterator();
		while (parameterBindingsElement.hasNext())
		{
			OdaDataSetParameterHandle odaDatasetParameterHandle = (OdaDataSetParameterHandle)parameterBindingsElement.next();
			
			String paramName = odaDatasetParameterHandle.getName();	
			
			// Check if it's prompt.
			if (prompts.contains(paramName))
			{
				// Prompt parameters bind to the report parameter of the same name, so no report
				// parameter is created for them here.
				odaDatasetParameterHandle.setParamName(paramName);
				continue;
			}
			
			FilterAdhoc element = (FilterAdhoc)adhocs.get(paramName);
			
			// Adhoc filter.
			if (element != null)
			{
				odaDatasetParameterHandle.setDefaultValue(element.getJSQbeConversionExpr());
				
				continue;
			}
			
			// Check the input datasetParamToReportParamMapping.
			Object mappedElement = datasetParamToReportParamMapping.remove(odaDatasetParameterHandle.getName());
			DatasetParamToReportParamMappingElement mappingElement = mappedElement != null ? (DatasetParamToReportParamMappingElement)mappedElement : null;
			
			if (mappingElement != null)
			{
				// Reuse needs the same data type, compared case-insensitively, and an existing
				// scalar report parameter. In every other case the old report parameter is queued
				// for removal and a new one is created below. Example: a parameter whose type
				// changed from integer to string loses its old report parameter and gets a fresh
				// one.
				if (mappingElement.getDatasetParamType().equalsIgnoreCase(odaDatasetParameterHandle.getDataType()))
				{
					// Find the report parameter by the name.
					String existingReportParamName = mappingElement.getReportParamName();
	
					if (existingReportParamName != null && existingReportParamName.length() > 0)
					{
						ParameterHandle existingReportParamHandle = rptDesignHandle.findParameter(existingReportParamName);
					
						if (existingReportParamHandle instanceof ScalarParameterHandle)
						{
							ScalarParameterHandle existingReportParameterHandle = (ScalarParameterHandle)existingReportParamHandle;
							
							// Set the values to cloned dataset parameter value and return.
							odaDatasetParameterHandle.setDefaultValue(getDefaultValueForDatasetParameter(existingReportParameterHandle));
							
							// Use the old one.
							continue;
						}
						else
						{
							reportParamNamesToBeRemoved.add(mappingElement.getReportParamName());
						}
					}
					else
					{
						reportParamNamesToBeRemoved.add(mappingElement.getReportParamName());
					}
					
				}
				else
				{
					reportParamNamesToBeRemoved.add(mappingElement.getReportParamName());
				}				
			}					
			
			
			// Get the IOID.
			String correctedIOID = IOUtil.getIOIDFromNormalizedIOParamName(odaDatasetParameterHandle.getName());
			String paramNameWithoutID = IOUtil.getParamNameFromNormalizedIOParamName(odaDatasetParameterHandle.getName());
			String ioFullPath = convertCorrectedIOIDToIOFullPath(correctedIOID, dataSourceJoinMetadata);
			if (ioFullPath == null)
			{
				continue;
			}
			IOObject object = IOMetadata.getIOObjectByPath(ioFullPath);
			if (object == null)
			{
				continue;
			}
			Parameter parameter = object.getParameterByCorrectedName(paramNameWithoutID);
			
			assert parameter != null;
			ScalarParameterHandle newParameterHandle = parameter.createReportParameter(dataSetHandle, rptDesignHandle); 

			// The new report parameter is added to the report before its default is derived, and
			// the data set parameter later refers to it by name.
			rptDesignHandle.getParameters().add(newParameterHandle);
			
			// Check if there's value provided.
			String parameterName = parameter.getName();
			// Input values are matched by the IO parameter's own name, not by the normalized data
			// set parameter name.
			if (paramValues.containsKey(parameterName))
			{
				String value = (String)paramValues.get(parameterName);

				if (value != null)
				{
					if (value == null || value.length() == 0)
					{
						newParameterHandle.setDefaultValueList(null);
					}
					else
					{
						// A provided value is parsed with the parameter's pattern and the session
						// locale, then rewritten as a constant in a fixed form. Date-time values
						// use yyyy-MM-dd'T'HH:mm:ss, dates use yyyy-MM-dd and times use HH:mm:ss.
						// Other types are passed a null format. An empty value instead clears the
						// default list.
						String format = null;
						if (newParameterHandle.getDataType().equalsIgnoreCase("dateTime"))
							format = "yyyy-MM-dd'T'HH:mm:ss";
						else if (newParameterHandle.getDataType().equalsIgnoreCase("date"))
							format = "yyyy-MM-dd";
						else if (newParameterHandle.getDataType().equalsIgnoreCase("time"))
							format = "HH:mm:ss";
						value = ERNIValueValidator.getDisplayValue(ERNIValueValidator.getValueObject(value, newParameterHandle.getDataType(), newParameterHandle.getPattern(), locale), newParameterHandle.getDataType(), format, null);
						List newDefaultValueList = new ArrayList();
						newDefaultValueList.add(new Expression(value, "constant")); //$NON-NLS-1$
						newParameterHandle.setDefaultValueList(newDefaultValueList);
					}
				}
				else
				{
					newParameterHandle.setDefaultValueList(null);
				}
			}

			// Set the data set parameter's value to default value expression.
			odaDatasetParameterHandle.setDefaultValue(getDefaultValueForDatasetParameter(newParameterHandle));					
		}
		
		// Mapping entries not consumed in the loop belong to data set parameters that disappeared,
		// so their report parameters are removed as well.
		for (Object element : datasetParamToReportParamMapping.values())
		{
			reportParamNamesToBeRemoved.add(((DatasetParamToReportParamMappingElement)element).getReportParamName());
		}	
		
		// Remove remaining report parameters
		new ReportDocumentAdapter(rptDesignHandle).removeScalarReportParameter(reportParamNamesToBeRemoved);
	}

	/**
	 * Builds the script default for a data set parameter from its report parameter P. A required
	 * parameter yields params["P"]. An optional string yields params["P"].value == null ? "" :
	 * params["P"].value. Optional date, dateTime and time parameters fall back to a quoted literal
	 * of the current clock time. Any other optional type falls back to 0.
	 */
	private static String getDefaultValueForDatasetParameter(ScalarParameterHandle odaReportParameterHandle)
	{
		String reportParameterName = odaReportParameterHandle.getName();
		String dataType = odaReportParameterHandle.getDataType();

		boolean isRequired = odaReportParameterHandle.isRequired();

		if (isRequired)
			return "params[\"" + reportParameterName + "\"]";

		String paramStatement = "params[\"" + reportParameterName + "\"].value";
			
		if ("string".equals(dataType))
			return paramStatement + " == null ? \"\" : " + paramStatement;
		
		// The date and time branches replace this 0 with a quoted literal of the moment the
		// expression is built. That moment is fixed into the expression and not re-evaluated when
		// the report runs.
		String defaultSqlDateTimeValue = "0";
		
		if ("dateTime".equals(dataType))
		{
			defaultSqlDateTimeValue = ERNIValueValidator.quoteString(ERNIValueValidator.getLiteralFromValueObj(new Date(System.currentTimeMillis()), "dateTime"));
		}
		else if ("date".equals(dataType))
		{
			defaultSqlDateTimeValue = ERNIValueValidator.quoteString(ERNIValueValidator.getLiteralFromValueObj(new java.sql.Date(System.currentTimeMillis()), "date"));
		}
		else if ("time".equals(dataType))
		{
			defaultSqlDateTimeValue = ERNIValueValidator.quoteString(ERNIValueValidator.getLiteralFromValueObj(new Time(System.currentTimeMillis()), "time"));
		}

		return paramStatement + " == null ? " + defaultSqlDateTimeValue + " : " + paramStatement;			
	}
	
	/**
	 * Get a map from each data set parameter name to the report parameter it is bound to.
	 * @return <data set parameter name, DatasetParamToReportParamMappingElement>
	 */
	private HashMap getDatasetParamToReportParamMapping()
	{
		// Reads the current bindings before the design is rewritten, so updateReportParameter can
		// reuse report parameters afterwards. Adhoc parameters whose name equals their native name
		// and starts with adhoc_ are skipped. Parameters bound to a report parameter of their own
		// name are skipped too, and updateReportParameter binds prompts that way.
		HashMap mappingTable = new HashMap();
		DatasetParamToReportParamMappingElement mappingElement = null;

		Iterator parameterBindingsElement = this.dataSetHandle.parametersIterator();
		
		// For each data set parameter, find the corresponding report parameter.
		while (parameterBindingsElement.hasNext())
		{
			OdaDataSetParameterHandle odaDatasetParameterHandle = (OdaDataSetParameterHandle)parameterBindingsElement.next();

			if (odaDatasetParameterHandle.getName().equals(odaDatasetParameterHandle.getNativeName())
				&& odaDatasetParameterHandle.getName().startsWith("adhoc_"))
			{
				continue;
			}
			
			// The linked report parameter name comes from getParamName, or else is parsed from a
			// default expression of the params["P"] form that getDefaultValueForDatasetParameter
			// writes.
			String dsParamName = odaDatasetParameterHandle.getParamName();
			if (dsParamName == null)
				dsParamName = NameUtil.getParameterNameFromParamsString(odaDatasetParameterHandle.getDefaultValue());
			
			if (odaDatasetParameterHandle.getName().equals(dsParamName))
			{
				continue;			
			}

			mappingElement = new DatasetParamToReportParamMappingElement(odaDatasetParameterHandle.getDataType(), dsParamName);
				
			mappingTable.put(odaDatasetParameterHandle.getName(), mappingElement);
		}
		
		return mappingTable;
	}	
	
	
	/**
	 * Validates, serializes and stores the join metadata, creating the BIZRD_JOIN_METADATA user
	 * property definition on first use, and then refreshes the cache. Validation and serialization
	 * run before any change, so rejected metadata leaves both the property and the cache
	 * untouched. Castor marshalling errors are rethrown with their numeric error code as the
	 * ExecutionException key.
	 */
	@Override
	public void setJoinMetadata(JoinMetadata joinMetadata) throws ExecutionException, SemanticException
	{
		String sJoinMetaData = null;

		try
		{
			validateIOList(joinMetadata);
			sJoinMetaData = DatasetAdapterUtil.JoinMetaDataToString(joinMetadata);
		} 
		catch (MarshalException e) 
		{
			String nls = Integer.valueOf(e.getErrorCode()).toString();
			throw new ExecutionException(nls, e.getCause());
		}
		catch (ValidationException e) 
		{
			String nls = Integer.valueOf(e.getErrorCode()).toString();
			throw new ExecutionException(nls, e.getCause());
		}

	
		if (dataSetHandle.getUserPropertyDefnHandle("BIZRD_JOIN_METADATA") == null) //$NON-NLS-1$
		{
			UserPropertyDefn property = new UserPropertyDefn();
			property.setName("BIZRD_JOIN_METADATA"); //$NON-NLS-1$
			dataSetHandle.addUserPropertyDefn(property);
		}
		
		dataSetHandle.setProperty("BIZRD_JOIN_METADATA", sJoinMetaData); //$NON-NLS-1$
		
		cachedJoinMetadata = joinMetadata;
	}
	
	/**
	 * Checks that at least one IO is selected and that every IO of a join can be used in a join.
	 * @param joinMetadata
	 * @throws ExecutionException 
	 */
	private void validateIOList(JoinMetadata joinMetadata) throws ExecutionException  
	{
		if (joinMetadata == null || joinMetadata.getIOList() == null || joinMetadata.getIOList().getIO() == null || joinMetadata.getIOList().getIO().length <= 0)
		{
			throw new ExecutionException("OptimizedIODatasetAdapter.Error.NoIOSelected", null);   //$NON-NLS-1$
		} 
		else if (joinMetadata.getIOList().getIO().length > 1)
		{
			// Validate data.
			boolean validate = true;			
			// A single IO is accepted without these checks. With two or more, the first failure
			// clears validate and each later one is preceded by a comma. Two failing IOs /a.x and
			// /b.x give '/a.x, /b.x' in the message.
			String failedIOs = ""; //$NON-NLS-1$
				
			for (int i = 0; i<joinMetadata.getIOList().getIO().length; i++)
			{
				IOReference ioReference = joinMetadata.getIOList().getIO()[i];
				IOObject io = IOMetadata.getIOObjectByPath(ioReference.getFullPath());
				if (io == null || !io.isCanUseIOInJoin())
				{
					if (validate)
						validate = false;
					else
						failedIOs += ", "; //$NON-NLS-1$
					failedIOs += ioReference.getFullPath();
				}
			}
				
			if (!validate)
			{
				String message = Messages.getString("OptimizedIODatasetAdapter.Error.JoinMetadataInvalid", new Object[]{failedIOs});   //$NON-NLS-1$
				throw new ExecutionException(message, null);
			}
		}
	}

	/**
	 * Returns the cached metadata when present, and otherwise parses the property once and caches
	 * the result.
	 */
	@Override
	public JoinMetadata getJoinMetadata() throws ExecutionException
	{
		if (cachedJoinMetadata != null)
		{
			return cachedJoinMetadata;
		}
			
		JoinMetadata joinMetadata =	getJoinMetadata(dataSetHandle);
		
		cachedJoinMetadata = joinMetadata;
		
		return joinMetadata;
	}
	
	/**
	 * @param dataSetHandle
	 * @throws ExecutionException 
	 */
	public static JoinMetadata getJoinMetadata(DataSetHandle dataSetHandle) throws ExecutionException
	{
		// A data set without the property definition yields empty IO and join lists instead of
		// null, so callers see zero IOs and the cache is still filled.
		if (dataSetHandle.getUserPropertyDefnHandle("BIZRD_JOIN_METADATA") == null) //$NON-NLS-1$
		{
			JoinMetadata joinMetadata = new JoinMetadata();
			IOList ioList = new IOList();
			JoinList joinList = new JoinList();
			joinMetadata.setIOList(ioList);
			joinMetadata.setJoinList(joinList);			
			return joinMetadata;
		}
	
		// Failures to parse the stored string surface as an ExecutionException wrapping the Castor
		// exception.
		String sJoinMetaData = (String)dataSetHandle.getProperty("BIZRD_JOIN_METADATA"); //$NON-NLS-1$
		JoinMetadata joinMetadata = null;
		try
		{
			joinMetadata = DatasetAdapterUtil.StringToJoinMetaData(sJoinMetaData);
		} 
		catch (MarshalException e) 
		{
			throw new ExecutionException(e);
		} 
		catch (ValidationException e) 
		{
			throw new ExecutionException(e);
		}
		
		return joinMetadata;
	}
	
	/**
	 * Returns the full path of the IO whose client side ID converts to the given correctedIOID.
	 * @param correctedIOID
	 * @param metadata
	 * @return the IO full path, or null if none matches
	 */
	public static String convertCorrectedIOIDToIOFullPath(String correctedIOID, JoinMetadata metadata)
	{
		// The scan is linear and skips IOs with a null ID. The first match wins, so two client IDs
		// that normalize to the same corrected ID resolve to the earlier IO.
		if (metadata == null || correctedIOID == null || correctedIOID.length() <= 0)
			return null;
			
		IOList ioList = metadata.getIOList();
		if (ioList == null || ioList.getIO() == null)
			return null;
			
		IOReference[] ios = ioList.getIO();
		
		for (int i = 0; i<ios.length; i++)
		{
			if (ios[i].getId() != null && correctedIOID.equals(convertClientIOIDToCorrectedIOID(ios[i].getId())))
			{
				return ios[i].getFullPath();
			}
		}
		
		return null;
	}
	
	/**
	 * Generate a correctedID based on the clientIOID
	 * @param clientIOID
	 * @return
	 */
	public static String convertClientIOIDToCorrectedIOID(String clientIOID)
	{
		// Every corrected ID in this class comes from this one conversion, so a name matches a
		// lookup only when both sides were derived through it.
		return IdentifierUtil.getNormalizedIdentifier(IdentifierUtil.removeInvalidChars(clientIOID, "IO")); //$NON-NLS-1$
	}
	
	/**
	 * Splits a normalized column name into the corrected IO ID and the column name, resolves the
	 * IO through the cached join metadata and asks that IO for the column by its corrected name.
	 * Any exception, for example when the IO metadata cannot be loaded, is swallowed and yields
	 * null.
	 */
	public IOColumn findIOColumn(String columnNameForSearch)
	{
		IOColumn result = null;

		try
		{
			// Called only to make sure cachedJoinMetadata is loaded; the field is read below
			// instead of the return value.
			getJoinMetadata();
			String correctedIOID = IOUtil.getIOIDFromNormalizedIOColumnName(columnNameForSearch);
			
			String realColumnName = IOUtil.getColumnNameFromNormalizedIOColumnName(columnNameForSearch);
			
			String ioFullPath = convertCorrectedIOIDToIOFullPath(correctedIOID, cachedJoinMetadata);
			
			if (ioFullPath != null)
			{
				Column column = IOMetadata.getIOObjectByPath(ioFullPath).getColumnByCorrectedName(realColumnName);

				if (column != null)
					result = new IOColumn(correctedIOID, column);
			}
		}
		catch (Exception e)
		{
			result = null;
		}

		return result;
	}
	
	/**
	 * Returns null for a null name, or for a name that does not resolve to an IO column of this
	 * data set.
	 */
	public RptParameterAttributes getAttributesForColumn(String normalizedName)
	{
		if (normalizedName == null)
			return null;

		IOColumn column = findIOColumn(normalizedName);	
		
		if (column == null)
			return null;
		
		return column.getParameterAttributes(dataSetHandle, rptDesignHandle);				
	}
	
	/**
	 * Data sets whose base query was not created here, or whose join metadata has no IO array,
	 * fall back to the parent's column definitions. Otherwise every column of every resolvable IO
	 * is added to the field tree, and an IO that cannot be found is logged and skipped.
	 */
	protected void getColumnDef(DataSetHandle dataSetHandle) throws ExecutionException
	{
		if (!DatasetAdapterUtil.isBaseQueryCreatedInERNI(dataSetHandle))
		{
			super.getColumnDef(dataSetHandle);
			return;
		}

		
		if (cachedJoinMetadata == null)
		{
			getJoinMetadata();
			
			if (cachedJoinMetadata == null)
			{
				super.getColumnDef(dataSetHandle);
				return;
			}
		}
		
		IOList ioList = cachedJoinMetadata.getIOList();
		
		if (ioList == null || ioList.getIO() == null)
		{
			super.getColumnDef(dataSetHandle);
			return;
		}
		
		IOReference[] ios = ioList.getIO();
		
		for (int i = 0; i<ios.length; i++)
		{
			String fullPath = ios[i].getFullPath();
			IOObject object = IOMetadata.getIOObjectByPath(fullPath);
			
			if (object == null)
			{
				logger.log(Level.WARNING, fullPath + " doesn't exit."); //$NON-NLS-1$
				continue;
			}
						
			String correctedIOID = convertClientIOIDToCorrectedIOID(ios[i].getId());
			
			List columnList = object.getColumnList();
			Iterator iter = columnList.iterator();
			
			while (iter.hasNext())
			{
				Column column = (Column) iter.next();
				
				// The field's identity is the column name qualified by the corrected IO ID, so
				// equal column names from two joined IOs stay distinct.
				String normalizedName = column.getNormalizedName(correctedIOID);

				String id = DatasetAdapterUtil.getFieldId(Long.valueOf(element.getID()).toString(), null,
						normalizedName);

				// An empty display name falls back to the column name with its quotes removed.
				String name = column.getDisplayName();
				
				if (name == null || name.length() == 0)
				{
					String columnName = column.getName();
					if (columnName != null && columnName.length() > 0)
						name = IdentifierUtil.removeQuotes(columnName);
				}
				
				String titleCaption = column.getHeading();				
				String purpose = column.getHelpText();
				if (purpose == null || purpose.length() <= 0)
					purpose = column.getDescription();
				String path = column.getCategory();
				
				// Category paths are nested under the IO's client ID. For an IO with ID IO1,
				// category /Sales becomes /IO1/Sales, while a null, empty or one-character
				// category gives just /IO1.
				if (path != null && path.length() > 1)
					path = "/" + ios[i].getId() + path; //$NON-NLS-1$
				else
					path = "/" + ios[i].getId(); //$NON-NLS-1$
						
				String type = column.getDataType();
				Integer intType = column.getDataTypeCode();
				String alignment = column.getAlignment();		
				if (alignment == null || alignment.length() <= 0)
					alignment = getDefaultAlignment(type);
				
				// The display length is scaled by 0.05 to get the column width, so a display
				// length of 40 gives 2.0.
				double columnWidth = 0.05d * column.getDisplayLength();
				boolean isWordWrap = column.isWrapword();
				String defaultPattern = null;
				
				// Convert the Actuate display format to a pattern for date-time, numeric and string types.
				String pattern = column.getDisplayFormat();
				
				// Only date-time, decimal, float, integer and string display formats are
				// converted, and other types keep the raw display format. defaultPattern stays
				// null for every column.
				if (type.equalsIgnoreCase("date-time"))  //$NON-NLS-1$
				{
					pattern = FormatPatternUtil.convertActuateDataTimeFormatPattern(pattern);
				}
				else if (type.equalsIgnoreCase("decimal") || type.equalsIgnoreCase("float") || type.equalsIgnoreCase("integer")) //$NON-NLS-1$//$NON-NLS-2$,//$NON-NLS-3$
				{
					pattern = FormatPatternUtil.convertActuateNumericFormatPattern(pattern);
				}
				else if (type.equalsIgnoreCase("string")) //$NON-NLS-1$
				{
					pattern = FormatPatternUtil.convertActuateStringFormatPattern(pattern);
				}		
				
				String analysisType = column.getAnalysisType();
				
				String aggregateType = column.getAggregateType();
				
				String associatedDimension = null;
				
				// If it's attribute, find the associated dimension.
				if ("attribute".equalsIgnoreCase(analysisType))   //$NON-NLS-1$
				{
					associatedDimension = getFieldAssociatedDimension(object, normalizedName, correctedIOID);
				}
	
				fieldTree.addField(normalizedName, id, name, titleCaption, purpose, path,
						type, intType, columnWidth, isWordWrap, alignment, defaultPattern,
						pattern, analysisType, aggregateType, associatedDimension, true, false);
			}
		}
	}
			
	/**
	 * Finds the field's position in the IO column list and looks that position up as a string key
	 * in the IO's dimension list. It returns the normalized name of the column at the index stored
	 * there. Example: an attribute at index 3 whose entry maps "3" to "1" returns the normalized
	 * name of column 1. A position with no entry gives null.
	 */
	private String getFieldAssociatedDimension(IOObject object, String fieldNormalizedName, String correctedIOID)
	{
		String associatedDimensionNormalizedName = null;
		String associatedDimensionIndex = null;
		// Get index of this field. 
		List columns = object.getColumnList();

		for (int i = 0; i < columns.size(); i++)
		{
			if (((Column)columns.get(i)).getNormalizedName(correctedIOID).equals(fieldNormalizedName))
			{
				associatedDimensionIndex = Integer.toString(i);
				break;
			}
		}
		
		associatedDimensionIndex = (String) object.getDimensionList().get(associatedDimensionIndex); 
		
		if (associatedDimensionIndex != null)
		{
			associatedDimensionNormalizedName = ((Column)object.getColumnList().get(Integer.parseInt(associatedDimensionIndex))).getNormalizedName(correctedIOID);
		}		

		return associatedDimensionNormalizedName;
	}
		
	/**
	 * @param usingLocalIOs indicates whether local IO resources will be used. If true then the data source will not include server related info.
	 * @return
	 * @throws SemanticException
	 * @throws IllegalStateException
	 */
	private static DataSourceDesign createOrReuseDataSource(ReportDesignHandle rptDesignHandle, boolean usingLocalIOs) throws SemanticException, IllegalStateException 
	{
		boolean dataSourceFound = false;
		DataSourceDesign dataSourceDesign = null;
		
		DataSourceHandle dataSourceHandle = rptDesignHandle.findDataSource("bizRDDataSource");  //$NON-NLS-1$
		if (dataSourceHandle != null && "1".equals(dataSourceHandle.getProperty("__erni_dataset_createdInErni")))   //$NON-NLS-1$ //$NON-NLS-2$
		{
			dataSourceFound = true;
		}
		else
		{
			for (Iterator iter = rptDesignHandle.getDataSources().iterator(); iter.hasNext(); ) 
			{
				Object element = iter.next();
				if (element instanceof DataSourceHandle) 
				{
					DataSourceHandle dsh = (DataSourceHandle) element;
					if ("1".equals(dsh.getProperty("__erni_dataset_createdInErni")))   //$NON-NLS-1$ //$NON-NLS-2$
					{
						dataSourceFound = true;
						dataSourceHandle = dsh;
						break;
					}
				}
			}
		}
		
		if (dataSourceFound)
		{
			try 
			{
				dataSourceDesign = constructDataSourceDesign(dataSourceHandle);
			}
			catch (Exception e) 
			{
				// A failure to rebuild the design from the existing handle is swallowed and leads
				// to a new data source instead.
				dataSourceFound = false;
			}
		}
		
		if (!dataSourceFound) 
		{
			dataSourceDesign = constructDataSourceDesign(getUniqueDataSourceName(), usingLocalIOs);
			ModelOdaAdapter dsModelOdaAdapter = new ModelOdaAdapter();
			OdaDataSourceHandle odaDatasourceHandle = dsModelOdaAdapter.createDataSourceHandle(dataSourceDesign, rptDesignHandle);
			
			// UsingLocalIOs is stored both on the handle and in the returned design, because
			// adapterIODatasetToReportDesign reads it from the design's private properties.
			if (usingLocalIOs)
			{
				// Mark the data source as using local IOs, on both the handle and the design.
				odaDatasourceHandle.setPrivateDriverProperty("UsingLocalIOs", Boolean.toString(true)); //$NON-NLS-1$
				Properties props = ODADesignFactory.getFactory().createProperties();
				props.setProperty("UsingLocalIOs", Boolean.toString(true)); //$NON-NLS-1$
				dataSourceDesign.setPrivateProperties(props);
			}
			
			// The marker lets the next call find and reuse this data source instead of creating
			// another one.
			if (odaDatasourceHandle.getUserPropertyDefnHandle("__erni_dataset_createdInErni") == null)
			{
				UserPropertyDefn property = new UserPropertyDefn();
				property.setName("__erni_dataset_createdInErni");
				odaDatasourceHandle.addUserPropertyDefn(property);
			}
			
			odaDatasourceHandle.setProperty("__erni_dataset_createdInErni", "1");
			
			rptDesignHandle.getDataSources().add(odaDatasourceHandle);
		}

		return dataSourceDesign;
	}
			
	/**
	 * Both ODA extension IDs are set to the same value. Server URL, volume and user name come from
	 * the session context, together with a flag that makes the server use the logged-in user's
	 * credentials. Local IO sources carry none of these public properties.
	 */
	private static DataSourceDesign constructDataSourceDesign(String dataSourceName, boolean usingLocalIOs)
	{
		DataSourceDesign dataSourceDesign = ODADesignFactory.getFactory().createDataSourceDesign();
		dataSourceDesign.setOdaExtensionDataSourceId("com.obvivio.ais.oda"); //$NON-NLS-1$
		dataSourceDesign.setOdaExtensionId("com.obvivio.ais.oda"); //$NON-NLS-1$
		dataSourceDesign.setName(dataSourceName);
		dataSourceDesign.setDisplayName(dataSourceName);	

		if (!usingLocalIOs)
		{
			IERNIContext context = ERNISessionInfo.getContext();
			String uri = context.getServerURL();
			String volume = context.getVolume();
			String userName = context.getUserName();
	
			Properties properties = ODADesignFactory.getFactory().createProperties();
			properties.setProperty("UseLoggedInUserCredentialsOnServer", "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
			properties.setProperty("ServerUri", uri);  //$NON-NLS-1$
			properties.setProperty("Volume", volume); //$NON-NLS-1$
			properties.setProperty("UserName", userName); //$NON-NLS-1$
			dataSourceDesign.setPublicProperties(properties);
		}
		
		return dataSourceDesign;
	}
	
	/**
	 * Generates the first query for a single IO. It uses the IO's leading columns, up to
	 * MAX_INITIAL_COLUMNCOUNT, together with all its parameters and all its adhoc columns, and no
	 * joins, sorts, prompts, adhoc filters or aggregates. An IO without any column is rejected
	 * with InvalidIO. The result set lists only the selected columns, and the parameter
	 * definitions come from constructParameterDefinition(IOObject).
	 */
	private static DataSetDesign constructDataSetDesign(DataSourceDesign dataSourceDesign, String dataSetName, String fullPathIO, JoinMetadata dataSourceJoinMetadata) throws RemoteException, ExecutionException 
	{
		DataSetDesign dataSetDesign = ODADesignFactory.getFactory().createDataSetDesign();
		dataSetDesign.setOdaExtensionDataSetId("ActuateIntegrationServiceDataSource"); //$NON-NLS-1$
		dataSetDesign.setName(dataSetName);
		dataSetDesign.setDisplayName(dataSetName);
		dataSetDesign.setDataSourceDesign(dataSourceDesign);

		// Add query text
		String queryText = ""; //$NON-NLS-1$
		ArrayList ioList = new ArrayList();
		ArrayList columns = new ArrayList();
		ArrayList joinDefinitionList = new ArrayList();
		ArrayList sortColumns = new ArrayList();
		ArrayList aggregateRequests = new ArrayList();
		
		assert fullPathIO != null;
		String ioName = getSuggestedIOName(fullPathIO);
		
		// The query generator uses its own IOReference type, built from the same name and path.
		// Its corrected ID qualifies every column and parameter below.
		com.obvivio.erni.controller.datatype.io.IOReference ioReference = new com.obvivio.erni.controller.datatype.io.IOReference(ioName, fullPathIO);
		ioList.add(ioReference);
		String correctedIOID = ioReference.getCorrectedID();
		
		IOObject ioObject = ioReference.getIOObject();
		
		// Add the first columns, at most MAX_INITIAL_COLUMNCOUNT of them.
		List columnList = ioObject.getColumnList();
		
		int count = columnList.size() > MAX_INITIAL_COLUMNCOUNT ? MAX_INITIAL_COLUMNCOUNT : columnList.size();
		
		for (int i = 0; i<count; i++)
		{
			columns.add(new IOColumn(correctedIOID, (Column) columnList.get(i)));	
		}
	
		if (columns.size() <= 0)
		{
			Object[] params = new Object[1];
			params[0] = fullPathIO;
			throw new ExecutionException("OptimizedIODatasetAdapter.Error.InvalidIO", params, null);   //$NON-NLS-1$
		}
			
		List parameters = new ArrayList();
		List ioParameterList = ioObject.getParameterList();
		Iterator parameterIterator = ioParameterList.iterator();
		while (parameterIterator.hasNext())
		{
			Parameter parameter = (Parameter) parameterIterator.next();
			parameters.add(new IOParameter(correctedIOID, parameter));
		}

		List adhocColumns = new ArrayList();
		List ioAdhocList = ioObject.getAdhocList();
		parameterIterator = ioAdhocList.iterator();
		while (parameterIterator.hasNext())
		{
			Column column = (Column) parameterIterator.next();
			adhocColumns.add(new IOColumn(correctedIOID, column));
		}
		
		queryText = QueryGenerator.generateQueryText(ioList, columns, joinDefinitionList,
						sortColumns, new ArrayList(), new ArrayList(),
						aggregateRequests, parameters, adhocColumns, false);
		
		DataSetQuery dataSetQuery = ODADesignFactory.getFactory().createDataSetQuery();
		dataSetQuery.setQueryText(queryText);
		dataSetDesign.setQuery(dataSetQuery);
	
		// Set result set columns
		ResultSets resultSets = ODADesignFactory.getFactory().createResultSets();
		resultSets.getResultSetDefinitions().add(constructResultSetDefinition(columns, dataSourceJoinMetadata, null));
		dataSetDesign.setResultSets(resultSets);

		// Construct Parameter definition.
		ArrayList parameterDefinitionList = constructParameterDefinition(ioObject);
		
		// Set Parameter definitions
		if (parameterDefinitionList.size() > 0)
		{
			DataSetParameters dataSetParameters = ODADesignFactory.getFactory().createDataSetParameters();
			dataSetParameters.getParameterDefinitions().addAll(parameterDefinitionList);	
			dataSetDesign.setParameters(dataSetParameters);
		}
		
		return dataSetDesign;
	}	
	
	/**
	 * Takes the last path segment and strips its final extension, so /dir/Sales.data.x gives
	 * Sales.data. A segment with no dot, or whose only dot is its first character as in /dir/.x,
	 * is rejected.
	 */
	public static String getSuggestedIOName(String fullPathIO) throws ExecutionException
	{
		int idx = fullPathIO.lastIndexOf("/");  //$NON-NLS-1$

		String name = fullPathIO.substring(idx + 1);
		int dotIdx2 = name.lastIndexOf(".");  //$NON-NLS-1$

		if (dotIdx2 <= 0)
			throw new ExecutionException("OptimizedIODatasetAdapter.Error.IOFullPathIsInvalid", null); //$NON-NLS-1$

		return name.substring(0, dotIdx2);
	}
	
	/**
	 * Column positions start at 1 and follow list order. The analysis types measure, dimension and
	 * attribute map to the matching ODA axis types, and other or null types leave the axis type
	 * unset. The criteria is attached only when given, which lets updateDataset carry over the
	 * previous definition's criteria.
	 */
	private static ResultSetDefinition constructResultSetDefinition(ArrayList columns, JoinMetadata dataSourceJoinMetadata, ResultSetCriteria criteria) throws RemoteException, ExecutionException
	{
		ResultSetDefinition resultsetDefinition = ODADesignFactory.getFactory().createResultSetDefinition();
		ResultSetColumns resultsetColumns = ODADesignFactory.getFactory().createResultSetColumns();

		// Set result set columns
		Iterator columnIter = columns.iterator();
		int position = 1;
		while (columnIter.hasNext())
		{
			IOColumn column = (IOColumn) columnIter.next();
			ColumnDefinition columnDefinition = ODADesignFactory.getFactory().createColumnDefinition();
			DataElementAttributes columnAttributes = ODADesignFactory.getFactory().createDataElementAttributes();			
			
			columnAttributes.setName(column.getNormalizedName());
			String displayName = column.getDisplayName();
			if (displayName != null && displayName.length() > 0)
				columnAttributes.setUiDisplayName(column.getDisplayName());
			String description = column.getDescription();
			if (description != null && description.length() > 0)
				columnAttributes.setUiDescription(column.getDescription());
			columnAttributes.setPosition(position++);
			columnAttributes.setNativeDataTypeCode(column.getDataTypeCode());
			columnDefinition.setAttributes(columnAttributes);
			
			AxisAttributes multidimensionalAttributes = ODADesignFactory.getFactory().createAxisAttributes();
			String analysisType = column.getAnalysisType();
			if (analysisType != null)
			{
				if ("measure".equalsIgnoreCase(analysisType)) //$NON-NLS-1$
				{
					multidimensionalAttributes.setAxisType(AxisType.MEASURE_LITERAL);
				}
				else if ("dimension".equalsIgnoreCase(analysisType)) //$NON-NLS-1$
				{
					multidimensionalAttributes.setAxisType(AxisType.DIMENSION_MEMBER_LITERAL);
				}
				else if ("attribute".equalsIgnoreCase(analysisType)) //$NON-NLS-1$
				{
					multidimensionalAttributes.setAxisType(AxisType.DIMENSION_ATTRIBUTE_LITERAL);
				}
			}
			columnDefinition.setMultiDimensionAttributes(multidimensionalAttributes);
			
			resultsetColumns.getResultColumnDefinitions().add(columnDefinition);		
		}	
		
		resultsetDefinition.setResultSetColumns(resultsetColumns);
		
		if (criteria != null)
			resultsetDefinition.setCriteria(criteria);
		
		return resultsetDefinition;
	}

	/**
	 * Unlike the private overload, this checks every IO through IOMetadata.validateIO, even when
	 * only one IO is listed. The reported path list is capped at 60 characters plus an ellipsis,
	 * so a 75-character list keeps only its first 60.
	 */
	public void validateIOList()  throws ExecutionException
	{
		JoinMetadata joinMetadata = getJoinMetadata();
		if (joinMetadata == null || joinMetadata.getIOList() == null || joinMetadata.getIOList().getIO() == null || joinMetadata.getIOList().getIO().length <= 0)
		{
			throw new ExecutionException("OptimizedIODatasetAdapter.Error.NoIOSelected", null);   //$NON-NLS-1$
		} 
		else if (joinMetadata.getIOList().getIO().length > 0)
		{
			// Validate data.
			boolean validate = true;			
			String invalidIOs = ""; //$NON-NLS-1$
				
			for (int i = 0; i<joinMetadata.getIOList().getIO().length; i++)
			{
				IOReference ioReference = joinMetadata.getIOList().getIO()[i];
				boolean valid = IOMetadata.validateIO(ioReference.getFullPath());
				if (!valid)
				{
					if (validate)
						validate = false;
					else
						invalidIOs += ", "; //$NON-NLS-1$
					invalidIOs += ioReference.getFullPath();
				}
			}
				
			if (!validate)
			{
				if (invalidIOs.length() > 60)
				{
					invalidIOs = invalidIOs.substring(0, 60) + "..."; //$NON-NLS-1$
				}
				
				String message = Messages.getString("OptimizedIODatasetAdapter.Error.InvalidIO", new Object[]{invalidIOs});   //$NON-NLS-1$
				throw new ExecutionException(message, null);
			}
		}	
	}

	/**
	 * Builds ODA input parameter definitions, numbered from 1 across all groups in a fixed order.
	 * The order is each IO's parameters, then that IO's adhoc columns, then prompts, then adhoc
	 * filters. IO parameters are nullable, adhoc columns are non-nullable only when required,
	 * prompts are never nullable and adhoc filters are always nullable. Two IO parameters and one
	 * prompt get positions 1, 2 and 3.
	 */
	private static ArrayList constructParameterDefinition(IOReference[] ioReferences, ArrayList prompts, ArrayList adhocs) throws ExecutionException
	{
		ArrayList parameterDefinitionList = new ArrayList();
		int position = 1;
		if (ioReferences != null && ioReferences.length > 0)
		{
			for (int i = 0; i<ioReferences.length; i++)
			{
				String fullPath = ioReferences[i].getFullPath();
				String correctedID = convertClientIOIDToCorrectedIOID(ioReferences[i].getId());
				IOObject ioObject = IOMetadata.getIOObjectByPath(fullPath);
				
				if (ioObject == null)
				{
					logger.log(Level.WARNING, fullPath + " doesn't exist."); //$NON-NLS-1$
					continue;
				}
				
				// Add parameters from IO
				List parameterList = ioObject.getParameterList();
				Iterator parameterIterator = parameterList.iterator();
				while (parameterIterator.hasNext())
				{
					Parameter parameter = (Parameter) parameterIterator.next();

					ParameterDefinition parameterDefinition = ODADesignFactory.getFactory().createParameterDefinition();
					parameterDefinition.setInOutMode(ParameterMode.IN_LITERAL);
					DataElementAttributes parameterAttributes = ODADesignFactory.getFactory().createDataElementAttributes();
					parameterAttributes.setName(parameter.getNormalizedName(correctedID));
					parameterAttributes.setPosition(position++);
					parameterAttributes.setNativeDataTypeCode(parameter.getDataTypeCode());
					parameterAttributes.setNullability(ElementNullability.NULLABLE_LITERAL);
					parameterDefinition.setAttributes(parameterAttributes);
					parameterDefinitionList.add(parameterDefinition);	
				}
				
				// Add Adhoc
				List adhocList = ioObject.getAdhocList();
				parameterIterator = adhocList.iterator();
				while (parameterIterator.hasNext())
				{
					Column adhoc = (Column) parameterIterator.next();

					ParameterDefinition parameterDefinition = ODADesignFactory.getFactory().createParameterDefinition();
					parameterDefinition.setInOutMode(ParameterMode.IN_LITERAL);
					DataElementAttributes parameterAttributes = ODADesignFactory.getFactory().createDataElementAttributes();
					parameterAttributes.setName(adhoc.getNormalizedName(correctedID));
					parameterAttributes.setPosition(position++);
					// Adhoc columns are declared with the fixed type code 12, regardless of the
					// column's own data type code.
					final int javaTypeCode = 12;
					parameterAttributes.setNativeDataTypeCode(javaTypeCode);
					if (adhoc.isRequired())
						parameterAttributes.setNullability(ElementNullability.NOT_NULLABLE_LITERAL);
					else
						parameterAttributes.setNullability(ElementNullability.NULLABLE_LITERAL);
					parameterDefinition.setAttributes(parameterAttributes);
					parameterDefinitionList.add(parameterDefinition);	
				}
			}
		}

		// Add parameters from Prompts
		if (prompts != null && prompts.size() > 0)
		{
			Iterator parameterIterator = prompts.iterator();
			while (parameterIterator.hasNext())
			{
				FilterPrompt prompt = (FilterPrompt) parameterIterator.next();
				
	
				ParameterDefinition parameterDefinition = ODADesignFactory.getFactory().createParameterDefinition();
				parameterDefinition.setInOutMode(ParameterMode.IN_LITERAL);
				DataElementAttributes parameterAttributes = ODADesignFactory.getFactory().createDataElementAttributes();
				parameterAttributes.setName(prompt.getName());
				parameterAttributes.setPosition(position++);
				parameterAttributes.setNativeDataTypeCode(prompt.getNativeTypeCode());
				parameterAttributes.setNullability(ElementNullability.NOT_NULLABLE_LITERAL);
				parameterDefinition.setAttributes(parameterAttributes);
				parameterDefinitionList.add(parameterDefinition);	
			}
		}
		
		// Add parameters from adhocs
		if(adhocs != null && adhocs.size() > 0)
		{
			Iterator parameterIterator = adhocs.iterator();
			while (parameterIterator.hasNext())
			{
				FilterAdhoc adhoc = (FilterAdhoc) parameterIterator.next();
				
	
				ParameterDefinition parameterDefinition = ODADesignFactory.getFactory().createParameterDefinition();
				parameterDefinition.setInOutMode(ParameterMode.IN_LITERAL);
				DataElementAttributes parameterAttributes = ODADesignFactory.getFactory().createDataElementAttributes();
				parameterAttributes.setName(adhoc.getName());
				parameterAttributes.setPosition(position++);
				final int javaTypeCode = 12;
				parameterAttributes.setNativeDataTypeCode(javaTypeCode);
				parameterAttributes.setNullability(ElementNullability.NULLABLE_LITERAL);
				parameterDefinition.setAttributes(parameterAttributes);
				parameterDefinitionList.add(parameterDefinition);	
			}
		}
		
		return parameterDefinitionList;		
	}
	
	/**
	 * Single-IO variant used when a data set is created. Its corrected ID is derived from the
	 * suggested name of the object's path, the same name createDataset gives the IO reference as
	 * its client ID, so parameter names line up with the generated query. Numbering, nullability
	 * and the fixed adhoc type code follow the multi-IO overload.
	 */
	private static ArrayList constructParameterDefinition(IOObject iObject) throws ExecutionException
	{
		if (iObject == null)
			return new ArrayList();
		
		ArrayList parameterDefinitionList = new ArrayList();

		int position = 1;

		String correctedID = convertClientIOIDToCorrectedIOID(getSuggestedIOName(iObject.getFullPath()));
		
		// Add parameters from IO
		List parameterList = iObject.getParameterList();
		Iterator parameterIterator = parameterList.iterator();
		while (parameterIterator.hasNext())
		{
			Parameter parameter = (Parameter) parameterIterator.next();

			ParameterDefinition parameterDefinition = ODADesignFactory.getFactory().createParameterDefinition();
			parameterDefinition.setInOutMode(ParameterMode.IN_LITERAL);
			DataElementAttributes parameterAttributes = ODADesignFactory.getFactory().createDataElementAttributes();
			parameterAttributes.setName(parameter.getNormalizedName(correctedID));
			parameterAttributes.setPosition(position++);
			parameterAttributes.setNativeDataTypeCode(parameter.getDataTypeCode());
			parameterAttributes.setNullability(ElementNullability.NULLABLE_LITERAL);
			parameterDefinition.setAttributes(parameterAttributes);
			parameterDefinitionList.add(parameterDefinition);	
		}
		
		// Add Adhoc
		List adhocList = iObject.getAdhocList();
		parameterIterator = adhocList.iterator();
		while (parameterIterator.hasNext())
		{
			Column adhoc = (Column) parameterIterator.next();

			ParameterDefinition parameterDefinition = ODADesignFactory.getFactory().createParameterDefinition();
			parameterDefinition.setInOutMode(ParameterMode.IN_LITERAL);
			DataElementAttributes parameterAttributes = ODADesignFactory.getFactory().createDataElementAttributes();
			parameterAttributes.setName(adhoc.getNormalizedName(correctedID));
			parameterAttributes.setPosition(position++);
			final int javaTypeCode = 12;
			parameterAttributes.setNativeDataTypeCode(javaTypeCode);
			if (adhoc.isRequired())
				parameterAttributes.setNullability(ElementNullability.NOT_NULLABLE_LITERAL);
			else
				parameterAttributes.setNullability(ElementNullability.NULLABLE_LITERAL);
			parameterDefinition.setAttributes(parameterAttributes);
			parameterDefinitionList.add(parameterDefinition);	
		}
	
		return parameterDefinitionList;		
	}
	
	private static String getUniqueDataSourceName()
	{
		// The base name gets the current time in milliseconds appended, so the name differs from
		// earlier calls.
		return "bizRDDataSource" + System.currentTimeMillis();
	}	

	/**
	 * Rewrites the existing data set in place. It fills in missing native names on result columns
	 * and snapshots the dynamic filter defaults. It then rebuilds the design with the new query,
	 * result columns and parameter definitions and records the old parameter bindings before
	 * pushing the design back. Last, it rebinds report parameters, stores the join metadata, sets
	 * native names and restores the dynamic filter defaults.
	 */
	private void updateDataset(JoinMetadata joinMetadata, ArrayList columns, ArrayList parameters, ArrayList adhocs, String queryText) throws ExecutionException, SemanticException, RemoteException
	{
		ModelOdaAdapter dsModelOdaAdapter = new ModelOdaAdapter();
		assert dataSetHandle instanceof OdaDataSetHandle;	
		
		OdaDataSetHandle odaDataSetHandle = (OdaDataSetHandle)dataSetHandle;
		Iterator resultSetColumnIterator = odaDataSetHandle.resultSetIterator();
		while (resultSetColumnIterator.hasNext())
		{
			OdaResultSetColumnHandle column = (OdaResultSetColumnHandle)resultSetColumnIterator.next();
			
			String nativeName = column.getNativeName();
			// Result columns without a native name get their column name copied in, so the design
			// read back from the handle below carries a native name for each of them.
			if (nativeName == null || nativeName.length() == 0)
			{
				column.setNativeName(column.getColumnName());
			}
		}
		
		// Dynamic filter defaults are captured before the handle is rewritten and restored at the
		// end. A failure on either side is ignored and only loses those defaults.
		Map oldUserFilters = null;
		try
		{
			oldUserFilters = getCachedDynamicFilterParameters();
		}
		catch (Exception e)
		{
			// ignore
		}

		DataSetDesign dataSetDesign = ODADesignFactory.getFactory().createDataSetDesign();
		dsModelOdaAdapter.updateDataSetDesign((OdaDataSetHandle)dataSetHandle, dataSetDesign);

		DataSetQuery dataSetQuery = ODADesignFactory.getFactory().createDataSetQuery();
		dataSetQuery.setQueryText(queryText);		
		dataSetDesign.setQuery(dataSetQuery);
	
		// Set result set columns
		IOReference[] ioReferences = joinMetadata.getIOList().getIO();
		assert ioReferences != null;
		
		ResultSetCriteria criteria = null;
		// The first existing result set definition's criteria is carried over into the new
		// definition.
		if (dataSetDesign.getResultSets().getResultSetDefinitions().size() > 0)
		{
			// Get the criteria
			criteria = dataSetDesign.getResultSets().getResultSetDefinitions().get(0).getCriteria();
		}
		ResultSets resultSets = ODADesignFactory.getFactory().createResultSets();
		resultSets.getResultSetDefinitions().add(constructResultSetDefinition(columns, joinMetadata, criteria));
		dataSetDesign.setResultSets(resultSets);
		
		// Construct Parameter definition.
		ArrayList parameterDefinitionList = constructParameterDefinition(ioReferences, parameters, adhocs);

		// Set Parameter definitions
		if (parameterDefinitionList.size() > 0)
		{
			DataSetParameters odaParameters = ODADesignFactory.getFactory().createDataSetParameters();
			odaParameters.getParameterDefinitions().addAll(parameterDefinitionList);
			dataSetDesign.setParameters(odaParameters);
		}
		else
		{
			// With no parameters left, the parameter block is cleared, so that old definitions do
			// not carry over into the rewritten data set.
			dataSetDesign.setParameters(null);
		}
			
		// Mapping table contains dependencies between report parameter and data set parameter.
		HashMap datasetParamToReportParamMapping = getDatasetParamToReportParamMapping();

		// Update data set design to data set handle.
		dsModelOdaAdapter.updateDataSetHandle(dataSetDesign, (OdaDataSetHandle)dataSetHandle, false);
			
		// Renumber the result set column positions.
		Iterator resultSetColumnIterator2 = ((OdaDataSetHandle)dataSetHandle).resultSetIterator();
		OdaResultSetColumnHandle column = null;
		// Positions are renumbered from 1 in iterator order after the handle update.
		int position = 1;
		while (resultSetColumnIterator2.hasNext()) 
		{
			column = (OdaResultSetColumnHandle)resultSetColumnIterator2.next(); 
			if (column != null)
			{
				column.setPosition(position++);
			}
		}
		
		// The new prompts and adhocs become the prompt and adhoc info for classification. Null
		// input prompts mean no new report parameter gets a provided default.
		updateReportParameter(dataSetHandle, rptDesignHandle, joinMetadata, null, parameters, adhocs, datasetParamToReportParamMapping);
		
		setJoinMetadata(joinMetadata);
		
		// Update native names
		updateDatasetNativeNames(dataSetHandle, joinMetadata);
		
		// Restore the default values of dynamic filter parameters.
		try
		{
			hackDynamicFilterParameters(oldUserFilters);
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	/**
	 * The snapshot is keyed by parameter name, and each inner map holds only the defaultValues
	 * list.
	 */
	private Map<String, Map<String, Object>> getCachedDynamicFilterParameters()
	{
		Map cachedDynamicFilterParameters = new HashMap();
		for (Iterator iter = rptDesignHandle.getParameters().iterator(); iter.hasNext();) 
		{
			DesignElementHandle element = (DesignElementHandle) iter.next();
			if (element instanceof DynamicFilterParameterHandle) 
			{
				DynamicFilterParameterHandle filterParameterHandle = (DynamicFilterParameterHandle) element;
				String filterParamName = filterParameterHandle.getName();
				Map paramValueAndDefaultValue = new HashMap();
				paramValueAndDefaultValue.put("defaultValues", filterParameterHandle.getDefaultValueList()); //$NON-NLS-1$
				cachedDynamicFilterParameters.put(filterParamName, paramValueAndDefaultValue);
			}	
		}
		return cachedDynamicFilterParameters;
	}
	
	/**
	 * Writes the saved default value lists back onto dynamic filter parameters with the same name.
	 * Parameters missing from the snapshot keep their values, and a null snapshot does nothing.
	 */
	private void hackDynamicFilterParameters(Map<String, Map<String, Object>> parameters) throws ExecutionException, SemanticException
	{
		if (parameters == null) return;
		
		for (Iterator iter = rptDesignHandle.getParameters().iterator(); iter.hasNext();) 
		{
			DesignElementHandle element = (DesignElementHandle) iter.next();
			if (element instanceof DynamicFilterParameterHandle) 
			{
				DynamicFilterParameterHandle filterParameterHandle = (DynamicFilterParameterHandle) element;
				String filterParamName = filterParameterHandle.getName();
				Map paramValueAndDefaultValue = parameters.get(filterParamName);
				if (paramValueAndDefaultValue != null)
				{
					filterParameterHandle.setDefaultValueList((List) paramValueAndDefaultValue.get("defaultValues"));	 //$NON-NLS-1$
				}
			}	
		}
	}
	
	/**
	 * Matches each data set parameter by its IO-qualified normalized name and copies the IO's
	 * native parameter name onto it, for both IO parameters and adhoc columns. IOs that cannot be
	 * resolved, and names with no matching data set parameter, are skipped.
	 */
	private static void updateDatasetNativeNames(DataSetHandle dataSetHandle, JoinMetadata metadata)
	{
		IOList ioList = metadata.getIOList();
		if (ioList == null || ioList.getIO() == null)
			return;
		
		Hashtable dataSetParameterList = new Hashtable();
		Iterator dataSetParameters = dataSetHandle.parametersIterator();
		while (dataSetParameters.hasNext())
		{
			OdaDataSetParameterHandle parameter = (OdaDataSetParameterHandle) dataSetParameters.next();
			dataSetParameterList.put(parameter.getName(), parameter);
		}
		
		IOReference[] iosToBeProcessed = ioList.getIO();
		
		for (int i = 0; i<iosToBeProcessed.length; i++)
		{
			String ioFullPath = iosToBeProcessed[i].getFullPath();
			IOObject ioObject = IOMetadata.getIOObjectByPath(ioFullPath);
			
			if (ioObject == null)
			{
				continue;
			}
						
			String correctedIOID = convertClientIOIDToCorrectedIOID(iosToBeProcessed[i].getId());
			
			List parameterList = ioObject.getParameterList();
			
			Iterator iter = parameterList.iterator();
			while (iter.hasNext())
			{
				Parameter parameter = (Parameter) iter.next();
				OdaDataSetParameterHandle dataSetParameter = (OdaDataSetParameterHandle) dataSetParameterList.get(parameter.getNormalizedName(correctedIOID));
				if (dataSetParameter != null)
				{
					dataSetParameter.setNativeName(parameter.getParameterNativeName());
				}
			}
			
			List adhocList = ioObject.getAdhocList();
			boolean adjustForOldVersion = false;
			iter = adhocList.iterator();
			while (iter.hasNext())
			{
				Column adhoc = (Column) iter.next();
				
				OdaDataSetParameterHandle dataSetParameter = (OdaDataSetParameterHandle) dataSetParameterList.get(adhoc.getNormalizedName(correctedIOID));
				if (dataSetParameter != null)
				{
					dataSetParameter.setNativeName(adhoc.getParameterNativeName());
					int javaTypeCode = adhoc.getDataTypeCode();
					// For adhoc columns with type code 93, 4, 3, 6 or 8 whose default names a
					// report parameter P, the default becomes acNormalizeQbe( params["P"].value,
					// code ). For code 4 that is acNormalizeQbe( params["P"].value, 4 ).
					if (javaTypeCode == 93 || javaTypeCode == 4 || javaTypeCode == 3 || javaTypeCode == 6 || javaTypeCode == 8)
					{
						// Normalize the QBE value for timestamp and numeric types.
						String dsParamName = NameUtil.getParameterNameFromParamsString(dataSetParameter.getDefaultValue());
						if (dsParamName != null && dsParamName.length() > 0)
						{
							String defaultValue = "acNormalizeQbe( params[" + "\"" + dsParamName + "\"].value, " + Integer.valueOf(javaTypeCode).toString() + " )";
							dataSetParameter.setDefaultValue(defaultValue);
							adjustForOldVersion = true;
						}
					}
				}					
			}
			
			// The script is included once for each IO that had at least one default rewritten.
			if (adjustForOldVersion)
			{
				// Add script for adhoc normalization.
				ERNISessionInfo.getContext().getDesignInfo().includeScript("AcQbeUtil.js");  //$NON-NLS-1$
			}
		}
	}
	
	public boolean getIsOptimizable()
	{
		return true;
	}
	
	/**
	 * True when the normalized name and type name of every column, with the type compared
	 * case-insensitively, appear among the cached result metadata columns. A null or empty list is
	 * trivially true, and missing cached metadata gives false. Result metadata columns are indexed
	 * from 1.
	 */
	public boolean allIOColumnsAreInDataCache(ArrayList columns) throws ExecutionException, RemoteException, BirtException
	{
		if (columns != null && columns.size() > 0)
		{
			ERNIReportEngineService reService = ERNIReportEngineService.getInstance();
			IResultMetaData resultMetaData = reService.getCachedDataSetMetaData(dataSetHandle);
			
			if (resultMetaData == null)
				return false;
	
			Iterator iterColumns = columns.iterator();
			while (iterColumns.hasNext())
			{
				IOColumn column = (IOColumn) iterColumns.next();
				
				// Use normalized column name.
				String columnName = column.getNormalizedName();
				String columnTypeName = column.getDataType();
				boolean contains = false;
				
				for (int i = 0; i<resultMetaData.getColumnCount(); i++)
				{
					if (resultMetaData.getColumnName(i+1).equals(columnName) && resultMetaData.getColumnTypeName(i+1).equalsIgnoreCase(columnTypeName))
					{
						contains = true;
						break;
					}
				}

				if (!contains)
					return false;
			}
		}
		
		return true;
	}

	public void optimizeQuery(ArrayList columns, ArrayList sortColumns, ArrayList prompts, ArrayList adhocs, ArrayList aggregateColumns) throws SemanticException, ExecutionException
	{
		// Defaults keepCache to false, so the data cache is cleared before the update.
		optimizeQuery(columns, sortColumns, prompts, adhocs, aggregateColumns, false);
	}

	@Override
	public void optimizeQuery(ArrayList columns, ArrayList sortColumns, ArrayList prompts, ArrayList adhocs, ArrayList aggregateColumns, boolean keepCache) throws SemanticException, ExecutionException
	{
		// Defaults isSelectAll to false.
		optimizeQuery(columns, sortColumns, prompts, adhocs, aggregateColumns, keepCache, false);
	}


	/**
	 * Rebuilds the query from the join metadata. It uses IO references with corrected IDs, join
	 * definitions resolved against them, and every parameter and adhoc column of every IO.
	 * Together with the chosen columns, sorts, prompts, adhocs and aggregates, these go to
	 * QueryGenerator. It throws when columns is null or empty, when the metadata is absent, or
	 * when the metadata has no IO array.
	 */
	@Override
	public void optimizeQuery(ArrayList columns, ArrayList sortColumns, ArrayList prompts, ArrayList adhocs, ArrayList aggregateColumns, boolean keepCache, boolean isSelectAll) throws SemanticException, ExecutionException
	{
		assert prompts != null;
		assert adhocs != null;

		// Only columns variable contains IOColumns.
		if (columns != null && columns.size() > 0)
		{
			JoinMetadata joinMetadata = getJoinMetadata();
			if (joinMetadata == null)
			{
				throw new ExecutionException("OptimizedIODatasetAdapter.Error.NoJoinMetadata", null); //$NON-NLS-1$
			}
			
			ArrayList ioList = new ArrayList();
			IOReference[] ios = joinMetadata.getIOList() != null ? joinMetadata.getIOList().getIO() : null;
			
			if (ios == null)
			{
				throw new ExecutionException("OptimizedIODatasetAdapter.Error.NoIORef", null); //$NON-NLS-1$
			}
			
			for (int i = 0; i<ios.length; i++)
			{
				// Each reference is built from the corrected form of the client ID plus the full
				// path, and findQueryGenModelIORef matches join sides against these.
				ioList.add(new com.obvivio.erni.controller.datatype.io.IOReference(convertClientIOIDToCorrectedIOID(ios[i].getId()), ios[i].getFullPath()));
			}
			
			ArrayList joinDefinitionList = new ArrayList();
			JoinDefinition[] joinDefinitions = joinMetadata.getJoinList() != null ? joinMetadata.getJoinList().getJoin() : null;
			if (joinDefinitions != null)
			{
				for (int i = 0; i<joinDefinitions.length; i++)
				{
					// A join side that matches no listed IO resolves to null and is passed to
					// IOJoinDefinition as is.
					com.obvivio.erni.controller.datatype.io.IOReference leftIO = findQueryGenModelIORef(ioList, joinDefinitions[i].getLeftIO());
					com.obvivio.erni.controller.datatype.io.IOReference rightIO = findQueryGenModelIORef(ioList, joinDefinitions[i].getRightIO());
					
					IOJoinDefinition ioJoinDefinition = new IOJoinDefinition(leftIO, rightIO);
					JoinCondition[] joinConditions = joinDefinitions[i].getJoinConditions();
					if (joinConditions != null)
					{
						for (int j = 0; j<joinConditions.length; j++)
						{
							ioJoinDefinition.addJoinCondition(joinConditions[j].getLeftExpr(), joinConditions[j].getOperator(), (joinConditions[j].getRightExpr()));
						}
					}					
					
					joinDefinitionList.add(ioJoinDefinition);
				}
			}
			
			ArrayList ioParameterList = new ArrayList();
			ArrayList ioAdhocList = new ArrayList();
			for (int i = 0; i<ioList.size(); i++)
			{
				com.obvivio.erni.controller.datatype.io.IOReference ioReference = (com.obvivio.erni.controller.datatype.io.IOReference) ioList.get(i);
				String correctedIOID = ioReference.getCorrectedID();
				IOObject ioObject = ioReference.getIOObject();
				
				// Add parameters from the IO object.
				List parameterList = ioObject.getParameterList();
				Iterator iter = parameterList.iterator();
				while (iter.hasNext())
				{
					Parameter parameter = (Parameter) iter.next();
					ioParameterList.add(new IOParameter(correctedIOID, parameter));
				}
				
				// Add adhoc items from the IO object.
				List adhocList = ioObject.getAdhocList();
				iter = adhocList.iterator();
				while (iter.hasNext())
				{
					Column column = (Column) iter.next();
					ioAdhocList.add(new IOColumn(correctedIOID, column));
				}
			}
			
			String queryText = QueryGenerator.generateQueryText(ioList, columns, joinDefinitionList, sortColumns, prompts, adhocs, aggregateColumns, ioParameterList, ioAdhocList, isSelectAll);
			try
			{
				// Unless keepCache is set, prepared data is discarded before the data set is
				// rewritten.
				if (!keepCache)
				{
					// Remove prepared data.
					clearDataCache();
				}

				updateDataset(joinMetadata, columns, prompts, adhocs, queryText);
			} 
			catch (RemoteException e)
			{
				// Remote and BIRT failures during the update are passed to the caller as an
				// ExecutionException.
				throw new ExecutionException(e);
			}catch (BirtException e)
			{
				throw new ExecutionException(e);
			}
		}
		else
		{
			throw new ExecutionException("OptimizedIODatasetAdapter.Error.NoColumns", null); //$NON-NLS-1$
		}
	}

	private com.obvivio.erni.controller.datatype.io.IOReference findQueryGenModelIORef(ArrayList ios, IOReference ioReference)
	{
		// A join side matches only when both its full path and its corrected client ID agree. The
		// same IO joined twice under different IDs therefore stays distinct.
		if (ios == null || ios.size() <= 0 || ioReference == null || ioReference.getId() == null)
			return null;
		
		for (int i = 0; i<ios.size(); i++)
		{
			com.obvivio.erni.controller.datatype.io.IOReference ioTmp = (com.obvivio.erni.controller.datatype.io.IOReference) ios.get(i);
			if (ioReference.getFullPath().equals(ioTmp.getFullPath()) 
					&&
				convertClientIOIDToCorrectedIOID(ioReference.getId()).equals(ioTmp.getCorrectedID()))
			{
				return ioTmp; 
			}
		}
		
		return null;
	}

	public long getAssociatedRealTableID()
	{
		Object associatedRealTableIDObject = dataSetHandle.getProperty("__erni_table_id_for_data_set"); //$NON-NLS-1$
		// Returns -1 when the property is absent or is not a String. A non-numeric string throws
		// NumberFormatException.
		long id = -1;
		
		if (associatedRealTableIDObject != null && associatedRealTableIDObject instanceof String)
		{
			id = new Long((String)associatedRealTableIDObject);
		}
		
		return id;
	}

	@Override
	public void setFilterPushedDown(boolean isPushed)
	{
		// Do nothing for IO data set.
		return;
	}

	/**
	 * Appends to columns every IO column referenced by bound report parameters, through their
	 * value, label and sort-by expressions, and by filter condition bindings. Duplicates are
	 * skipped, and so is anything that does not resolve to an IO column. The other lists are only
	 * asserted to be non-null.
	 */
	@Override
	public void prepareOptimize(boolean checkColumnsAndParams, ArrayList columns, ArrayList sortColumns, ArrayList prompts, ArrayList adhocs, ArrayList aggregateColumns) throws SemanticException, ExecutionException
	{
		assert columns != null;
		assert sortColumns != null;
		assert prompts != null;
		assert adhocs != null;
		
		// Add columns and parameters to select.
		List bindingList = DatasetAdapterUtil.getParameterBindingList(dataSetHandle);
		Iterator controlsIterator = bindingList.iterator();
		while (controlsIterator.hasNext())
		{
			AbstractScalarParameterHandle parameterHandle = (AbstractScalarParameterHandle)controlsIterator.next();
			
			// Add value 
			String expression = parameterHandle.getValueExpr();
			if (expression != null && expression.length() > 0)
			{
				String field = JSExpressionUtil.expression2DataField(expression);
				addOptimizeColumn(columns, field);
			}
	
			expression = parameterHandle.getLabelExpr();
			if (expression != null && expression.length() > 0)
			{
				String field = JSExpressionUtil.expression2DataField(expression);
				addOptimizeColumn(columns, field);
							
			}
			
			expression = parameterHandle.getSortByColumn();
			if (expression != null && expression.length() > 0)
			{
				String field = JSExpressionUtil.expression2DataField(expression);
				addOptimizeColumn(columns, field);					
			}
		}
		
		// Loads the current filter with no advanced conditions; a null result leaves the columns
		// added so far.
		FilterInfo filterInfo =	getFilter(new ArrayList(), false, false, new HashSet());
		if (filterInfo == null)
			return;
			
		Collection conditionRows = new ArrayList();
		
		for (FilterConditionLine[] controls : filterInfo.getConditions())
		{
			if (controls == null || controls.length <= 0)
				continue;
			
			for (int j = 0; j<controls.length; j++)
			{
				addOptimizeColumn(columns, controls[j].getCondition().getBindingName());
			}
		}
	}

	
	public void addOptimizeColumn(List items, String expr)
	{
		// Blank or null expressions are ignored, as are names that findIOColumn cannot resolve.
		if (expr == null || expr.trim().length() <= 0)
		{
			return;
		}
		
		IOColumn column = findIOColumn(expr);
			
		if (column == null)
			return;

		// Uniqueness depends on List.contains, and therefore on how IOColumn defines equality.
		if (!items.contains(column))
			items.add(column);		// Add unique column to the list;
	}

	public Map getBoundDataColumnMap(boolean hackOpaqueVariable) throws ExecutionException
	{
		// With hackOpaqueVariable false this returns the parent map unchanged. With true, every
		// field listed by getColumnDef that the parent map lacks is added as a bound column
		// carrying its name, display name and type. Existing entries are never replaced.
		Map result = super.getBoundDataColumnMap(false);
		
		if (hackOpaqueVariable == false)
			return result;
		
		DataFieldTree fieldTree = new DataFieldTree();
		getColumnDef(dataSetHandle, fieldTree);
		DataField[] dataFields = fieldTree.getFieldArray();
		if (dataFields != null)
		{
			for (int i = 0; i<dataFields.length; i++)
			{
				if (dataFields[i] != null && !result.containsKey(dataFields[i].getName()))
				{
					TableBoundDataColumn column = new TableBoundDataColumn();
					column.setName(dataFields[i].getName());
					column.setDisplayName(dataFields[i].getDisplayName());
					column.setType(dataFields[i].getType());
					result.put(dataFields[i].getName(), column);
				}
			}
		}
		
		return result;
	}
	
	public FilterInfo getFilter(List advancedConditions, boolean forTableFilter, boolean forChart, HashSet extraReferredDataColumns) throws ExecutionException, SemanticException
	{
		// Delegates to the filter helper with the parent's bound column map and no explicit
		// target, passing true for the fourth flag.
		return getFilterHelper().getFilter(null, getBoundDataColumnMap(false), advancedConditions, true, forTableFilter, forChart, extraReferredDataColumns);
	}
	
	/**
	 * Check if the front-end need update the IO column list
	 * 
	 * @return
	 * @throws ExecutionException 
	 */
	public boolean validateChanged() throws ExecutionException
	{
		// Uses the parent's column definition, not this class's IO-based one. It reports true as
		// soon as any field name is missing from the current bound column map.
		Map oldDataColumns = getBoundDataColumnMap(false);
		
		DataFieldTree fieldTree = new DataFieldTree();
		super.getColumnDef(dataSetHandle, fieldTree);
		DataField[] dataFields = fieldTree.getFieldArray();

		if (dataFields != null)
		{
			for (int i = 0; i<dataFields.length; i++)
			{
				if (dataFields[i] != null && !oldDataColumns.containsKey(dataFields[i].getName()))
					return true;
			}
		}
		
		return false;
	}

	public boolean hasIOParameter()
	{
		// True if any IO in the join metadata has at least one parameter; a failure loading the
		// metadata yields false.
		try
		{
			JoinMetadata joinMetadata = getJoinMetadata();
			
			if (joinMetadata != null && joinMetadata.getIOList() != null && joinMetadata.getIOList().getIO() != null && joinMetadata.getIOList().getIO().length > 0)
			{
				IOReference[] ioReferences = joinMetadata.getIOList().getIO();
				for (int i = 0; i<ioReferences.length; i++)
				{
					com.obvivio.erni.controller.datatype.io.IOReference ioReference = new com.obvivio.erni.controller.datatype.io.IOReference(convertClientIOIDToCorrectedIOID(ioReferences[i].getId()), ioReferences[i].getFullPath());
					if (ioReference != null)
					{
						IOObject ioObject = ioReference.getIOObject();
						if (ioObject != null)
						{
							List parameterList = ioObject.getParameterList();
							if (parameterList != null && parameterList.size() > 0)
								return true;
						}
					}						
				}				
			}
		}
		catch (ExecutionException e)
		{
			// Do nothing. Return false.
		}
		
		return false;
	}

	public String getColumnAnalysisType(String columnName)
	{
		// Names that are not already normalized are qualified with the data set's name before the
		// lookup.
		if (!IOUtil.isValidNormalizedIOColumnName(columnName))
		{
			columnName = IOUtil.generateNormalizedIOColumnName(getDatasetHandle().getName(), columnName);
		}
		
		IOColumn column = findIOColumn(columnName);
		return column != null ? column.getAnalysisType():null;
	}

	public String getNormalizedFieldName(String fieldName)
	{
		// Names that are not already valid normalized IO column names are qualified with the data
		// set's name; valid names are returned as they are.
		if (!IOUtil.isValidNormalizedIOColumnName(fieldName))
		{
			fieldName = IOUtil.generateNormalizedIOColumnName(getDatasetHandle().getName(), fieldName);
		}
		
		return fieldName;
	}

	/**
	 * From current dataset's columns, find out those dataset columns that are not in the target dataset 
	 * @param columns
	 * @return
	 */
	public Set<String> getNonExistDataFieldsFromTable(Map<String, TableBoundDataColumn> columns, DatasetAdapter dsExEngine)
	{
		Set<String> nonExistDataFields = new HashSet<String>();
		
		// Checks every data field each bound column refers to, resolved over the whole map. Any
		// field the other adapter cannot resolve is collected by its bare column name. dsExEngine
		// must be an OptimizedIODatasetAdapter, or the cast throws ClassCastException.
		for (Iterator<Map.Entry<String, TableBoundDataColumn>> iter = columns.entrySet().iterator(); iter.hasNext(); /**/) {
			TableBoundDataColumn column = iter.next().getValue();

			for (String refDataField : column.getAllRefDataFields(columns)) {
				if (((OptimizedIODatasetAdapter)dsExEngine).findIOColumn(refDataField) == null) {
					nonExistDataFields.add(IOUtil.getColumnNameFromNormalizedIOColumnName(refDataField));
				}
			}
		}
		
		return nonExistDataFields;
	}	
}
