// Stand-in for the report engine's dashboard design model: a gadget content that shows a report item or a parameter panel; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import java.util.List;

import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IDataViewHandle extends IGadgetContentHandle
{

	void setGadgetType( String type ) throws SemanticException;

	ReportItemHandle getReportLetHandle( );

	void setLocalReportlet( ReportItemHandle reportlet ) throws SemanticException;

	List<IParamSettingHandle> getParameterSettings( );

	void addParamSetting( IParamSettingHandle setting ) throws SemanticException;

	void clearParamSettings( ) throws SemanticException;

	void dropGadgetItemWithInternalRef( ) throws SemanticException;
}
