/*
 * Translates between dotted field ids, join metadata objects and their XML form, and reads or
 * writes custom properties on BIRT data set handles. getFieldId builds field ids, and getDatasetId
 * and getFieldName split them again, both cutting at the first dot. Join metadata moves both ways:
 * the web-service model classes are copied field by field into the Castor schema classes and
 * marshalled to XML, and XML is unmarshalled and copied back by the private helpers. The data set
 * helpers treat a linked data model as a data set source: property reads go to the linked model,
 * and lookups by id or name wrap a found model in a new data set handle. Every method is static
 * and no state is kept between calls.
 */
package com.obvivio.erni.controller.adapter;

import com.obvivio.birt.report.model.api.CategoryColumnHandle;
import com.obvivio.birt.report.model.api.CategoryHandle;
import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.common.config.schema._IO;
import com.obvivio.common.config.schema._IOReference;
import com.obvivio.common.config.schema._JoinCond;
import com.obvivio.common.config.schema._JoinDef;
import com.obvivio.common.config.schema._JoinMetadata;
import com.obvivio.common.config.schema._LeftIO;
import com.obvivio.common.config.schema._RightIO;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.IOList;
import com.obvivio.schemas.IOReference;
import com.obvivio.schemas.JoinCondition;
import com.obvivio.schemas.JoinDefinition;
import com.obvivio.schemas.JoinList;
import com.obvivio.schemas.JoinMetadata;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;

/**
 * Util class holding Data set and join definition translations.
 * 
 */
public class DatasetAdapterUtil
{

    /**
     * Returns the mangled field id as {query id}.{query name}.{field name}
     * 
     * @param qId
     * @param qName
     * @param fName
     * @return
     */
    public static String getFieldId( String qId, String qName, String fName )
    {
        // An empty or null query name drops that segment, so ("12", "", "amount") gives
        // "12.amount" while ("12", "sales", "amount") gives "12.sales.amount".
        if ( qName == null || qName.length( ) == 0 )
        {
            return qId + "." + fName;
        }
        else
        {
            return qId + "." + qName + "." + fName;
        }
    }

    /**
     * Extracts the query/ dataset id from the field id.
     * 
     * @param fId
     * @return
     */
    public static long getDatasetId( String fId )
    {
        // Everything before the first dot must be a base-10 number: "12.sales.amount" gives 12. An
        // id without a dot makes indexOf return -1, so substring throws, and a non-numeric prefix
        // makes parseLong throw NumberFormatException.
        return Long.parseLong(
                fId.substring( 0, fId.indexOf( '.' ) ),
                10 );
    }

    /**
     * Extracts the field name from the field id.
     * 
     * @param id
     * @return
     */
    public static String getFieldName( String id )
    {
        // Only the first dot is cut, so "12.sales.amount" yields "sales.amount", keeping the query
        // name as part of the result. An id without a dot is returned whole, because indexOf gives
        // -1 and the substring starts at 0.
        return id.substring( id.indexOf( '.' ) + 1 );
    }

    /**
     * Converts the join metadata model object to it's xml string form.
     * 
     * @param metadata
     * @return
     * @throws MarshalException
     * @throws ValidationException
     */
    public static String JoinMetaDataToString( JoinMetadata metadata )
            throws MarshalException, ValidationException
    {
        _JoinMetadata jm = new _JoinMetadata( );
        // A null metadata, or null IO and join lists, still produces a marshalled but empty
        // _JoinMetadata document rather than an error.
        if ( metadata != null )
        {
            if ( metadata.getIOList( ) != null )
            {
                IOReference[] list = metadata.getIOList( ).getIO( );
                if ( list != null )
                {
                    for ( int i = 0; i < list.length; i++ )
                    {
                        _IO io = new _IO( );
                        // The helper fills the supplied _IO in place, so the object added to jm is
                        // the one that was filled.
                        convertToCastorIOReference( list[i],
                                io );
                        jm.addIO( io );
                    }
                }
            }
            if ( metadata.getJoinList( ) != null )
            {
                JoinDefinition[] list = metadata.getJoinList( ).getJoin( );
                if ( list != null )
                {
                    for ( int i = 0; i < list.length; i++ )
                    {
                        jm.addJoinDef( convertToCastorJoinDefinition( list[i] ) );
                    }
                }
            }
        }
        StringWriter writer = new StringWriter( );
        // Castor may raise ValidationException here if the filled object breaks the schema, and
        // MarshalException if writing fails. Both propagate to the caller.
        jm.marshal( writer );
        return writer.toString( );
    }

    /**
     * Converts the join metadata xml string to it's model object form.
     * 
     * @param val
     * @return
     * @throws MarshalException
     * @throws ValidationException
     */
    public static JoinMetadata StringToJoinMetaData( String val )
            throws MarshalException, ValidationException
    {
        JoinMetadata obj = new JoinMetadata( );

        IOList ioList = new IOList( );
        JoinList joinList = new JoinList( );
        
        // Malformed XML fails here with MarshalException or ValidationException before any model
        // object is filled.
        _JoinMetadata jm = _JoinMetadata.unmarshal( new StringReader( val ) );
        // If the unmarshalled object is not valid, both lists are left empty rather than partly
        // filled.
        if ( jm.isValid( ) )
        {
            if ( jm.getIOCount( ) > 0 )
            {
                IOReference[] array = new IOReference[jm.getIOCount( )];
                _IO[] list = jm.getIO( );
                // The loop is bounded by getIOCount, which matches the length of the array
                // returned by getIO.
                for ( int i = 0; i < jm.getIOCount( ); i++ )
                {
                    array[i] = convertToWSDLIOReference( list[i] );
                }
                ioList.setIO( array );
            }

            if ( jm.getJoinDefCount( ) > 0 )
            {
                JoinDefinition[] array = new JoinDefinition[jm.getJoinDefCount( )];
                _JoinDef[] list = jm.getJoinDef( );
                for ( int i = 0; i < jm.getJoinDefCount( ); i++ )
                {
                    array[i] = convertToWSDLJoinDefinition( list[i] );
                }
                joinList.setJoin( array );
            }
        }

        // Both lists are always set, even when empty, so callers get non-null IOList and JoinList
        // objects. The arrays inside them stay unset when there were no entries.
        obj.setIOList( ioList );
        obj.setJoinList( joinList );
        return obj;
    }

    /**
     * Copies id and full path into a caller-supplied target and returns that same target. Its
     * callers pass _IO, _LeftIO and _RightIO instances through the shared _IOReference type.
     */
    private static _IOReference convertToCastorIOReference(
            IOReference wsdl_ref, _IOReference castor_ref )
    {
        // The assert only runs with assertions enabled. A null source wsdl_ref is not checked and
        // fails on the next line.
        assert castor_ref != null;
        castor_ref.setId( wsdl_ref.getId( ) );
        castor_ref.setFullPath( wsdl_ref.getFullPath( ) );
        return castor_ref;
    }

    private static IOReference convertToWSDLIOReference(
            _IOReference castor_ref )
    {
        IOReference wsdl_ref = new IOReference( );
        wsdl_ref.setId( castor_ref.getId( ) );
        wsdl_ref.setFullPath( castor_ref.getFullPath( ) );
        return wsdl_ref;
    }

    private static _JoinDef convertToCastorJoinDefinition(
            JoinDefinition wsdlJoinDef )
    {
        _JoinDef castor_obj = new _JoinDef( );

        // left io
        _LeftIO leftIO = new _LeftIO( );
        // Left and right references need separate subclasses so that Castor writes them as
        // distinct left and right elements.
        convertToCastorIOReference( wsdlJoinDef.getLeftIO( ),
                leftIO );
        castor_obj.setLeftIO( leftIO );

        // right io
        _RightIO rightIO = new _RightIO( );
        convertToCastorIOReference( wsdlJoinDef.getRightIO( ),
                rightIO );
        castor_obj.setRightIO( rightIO );

        // join conditions
        JoinCondition[] list = wsdlJoinDef.getJoinConditions( );
        // With no join conditions the definition is still produced, with only its left and right
        // references.
        if ( list != null )
        {
            for ( int i = 0; i < list.length; i++ )
            {
                _JoinCond castor_joinCond = new _JoinCond( );
                castor_joinCond.setLeftExpr( list[i].getLeftExpr( ) );
                castor_joinCond.setOperator( list[i].getOperator( ) );
                castor_joinCond.setRightExpr( list[i].getRightExpr( ) );
                castor_obj.addJoinCond( castor_joinCond );
            }
        }
        return castor_obj;
    }

    private static JoinDefinition convertToWSDLJoinDefinition(
            _JoinDef castor_obj )
    {
        JoinDefinition join = new JoinDefinition( );
        join.setLeftIO( convertToWSDLIOReference( castor_obj.getLeftIO( ) ) );
        join.setRightIO( convertToWSDLIOReference( castor_obj.getRightIO( ) ) );
        // When the XML has no conditions, the model's condition array is left unset instead of
        // being set to an empty array.
        if ( castor_obj.getJoinCondCount( ) > 0 )
        {
            JoinCondition[] list = new JoinCondition[castor_obj.getJoinCondCount( )];
            for ( int i = 0; i < castor_obj.getJoinCondCount( ); i++ )
            {
                JoinCondition jc = new JoinCondition( );
                jc.setLeftExpr( castor_obj.getJoinCond( i ).getLeftExpr( ) );
                jc.setOperator( castor_obj.getJoinCond( i ).getOperator( ) );
                jc.setRightExpr( castor_obj.getJoinCond( i ).getRightExpr( ) );
                list[i] = jc;
            }
            join.setJoinConditions( list );
        }
        return join;
    }

    /**
     * Returns true if the data set is Infoobject.
     * 
     * @param dsHandle
     * @return
     */
    public static boolean isInfoObjOdaType( DataSetHandle dsHandle )
    {
        // A data set with no data source is reported as not of this ODA type instead of failing.
        DataSourceHandle dsrcHandle = dsHandle.getDataSource( );

        if ( dsrcHandle == null )
        {
            return false;
        }
        // The comparison ignores case. A missing extensionID property gives false, because
        // equalsIgnoreCase returns false for null.
        return "com.obvivio.ais.oda".equalsIgnoreCase( (String) dsrcHandle.getProperty( "extensionID" ) ); //$NON-NLS-1$
    }

    /**
     * Returns true if the query belongs to base query (i.e. it is created in
     * ERNI)
     * 
     * @param dsHandle
     * @return
     */
    public static boolean isBaseQueryCreatedInERNI( DataSetHandle dsHandle )
    {
        // "1" is the value the one-argument setIsCreatedInERNI writes, and it is also used
        // whenever a blank value is passed.
        return "1".equals( getIsCreatedInERNI( dsHandle ) ); //$NON-NLS-1$
    }

    /**
     * Returns true if the query is a dynamic query.
     * 
     * @param dsHandle
     * @return
     */
    public static boolean isDynamicQueryCreatedInERNI( DataSetHandle dsHandle )
    {
        // "dynamic" is only stored when it is passed explicitly to the two-argument
        // setIsCreatedInERNI.
        return "dynamic".equals( getIsCreatedInERNI( dsHandle ) ); //$NON-NLS-1$
    }

    /**
     * Returns the raw marker value, or null when the handle, its linked model or the property is
     * missing. The two checks above compare against this value.
     */
    public static String getIsCreatedInERNI( DataSetHandle dsHandle )
    {
        String retStr = null;
        if ( dsHandle != null )
        {
            // For a linked data model data set, the marker lives on the underlying model rather
            // than on the wrapper handle.
            if ( dsHandle instanceof LinkedDataModelDataSetHandle )
            {
                LinkedDataModelHandle ldm = ( (LinkedDataModelDataSetHandle) dsHandle ).getLinkedDataModel( );
                retStr = ldm == null ? null
                        : ldm.getStringProperty( "__erni_dataset_createdInErni" ); //$NON-NLS-1$
            }
            else
            {
                retStr = dsHandle.getStringProperty( "__erni_dataset_createdInErni" );//$NON-NLS-1$
            }
        }

        return retStr;
    }

    /**
     * Marks the query as created in ERNI
     * 
     * @param ds
     */
    public static void setIsCreatedInERNI( DataSetHandle ds )
    {
        // Passing null makes the two-argument form store the default marker "1".
        setIsCreatedInERNI( ds, null );
    }

    /**
     * Set if the query is created in ERNI if the value is non null then set
     * that value instead
     * 
     * @param ds
     * @param isCreatedInERNI
     */
    public static void setIsCreatedInERNI( DesignElementHandle ds,
            String isCreatedInERNI )
    {
        try
        {
            // The user property is defined first if it is missing, so that setProperty has a
            // defined property to write to on this element.
            if ( ds.getUserPropertyDefnHandle( "__erni_dataset_createdInErni" ) == null ) //$NON-NLS-1$
            {
                UserPropertyDefn defn = new UserPropertyDefn( );
                defn.setName( "__erni_dataset_createdInErni" ); //$NON-NLS-1$
                ds.addUserPropertyDefn( defn );
            }
            // Null, empty or whitespace-only values fall back to "1", so a blank argument marks
            // the data set as a base query.
            if ( isCreatedInERNI != null && isCreatedInERNI.trim( ).length( ) > 0 )
            {
                ds.setProperty( "__erni_dataset_createdInErni", //$NON-NLS-1$
                        isCreatedInERNI );
            }
            else
            {
                ds.setProperty( "__erni_dataset_createdInErni", //$NON-NLS-1$
                        "1" ); //$NON-NLS-1$
            }
        }
        catch ( Exception ex )
        {
            // Any failure is printed and swallowed, so the caller gets no signal that the marker
            // was not written.
            ex.printStackTrace( );
        }
    }

    /**
     * Returns a data set name unique within this report design using name as
     * seed
     * 
     * @param design The report design to check
     * @param name The name to start with to check
     * @return The unique name
     */
    public static String getUniqueDataSetName( ReportDesignHandle design,
            String name )
    {
        String retStr = name;
        // The seed name is returned unchanged when no data set already uses it.
        if ( design.findDataSet( name ) != null )
        {
            StringBuilder sb = new StringBuilder( name );
            sb.append( "_" ); //$NON-NLS-1$
            int count = 1;

            do
            {
                // The builder is never reset, so the suffixes add up: if "Q" and "Q_1" both exist,
                // the next candidate is "Q_12", then "Q_123".
                sb.append( Integer.valueOf( count++ ).toString( ) );
                retStr = sb.toString( );
            }
            while ( design.findDataSet( retStr ) != null );
        }
        return retStr;
    }

    /**
     * Returns true if the data set is excluded from BRS
     * 
     * @param datasetHandle
     * @return
     */
    public static boolean isExcludeFromBRS( DataSetHandle datasetHandle )
    {
        if ( datasetHandle == null )
        {
            return false;
        }

        boolean excludeFromBridge = false;
        Object handleObj = datasetHandle;
        // As with the created-in marker, the exclusion property is read from the linked data model
        // when there is one, and a null model gives false.
        if ( datasetHandle instanceof LinkedDataModelDataSetHandle )
        {
            handleObj = ( (LinkedDataModelDataSetHandle) datasetHandle ).getLinkedDataModel( );
        }

        // The property is only read when a UsageInBRS user property definition exists. Otherwise
        // the data set counts as not excluded.
        if ( handleObj != null
                && ( (DesignElementHandle) handleObj ).getUserPropertyDefnHandle( "UsageInBRS" ) != null )//$NON-NLS-1$
        {
            // The match ignores case, so "Excluded" and "EXCLUDED" also exclude the data set.
            excludeFromBridge = "excluded".equalsIgnoreCase( ( (DesignElementHandle) handleObj ).getStringProperty( "UsageInBRS" ) ); //$NON-NLS-1$
        }

        return excludeFromBridge;

    }

    /**
     * Collects the elements that reference this data set and are scalar parameters, in client
     * iteration order. A data set with no such clients gives an empty list.
     */
    public static List getParameterBindingList( DataSetHandle ds )
    {
        List paramBindingList = new ArrayList( );
        Iterator itr = ds.clientsIterator( );
        while ( itr.hasNext( ) )
        {
            Object obj = itr.next( );
            if ( obj instanceof AbstractScalarParameterHandle )
            {
                paramBindingList.add( obj );

            }
        }
        return paramBindingList;
    }

    /**
     * Locates the dataset handle based on the specified id
     * 
     * @param design
     * @param qId
     * @return
     */
    public static DataSetHandle findDataSetHandleById(
            ReportDesignHandle design, long qId ) throws ExecutionException
    {
        if ( design == null )
        {
            return null;
        }
        // Matches any element id in the design. Elements that are neither data sets nor linked
        // data models give null.
        DesignElementHandle obj = design.getElementByID( qId );
        if ( obj != null )
        {
            if ( obj instanceof DataSetHandle )
            {
                return (DataSetHandle) obj;
            }
            else if ( obj instanceof LinkedDataModelHandle )
            {
                try
                {
                    // A linked data model is wrapped in a newly created data set handle, so
                    // repeated calls return different wrapper objects. A failure to create the
                    // wrapper is rethrown as ExecutionException.
                    return ElementFactoryEx
                            .newLinkedDataModelDataSetHandle( design.getElementFactory( ), (LinkedDataModelHandle) obj );
                }
                catch ( SemanticException e )
                {
                    throw new ExecutionException( e );
                }
            }
        }
        return null;
    }

    /**
     * Locates the dataset handle based on the specified name
     * 
     * @param design
     * @param querName
     * @return
     */
    public static DataSetHandle findDataSetHandleByName(
            ReportDesignHandle design, String querName )
            throws ExecutionException
    {
        if ( design == null || querName == null )
        {
            return null;
        }
        // A regular data set wins over a linked data model with the same name. The model is only
        // searched when no data set matches.
        DataSetHandle handle = design.findDataSet( querName );
        if ( handle != null )
        {
            return handle;
        }
        LinkedDataModelHandle model = ReportDesignHandleEx.findLinkedDataModel( design, querName );
        if ( model != null )
        {
            try
            {
                return ElementFactoryEx
                        .newLinkedDataModelDataSetHandle( design.getElementFactory( ), model );
            }
            catch ( SemanticException e )
            {
                throw new ExecutionException( e );
            }
        }
        return null;
    }

    /**
     * Returns map of linked data model column to category names
     * 
     * @param handle
     * @return
     */
    public static Map<String, String> getLinkedDataModelCategoryColumns(
            LinkedDataModelHandle handle )
    {
        Map<String, String> map = new HashMap<String, String>( );
        // A null handle gives an empty map instead of failing.
        List categories = handle == null ? Collections.emptyList( )
                : handle.getCategories( );
        for ( Iterator itr = categories.iterator( ); itr.hasNext( ); )
        {
            CategoryHandle category = (CategoryHandle) itr.next( );
            // skip categories without columns
            List columns = category.getCategoryColumns( );
            // Categories with a null or empty column list add nothing to the map.
            if ( columns == null || columns.isEmpty( ) )
            {
                continue;
            }
            String categoryName = category.getName( );
            for ( Iterator itr2 = columns.iterator( ); itr2.hasNext( ); )
            {
                CategoryColumnHandle ch = (CategoryColumnHandle) itr2.next( );
                // Keys are column names, so a column name that appears in several categories ends
                // up mapped to the last category iterated.
                map.put( ch.getName( ), categoryName );
            }
        }
        return map;
    }

}
