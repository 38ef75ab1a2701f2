// Stand-in for the report engine's dashboard design model: a slider data selector; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface ISliderDataSelectorHandle extends IDataSelectorHandle
{

	ExpressionHandle getDefaultValue1( );

	void setDefaultValue1( Expression value ) throws SemanticException;

	ExpressionHandle getDefaultValue2( );

	void setDefaultValue2( Expression value ) throws SemanticException;

	String getMinValue( );

	void setMinValue( String value ) throws SemanticException;

	String getMaxValue( );

	void setMaxValue( String value ) throws SemanticException;

	String getTickInterval( );

	void setTickInterval( String value ) throws SemanticException;

	boolean showTickMarks( );

	void setShowTickMarks( boolean show ) throws SemanticException;

	boolean autoAdjustTickMarks( );

	void setAutoAdjustTickMarks( boolean autoAdjust ) throws SemanticException;

	boolean isAutoRange( );

	void setAutoRange( boolean autoRange ) throws SemanticException;

	String getOrientation( );

	void setOrientation( String orientation ) throws SemanticException;

	String getThumbType( );

	void setThumbType( String type ) throws SemanticException;
}
