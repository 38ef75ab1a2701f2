/*
 * Builds a schema column list by converting each column binding in order through
 * BoundDataColumnConverter.
 */
package com.obvivio.common.controller.dataconversion;

import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.BoundDataColumnList;

import java.util.List;

public class BoundDataColumnListConverter {
	
	public static BoundDataColumnList from(List<IIVColumnBinding> columnBindingList) {
		BoundDataColumnList result = new BoundDataColumnList();
		
		// For a null or empty list the result is a new list with no column array set, never null.
		if(columnBindingList != null && columnBindingList.size() > 0) {
			result.setBoundDataColumn(new BoundDataColumn[columnBindingList.size()]);
			
			for(int i = 0; i < columnBindingList.size(); i++) {
				result.setBoundDataColumn(i, 
						BoundDataColumnConverter.from(columnBindingList.get(i) ));
			}
		}
		
		return result;
	}

}
