package com.obvivio.erni.controller.adapter.chartHelper;
import com.obvivio.common.controller.dataconversion.FormatConverter;
import com.obvivio.erni.controller.adapter.TableAdapter;
import com.obvivio.erni.controller.adapter.util.AdapterUtil;
import com.obvivio.erni.controller.datatype.DataFormat;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.Format;
import java.util.ArrayList;
import org.eclipse.birt.chart.model.attribute.AttributeFactory;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.DateFormatDetail;
import org.eclipse.birt.chart.model.attribute.DateFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.DateFormatType;
import org.eclipse.birt.chart.model.attribute.FormatSpecifier;
import org.eclipse.birt.chart.model.attribute.JavaDateFormatSpecifier;
import org.eclipse.birt.chart.model.attribute.impl.JavaDateFormatSpecifierImpl;
import org.eclipse.birt.chart.model.attribute.impl.JavaNumberFormatSpecifierImpl;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;

/**
 * Utility methods for chart creation.
 * 
 */
public class ChartUtils {

    /**
     * Builds the axis format from the first category choice of the column's date-time format,
     * narrowed by the grouping unit. A null format falls back to the default for dataType and
     * groupUnit. A non-null format with no date-time format or no category choice throws an
     * exception.
     */
    private static FormatSpecifier createDateFormatSpecifier(Format format ,
            int dataType, String groupUnit )
    {
        FormatSpecifier fms = null;

        if ( format == null )
        {
        	fms = createDefaultDateFormatSpecifier(dataType, groupUnit);        		
        }else{
        	
			// categoryValue is upper-cased here. The later equalsIgnoreCase checks therefore still
			// match, and the indexOf checks must use upper-case literals.
			String categoryValue = format.getDateTimeFormat().getCategoryChoice(0).getCategory().toUpperCase();
			String pattern = format.getDateTimeFormat().getCategoryChoice(0).getPattern();
			
			// a custom category is identified by its pattern
			if(categoryValue.equalsIgnoreCase("Custom")){
				// For a custom category the pattern text is matched instead. For example, a
				// pattern of "hh:mm" contains no "DATE" but does contain no "TIME" either, so it
				// reaches the final branch and keeps its own pattern when there is no grouping.
				categoryValue = pattern.toUpperCase();
			}
			
			// "GENERAL DATE" must be tested before the plain "DATE" test below, because any
			// category containing it would also match "DATE".
			if(categoryValue.indexOf("GENERAL DATE") != -1){
				// if the grouping is by year, then the data format should be yyyy
				if("years".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("yyyy");		
			
				// if the grouping is by quarter, then the data format should be qqq, yyyy
				}else if("quarters".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("QQQ, yyyy");		
					
				// if the grouping is by month, then the data format should be MMM, yyyy
				}else if("months".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");
					
				// if the grouping is by week or day, then the data format should be "Medium Date"
				}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){
					fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
					((DateFormatSpecifier)fms).setDetail( DateFormatDetail.DATE_LITERAL );
					((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
					
				// if the grouping is by hour, then the data format should be HH:mm
				}else if("hours".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
					
				// if the grouping is by minute or second, then the data format should be HH:mm:ss
				}else if("minutes".equalsIgnoreCase(groupUnit) || "seconds".equalsIgnoreCase(groupUnit)){
					fms = JavaDateFormatSpecifierImpl.create("");
					((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
				}else{				// if grouping is none or else
					fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier( );

					( (DateFormatSpecifier) fms ).setDetail( DateFormatDetail.DATE_TIME_LITERAL );
					( (DateFormatSpecifier) fms ).setType( DateFormatType.LONG_LITERAL );
	
					return fms;
				}

				
				
			} else if(categoryValue.indexOf("DATE") != -1){
			
				// A grouping unit always overrides the column's date style. With no grouping, the
				// chosen date style is kept, and an unknown style sets the type to null.
				if (groupUnit!=null && groupUnit.length()!=0){

                    // This Java specifier is replaced in the week/day branch and in the fallback
                    // branch, and those two branches return immediately.
                    fms = JavaDateFormatSpecifierImpl.create("");
									

					// if the grouping is by year, then the data format should be yyyy
					if("years".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("yyyy");		
			
					// if the grouping is by quarter, then the data format should be qqq, yyyy
					}else if("quarters".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("QQQ, yyyy");	
						
					// if the grouping is by month, do not use the full date, use mmm, yyyy instead
					}else if("months".equalsIgnoreCase(groupUnit)){
						// These equality checks compare against the upper-cased categoryValue, and
						// equalsIgnoreCase is what makes "FULL Date" match it.
						if(categoryValue.equalsIgnoreCase("FULL Date") 
								|| categoryValue.equalsIgnoreCase("LONG Date") ) {
							((JavaDateFormatSpecifier)fms).setPattern("MMMM, yyyy");
						}else if(categoryValue.equalsIgnoreCase("MEDIUM Date")){
							((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");
						}else if(categoryValue.equalsIgnoreCase("SHORT Date")){
							((JavaDateFormatSpecifier)fms).setPattern("MM/yy");
                        }else{
							((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");
                        }
						
						
					// if the grouping is by week or day, then the data format should be "Medium Date"
					}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){
						fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
						((DateFormatSpecifier)fms).setDetail( DateFormatDetail.DATE_LITERAL );
						
						if(categoryValue.equalsIgnoreCase("FULL Date"))
							((DateFormatSpecifier)fms).setType(DateFormatType.FULL_LITERAL);
						else if(categoryValue.equalsIgnoreCase("LONG Date"))
							((DateFormatSpecifier)fms).setType(DateFormatType.LONG_LITERAL);
						else if(categoryValue.equalsIgnoreCase("MEDIUM Date"))
							((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
						else if(categoryValue.equalsIgnoreCase("SHORT Date"))
							((DateFormatSpecifier)fms).setType(DateFormatType.SHORT_LITERAL);
						else
							((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
						
						return fms;
					// if the grouping is by hour, then the data format should be HH:mm
					}else if("hours".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
						
					// if the grouping is by minute or second, then the data format should be HH:mm:ss
					}else if("minutes".equalsIgnoreCase(groupUnit) || "seconds".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
					}else{				// if grouping is none or else
						fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier( );

						( (DateFormatSpecifier) fms ).setDetail( DateFormatDetail.DATE_TIME_LITERAL );
						( (DateFormatSpecifier) fms ).setType( DateFormatType.LONG_LITERAL );
		
						return fms;
					}
				}
				else
				{
					fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier( );
					
					(( DateFormatSpecifier ) fms).setDetail( DateFormatDetail.DATE_LITERAL  );

					if ( categoryValue .equalsIgnoreCase( "FULL Date" ) ) {
						
						( ( DateFormatSpecifier ) fms).setType(DateFormatType.FULL_LITERAL );
					}
					else if ( categoryValue .equalsIgnoreCase( "LONG Date" ) ) {
						
						( ( DateFormatSpecifier ) fms).setType(DateFormatType.LONG_LITERAL );
					}
					else if ( categoryValue .equalsIgnoreCase( "MEDIUM Date" ) ) {
						
						( ( DateFormatSpecifier ) fms).setType(DateFormatType.MEDIUM_LITERAL );
					}
					else if ( categoryValue .equalsIgnoreCase( "SHORT Date" ) ) {
						
						( ( DateFormatSpecifier ) fms).setType(DateFormatType.SHORT_LITERAL );
					}
					else
						( ( DateFormatSpecifier ) fms).setType( null );
						
				}
			}else if(categoryValue.indexOf("TIME") != -1){		//only time is considered in the category
				fms = JavaDateFormatSpecifierImpl.create("");
					// The unit-to-pattern table here matches the one used for date categories.
					// Only an ungrouped time category keeps a time style of its own.
					if("years".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("yyyy");		
			
					// if the grouping is by quarter, then the data format should be qqq, yyyy
					}else if("quarters".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("QQQ, yyyy");	
						
					// if the grouping is by month, then the data format should be mmm yyyy	
					}else if("months".equalsIgnoreCase(groupUnit)){		
						((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");	
						
					}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){	
						fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
						((DateFormatSpecifier)fms).setDetail( DateFormatDetail.DATE_LITERAL );
						((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
						
					// if the grouping is by hour, then the data format should be HH:mm
					}else if("hours".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
						
					// if the grouping is by minute or second, then the data format should be HH:mm:ss
					}else if("minutes".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
						
					}else if("seconds".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
	
					}else{		
						// The "Long Time" and "Medium Time" patterns use a 12-hour clock with an
						// am/pm marker, while "Short Time" and the fallback use a 24-hour clock.
						if(categoryValue.equalsIgnoreCase("Long Time")){
							((JavaDateFormatSpecifier)fms).setPattern("hh:mm:ss a zz");
						}else if(categoryValue.equalsIgnoreCase("Medium Time")){
							((JavaDateFormatSpecifier)fms).setPattern("hh:mm:ss a");
						}else if(categoryValue.equalsIgnoreCase("SHORT Time")){
							((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
						}else{
							((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
						}
				}
			}else if(categoryValue.indexOf("UNFORMATTED") != -1){
				// get the default format without using the FormatValue
				fms = createDefaultDateFormatSpecifier(dataType, groupUnit);
	        	
				return fms;
			}else{ // use whatever provided
				// The "use whatever provided" branch passes the column's raw pattern through only
				// when no grouping unit applies.
				fms = JavaDateFormatSpecifierImpl.create("");
					if("years".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("yyyy");		
			
					// if the grouping is by quarter, then the data format should be qqq, yyyy
					}else if("quarters".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("QQQ, yyyy");	
						
					// if the grouping is by month, then the data format should be mmm yyyy	
					}else if("months".equalsIgnoreCase(groupUnit)){		
						((JavaDateFormatSpecifier)fms).setPattern("MMM, yyyy");	
						
					}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){	
						fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
						((DateFormatSpecifier)fms).setDetail( DateFormatDetail.DATE_LITERAL );
						((DateFormatSpecifier)fms).setType(DateFormatType.MEDIUM_LITERAL);
						
					// if the grouping is by hour, then the data format should be HH:mm
					}else if("hours".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm");
						
					// if the grouping is by minute or second, then the data format should be HH:mm:ss
					}else if("minutes".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
							
					}else if("seconds".equalsIgnoreCase(groupUnit)){
						((JavaDateFormatSpecifier)fms).setPattern("HH:mm:ss");
	
					}else{		
						((JavaDateFormatSpecifier)fms).setPattern(pattern);
					}
			}
        }
		
        // The result is null only when createDefaultDateFormatSpecifier returns null. Every other
        // path assigns a specifier.
        return fms;
    }
    
    /**
     * Check whether the data binding of the tooltip value has a non-default
     * (date, time or date time) data type.
     * 
     * @param cp chart properties
     * @param series
     * @return
     */
    private static boolean isDateTimeTooltipValue( ChartProperties cp, Series series)
    {
    	String dataFormat = null;
    	
    	// The series argument is not read, and cp must carry a data binding.
    	AxisDataBinding dataBinding = cp.getDataBinding().getTooltipValue();
    	if( dataBinding != null && dataBinding.getColumnData() != null
    			&& dataBinding.getColumnData().getDataType() != null )
    	{
    		boolean res = dataBinding.getColumnData().getDataType().intValue() != 0;
    		
    		return res;
    	}
    	if( dataBinding != null && dataBinding.getDataMartData() != null
    			&& dataBinding.getDataMartData().getDataType() != null )
    	{
    		dataFormat = dataBinding.getDataMartData().getDataType();
    		
    		boolean res = convertDataType(dataFormat) != 0;
    		return res;
    	}
    	
    	return false;
    }
        
    /**
     * Convert a data type name to a data type code.
     * @param dataFormat
     * @return
     */
    public static int convertDataType( String dataFormat )
    {
        if ( dataFormat == null )
        {
            return 0;
        }
        else if ( "datetime".equals( dataFormat )
                || "date-time".equals( dataFormat ) )
        {
            return 1;

        }
        else if ( "date".equals( dataFormat ) )
        {
            return 2;

        }
        else if ( "time".equals( dataFormat ) )
        {
            return 2;

        }

        return 0;
    }
        

	/**
     * Format the x-axis
     * @param fh
     * @param tableHandle
     * @param xAxis
     * @param xAxisList
     * @param properties 
     * @param tableAdapter
     * @param isView
     * @param columnFormat
     * @param dataType
     * @param groupUnit
     * @param bindingName
     * @return
     * @throws ExecutionException 
     * @throws SemanticException 
     */
    private static String setXAxisFormat( ExtendedItemHandle fh, TableHandle tableHandle,Axis xAxis,ArrayList< String > xAxisList,ChartProperties properties, TableAdapter tableAdapter, boolean isView,Format columnFormat, String dataType, String groupUnit, String bindingName) throws ExecutionException, SemanticException
    {
 		// Outside view mode, the data type comes from the first entry of xAxisList, so that list
 		// must not be empty. The binding name comes from the chart's x-axis data binding.
 		dataType = (isView)?dataType:xAxisList.get(0);
    	bindingName = (isView)?bindingName:ChartPropertyUtil.getBindingNameFromAxisDataBinding(properties.getDataBinding().getXAxis());
    	FormatValue axisFormatValue = null;
    	boolean isFlashChart = isFlashChart(fh);
    	String pattern = tableAdapter.getBoundDataColumnFormatPattern(bindingName, DataTypeMappingUtil.colDataType2SQLTypeCode(dataType));
    	Format columnDef = null; 
    	
        	if( isDateOrTimeDataType(dataType) )
        	{
        		groupUnit = (isView)?groupUnit:properties.getApperance().getXGroupingOn();
				xAxis.setType( AxisType.DATE_TIME_LITERAL );
				
				//if bindingName is not null, then create the formatHandle
				if( bindingName != null )
				{
					// A date-time axis is formatted only when a binding name is known. Flash
					// charts get a FormatValue applied to the item handle, while other charts get
					// a specifier set on the axis.
					Format reportDataTypeFormat = (isView)?columnFormat:getDateTimeColumnFormat(tableHandle , properties.getDataBinding().getXAxis());
					if(!isFlashChart){					
						setDateTimeFormatSpecifier( tableHandle, fh , null , bindingName , xAxis, reportDataTypeFormat,
		    			        DataTypeMappingUtil.colDataType2SQLTypeCode(dataType), groupUnit, false);
					}else{
						axisFormatValue = createDateTimeFormatByGroupUnit(reportDataTypeFormat, groupUnit);
					}
				}
        	}else{
        	// support for datatypes other than date/time
	        	try 
	        	{
	        		// Any failure while reading the bound item's format leaves columnDef null.
	        		// Flash charts then have the format set from null.
	        		columnDef = AdapterUtil.getFormat(tableAdapter.getBoundDataItem(bindingName), dataType);
				} catch (Exception e){

					// set the columnDef to null
					columnDef = null;
				}
	        	
	        	// For integers, "###" is applied only when the column has no format of its own:
	        	// columnDef for flash charts and pattern for the others.
	        	if(dataType.equalsIgnoreCase("integer")){
					if(isFlashChart){
						if(columnDef == null){
							DataFormat pdf = new DataFormat(dataType, "###");
							// get the default format value as "###"
							axisFormatValue = pdf.getFormatValue();
						}	
					}else{
						if(pattern == null){
							// set the axis type to numeric and the format to "###"
							xAxis.setType(AxisType.LINEAR_LITERAL);
							xAxis.setFormatSpecifier(JavaNumberFormatSpecifierImpl.create("###"));
						}
					}
				}else if(dataType.equalsIgnoreCase("float")){
					// set the axis type to numeric
					xAxis.setType(AxisType.LINEAR_LITERAL);
        		}else if(dataType.equalsIgnoreCase("string")){
					// set the axis type to text
					xAxis.setType(AxisType.TEXT_LITERAL);
        		}
        	}  

			// For flash charts the format is stored on the item handle instead of the axis. A
			// FormatValue built above takes priority over the column's own format.
			if(isFlashChart && fh != null){
				if(axisFormatValue != null){
					String formatType = FormatConverter.toFormatType(dataType);
					if(formatType != null){
						AdapterUtil.setFormat(fh, formatType, axisFormatValue);
					}
				}else{
					AdapterUtil.setFormat(fh, columnDef);
				}
			}else{
				// Non-flash charts also reach this call on the date path, after the date specifier
				// has been set.
				setAxisFormat(xAxis,pattern,dataType);
			}

        return pattern;

    }
        
        
        
    /**
     * Create a date format specifier based on the group unit.
     * @param groupUnit
     * @return
     */
    private static FormatSpecifier createDateFormatSpecifierByGroupUnit( String groupUnit )
    {
    	FormatSpecifier fs = null;
    	String pattern = null;
    	
    	// if the grouping is by year, then the format should be yyyy
    	if("years".equalsIgnoreCase(groupUnit)){
    	
			pattern = "yyyy";
			
		// if the grouping is by quarter, then the format should be qqq, yyyy	
    	}else if("quarters".equalsIgnoreCase(groupUnit)){
    	
    		pattern = "QQQ, yyyy";
    		
    	//if the grouping is by month, then the format should be mmm, yyyy 	
    	}else if("months".equalsIgnoreCase(groupUnit)){
    	
    			pattern = "MMM, yyyy";
    			
    	//if the grouping is by week or day, then the format should be "Medium Date"
    	}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){
    	
    		fs = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
    		((DateFormatSpecifier)fs).setType(DateFormatType.MEDIUM_LITERAL);
    		((DateFormatSpecifier)fs).setDetail( DateFormatDetail.DATE_LITERAL );
			
		//if grouping is by hour, then the format should be HH:mm
    	}else if("hours".equalsIgnoreCase(groupUnit)){
    	
    			pattern = "HH:mm";
    			
    	//if grouping is by min or sec, then the format should be HH:mm:ss
    	}else if("minutes".equalsIgnoreCase(groupUnit)){
    		
    			pattern = "HH:mm:ss";
    		
    	}else if("seconds".equalsIgnoreCase(groupUnit)){
			
    			pattern = "HH:mm:ss";
			
		}else{
			// Specify the date format
			fs = AttributeFactory.eINSTANCE.createDateFormatSpecifier( );
			( (DateFormatSpecifier) fs).setType( DateFormatType.MEDIUM_LITERAL );
			( (DateFormatSpecifier) fs).setDetail( DateFormatDetail.DATE_LITERAL );
    	}
    	
    	// Any explicit pattern replaces the specifier, so the style-based specifier survives only
    	// for week, day and unrecognised units.
    	if(pattern != null){
    		fs = JavaDateFormatSpecifierImpl.create("");
    		((JavaDateFormatSpecifier)fs).setPattern(pattern);
    	}
    			
        return fs;
    }
    
    /**
     * Create DateFormat based on group unit.
     * @param columnFormat
     * @param groupUnit
     * @return
     */
    private static FormatValue createDateTimeFormatByGroupUnit( Format columnFormat, String groupUnit )
    {
    	String pattern = null;
    	
      	
    	// if the grouping is by year, then the format should be yyyy
    	if("years".equalsIgnoreCase(groupUnit)){
    	
			pattern = "yyyy";
			
		// if the grouping is by quarter, then the format should be qqq, yyyy	
    	}else if("quarters".equalsIgnoreCase(groupUnit)){
    	
    		pattern = "QQQ, yyyy";
    		
    	//if the grouping is by month, then the format should be mmm, yyyy 	
    	}else if("months".equalsIgnoreCase(groupUnit)){  		
			pattern = "MMM, yyyy";   		
    	//if the grouping is by week or day, then the format should be "Medium Date"
    	}else if("weeks".equalsIgnoreCase(groupUnit) || "days".equalsIgnoreCase(groupUnit)){
    	
    			// "Medium Date" is stored as a custom pattern string, not as a date category.
    			pattern = "Medium Date";
    			
		//if grouping is by hour, then the format should be HH:mm
    	}else if("hours".equalsIgnoreCase(groupUnit)){
    	
    			pattern = "HH:mm";
    			
    	//if grouping is by min or sec, then the format should be HH:mm:ss
    	}else if("minutes".equalsIgnoreCase(groupUnit)){
    		
    			pattern = "HH:mm:ss";
    		
    	}else if("seconds".equalsIgnoreCase(groupUnit)){
			
    			pattern = "HH:mm:ss";
			
		}else if(columnFormat != null)
				{
				
				return FormatConverter.to(columnFormat);
		}
    	
    	if(pattern != null){
    		FormatValue fv = new FormatValue();
			fv.setCategory("Custom");
			fv.setPattern(pattern);
			
			return fv;
    	}
    	    			
        return null;
    }
    
    /**
     * Get the format specifier of the column specified by the column name
     * @param th - table handle
     * @param columnName
     * @param sqlType
     * @return FormatSpecifier object
     * @throws ExecutionException 
     * @throws SemanticException 
     */
    public static FormatSpecifier getColumnFormatSpecifier(TableHandle th, String columnName, int sqlType) throws ExecutionException, SemanticException{
    	
    	FormatSpecifier fs = null;
    	
	    // A new adapter is built on each call, and the table's root must be a ReportDesignHandle
	    // or the cast fails.
	    TableAdapter tableAdapter = new TableAdapter( th, (ReportDesignHandle) th.getRoot() );
	    String pattern = tableAdapter.getBoundDataColumnFormatPattern( columnName, sqlType );
	    if(pattern != null){
	    	// sqlType is passed on as the dataType code, so only 2 and 3 select the date-only and
	    	// time-only paths.
	    	fs = createDateFormatSpecifier(pattern ,sqlType );
	    }
    	
    	return fs;
    }
    
    /**
     * Create JavaDateFormatSpecifier by given format name
     * 
     * @param formatName
     * @param dataType
     * @return
     */
    public static FormatSpecifier createDateFormatSpecifier( String formatName, int dataType )
    {
    	JavaDateFormatSpecifier jdfs = null;
    	
        // The codes here differ from those of convertDataType: 2 selects the date-only path, 3
        // selects the time-only path, and every other value falls through to the date-time path.
        switch ( dataType )
        {
            case 2 :
                return createDateFormatSpecifierForDate( formatName );
            case 3 :
                
                // Time-only values map the format name through the tooltip time-only helper into a
                // Java pattern.
                String dateFormat = getTooltipFormat4_TimeOnly_DataType( formatName );
                jdfs = JavaDateFormatSpecifierImpl.create("");
                jdfs.setPattern(dateFormat);

                return jdfs;
        }

        return createDateFormatSpecifierForDateTime( formatName );
    }
    
    /**
     * Create a format specifier for a date time value by given format name.
     * @param formatName
     * @return
     */
    public static FormatSpecifier createDateFormatSpecifierForDateTime( String formatName )
    {
    	FormatSpecifier fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
    	String pattern = null;
		
		// This throws a NullPointerException when formatName is null. The named date categories
		// keep the style-based DateFormatSpecifier, while the time names and any unrecognised name
		// are turned into a Java pattern below.
		if (formatName.equalsIgnoreCase("Full Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.FULL_LITERAL );
			( (DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("Long Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.LONG_LITERAL );
			( (DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("Medium Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.MEDIUM_LITERAL );
			( (DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_LITERAL );
		}else if(formatName.equalsIgnoreCase("Short Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.SHORT_LITERAL );
			( (DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_LITERAL );
			
		} else if(formatName.equalsIgnoreCase("General Date")){
			((DateFormatSpecifier) fms).setType( DateFormatType.LONG_LITERAL );
			((DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_TIME_LITERAL );
		}else if(formatName.equalsIgnoreCase("Unformatted")){
			((DateFormatSpecifier) fms).setType( DateFormatType.MEDIUM_LITERAL );
			((DateFormatSpecifier) fms).setDetail( DateFormatDetail.DATE_TIME_LITERAL );
		}
		else if( formatName.equalsIgnoreCase("Long Time") ){
			pattern = "hh:mm:ss a zz";
			}
			else if( formatName.equalsIgnoreCase("Medium Time")){
			     pattern = "hh:mm:ss a";
			     }
			else if( formatName.equalsIgnoreCase("SHORT Time")){
			   pattern = "hh:mm";
			   }
			else{
				// Any name that matches no category is used as a literal pattern. For example,
				// "yyyy-MM-dd" becomes a JavaDateFormatSpecifier with that exact pattern.
				pattern = formatName;
			}
		// pattern is set only by the time names and the fallback branch. In those cases the
		// DateFormatSpecifier built above is discarded and a JavaDateFormatSpecifier is returned.
		if(pattern != null){
			fms = JavaDateFormatSpecifierImpl.create("");
			((JavaDateFormatSpecifier)fms).setPattern(pattern);
		}
		
		return fms;
    }
    
    /**
     * Create a format specifier for a date value by given format name.
     * @param formatName
     * @return
     */
    public static FormatSpecifier createDateFormatSpecifierForDate( String formatName )
    {
    	FormatSpecifier fms = AttributeFactory.eINSTANCE.createDateFormatSpecifier();
		( (DateFormatSpecifier) fms ).setDetail( DateFormatDetail.DATE_LITERAL  );
		
		if (formatName.equalsIgnoreCase("Full Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.FULL_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("Long Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.LONG_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("Medium Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.MEDIUM_LITERAL );
		}else if(formatName.equalsIgnoreCase("short Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.SHORT_LITERAL );
			
		}else if(formatName.equalsIgnoreCase("General Date")){
			( (DateFormatSpecifier) fms).setType( DateFormatType.FULL_LITERAL );
		}else if( formatName.equalsIgnoreCase("Unformatted")) {
			( (DateFormatSpecifier) fms).setType( DateFormatType.MEDIUM_LITERAL );
		}else{
			fms = JavaDateFormatSpecifierImpl.create("");
			((JavaDateFormatSpecifier)fms).setPattern(formatName);
		}
		
		return fms;
    }
}
