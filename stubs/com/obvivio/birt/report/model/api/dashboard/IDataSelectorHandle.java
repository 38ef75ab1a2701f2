// Stand-in for the report engine's dashboard design model: a gadget content that selects values of a column; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.LinkedDataModelHandle;

import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.FilterConditionElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

public interface IDataSelectorHandle extends IGadgetContentHandle
{

	String getSelectorType( );

	String getControlType( );

	void setControlType( String type ) throws SemanticException;

	String getTitle( );

	void setTitle( String title ) throws SemanticException;

	String getDataType( );

	void setDataType( String type ) throws SemanticException;

	String getOperator( );

	void setOperator( String operator ) throws SemanticException;

	String getSortDirection( );

	void setSortDirection( String direction ) throws SemanticException;

	String getParameterName( );

	CubeHandle getCube( );

	void setCube( CubeHandle cube ) throws SemanticException;

	void setCube( String cubeName ) throws SemanticException;

	DataSetHandle getDataSet( );

	void setDataSet( DataSetHandle dataSet ) throws SemanticException;

	void setDataSet( String dataSetName ) throws SemanticException;

	LinkedDataModelHandle getLinkedDataModel( );

	void setLinkedDataModel( LinkedDataModelHandle model ) throws SemanticException;

	void setExternalContentRef( IExternalElementRefHandle reference ) throws SemanticException;

	Iterator columnBindingsIterator( );

	List getColumnNames( );

	void addColumnName( String name ) throws SemanticException;

	void clearColumnNames( ) throws SemanticException;

	List getSelectedValues( );

	void addSelectedValue( String value ) throws SemanticException;

	void clearSelectedValues( ) throws SemanticException;

	List getAllFilters( );

	void addFilter( FilterConditionElementHandle filter ) throws SemanticException;

	void clearFilters( ) throws SemanticException;
}
