/*
 * Handles the viewer start-up operation. When the context is an IVContext, it packs per-mode
 * feature permissions, web.xml settings, UI settings and calculation-function definitions into one
 * Data update. It then sends locale-resolved font options as a second update and applies the
 * __launchiv request flag to the context. For every context it sets the response locale and
 * timeout; for an IVContext it also sets the watermark text when the user's usage terms require
 * one. doExecute ends by returning the next handler in the chain: a render handler when the
 * context names a report document, otherwise a run handler. Each JSON builder below reads the
 * request's IVConfiguration, and the result is sent to the client as a string.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iportal.utils.Utility;
import com.obvivio.iv.config.IVConfiguration;
import com.obvivio.iv.config.schema.Argument;
import com.obvivio.iv.config.schema.CalculationDialog;
import com.obvivio.iv.config.schema.Category;
import com.obvivio.iv.config.schema.DataTypes;
import com.obvivio.iv.config.schema.Function;
import com.obvivio.iv.config.schema.ValueDef;
import com.obvivio.iv.config.schema.Values;
import com.obvivio.iv.config.schema.types.FeatureNameType;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;
import com.ibm.icu.util.ULocale;

import java.util.Locale;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class IVStartUpActionHandler extends AbstractViewingActionHandler {
	
	public IVStartUpActionHandler( IIVContext context, Operation operation,GetUpdatedObjects request, GetUpdatedObjectsResponse response ) 
	{
		super( context, operation, request, response );
	}

	/**
	 * Always answers false, with no dependence on the request or context.
	 */
	public boolean allowRemoteExecution( ){
		return false;
	}

	/**
	 * The client-setup work runs only for an IVContext. Locale, timeout and the choice of next
	 * handler happen for any context, so a plain context still gets a usable response and
	 * continues to render or run.
	 */
	protected IActionHandler doExecute() throws IVExecutionException {
		
		if( context instanceof IVContext ){
			Data dataForIV = new Data();
			try {
				// These four setters share one try block. A JSONException from any builder skips
				// the setters after it and is dropped silently, and the partly filled dataForIV is
				// still appended below.
				dataForIV.setAllowedFeatureOptions( getFeatureConfigurations( ).toString( ) );
				dataForIV.setWebxml( getWebXmlConfig( ).toString( ) );
				dataForIV.setUIConfig( getUIConfig( ).toString( ) );
				dataForIV.setCalculationFunctions( getCalculationFunctions( ).toString( ) );
			} catch (JSONException e1) {
			}

			// The target control id comes from the resource bundle, so both updates go to
			// whichever ids the bundle assigns to the viewer and metadata controls.
			appendUpdate( response, createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
					"InteractiveViewer.id" ), UpdateDataAction.None, dataForIV ) );
			
			
			Data data = new Data( );
			try {
				// Unlike the block above, a JSONException here skips the append as well, so the
				// response then carries no metadata update at all.
				data.setMetadata( getFontOptionsFromConfig( ).toString( ) );
				appendUpdate( response, createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
						"Metadata.id" ), UpdateDataAction.None, data ) );
			} catch (JSONException e) {
			}
			
			//set the Auto Enable IV
			if( IVParameterAccessor.getParameterValues(  context.getRequest( ), "__launchiv" ) != null )
			{
				// The context's enabled flag changes only when __launchiv is present in the
				// request; without it, whatever state the context already holds is left untouched.
				boolean autoEnableIV = IVParameterAccessor.getParameterAsBoolean( context.getRequest( ), "__launchiv" );
				if( autoEnableIV )
				{
					context.setIVEnabled( true );
				}
				else
				{
					context.setIVEnabled( false );
				}
			}

		}
		
		//set Locale
		response.setLocale(  context.getLocale( ).toString( ) );
		
		// getTimeoutValue yields milliseconds, and the response carries them as a decimal string,
		// for example "1200000".
		response.setTimeoutValue( String.valueOf( getTimeoutValue( ) ) );
		
		if( context instanceof IVContext )
		{
            // Watermark handling is limited to IVContext and is skipped entirely when the user
            // info carries no usage terms.
            Properties usageTerms = IVParameterAccessor.getUserInfoBean( context.getRequest( ) ).getUsageTerms( );
            
            if( usageTerms != null )
            {
            	
            	String waterMarkTypeTxt = null;
                String waterMarkText = null;
                
                // Only an applyWatermark value equal to "true", ignoring case, triggers the
                // lookup. Any other value or a missing one leaves waterMarkText null, so no
                // information is set.
                if( "true".equalsIgnoreCase( usageTerms.getProperty( "applyWatermark" ) ) )
                {
                    waterMarkTypeTxt = usageTerms.getProperty( "waterMarkType" );
                    waterMarkText = usageTerms.getProperty( "waterMarkText" );
                }
                
                if( waterMarkText != null )
                {
                	response.setInformation( waterMarkText );
                }
            }
		}
		
		
		// get rptDocument name from the context.
		String rptdocumenName = context.getReportDocumentName( );
		// A name made only of whitespace counts as absent, so a report document name of "  " sends
		// control to the run handler rather than the render handler.
		if (rptdocumenName != null && rptdocumenName.trim( ).length( ) > 0)
		{
			return new IVRenderReportActionHandler( context, operation, request, response );
		}

		return new IVRunReportActionHandler( context, operation, request, response );
	}

	public void finishExecution(){
		super.finishExecution( );
	}

	public void finishRemoteExecution(){
		super.finishRemoteExecution( );
	}

	/**
	 * Builds an object keyed by category name, each holding an array of function descriptors with
	 * their arguments. It returns an empty object when there is no configuration or no calculation
	 * dialog. Because put replaces an existing key, a repeated category name keeps only its last
	 * category's functions.
	 */
	private JSONObject getCalculationFunctions()
	{

		JSONObject allFuns = new JSONObject();
		CalculationDialog calDia = null;
		IVConfiguration iivConfiguration = IVConfiguration.getInstance( context.getRequest( ) );
		if( iivConfiguration != null )
		{
			calDia = iivConfiguration.getCalculationDialogConfiguration( );
		}

		if( calDia != null )
		{

			for( Category c : calDia.getCategory( ) )
			{				
				// A category whose function list is null produces no key at all, rather than an
				// empty array.
				if( c.getFunction( ) != null )
				{
					JSONArray cData = new JSONArray(); 
					for( Function f : c.getFunction( ) )
					{
						JSONObject fObj = new JSONObject( );
						fObj.put( "name", f.getFunctionName( ) );
						fObj.put( "id", f.getFunctionID( ) );
						fObj.put( "syntax", f.getSyntax( ) );
						fObj.put( "description", f.getDescription( ) );
						fObj.put( "hint", f.getHint( ) );
						fObj.put( "expression", f.getExpression( ) );
						// A function without arguments gets no "arguments" key, so the client must
						// treat a missing key as having no arguments.
						if( f.getArguments( ) != null )
						{
							JSONArray argsJsonArray = new JSONArray();
							
							for( Argument a : f.getArguments( ).getArgument( ) )
							{
								JSONObject aObj = new JSONObject( );

								aObj.put( "label", a.getLabel( ) );
								aObj.put( "aggregationType", a.getAggregationType( ) );
								aObj.put( "name", a.getArgumentName( ) );
								aObj.put( "defaultValue", a.getDefaultValue( ) );

								// dataType holds each configured type string in its configured
								// order; when DataTypes is null, the key is omitted.
								if( a.getDataTypes( ) != null )
								{
									DataTypes dt = a.getDataTypes( );
									if( dt != null )
									{
										JSONArray dataTypeArray = new JSONArray();

										String[] dtValues = dt.getDataType( );
										for( String s : dtValues )
										{
											dataTypeArray.add(s);
										}
										aObj.put( "dataType", dataTypeArray );
									}
								}

								// Each allowed value becomes a {value, display} pair, for example
								// {"value":"SUM","display":"Sum"}, kept in configuration order.
								if( a.getValues( ) != null )
								{
									JSONArray valuesDefArray = new JSONArray( );
									Values val = a.getValues( );
									if( val != null ){
										for( ValueDef vDef : val.getValueDef( ) )
										{
											JSONObject vObj = new JSONObject( );
											vObj.put( "value", vDef.getValue( ) );
											vObj.put( "display", vDef.getDisplay( ) );
											valuesDefArray.add(vObj);
										}
										aObj.put( "values", valuesDefArray );
									}
								}
								argsJsonArray.add(aObj);
							}
							
							fObj.put("arguments", argsJsonArray);
						}
						cData.add(fObj);
					}
					allFuns.put(c.getCategoryName(), cData);
				}
			}
		}
		return allFuns;
	}


	/**
	 * Produces the flag set for one display mode. Each permitted feature sets one or more client
	 * flags to true, and a denied feature leaves its flags absent rather than false. AutoEnableIV
	 * is the exception and is always present, as either true or false. Mode values 0, 1 and 2 come
	 * from getFeatureConfigurations.
	 */
	private JSONObject getAllowedFeatures(int mode) throws JSONException {
		IVConfiguration iivConfiguration = IVConfiguration.getInstance( context.getRequest( ) );
		JSONObject featureObj = new JSONObject();
		String[] roleNames = context.getRoleNames();
		
		// Every check passes the same role names and mode, so the outcome depends only on how the
		// configuration maps those roles to each feature.
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.TEXTEDIT.toString()))
		{
			featureObj.put("Text", true);
			featureObj.put("HeaderText", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.CALCULATEDCOLUMN.toString()))
		{
			featureObj.put("Calculation", true);
			featureObj.put("EditCalculation", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.COLUMNEDIT.toString()))
		{
			featureObj.put("HideColumn", true);
			featureObj.put("ShowColumns", true);
			featureObj.put("DeleteColumn", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.RESIZE.toString()))
		{
			featureObj.put("ColumnWidth", true);
			featureObj.put("RowHeight", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.REORDERCOLUMNS.toString()))
		{
			featureObj.put("ReorderColumns", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.SUPPRESSDUPLICATE.toString()))
		{
			featureObj.put("SuppressDuplicateValues", true);
			featureObj.put("NotSuppressDuplicateValues", true);
		}
		
		// GROUPEDIT is checked here for MoveToGroup and again further down for AddGroup and
		// DeleteGroup. All three flags therefore appear or disappear together.
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.GROUPEDIT.toString()))
		{
			featureObj.put("MoveToGroup", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.MOVECOLUMN.toString()))
		{
			featureObj.put("MoveToLeft", true);
			featureObj.put("MoveToRight", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.SORT.toString()))
		{
			featureObj.put("SortAsc", true);
			featureObj.put("SortDsc", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.ADVANCEDSORT.toString()))
		{
			featureObj.put("AdvancedSort",true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.FILTER.toString()))
		{
			featureObj.put("Filter", true);
			featureObj.put("SimpleFilter", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.TOPBOTTOMNFILTER.toString()))
		{
			featureObj.put("TopBottomN", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.AGGREGATION.toString()))
		{
			featureObj.put("Aggregation", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.CHARTSUBTYPE.toString()))
		{
			featureObj.put("ChartSubType", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.FLASHGADGETTYPE.toString()))
		{
			featureObj.put("FlashGadgetType", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.FLASHGADGETFORMAT.toString()))
		{
			featureObj.put("FlashGadgetFormat", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.CHARTPROPERTY.toString()))
		{
			featureObj.put("ChartProperty", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.SHOWTOOLTIP.toString()))
		{
			featureObj.put("ShowTooltip", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.GRANDTOTAL.toString()))
		{
			featureObj.put("GrandTotal", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.SUBTOTAL.toString()))
		{
			featureObj.put("SubTotal", true);
		}
		
		// A single FORMAT permission unlocks the whole set of styling, font and alignment flags
		// for both cells and headers.
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.FORMAT.toString()))
		{
			featureObj.put("Format", true);
			featureObj.put("ShareStyle", true);
			featureObj.put("ShareFormat", true);
			featureObj.put("ConditionalFormat", true);
			featureObj.put("ChangeFont", true);
			featureObj.put("ChangeHeaderFont", true);
			featureObj.put("AlignLeft", true);
			featureObj.put("AlignCenter", true);
			featureObj.put("AlignRight", true);
			featureObj.put("HeaderAlignLeft", true);
			featureObj.put("HeaderAlignCenter", true);
			featureObj.put("HeaderAlignRight", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.GROUPEDIT.toString()))
		{
			featureObj.put("AddGroup", true);
			featureObj.put("DeleteGroup", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.COLLAPSEEXPAND.toString()))
		{
			featureObj.put("HideDetail", true);
			featureObj.put("ShowDetail", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.PAGEBREAK.toString()))
		{
			featureObj.put("PageBreak", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.SWITCHVIEW.toString()))
		{
			featureObj.put("SwitchView", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.EXPORTDATA.toString()))
		{
			featureObj.put("ExportData", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.EXPORTELEMENTDATA.toString()))
		{
			featureObj.put("ExportElementData", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.EXPORTREPORT.toString()))
		{
			featureObj.put("ExportReport", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.FACEBOOKCOMMENTS.toString()))
		{
			featureObj.put("FacebookComments", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.EXPORTELEMENT.toString()))
		{
			featureObj.put("ExportElement", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.ANALYZE.toString()))
		{
			featureObj.put("DataAnalyzer", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.TOC.toString()))
		{
			featureObj.put("Toc", true);
		}
		
		boolean existLaunchIVArgu = false;
		boolean launchIVFlag = false;
		// The flag is read only when the parameter exists, and existLaunchIVArgu records that
		// presence so a missing parameter can be told apart from an explicit false.
		if(IVParameterAccessor.getParameterValues( context.getRequest(), "__launchiv") != null) 
		{
			launchIVFlag = IVParameterAccessor.getParameterAsBoolean( context.getRequest(),  "__launchiv" );
			existLaunchIVArgu = true;
		}
		
		// an explicit __launchiv request parameter overrides the configured default
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.AUTOENABLEIV.toString()))
		{
			// Trace: when configuration allows the feature, the result is true unless
			// __launchiv=false was sent; so allowed with no parameter gives true, and allowed with
			// false gives false.
			if( existLaunchIVArgu && ( launchIVFlag == false ))
			{
				featureObj.put("AutoEnableIV",false);
			}
			else
			{
				featureObj.put("AutoEnableIV", true);
			}
		}
		else
		{
			// When configuration denies the feature, only an explicit __launchiv=true turns it on;
			// denied with no parameter, or with false, gives false.
			if( existLaunchIVArgu && ( launchIVFlag == true ))
			{
				featureObj.put("AutoEnableIV",true);
			}
			else
			{
				featureObj.put("AutoEnableIV", false);
			}	
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.ANALYZERCUBEVIEW.toString()))
		{
			featureObj.put("AnalyzerCubeView", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.ANALYZERFILTERVIEW.toString()))
		{
			featureObj.put("AnalyzerFilterView", true);
		}
		
		if(iivConfiguration.allow(roleNames, mode, FeatureNameType.ANALYZERCROSSTABVIEW.toString()))
		{
			featureObj.put("AnalyzerCrosstabView", true);
		}
		
		//Start features only for one mode
		if(mode == 0)
		{
			// These toolbar and page-level flags exist only in mode 0. The dashboard modes 1 and 2
			// never receive these keys, whatever the configuration says.
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.TOOLBAR.toString()))
			{
				featureObj.put("Toolbar", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.MAINMENU.toString()))
			{
				featureObj.put("MainMenu", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.PAGENAVIGATION.toString()))
			{
				featureObj.put("PageNavigation", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.EDITREPORT.toString()))
			{
				featureObj.put("EditReport", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.SAVEDESIGN.toString()))
			{
				featureObj.put("SaveDesign", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.SAVEDOCUMENT.toString()))
			{
				featureObj.put("SaveDocument", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.HIDESHOWITEMS.toString()))
			{
				featureObj.put("HideShowItems", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.LINKTOTHISPAGE.toString()))
			{
				featureObj.put("LinkToThisPage", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.PRINT.toString()))
			{
				featureObj.put("Print", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.PARAMETER.toString()))
			{
				featureObj.put("Parameter", true);
			}
			
			if(iivConfiguration.allow(roleNames, mode, FeatureNameType.TOOLBARHELP.toString()))
			{
				featureObj.put("ToolbarHelp", true);
			}
		}	
		//End features only for one mode
		featureObj.put("DrillUpFromCategories", true);
		// The drill-up and drill-down entries are set in every mode without consulting the
		// configuration, so roles cannot remove them.
		featureObj.put("DrillUpFromSeries", true);
		featureObj.put("DrillDownFromCategories", true);
		featureObj.put("DrillDownFromSeries", true);
		featureObj.put("DrillUpFromCategories1", true);
		featureObj.put("DrillUpFromCategories2", true);
		featureObj.put("DrillUpFromCategories3", true);
		featureObj.put("DrillUpFromCategories4", true);
		featureObj.put("DrillUpFromCategories5", true);
		featureObj.put("DrillUpFromCategories6", true);
		featureObj.put("DrillUpFromCategories7", true);
		featureObj.put("DrillUpFromCategories8", true);
		featureObj.put("DrillUpFromCategories9", true);
		featureObj.put("DrillUpFromCategories10", true);
		featureObj.put("DrillUpFromSeries1", true);
		featureObj.put("DrillUpFromSeries2", true);
		featureObj.put("DrillUpFromSeries3", true);
		featureObj.put("DrillUpFromSeries4", true);
		featureObj.put("DrillUpFromSeries5", true);
		featureObj.put("DrillUpFromSeries6", true);
		featureObj.put("DrillUpFromSeries7", true);
		featureObj.put("DrillUpFromSeries8", true);
		featureObj.put("DrillUpFromSeries9", true);
		featureObj.put("DrillUpFromSeries10", true);

		return featureObj;
	}
	
	/**
	 * Wraps the three per-mode flag sets under fixed keys: mode 0 is non-dashboard, 1 is
	 * dashboard-normal and 2 is dashboard-max. Each call rechecks every permission for the same
	 * roles.
	 */
	private JSONObject getFeatureConfigurations() throws JSONException {	
		JSONObject allFeatures = new JSONObject();
		//Not Dashboard
		allFeatures.put("non-dashboard", getAllowedFeatures(0));
		//Dashboard-normal
		allFeatures.put("dashboard-normal", getAllowedFeatures(1));
		//Dashboard-maximize
		allFeatures.put("dashboard-max", getAllowedFeatures(2));
		return allFeatures;
	}
	
	
	/**
	 * Loads six comma-separated lists from the dialog bundle for the request locale and pairs each
	 * name list with its value list by position. It nests the three resulting maps as a JSON
	 * string under Document.FontOptions.
	 */
	private JSONObject getFontOptionsFromConfig( ) throws JSONException
	{
		JSONObject fontFamilies = new JSONObject( );
		JSONObject fontSize = new JSONObject( );
		JSONObject fontColor = new JSONObject( );
		
		ULocale uLocale = ULocale.forLocale( context.getLocale( ) );
		String language = uLocale.getLanguage( );
		String country = uLocale.getCountry( );
		String variant = uLocale.getVariant( );
		// The Locale is rebuilt from the ICU language, country and variant, so the bundle lookup
		// sees only those three parts of the context locale.
		Locale usedLocale = new Locale( language, country, variant );
		
		String fontNameList = IVResources.getString( "com.obvivio.iv.resource.Dialog", "fontDialog.options.fontNameList", usedLocale);
		String fontValueList = IVResources.getString( "com.obvivio.iv.resource.Dialog", "fontDialog.options.fontValueList", usedLocale);
		
		String fontSizeNameList = IVResources.getString( "com.obvivio.iv.resource.Dialog", "fontDialog.options.fontSizeNameList", usedLocale);
		String fontSizeValueList = IVResources.getString( "com.obvivio.iv.resource.Dialog", "fontDialog.options.fontSizeValueList", usedLocale);
		
		String fontColorNameList = IVResources.getString( "com.obvivio.iv.resource.Dialog", "fontDialog.options.fontColorNameList", usedLocale);
		String fontColorValueList = IVResources.getString( "com.obvivio.iv.resource.Dialog", "fontDialog.options.fontColorValueList", usedLocale);
		
		String seperator = ",";
		
		//fontFamilies
		String[] fontNames = fontNameList.trim( ).split( seperator );
		String[] fontValues = fontValueList.trim( ).split( seperator );
		// Pairing is by index. Names "Arial,Courier" with values "arial,courier" give
		// {"Arial":"arial","Courier":"courier"}. Extra values are ignored, a shorter value list
		// throws ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
		for( int i = 0; i < fontNames.length; i++ )
		{
			fontFamilies.put( fontNames[ i ], fontValues[ i ] );
		}
		
		//fontSize
		String[] fontSizeNames = fontSizeNameList.trim( ).split( seperator );
		String[] fontSizeValues = fontSizeValueList.trim( ).split( seperator );
		for( int i = 0; i < fontSizeNames.length; i++ )
		{
			fontSize.put( fontSizeNames[ i ], fontSizeValues[ i ] );
		}
		
		//fontColor
		String[] fontColorNames = fontColorNameList.trim( ).split( seperator );
		String[] fontColorValues = fontColorValueList.trim( ).split( seperator );
		for( int i = 0; i < fontColorNames.length; i++ )
		{
			fontColor.put( fontColorNames[ i ], fontColorValues[ i ] );
		}
		
		JSONObject result = new JSONObject( );
		result.put( "fontFamilies", fontFamilies );
		result.put( "fontSizes", fontSize );
		result.put( "fontColors", fontColor );
		
		JSONObject fontOptions = new JSONObject();
		// FontOptions is stored as a string, not a nested object, so the client receives JSON text
		// that it must parse a second time.
		fontOptions.put( "FontOptions", result.toString( ) );
		
		JSONObject finalResult = new JSONObject();
		finalResult.put( "Document", fontOptions);
		
		return finalResult;		
	}
	
	/**
	 * Returns milliseconds. For an IVContext, a value is computed only in the Iportal running mode
	 * (compared ignoring case), and every other mode returns 0. A non-IVContext always uses the
	 * report expiration alone.
	 */
	private long getTimeoutValue( )
	{
		long timeout = 0;

		if( context instanceof IVContext )
		{
			String currentMode = IVConfiguration.getInstance( context.getRequest( ) ).getRunningMode( ).toString( );
			
			if( "Iportal".equalsIgnoreCase( currentMode ) )
			{
				// Report expiration is in minutes and session inactivity in seconds, and both are
				// converted to milliseconds before the smaller one is taken. Example: 30 minutes
				// gives 1,800,000 and 1200 seconds gives 1,200,000, so the timeout is 1,200,000.
				long reportExpiredThreadhold = context.getReportViewerDesignHandle( ).getExpirationTime( ) * 60L * 1000L;
				// A negative max inactive interval, which the servlet API uses for sessions that
				// never time out, wins the comparison and makes the timeout negative.
				long sessionExpiredThreadhold = context.getRequest( ).getSession( ).getMaxInactiveInterval( ) * 1000;
				
				timeout = reportExpiredThreadhold < sessionExpiredThreadhold ? reportExpiredThreadhold : sessionExpiredThreadhold;		
			}
		}
		else
		{
			timeout = context.getReportViewerDesignHandle( ).getExpirationTime( ) * 60L * 1000L;
		}
		
		return timeout;
	}
	
	/**
	 * Copies five display settings from the configured UI section as they stand, with no defaults
	 * of its own. getUIConfig is fetched again for each key.
	 */
	private JSONObject getUIConfig() throws JSONException
	{
		IVConfiguration iivConfiguration = IVConfiguration.getInstance( context.getRequest( ) );
        JSONObject uiConfig = new JSONObject( );
        uiConfig.put( "ShowToc", iivConfiguration.getUIConfig().getShowToc() );
        uiConfig.put( "DefaultSavingFolder", iivConfiguration.getUIConfig().getDefaultSavingFolder() );		
		uiConfig.put( "ShowParameterPanel", iivConfiguration.getUIConfig().getShowParameterPanel() );	
		uiConfig.put( "ShowFacebookCommentPanel", iivConfiguration.getUIConfig().getShowFacebookCommentPanel() );
		uiConfig.put( "DefaultPrintFormat", iivConfiguration.getUIConfig().getDefaultPrintFormat() );
		return uiConfig;	
	}
	
	/**
	 * Gathers deployment-level values: the page limit, the help documentation base for the context
	 * locale, and the Facebook base URL, all read through the current request.
	 */
	private JSONObject getWebXmlConfig() throws JSONException
	{
		JSONObject webxmlConf = new JSONObject( );
		webxmlConf.put( "PageLimit", IVParameterAccessor.getParameterFromWebXMLAsInt(  context.getRequest( ), 
				"ALLOW_IV_PAGE_LIMIT", 
				200) );
		webxmlConf.put( "HelpBase",Utility.getHelpLocaleDocBase( context.getLocale(), context.getRequest() ) );
		webxmlConf.put( "FacebookBaseUrl", IVParameterAccessor.getParameterFromWebXml(  context.getRequest( ), "FACEBOOK_BASE_URL") );
		return webxmlConf;		
	}
}
