/*
 * Turns a linked data model data set into field definitions for a DataFieldTree and checks that
 * the data mart behind it can be fetched. An instance either wraps an existing data set handle or
 * builds a new linked-data-model data set from a model through ElementFactoryEx.
 * validateDataSource resolves the data mart source and asks the volume manager for its design or
 * data file, turning repository failures into an ExecutionException. getColumnDef walks each
 * category's columns, merges in the column hints that getAllColumnHints gathers into the inherited
 * hintColumns map, and fills defaults for analysis type, heading and alignment before adding each
 * field.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.birt.report.model.api.AliasDataSetHandle;
import com.obvivio.birt.report.model.api.CategoryColumnHandle;
import com.obvivio.birt.report.model.api.CategoryHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.birt.report.model.api.DataMartLinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.common.util.FileType;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.datatype.DataFieldTree;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;
import com.obvivio.iv.model.impl.data.IVDataSet;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

public class LinkedDataModelDatasetAdapter extends DatasetAdapter
{
	private static Logger logger = Logger.getLogger(LinkedDataModelDatasetAdapter.class.getName());

	/**
	 * Model whose categories drive getColumnDef and getAllColumnHints; the second constructor sets
	 * it, and getColumnDef refreshes it from the instance's data set handle.
	 */
	private LinkedDataModelHandle linkedDataModelHandle = null;
	
	public LinkedDataModelDatasetAdapter(DataSetHandle dataSetHandle, ReportDesignHandle rptDesignHandle ) throws ExecutionException
	{
		super(dataSetHandle, rptDesignHandle);		
	}
	
	/**
	 * Keeping the model here lets getAllColumnHints use it even before getColumnDef has refreshed
	 * it.
	 */
	public LinkedDataModelDatasetAdapter(LinkedDataModelHandle linkedDataModel, ReportDesignHandle rptDesignHandle) throws ExecutionException, SemanticException
	{
		this(ElementFactoryEx.newLinkedDataModelDataSetHandle(rptDesignHandle.getElementFactory(), linkedDataModel), rptDesignHandle);
		linkedDataModelHandle = linkedDataModel;
	}

	/**
	 * Only data-mart-backed models are checked; with any other model, or none, the method returns
	 * without doing anything.
	 */
	public void validateDataSource(ReportDesignHandle rptDesignHandle, IERNIContext context) throws ExecutionException
	{
		boolean isValid = true;
		String fileName = null;
		DataMartDataSourceHandle dataMartDataSourceHandle = null;
		
		LinkedDataModelDataSetHandle linkedDataModelDataSetHandle = (LinkedDataModelDataSetHandle)dataSetHandle;
		LinkedDataModelHandle linkedDataModelHandle = linkedDataModelDataSetHandle.getLinkedDataModel();
		
		if ((linkedDataModelHandle != null) && (linkedDataModelHandle instanceof DataMartLinkedDataModelHandle))
			dataMartDataSourceHandle = (DataMartDataSourceHandle)(((DataMartLinkedDataModelHandle)(linkedDataModelHandle)).getDataSource());
		
		if (dataMartDataSourceHandle != null)
		{
		    String dataRSName = dataMartDataSourceHandle.getDataMartURL();;
			// fileName exists only to name the file in the error message.
			fileName = dataRSName;
			String accessType = dataMartDataSourceHandle.getAccessType();
			int version = dataMartDataSourceHandle.getDataMartVersion();
			IVolumeManager volumeManager = context.getVolumeManager();
			boolean useSpecificVersion = "specificVersion".equalsIgnoreCase(accessType);
			try
			{
				// Transient access checks the data mart's design file, while any other access type
				// checks its data file, optionally at a given version.
				if ("transient".equalsIgnoreCase(accessType))
				{
					fileName = dataRSName + "." + FileType.DATADESIGN.toString();
					volumeManager.getDatamartDesignFile(dataRSName, context.getSessionInfo());
				}
				else
				{
					fileName = dataRSName + "." + FileType.DATA.toString();
					// The version suffix appears in the message only for enterprise sessions; for
					// a data mart URL "sales" at version 3 it reads "sales", a dot, the data
					// extension and ";3".
					if (useSpecificVersion && (context.getSessionInfo().isEnterprise()))
						fileName += ";" + version;
					// The returned file is not kept, so this call serves only to prove the data
					// mart can be fetched.
					volumeManager.getDatamartDataFile(dataRSName, context.getSessionInfo(), useSpecificVersion, version);
				}
			}
			catch (RepositoryFileInvalidItemException e)
			{
				// Any other exception from the volume manager is not caught and passes to the
				// caller.
				isValid = false;
			}
			catch (RepositoryFileException e)
			{
				isValid = false;
			}
			
			if (!isValid)
			{
				String errMsg = Messages.getString("DataMartDatasetAdapter.Error.InvalidData", new Object[]{fileName});
				throw new ExecutionException(errMsg, null);
			}			
		}
	}

	/**
	 * The model is re-read from this instance's own data set handle, so the fields follow whatever
	 * model that handle now points to.
	 */
	protected void getColumnDef(DataSetHandle dataSetHandle, DataFieldTree fieldList) throws ExecutionException
	{
		if (this.dataSetHandle instanceof LinkedDataModelDataSetHandle)
			this.linkedDataModelHandle = ((LinkedDataModelDataSetHandle) this.dataSetHandle).getLinkedDataModel();
		
		// Field ids are keyed on the model's element id when a model exists, otherwise on this
		// element's id; for model id 42 and column "Amount" the alias is getFieldId("42", null,
		// "Amount").
		String dataSetId = Long.valueOf(this.element.getID()).toString();
		if (this.linkedDataModelHandle != null)
			dataSetId = Long.valueOf(this.linkedDataModelHandle.getID()).toString();
		
		// A model must be present here, since its categories are read without a null check.
		for (CategoryHandle categoryHandle : (List<CategoryHandle>)linkedDataModelHandle.getCategories()) {
			
			// we need to iterate category columns	
			for (CategoryColumnHandle categoryColumnHandle : (List<CategoryColumnHandle>)categoryHandle.getCategoryColumns()) {
				
				ResultSetColumnHandle rsColumnHandle = categoryColumnHandle.getResultSetColumn();

				String name = categoryColumnHandle.getName();
				String dataType = categoryColumnHandle.getDataType();
				// The native type is known only when the category column maps to a result set
				// column.
				Integer nativeDataType = (rsColumnHandle != null ? rsColumnHandle.getNativeDataType() : null);
				String alias = DatasetAdapterUtil.getFieldId(dataSetId, null, name);
				String category = getNormalizedCategory(categoryHandle.getName());
				String description = null;
		
				String format = null;
				String formatCategory = null;
				
				boolean isTreeRoot = false;
				// The display name starts as the column name and is replaced only by a non-null
				// hint display name.
				String defaultValue = name;
				String helpText = "";
				String analysisColumn = null;
				String alignment = null;
				String defaultAnalysis = null;

				// getAllColumnHints adds an entry only for categories whose column list is
				// non-null, so this lookup relies on each category having one.
				Collection<ColumnHintHandle> collectionColumnHintHandle = getAllColumnHints().get(categoryHandle.getName());
				
				for (ColumnHintHandle columnHintHandle : collectionColumnHintHandle)
				{
					String columnName = columnHintHandle.getColumnName();
					// The first hint whose column name matches is used, and the break ignores any
					// later ones.
					if (name.equals(columnName))
					{
						// The display name comes from the hint, defaulting to the column name, and
						// the heading falls back to it when the hint gives no heading.
						if (columnHintHandle.getDisplayName() != null)
							defaultValue = columnHintHandle.getDisplayName();
						helpText = columnHintHandle.getHelpText();
						analysisColumn = columnHintHandle.getAnalysisColumn();
						alignment = columnHintHandle.getHorizontalAlign();
						// The hint's heading is held in defaultAnalysis and falls back to the
						// display name below when absent.
						defaultAnalysis = columnHintHandle.getHeading();
						
						FormatValue formatValue = columnHintHandle.getValueFormat();
						if (formatValue != null)
						{
							format = formatValue.getPattern();
							formatCategory = (formatValue.getCategory() != null) ? formatValue.getCategory() : null;							
						}
						
						String analysis = columnHintHandle.getAnalysis();
						// The hint's analysis value becomes the field description; when null it is
						// derived from the data type below.
						description = analysis;
						
						ActionHandle actionHandle = columnHintHandle.getActionHandle();
						if (actionHandle != null)
						{
							String hyperLinkType = actionHandle.getLinkType();
							// A hyperlink or drill-through action, in any letter case, marks the
							// field as a tree root.
							if (("hyperlink".equalsIgnoreCase(hyperLinkType))
									|| ("drill-through".equalsIgnoreCase(hyperLinkType)))
								isTreeRoot = true;
						}
						
						break;
					}
				}
				
				// if we have not already figured out the analysis type, figure type here
				if (description == null)
					description = getDefaultAnalysisType(dataType);

				// if we have not already figured out the heading type, figure type here
				if (defaultAnalysis == null)
					defaultAnalysis = defaultValue;
				
				// Every field from this adapter gets width 1 and is visible.
				double width = 1;
				boolean visible = true;

				// if we have not already figured out the alignment, figure it out here
				if (alignment == null)
					alignment = getDefaultAlignment(dataType);
				
				fieldList.addField(name, alias, defaultValue, defaultAnalysis, helpText, category,
						dataType, nativeDataType, width,visible,
						alignment, formatCategory, format, description, "", analysisColumn, true, isTreeRoot);			
			}
		}
	}
	
	/**
	 * The cache is filled only while hintColumns is empty, so a build that adds nothing, such as
	 * with no model, is retried on each call. For each category, each column with an alias data
	 * set loads the hints of that alias's origin data set through IVDataSet and keeps the first
	 * hint naming the column's result set column. Columns without an alias data set or a match add
	 * nothing, so a category's list can be shorter than its column list.
	 */
	private Map<String, Collection<ColumnHintHandle>> getAllColumnHints()
	{
		if (this.hintColumns.isEmpty())
		{
			if (this.linkedDataModelHandle != null)
			{
				List categoryHandles = this.linkedDataModelHandle.getCategories();
				if (categoryHandles != null)
				{
					for (Iterator cateIt = categoryHandles.iterator(); cateIt.hasNext();)
					{
						CategoryHandle categoryHandle = (CategoryHandle) cateIt.next();
						List categoryColumnHandles = categoryHandle.getCategoryColumns();
						if (categoryColumnHandles != null)
						{
							Collection hints = new ArrayList();
							for (Iterator ccIt = categoryColumnHandles.iterator(); ccIt.hasNext();)
							{
								CategoryColumnHandle categoryColumn = (CategoryColumnHandle) ccIt.next();
								
								AliasDataSetHandle dataSetHandle = categoryColumn.getAliasDataSet();
								if (dataSetHandle != null)
								{
									DataSetHandle primaryDataset=dataSetHandle.getOriginDataSet();
								
									IVDataSet ivDataSet = new IVDataSet(this.rptDesignHandle, primaryDataset);
									Collection<ColumnHintHandle> tempHints = ivDataSet.getAllColumnHints().get(null);
									
									if (tempHints != null)
									{
										for(ColumnHintHandle hint:tempHints) {
											// A column with no result set column is compared
											// against null, which never equals a hint's column
											// name, so it gets no hint.
											if(hint!=null &&  hint.getColumnName().equals((categoryColumn.getResultSetColumn()==null ? null :categoryColumn.getResultSetColumn().getColumnName()))) {
												hints.add(hint);
												break;
											}
										}
									}
								}
							}
							// Entries are keyed by category name, so a later category with the
							// same name replaces the earlier list.
							this.hintColumns.put(categoryHandle.getName(), hints);
						}
					}
				}
			}
		}
		return this.hintColumns;
	}
	
	/**
	 * Identifies the default analysis type (that is, measure or dimension) from dataType of a result set column
	 * 
	 * @param columnDataType
	 * 		data type of the result set column for which the analysis type is to be found
	 * @return the default analysis type for the data type
	 */
	public static String getDefaultAnalysisType(String columnDataType)
	{
		// Matching ignores case, so "Integer" gives "measure" and "string" gives "dimension"; the
		// type must be non-null, since equalsIgnoreCase is called on it.
		String defaultAnalysisType = null;
		
		if(columnDataType.equalsIgnoreCase("decimal") 
				|| columnDataType.equalsIgnoreCase("integer")
				|| columnDataType.equalsIgnoreCase("float"))		
			defaultAnalysisType = "measure";
		else
			defaultAnalysisType = "dimension";

		return defaultAnalysisType;
	}
}
