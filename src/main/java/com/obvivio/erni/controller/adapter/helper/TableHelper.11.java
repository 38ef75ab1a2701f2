package com.obvivio.erni.controller.adapter.helper;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONObject;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.Action;
import org.eclipse.birt.report.model.api.metadata.IPropertyDefn;
import org.eclipse.birt.report.model.util.ModelUtil;

public class TableHelper extends HelperBase {

	/**
	 * tableのレイアウトに関する情報を取得します。
	 */
	private TableInformationRetriever tableReader = null;

	/**
	 * レイアウト上の位置から該当するグループレベル番号を返します。
	 * 
	 * @param columnIndexInLayout
	 *            テーブル上の位置
	 */
	public int getSummaryTableGroupLevel(int columnIndexInLayout) {
		return tableReader.getSummaryTableGroupLevel(columnIndexInLayout);
	}

	/**
	 * 指定された列名が定義されているグループの階層レベルを導き出します。
	 * 
	 * @param columnName
	 *            列名
	 * @return グループの階層レベル
	 */
	public int getSummaryTableGroupLevel(String columnName) {
		return tableReader.getSummaryTableGroupLevel(columnName);
	}

	/**
	 * 渡されたtable内でのグループ階層番号から,該当列の開始列番号を返します。
	 * 
	 * @param groupIndex
	 *            グループ階層番号
	 * @return 開始列番号
	 */
	public int getColumnIndexByGroupLevel(int groupIndex) {
		return tableReader.getColumnIndexByGroupLevel(groupIndex);
	}

	/**
	 * 正規化されたIOカラム名から元のカラム名を返す。
	 * 
	 * @param dataSetAdapter
	 * @param otherHalfBoundName
	 *            正規化されたカラム名
	 * @return 元のカラム名
	 */
	public String getColumnNameFromNormalizedIOColumnName(DatasetAdapter dataSetAdapter, String otherHalfBoundName) {
		return tableReader.getColumnNameFromNormalizedIOColumnName(dataSetAdapter, otherHalfBoundName);
	}

	/**
	 * 指定範囲のグループのスタイルを更新する。
	 * 
	 * @param startIndex
	 *            開始グループ番号（含む）
	 * @param endIndex
	 *            終了グループ番号（含まない）
	 * @throws SemanticException
	 */
	public void updateGroupStyles(int startIndex, int endIndex) throws SemanticException {
		// group styleの更新
		for (int i = startIndex; i < endIndex; i++) {
			// Each group gets its own helper built from its index; endIndex itself is not updated.
			GroupHelper groupHelper = new GroupHelper(i, tableReader, rptDesignHandle);
			groupHelper.setGroupStyle();
		}
	}

	/**
	 * ヘッダ列・明細列に対してハイパーリンクを設定する。
	 * 
	 * @param jsonHyper
	 *            ハイパーリンク情報のJSON形式
	 * @param columnIndex
	 *            列インデクス
	 * @param dataField
	 *            対象のデータフィールド
	 */
	public void setHyperlinkJson(JSONObject jsonHyper, int columnIndex, String dataField) throws SemanticException {
		//NULLのときは何もしない
		if (jsonHyper == null) {
			return;
		}
		//ハイパーリンクを登録する対象(ヘッダ→明細の順に登録)
		List<DataItemHandle> hyperlinkableItems = new ArrayList<DataItemHandle>();

		DataItemHandle headerDataItem = null;
		if(getTableReader().isSummaryTable()){
			headerDataItem = getHeaderDataItem(columnIndex, dataField);
			if (headerDataItem != null) {
				hyperlinkableItems.add(headerDataItem);
			}
		}else{
			// Only the first getErniGroupCount() columns have a group header key item; later
			// columns get a link on the detail item only.
			if (columnIndex < tableReader.getErniGroupCount()) {
				// Group headers start after the section groups; for example with 2 sections,
				// column 1 maps to group index 3.
				int groupLevel = columnIndex + tableReader.getSectionCount();
				TableGroupHandle groupHandle = (TableGroupHandle) getTableElementHandle().getGroups().get(groupLevel);
				GroupHelper groupHelper = new GroupHelper(groupHandle, getTableReader(), rptDesignHandle);
				headerDataItem = groupHelper.getGroupHeaderKeyItem();
				if (headerDataItem != null) {
					hyperlinkableItems.add(headerDataItem);
				}
			}

			//明細のDataItemHandle
			DataItemHandle detailDataItemHandle = this.getTableReader().getDetailDataItem(columnIndex, dataField);
			if (detailDataItemHandle != null) {
				hyperlinkableItems.add(detailDataItemHandle);
			}
		}
		
		//ヘッダ・明細に対しリンク設定
		for (int i = 0; i < hyperlinkableItems.size(); i++) {
			//アクションを削除する
			DataItemHandle dataItem = hyperlinkableItems.get(i);
			ActionHandle actionHandle = dataItem.getActionHandle();
			if (actionHandle != null) {
				// The old action is dropped first so that a link type of 0 clears any existing
				// link instead of leaving it in place.
				actionHandle.drop();
			}

			//"リンクなし"の場合は新しいアクションを設定しない
			int hyperlinkType = jsonHyper.getInt("hyperlinkType");
			if (hyperlinkType == 0) {
				continue;
			}

			//空のアクションを設定しておく
			Action action = new Action();
			// An empty Action is set first so that getActionHandle() returns a handle that the
			// link settings can then be written into.
			dataItem.setAction(action);

			//空アクションに値を設定
			AdapterUtil.setHyperlinkToActionHandle(dataItem.getActionHandle(), hyperlinkType,
					jsonHyper.getJSONObject("hyperlinkDefinition"));
		}
	}

	/**
	 * アクションの複製をDataItemに設定する。
	 * 
	 * @param sourceHandle
	 *            コピー元のアクション
	 * @param itemToCopy
	 *            コピー先のDataItem
	 * @throws ExecutionException
	 */
	public void copyActionHandleToDataItem(ActionHandle sourceHandle, DataItemHandle itemToCopy)
			throws ExecutionException {
		List currentList = new ArrayList();
		currentList.add(sourceHandle.getStructure());

		// The structure is cloned so the target item does not share the source action; only the
		// first element is used because the list holds a single entry.
		List newList = ModelUtil.cloneStructList(currentList);
		try {
			itemToCopy.setAction((Action) newList.get(0));
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}

	/**
	 * 指定されたdesignElementHandleのstyleをdegitalItemHandleにコピーします。
	 * styleが無い場合は書式プロパティのみコピーします。
	 * 
	 * @param designElementHandle
	 *            DesignElementHandle
	 * @param degitalItemHandle
	 *            DataItemHandle
	 * @throws ExecutionException
	 */
	private void CopyDataPropertyStyle(DesignElementHandle designElementHandle, DataItemHandle degitalItemHandle)
			throws ExecutionException {
		if (degitalItemHandle == null || designElementHandle == null) {
			return;
		}

		try {
			// A named style takes priority; the format properties are copied only when the source
			// has no style.
			if (designElementHandle.getStyle() != null) {
				degitalItemHandle.setStyle(designElementHandle.getStyle());
			} else {
				Iterator propIterator = designElementHandle.getDefn().getPropertyIterator();

				while (propIterator.hasNext()) {
					String propertyName = ((IPropertyDefn) propIterator.next()).getName();
					// Only the five format properties are copied, compared without regard to case.
					if ("stringFormat".equalsIgnoreCase(propertyName)
							|| "dateTimeFormat".equalsIgnoreCase(propertyName)
							|| "dateFormat".equalsIgnoreCase(propertyName)
							|| "timeFormat".equalsIgnoreCase(propertyName)
							|| "numberFormat".equalsIgnoreCase(propertyName)) {
						designElementHandle.copyPropertyTo(propertyName, degitalItemHandle);
					}
				}
			}
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}
	
	public DataItemHandle getHeaderDataItemN(int columnIndexInLayout, String bindingsName) throws SemanticException {

		int groupCount = tableReader.getErniGroupCount();
		int dimensionPlusSectionCount = getSummaryTableDimensionAndAttributesCount();

		// Default is the innermost group; columns beyond the dimension and attribute columns
		// always read from its header.
		int groupLevel = groupCount - 1;
		if (groupCount > 0) {
			if (columnIndexInLayout < dimensionPlusSectionCount) {

				if (tableReader.isSummaryTable()) {
					if (tableReader.isIndependentAttributeColumn(columnIndexInLayout)) {
						// Independent attribute columns use level -1, which is then passed
						// straight to getGroups().get().
						groupLevel = -1;
					} else {
						groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndexInLayout);
					}
				} else {
					groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndexInLayout);
				}
			}

			TableGroupHandle groupHandle = (TableGroupHandle) getTableElementHandle().getGroups().get(groupLevel);
			int headerRowCount = groupHandle.getHeader().getCount();
			
			for (int i = 0; i < headerRowCount; i++) {
				// ヘッダ行の該当セルを取得。
				CellHelper cellHelper = tableReader.getRowHelper(groupLevel, true, i).getCellHelper(columnIndexInLayout);
				
				List<DataItemHandle> dataItemHandles = new ArrayList<DataItemHandle>();
				cellHelper.getAllDataItem(dataItemHandles);
				
				for (DataItemHandle itemHandle : dataItemHandles) {
					if (itemHandle.getResultSetColumn() != null && itemHandle.getResultSetColumn().equals(bindingsName)) {
						return itemHandle;
					}
				}
			}
			
		} else {
			// Without groups the header items are looked up in the table footer rows.
			int headerRowCount = getTableElementHandle().getFooter().getCount();
			for (int i = 0; i < headerRowCount; i++) {
				CellHelper cellHelper = tableReader.getRowHelper(-1, false, i).getCellHelper(columnIndexInLayout);
				
				List<DataItemHandle> dataItemHandles = new ArrayList<DataItemHandle>();
				cellHelper.getAllDataItem(dataItemHandles);
				
				for (DataItemHandle itemHandle : dataItemHandles) {
					if (itemHandle.getResultSetColumn() != null) {
						String resultSetColumn = itemHandle.getResultSetColumn();
						if (bindingsName.equals(resultSetColumn)) {
							return itemHandle;
						} else {
							// Footer items may bind through an intermediate binding, so the name
							// is also compared with the binding that this item's expression refers
							// to.
							TableBoundDataColumn boundDataColumn = getBindingByName(resultSetColumn);
							if (bindingsName.equals(
									JSExpressionUtil.expression2BindingName(boundDataColumn.getExpression()))) {
								return itemHandle;
							}
						}
					}
				}
			} // footerRowCount
			
		} // GroupCount
	
		return null;
	}
	
	/**
	 * 指定列のセル内で、バインディング名に一致するDataItemの位置を返す。
	 * 
	 * @param columnIndexInLayout
	 * @param bindingsName
	 * @return 見つからない場合は0
	 */
	public int getDataItemIndex(int columnIndexInLayout, String bindingsName){
		
			int groupCount = tableReader.getErniGroupCount();
			int dimensionPlusSectionCount = getSummaryTableDimensionAndAttributesCount();

			int dataItemIndex = 0;
			
			if (groupCount > 0) {
				int groupLevel = groupCount - 1;
				if (columnIndexInLayout < dimensionPlusSectionCount) {

					if (tableReader.isSummaryTable()) {
						if (tableReader.isIndependentAttributeColumn(columnIndexInLayout)) {
							groupLevel = -1;
						} else {
							groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndexInLayout);
						}
					} else {
						groupLevel = findGroupHeaderInGroupLevelByColumnIndex(columnIndexInLayout);
					}
				}


				TableGroupHandle groupHandle = (TableGroupHandle) getTableElementHandle().getGroups().get(groupLevel);
				int headerRowCount = groupHandle.getHeader().getCount();
				
				for (int i = 0; i < headerRowCount; i++) {
					// ヘッダ行の該当セルを取得。
					CellHelper cellHelper = tableReader.getRowHelper(groupLevel, true, i).getCellHelper(columnIndexInLayout);
					
					List<DataItemHandle> dataItemHandles = new ArrayList<DataItemHandle>();
					cellHelper.getAllDataItem(dataItemHandles);
					
					for (DataItemHandle itemHandle : dataItemHandles) {
						if (itemHandle.getResultSetColumn() != null && itemHandle.getResultSetColumn().equals(bindingsName)) {
							return dataItemIndex;
						}
						// The index counts items across all header rows of the group, so an item
						// in the second row is offset by the number of items in the first.
						dataItemIndex ++;
					}
				}
				
			} else if (tableReader.isSummaryTable()) {
				// for S/T明細部
				int headerRowCount = getTableElementHandle().getFooter().getCount();
				for (int i = 0; i < headerRowCount; i++) {
					CellHelper cellHelper = tableReader.getRowHelper(-1, false, i).getCellHelper(columnIndexInLayout);
					
					List<DataItemHandle> dataItemHandles = new ArrayList<DataItemHandle>();
					cellHelper.getAllDataItem(dataItemHandles);
					
					for (DataItemHandle itemHandle : dataItemHandles) {
						if (itemHandle.getResultSetColumn() != null && itemHandle.getResultSetColumn().equals(bindingsName)) {
							// For a table without groups this returns the footer row number, not
							// the position of the item within the cell, unlike the grouped branch.
							return i;
						}
					}
				} // footerRowCount
				
			} 
			
			// 0 is also returned when nothing matches, so a miss cannot be told apart from a match
			// at the first position.
			return 0;
		}
	
	public boolean isSubtotalFunctionExist(String functionName, String fieldExpression) throws SemanticException {
		DataItemHandle itemHandle = null;
		TableBoundDataColumn boundDataColumn = null;

		for (Object handle : getAllDataItem()) {
			if (!(handle instanceof DataItemHandle)) {
				continue;
			}
			itemHandle = (DataItemHandle) handle;
			
			String bindingName = "";
			String bindedField = itemHandle.getResultSetColumn();
			
			// バインディングをデータセットの列にたどり着くまで辿る
			while (!JSExpressionUtil.isDataSetRowField(bindingName)){
				boundDataColumn = getBindingByName(bindedField);
				if(boundDataColumn == null){
					break;
				}
				bindingName = boundDataColumn.getExpression();
				bindedField = JSExpressionUtil.expression2BindingName(bindingName);
			}
			
			// When the chain ends on a data set row expression, bindedField is null and the field
			// name comes from the last expression instead of from a binding name.
			String field = (bindedField == null ? JSExpressionUtil.expression2DataField(bindingName) : bindedField);
			
			// boundDataColumn keeps its value from earlier items, so an item whose first lookup
			// fails is still compared against the previous item's binding.
			if (boundDataColumn != null){
				if(field != null && functionName.equalsIgnoreCase(boundDataColumn.getAggregateFunction())
						&& field.equals(JSExpressionUtil.expression2DataField(fieldExpression))){
					return true;
				}
			}
		}
		return false;
	}
}
