// Stand-in for the report engine's conversion options task: BIRT's output formats (emitters) and their configurable render options.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.IGetDocumentConversionOptionsTask;
import com.obvivio.reportapi.engine.NameValuePair;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EmitterInfo;
import org.eclipse.birt.report.engine.emitter.config.IConfigurableOption;
import org.eclipse.birt.report.engine.emitter.config.IEmitterConfigurationManager;
import org.eclipse.birt.report.engine.emitter.config.IEmitterConfigurationManagerFactory;
import org.eclipse.birt.report.engine.emitter.config.IEmitterDescriptor;
import org.eclipse.birt.report.engine.emitter.config.IOptionValue;

/**
 * One DocumentConversionOption per visible emitter of the engine (or only the one of the asked
 * output format); its options are the emitter's configurable options, as ReportParameter.
 */
public class GetDocumentConversionOptionsTask extends AbstractTask implements IGetDocumentConversionOptionsTask
{
	private String outputFormat;
	private Object fileType;
	private List<DocumentConversionOption> conversionParameters;

	public GetDocumentConversionOptionsTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setOutputFormat( String format )
	{
		this.outputFormat = format;
	}

	public void setFileType( Object fileType )
	{
		this.fileType = fileType;
	}

	public List getConversionParameters( )
	{
		return conversionParameters;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		EmitterInfo[] emitters = engine( ).getEmitterInfo( );
		IEmitterConfigurationManagerFactory factory = (IEmitterConfigurationManagerFactory) Platform
				.createFactoryObject( IEmitterConfigurationManagerFactory.FACTORY_EXTENSION_ID );
		IEmitterConfigurationManager configurations = factory != null ? factory.createManager( ) : null;
		String type = fileType != null ? fileType.toString( ) : taskInfo.getFileType( );
		List<DocumentConversionOption> result = new ArrayList<DocumentConversionOption>( );
		for ( EmitterInfo emitter : emitters != null ? emitters : new EmitterInfo[0] )
		{
			if ( Boolean.TRUE.equals( emitter.isHidden( ) ) )
				continue;
			if ( outputFormat != null && outputFormat.length( ) > 0 && !outputFormat.equalsIgnoreCase( emitter.getFormat( ) ) )
				continue;
			DocumentConversionOption option = new DocumentConversionOption( );
			option.setFileType( type );
			option.setOutputFormat( emitter.getFormat( ) );
			option.setMimeType( emitter.getMimeType( ) );
			option.setFileExtension( emitter.getFileExtension( ) != null ? emitter.getFileExtension( ) : emitter
					.getFormat( ) );
			option.setConversionOptions( options( configurations, emitter.getID( ) ) );
			result.add( option );
		}
		conversionParameters = result;
	}

	private List<ReportParameter> options( IEmitterConfigurationManager configurations, String emitterId )
	{
		List<ReportParameter> result = new ArrayList<ReportParameter>( );
		IEmitterDescriptor descriptor = configurations != null ? configurations.getEmitterDescriptor( emitterId, locale )
				: null;
		if ( descriptor == null || descriptor.createOptionObserver( ) == null )
			return result;
		IConfigurableOption[] options = descriptor.createOptionObserver( ).getOptions( );
		if ( options == null )
			return result;
		for ( IConfigurableOption o : options )
		{
			if ( o == null || !o.isEnabled( ) )
				continue;
			ReportParameter p = new ReportParameter( );
			p.setName( o.getName( ) );
			p.setDisplayName( o.getDisplayName( ) );
			p.setHelpText( o.getToolTip( ) != null ? o.getToolTip( ) : o.getDescription( ) );
			p.setGroupName( o.getCategory( ) );
			p.setDefaultValue( o.getDefaultValue( ) != null ? o.getDefaultValue( ).toString( ) : "" );
			p.setAllowEmptyValue( Boolean.TRUE );
			switch ( o.getDataType( ) )
			{
				case BOOLEAN :
					p.setDataType( 1 );
					break;
				case INTEGER :
					p.setDataType( 5 );
					break;
				case FLOAT :
					p.setDataType( 4 );
					break;
				default :
					p.setDataType( 0 );
			}
			switch ( o.getDisplayType( ) )
			{
				case CHECKBOX :
					p.setControlType( 2 );
					break;
				case COMBO :
					p.setControlType( 3 );
					break;
				case INPUTCOMBO :
					p.setControlType( 4 );
					break;
				default :
					p.setControlType( 0 );
			}
			IOptionValue[] choices = o.getChoices( );
			if ( choices != null )
			{
				List<NameValuePair> pairs = new ArrayList<NameValuePair>( );
				for ( IOptionValue choice : choices )
					pairs.add( new NameValuePair( choice.getName( ), text( choice.getValue( ) ) ) );
				p.setSelectNameValueList( pairs );
			}
			result.add( p );
		}
		return result;
	}
}
