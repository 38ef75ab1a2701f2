/*
 * Drives the popup that edits table-type parameters. The session holds two objects: a
 * TableParameterListBean with each table's definition and rows, and a CurrentTableBean with a
 * working copy of one table's rows. execute either applies a save, discard, delete-all or
 * delete-row command to the working copy, or goes down the load path. The load path rebuilds the
 * list when the executable id changes, copies the named table into the working bean and fills the
 * form for the "tableParamList" view. populateTableForm reads only the working bean in the
 * session, so loadCurrentTable must run before it. Failures are sent as a MessageItem under
 * "__ERROR__MESSAGE" with the "close" forward.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.CurrentTableBean;
import com.obvivio.activeportal.beans.TableParameterListBean;
import com.obvivio.activeportal.forms.TableParamListActionForm;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfFieldDefinition;
import com.obvivio.schemas.ArrayOfRecord;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.FieldDefinition;
import com.obvivio.schemas.FieldDefinitionFieldControlType;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterDefinitionControlType;
import com.obvivio.schemas.Record;
import com.obvivio.schemas.ScalarDataType;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TableParamEditorAction extends AcBaseAction
{
    /**
     * Request attribute under which a script string is left for the view to write into the page.
     */
    public static final String JAVASCRIPT_KEY = "javaScriptCommands";

    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
        throws IOException, ServletException
    {
        TableParamListActionForm tableForm = (TableParamListActionForm) form;
        AcRequestHandlerBean requestHandler = new AcRequestHandlerBean( );
        requestHandler.setRequest( request );
        ActionForward forward = null;

        String status = commonActionOperations( requestHandler, response );
        // "failed": the session-expired reply is written already
        if ( "failed".equals( status ) )
        {
            requestHandler.release( );
            return null;
        }
        // Any status other than null or "failed" ends the request: the popup closes and asks its
        // opener window to reload.
        if ( status != null )
        {
            // The script reloads the opener only when that window is still open, so a closed
            // opener causes no script error.
            StringBuffer buf = new StringBuffer( );
            buf.append( "<Script language=\"JavaScript\">" ); //$NON-NLS-1$
            buf.append( "if(!window.opener.closed){" ); //$NON-NLS-1$
            buf.append( "window.opener.location.reload();" ); //$NON-NLS-1$
            buf.append( "}</Script>" ); //$NON-NLS-1$
            request.setAttribute( JAVASCRIPT_KEY, buf.toString( ) );
            requestHandler.release( );

            return mapping.findForward( "close" ); //$NON-NLS-1$
        }

        TableParameterListBean tableParameterList = null;
        
        boolean freshStart = false;
        
        // The list bean lives in the session across requests. When it is absent a new empty one is
        // stored, and freshStart makes the load path below build its tables.
        tableParameterList = (TableParameterListBean) request.getSession( ).getAttribute( "com.obvivio.beans.parameters.table.list" ); //$NON-NLS-1$
        if( tableParameterList == null )
        {
            freshStart = true;
            tableParameterList = new TableParameterListBean( );
            request.getSession( ).setAttribute( "com.obvivio.beans.parameters.table.list", tableParameterList ); //$NON-NLS-1$
        }
        if( !tableForm.isPostback( ) )
        {
            tableForm.setPostback( true );
        }
        
        CurrentTableBean currentTableBean = (CurrentTableBean) request.getSession( ).getAttribute( "com.obvivio.beans.parameters.table.currentTable" ); //$NON-NLS-1$
                
        // Commands only act when the list already existed before this request and a working table
        // is present. Otherwise the request skips straight to the load path.
        if( !freshStart && currentTableBean != null )
        {
            // have a list of table parameters   
            
            StringBuffer reloadBuf = new StringBuffer( );
            // The reload URL carries only parameterName and Id, each URL-encoded as UTF-8 (a name
            // "Table 0" becomes "Table+0"). A command such as deleteAll is therefore not repeated
            // when the page reloads.
            reloadBuf.append( request.getContextPath( ) ).append( "/tableList.do" ); //$NON-NLS-1$
            reloadBuf.append( "?parameterName=" ).append( URLEncoder.encode( String.valueOf( currentTableBean.getName( ) ), "UTF-8" ) );//$NON-NLS-1$ //$NON-NLS-2$
            reloadBuf.append( "&Id=" ).append( URLEncoder.encode( String.valueOf( currentTableBean.getExecutableId() ), "UTF-8" ) );//$NON-NLS-1$ //$NON-NLS-2$
            // encodeURL may add the session id for clients without cookies. location.replace swaps
            // the page without adding a history entry, so Back does not resubmit the command.
            String reloadScript = "<Script>window.location.replace(\"" + response.encodeURL( reloadBuf.toString( ) ) + "\");</Script>";//$NON-NLS-1$//$NON-NLS-2$

            // Save is triggered by the parameter being present with any value, while discard and
            // deleteAll must parse as boolean true.
            if ( requestHandler.getParameter( "save" ) != null )
            {
                MessageItem errMsg = saveCurrentTableRows( currentTableBean, tableParameterList );
                if ( errMsg != null )
                {
                    request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
                }
                // Clearing the working bean makes the name/id check in loadCurrentTable miss next
                // time, so the rows are copied fresh from the list.
                currentTableBean.clear( );
                requestHandler.release( );
                return mapping.findForward( "close" ); //$NON-NLS-1$
            }
            if ( requestHandler.getBooleanParameter( "discard" ) )
            {
                currentTableBean.clear( );
                tableForm.reset( mapping, request );
                requestHandler.release( );
                return mapping.findForward( "close" ); //$NON-NLS-1$
            }
            if ( requestHandler.getBooleanParameter( "deleteAll" ) )
            {
                currentTableBean.deleteAllRows( );
                // Whether rows are re-copied here depends on loadCurrentTable's check of the
                // bean's name and executable id after deleteAllRows.
                loadCurrentTable( currentTableBean.getName( ), request, tableParameterList );
                MessageItem errMsg = populateTableForm( tableForm, request );

                if ( errMsg != null )
                {
                    request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
                    requestHandler.release( );
                    return mapping.findForward( "close" ); //$NON-NLS-1$
                }

                request.setAttribute( JAVASCRIPT_KEY, reloadScript );
                requestHandler.release( );
                return mapping.findForward( "tableParamList" ); //$NON-NLS-1$
            }
            if ( requestHandler.getParameter( "deleteRow" ) != null )
            {
                int rowNumber = 0;
                try
                {
                    // The deleteRow value must be an integer. Text such as "abc" throws
                    // NumberFormatException, which is caught below.
                    rowNumber = Integer.parseInt( requestHandler.getParameter( "deleteRow" ) );
                    currentTableBean.deleteRow( rowNumber );
                    MessageItem errMsg = populateTableForm( tableForm, request );
                    if ( errMsg != null )
                    {
                        request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
                        requestHandler.release( );
                        return mapping.findForward( "close" ); //$NON-NLS-1$
                    }
                    request.setAttribute( JAVASCRIPT_KEY, reloadScript );
                    requestHandler.release( );
                    return mapping.findForward( "tableParamList" ); //$NON-NLS-1$

                }
                catch ( Exception e )
                {
                    // After any exception the handler is released and the trace printed. Execution
                    // then falls through to the load path below instead of returning.
                    requestHandler.release( );
                    e.printStackTrace( );
                }

            }
        }
        
        // The load path needs parameterName; without it the popup closes with an error.
        MessageItem errMsg = checkRequiredParameter( requestHandler );
        if ( errMsg != null )
        {
            request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
            requestHandler.release( );
            return mapping.findForward( "close" ); //$NON-NLS-1$
        }
        
        // The executable id is read from "id", with "name" as the fallback.
        String id = requestHandler.getParameter( "id" );

        if ( id == null )
        {
            id = requestHandler.getParameter( "name" );
        }

        String tableParameterName = requestHandler.getParameter( "parameterName" );

        // A request id that differs from the list's stored id forces a rebuild; a null id never
        // does. For example, a list built for id "A" and a request with id "B" sets freshStart,
        // and initSampleTables runs with "B".
        if ( id != null && id.equals( tableParameterList.getExecutableId( ) ) == false )
        {
            freshStart = true;
        }
        if ( freshStart )
        {
            errMsg = initSampleTables( id, tableParameterList );

            if ( errMsg != null )
            {
                request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
                requestHandler.release( );
                return mapping.findForward( "close" ); //$NON-NLS-1$
            }
        }
        
        // tableParameterName is non-null here because checkRequiredParameter passed.
        errMsg = loadCurrentTable( tableParameterName, request, tableParameterList );

        if( errMsg != null )
        {
            request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
            requestHandler.release( );
            return mapping.findForward( "close" ); //$NON-NLS-1$
        }
       
        errMsg = populateTableForm( tableForm, request );
        
        if( errMsg != null )
        {
            request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
            requestHandler.release( );
            return mapping.findForward( "close" ); //$NON-NLS-1$
        }
        
        requestHandler.release( );
        return mapping.findForward( "tableParamList" ); //$NON-NLS-1$
    }
    
    /**
     * Copies the working rows back into the list's row collection for this table. The Record
     * objects are added as they are, not copied. If the list has no row collection for that name,
     * nothing is stored. Always returns null.
     */
    private MessageItem saveCurrentTableRows( CurrentTableBean currentTableBean, TableParameterListBean tableList )
    {
        if( currentTableBean == null || tableList == null )
        {
            return null;
        }

        ArrayList<Record> existingRows = tableList.getRows( currentTableBean.getName( ) ); 
        if( existingRows != null )
        {
            // The list returned by getRows is changed in place rather than replaced.
            existingRows.clear( );
            for( Iterator<Record> it = currentTableBean.getRows().iterator(); it.hasNext( ) ;)
            {
                existingRows.add( it.next( ) );
            }

        }
        return null;
    }
    
    /*
     * Loads the selected table parameter into the current table bean.
     */
    private final MessageItem loadCurrentTable( String tableName, HttpServletRequest request, TableParameterListBean tableList )
    {
        // An unknown table name returns parameterNotFound with the name as its argument, and the
        // working bean is left untouched.
        ParameterDefinition tableDef = tableList.getTableDefinition( tableName );
        
        if( tableDef == null )
        {
            MessageItem message = new MessageItem( "parameters.table.error.parameterNotFound" ); //$NON-NLS-1$
            message.addArgument( tableName );
            return message;
        }
        
        HttpSession session = request.getSession( );
        CurrentTableBean currentTableBean = (CurrentTableBean) session.getAttribute( "com.obvivio.beans.parameters.table.currentTable" ); //$NON-NLS-1$
        
        if ( currentTableBean == null )
        {
            currentTableBean = new CurrentTableBean( ); 
            session.setAttribute( "com.obvivio.beans.parameters.table.currentTable", currentTableBean ); //$NON-NLS-1$
        }
        // When the working bean already holds this table for the list's executable id, its rows
        // are kept as they are, so unsaved edits survive a page reload. Objects.equals also treats
        // two null ids as equal.
        if ( tableName.equals( currentTableBean.getName( ) ) && Objects.equals( tableList.getExecutableId( ), currentTableBean.getExecutableId( ) ) )
        {
            return null;
        }

        // The bean is cleared before the field check below. If that check fails, the bean holds
        // only the executable id.
        currentTableBean.clear( );
        currentTableBean.setExecutableId( tableList.getExecutableId( ) );

        FieldDefinition[] fields = tableList.getFieldDefinitions( tableName );
        
        if( fields == null || fields.length == 0 )
        {
            MessageItem message = new MessageItem( "parameters.table.error.fieldDefinitionsAbsent" ); //$NON-NLS-1$
            message.addArgument( tableName );
            return message;
        }
        
        currentTableBean.setFieldDefinitions( fields );
        ArrayList<Record> rows = tableList.getRows( tableName );
        // Each row is deep-copied: a new Record and a new FieldValue per field, with the name and
        // value copied. Edits to the working rows therefore do not reach the list until
        // saveCurrentTableRows runs. The 10 is only the starting capacity.
        ArrayList<Record> myRows = new ArrayList<Record>( 10 );
        Record originalRow, newRow;

        if ( rows != null )
        {
            for ( int i = 0; i < rows.size( ); i++ )
            {
                originalRow = rows.get( i );
                newRow = new Record( );
                // Every stored row must have a non-null field array, or the length read throws.
                FieldValue[] originalFV = originalRow.getFieldValue( );
                FieldValue[] newFV = new FieldValue[originalFV.length];
                for ( int x = 0; x < originalFV.length; x++ )
                {
                    FieldValue fv = new FieldValue( );
                    fv.setName( originalFV[x].getName( ) );
                    fv.setValue( originalFV[x].getValue( ) );
                    newFV[x] = fv;
                }
                newRow.setFieldValue( newFV );
                myRows.add( newRow );
            }
        }
        currentTableBean.setRows( myRows );
        // Name and id are set after the rows, so the next call with the same table and id hits the
        // early return above.
        currentTableBean.setName( tableName );
        currentTableBean.setExecutableId( tableList.getExecutableId( ) );

        return null;
        
    }
    
    
    /**
     * Copies the working bean into the form: executable id, rows, table name, display name, column
     * headers and hidden flags. Returns an error when there is no working bean or it has no field
     * definitions.
     */
    private final MessageItem populateTableForm( TableParamListActionForm tableform, HttpServletRequest request )
    {
    
        CurrentTableBean currentTableBean = (CurrentTableBean) request.getSession( ).getAttribute( "com.obvivio.beans.parameters.table.currentTable" ); //$NON-NLS-1$
        
        if( currentTableBean == null )
        {
            return new MessageItem( "parameters.tables.error.NoTablePresent" ); //$NON-NLS-1$
        }
        
        FieldDefinition[] fields = currentTableBean.getFieldDefinitions( );

        if ( fields == null || fields.length == 0 )
        {
            MessageItem message = new MessageItem( "parameters.table.error.fieldDefinitionsAbsent" ); //$NON-NLS-1$
            message.addArgument( currentTableBean.getName( ) );
            return message;
        }
        tableform.setExecutableId( currentTableBean.getExecutableId( ) );
        tableform.setRows( currentTableBean.getRows( ) );
        tableform.setTableName( currentTableBean.getName( ) );
        // A blank or whitespace-only display name falls back to the internal table name.
        if ( currentTableBean.getDisplayName( ) != null && currentTableBean.getDisplayName( ).trim( ).length( ) != 0 )
            tableform.setTableDisplayName( currentTableBean.getDisplayName( ) );
        else
            tableform.setTableDisplayName( currentTableBean.getName( ) );
        ArrayList<String> columns = new ArrayList<String>( 10 );
        // isHidden is indexed in step with fields, and a null flag counts as not hidden.
        boolean[] isHidden = new boolean[fields.length];

        for ( int i = 0; i < fields.length; i++ )
        {
            // Column headers use the display name when it is non-empty (not trimmed, unlike the
            // table name above). For example, "Display Field 0" is used over "Field 0".
            if ( fields[i].getDisplayName( ) != null && fields[i].getDisplayName( ).length( ) > 0 )
            {
                columns.add( fields[i].getDisplayName( ) );
            }
            else
            {
                columns.add( fields[i].getName( ) );
            }

            isHidden[i] = false;
            if ( fields[i].getIsHidden( ) != null )
            {
                isHidden[i] = fields[i].getIsHidden( ).booleanValue( );
            }
        }
        tableform.setColumnNames( columns );
        tableform.setIsHidden( isHidden );
        tableform.setFieldDefinitions( fields );
        return null;
    }

    /**
     * Stores id as the list's executable id and adds two tables, "Table0" and "Table1". Each has
     * four fields: field 2 is a Date, field 1 is a list control offering One/Two/Three, and the
     * others are Strings. Each table has two default rows. Always returns null.
     */
    private final MessageItem initSampleTables( String id, TableParameterListBean tableList )
    {
        tableList.setExecutableID( id );
        

        for ( int j = 0; j < 2; j++ )
        {
            ParameterDefinition table = new ParameterDefinition( );
            table.setDataType( DataType.Table );

            table.setName( "Table" + j ); //$NON-NLS-1$
            table.setDisplayName( "This is table " + j ); //$NON-NLS-1$

            ArrayOfFieldDefinition columns = new ArrayOfFieldDefinition( );
            FieldDefinition[] cols = new FieldDefinition[4];
            FieldDefinition col;
            for ( int i = 0; i < cols.length; ++i )
            {
                col = new FieldDefinition( );

                col.setName( "Field " + i );
                col.setDefaultValue( "" );
                if ( i == 2 )
                {
                    col.setDataType( ScalarDataType.Date );
                }
                else
                {
                    col.setDataType( ScalarDataType.String );
                }

                if ( i == 1 )
                {
                    ArrayOfString sa = new ArrayOfString( );
                    sa.setString( new String[]{
                            "One", "Two", "Three"
                    } );

                    col.setSelectValueList( sa );
                    // The control type crosses between the two enums through its value string, so
                    // the field enum must accept the same value as the parameter enum.
                    col.setFieldControlType( FieldDefinitionFieldControlType.fromValue( ParameterDefinitionControlType.ControlList.getValue( ) ) );
                }
                // The display name is built from the name just set, giving for example "Display
                // Field 1".
                col.setDisplayName( "Display " + col.getName( ) );
                cols[i] = col;

            }
            columns.setFieldDefinition( cols );
            table.setRecordDefinition( columns );

            ArrayOfRecord rows = new ArrayOfRecord( );
            Record[] rowArray = new Record[2];
            Record row;
            FieldValue[] fv;

            for ( int i = 0; i < rowArray.length; ++i )
            {
                row = new Record( );
                fv = new FieldValue[cols.length];
                for ( int k = 0; k < cols.length; ++k )
                {
                    FieldValue value = new FieldValue( );
                    value.setName( cols[k].getName( ) );
                    // Each value names its column and row; for example, column 3 of row 1 holds
                    // "Field 3 value : 1".
                    value.setValue( cols[k].getName( ) + " value : " + i );
                    fv[k] = value;
                }
                row.setFieldValue( fv );
                rowArray[i] = row;
            }

            rows.setRecord( rowArray );

            table.setDefaultTableValues( rows );
            tableList.addTable( table );
        }
        return null;
    }
    
    
    private final MessageItem checkRequiredParameter( AcRequestHandlerBean requestHandler )
    {
        // Only a missing parameterName fails; an empty string passes.
        String name = requestHandler.getParameter( "parameterName" ); //$NON-NLS-1$
        MessageItem errMsg = null;
        if ( name == null )
        {
            errMsg = new MessageItem( );
            errMsg.setKey( "parameters.tables.error.required.parameter" );
            return errMsg;
        }
        return null;
    }
}
