/*
 * Returns one page of member values for a cube level, or a level attribute, as a JSON update. The
 * cubeName and start operands are read from the operation, the page size comes from the context,
 * and the level comes from the operation's JSON data. Values are extracted in ascending order,
 * rows that are empty or fail the level's numeric type are dropped, and the result carries
 * hasMore, start and cubeValues. It is sent to the "target" operand. The constructor clears the
 * inherited render, transaction and crosstab-refresh flags.
 */
package com.obvivio.da.controller.actionhandler.template;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.controller.facade.DACrosstabFacade;
import com.obvivio.da.datatype.DAExtractionData;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DADataExtractionHelper;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.model.cube.IDACube;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.metadata.ValidationValueException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.util.ParameterValidationUtil;

public class DAMoreValuesFilterActionHandler extends
		AbstractDAModelActionHandler {

	public DAMoreValuesFilterActionHandler(IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response)
			throws DAExecutionException {
		super(context, operation, response);

		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;

	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {

		if (crosstabTemplateFacade == null) {
			return null;
		}
		DACrosstabFacade crosstabFacade = crosstabTemplateFacade
				.getCrosstabFacade();
		if (crosstabFacade == null) {
			return null;
		}

		Oprand[] oprands = operation.getOprand();

		String cubeName = DAParameterAccessor.getSoapOperand(oprands, "cubeName");

		IDACube cube = crosstabTemplateFacade.getDACube(cubeName);
		if (cube == null) {
			return null;
		}
		// A missing start operand defaults to "0"; a non-numeric start or filter-value count makes
		// Integer.parseInt throw NumberFormatException.
		int start = Integer.parseInt(DAParameterAccessor.getSoapOperand(oprands, "start", "0"));
		int count = Integer.parseInt(context.getNumberOfFilterValues());

		String levelPath = null;

		String dataType = null;

		// This set stays empty and is passed as-is to the extraction.
		Set aggregatesToExclude = new HashSet();

		Data data = operation.getData();

		JSONObject jData = JSONObject.fromObject(data.getJson());

		// Without a dimensionName key, levelPath and dataType stay null, so validateValue later
		// returns without removing anything.
		if (jData.has("dimensionName")) {
			String dimensionName = jData.getString("dimensionName");
			String levelName = jData.getString("levelName");
			// With dimension "Time", level "Year" and attribute "Label", the path is
			// "Time.Year.Label". The data type then comes from the crosstab's level attribute;
			// without an attribute it comes from the cube level.
			levelPath = dimensionName + "." + levelName;
			if (jData.has("attributeName")) {
				String attributeName = jData.getString("attributeName");
				levelPath += "." + attributeName;
				dataType = DAFilterHelper.getLevelAttributeDataType(crosstabFacade
						.getCrosstab(), dimensionName, levelName, attributeName);
			} else {
				dataType = DAFilterHelper.getCubeLevelDataType(crosstabFacade
						.getCrosstab().getCube(), dimensionName, levelName);
			}
		}

		DAExtractionData extractionData = null;

		List levelsToExtract = new ArrayList();
		levelsToExtract.add(levelPath);

		/* perform cube data extraction */
		CubeHandle cubeHandle = cube.getCubeHandle();
		Set sortCriterias = new HashSet();
		// A single ascending sort on the extracted path keeps the order the same from one start
		// offset to the next.
		sortCriterias.add(DADataExtractionHelper.createSortCriteria(
				levelPath, "asc"));

		extractionData = DADataExtractionHelper.extractCubeData(context,
				cubeHandle, levelsToExtract, aggregatesToExclude,
				sortCriterias, start, count, null, null);

		// A null extraction sends no update at all.
		if (extractionData != null) {
			/* drop values that do not fit the level data type */
			validateValue(extractionData, dataType);

			/* send the data back to the requested target */
			Data resultData = new Data();
			resultData.setJson(makeJson(extractionData, start).toString());

			// The result goes to the element named by the "target" operand with
			// UpdateDataAction.None.
			appendUpdate(response, createUpdateData(
					DAParameterAccessor.getSoapOperand(oprands, "target"),
					UpdateDataAction.None, resultData));

		}

		return null;
	}

	/**
	 * Filters the extracted rows in place. It removes null or zero-length rows, rows whose first
	 * cell is null, and every empty first value after the first one. For decimal, float or integer
	 * types it also removes any first cell that ParameterValidationUtil rejects. Other types get
	 * only the null and empty checks, and a null dataType returns before any check. For example,
	 * with integer rows [""], ["12"], [""], ["x"], the second [""] goes as a duplicate, ["x"] goes
	 * if validation rejects it, and ["12"] stays.
	 */
	private void validateValue(DAExtractionData extractionData, String dataType) {
		if (dataType == null) {
			return;
		}
		boolean needValidate = false;

		if ("decimal".equalsIgnoreCase(dataType)
				|| "float".equalsIgnoreCase(dataType)
				|| "integer".equalsIgnoreCase(dataType)) {
			needValidate = true;
		}

		@SuppressWarnings("unchecked")
		List<String[]> values = extractionData.getValues();

		List<String[]> removeList = new ArrayList<String[]>();

		// only the first empty value is kept
		boolean hasDuplicate = false;
		for (String[] array : values) {
			if (array == null || !(array.length > 0)) {
				removeList.add(array);
				continue;
			}
			if (array[0] == null) {
				removeList.add(array);
				continue;
			} else if (!(array[0].length() > 0)) {
				// hasDuplicate turns true at the first empty value, so every later empty row is
				// queued for removal.
				if (hasDuplicate) {
					removeList.add(array);
					continue;
				} else {
					hasDuplicate = true;
				}
			}
			try {
				if (needValidate) {
					ParameterValidationUtil.validate(dataType, null,
							array[0]);
				}
			} catch (ValidationValueException e) {
				removeList.add(array);
				continue;
			}
		}

		// Rows are removed after the loop rather than during it, which avoids
		// ConcurrentModificationException. Arrays compare by identity, so only the collected row
		// objects are matched.
		values.removeAll(removeList);
	}

	@Override
	protected String getActionName() {
		return "MoreValuesFilter";
	}

	/**
	 * Builds the reply, for example {"hasMore":true,"start":20,"cubeValues":[...]}. start echoes
	 * the requested offset rather than a computed next one, and the values list is read after
	 * validateValue has run in doExecute.
	 */
	private JSONObject makeJson(DAExtractionData extractionData, int startAt) {
		JSONObject jData = new JSONObject();

		boolean hasMore = extractionData.isHasMore();

		jData.put("hasMore", hasMore);
		jData.put("start", startAt);

		JSONArray jsonValues = new JSONArray();
		jsonValues.addAll(extractionData.getValues());
		jData.put("cubeValues", jsonValues);

		return jData;
	}
}
