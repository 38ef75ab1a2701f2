/*
 * Applies a requested alignment either to a list of table columns or to the single cell or element
 * described by a cell definition. prepare picks the mode, clearing alignColumns for the cell case,
 * and reports false when nothing would change; doExecute relies on that flag, so prepare must run
 * first.
 */
package com.obvivio.erni.controller.actionhandler.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Alignment;
import com.obvivio.schemas.CellDefinition;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.TableColumnDefinition;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetAlignmentTableActionHandler extends TableActionHandler {
	/**
	 * Column mode by default; prepare turns it off when only a cell definition is supplied.
	 */
	private boolean alignColumns =true;
	
	public SetAlignmentTableActionHandler(IERNIContext context, Operation op) {
		super(context, op);
	}
	protected String getActionName() {
		return "SetAlignment";
	}

	protected void doExecute() throws SemanticException, ExecutionException {
		if(alignColumns){
			for (int i = 0; i <columns.length; i++) {
				int index = columns[i].getIndex().intValue();
			    String alignment = columns[i].getProperties().getAlignment().getValue();
			    tableFacade.setAlignment(index, alignment);
			}
		}
		else
			setItemAlignment();
		    
		
	}
	
	private void setItemAlignment() throws SemanticException, ExecutionException{
		CellDefinition cellDef =operation.getData().getCellDef();
		String alignment = cellDef.getAlignment().getValue();		
		// Table targets address the cell by level, header flag, row and cell index; other targets
		// use the element facade directly.
		if(operation.getTarget().getType() == ReportIdType.Table)
			tableFacade.setAlignment(cellDef.getLevel(), cellDef.isIsHeader(),cellDef.getRowIndex(), cellDef.getCellIndex(), alignment);	
		else
		    getElementFacade().setAlignment(alignment);		
	}
	
	private String getItemAlignment(CellDefinition cellDef) throws ExecutionException{
		String alignment = null;
		if(operation.getTarget().getType() == ReportIdType.Table)
			alignment = tableFacade.getAlignment(cellDef.getLevel(), cellDef.isIsHeader(),cellDef.getRowIndex(), cellDef.getCellIndex());
		else
			alignment = getElementFacade().getAlignment();
		return alignment;
	}

	public boolean prepare() throws ExecutionException {
		boolean prepared = super.prepare();

		// Columns win when both columns and a cell definition are present.
		if(columns != null && columns.length > 0 || operation.getData().getCellDef() != null){
			if(columns != null && columns.length > 0){
				boolean hasSameAlign = true;
				// Stops at the first column whose current alignment differs; a null current
				// alignment counts as different.
				for (int i = 0; hasSameAlign && i <columns.length; i++) {
					TableColumnDefinition  column = columns[i];
			        Alignment alignment = column.getProperties().getAlignment();
			        Alignment cAlignment = null;
			        try {
			        	String alignStr = tableFacade.getAlignment(column.getIndex().intValue());	
						hasSameAlign = alignStr != null && alignStr.equalsIgnoreCase(alignment.getValue()	);
					} catch (SemanticException e) {
						// A failed lookup aborts preparation whatever super.prepare returned.
						return false;
					}				    
				}
				// Replaces super.prepare's result: two columns already "left" with "left"
				// requested gives false.
				prepared = !hasSameAlign;
			}
			else if(operation.getData().getCellDef() != null){
				alignColumns = false;
				CellDefinition cellDef =operation.getData().getCellDef();
				Alignment alignment = cellDef.getAlignment();
				String cAlignment = getItemAlignment( cellDef );
				// Case-insensitive, so current "Center" against requested "center" gives false.
				prepared = cAlignment == null || !cAlignment.equalsIgnoreCase(alignment.getValue());
			}
				
		}
		else{
			logError("Error in set alignment: must selected columns or a cell.");
			prepared = false;
		}

		return prepared;
	}
}
