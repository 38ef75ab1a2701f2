/*
 * Serves the popup that edits one row of the working table kept in the session as a
 * CurrentTableBean. On the first request (form not yet a postback) it fills the form and shows the
 * "tableRowEditor" view. With rowIndex it loads a copy of that row in edit mode; without it,
 * default values in insert mode. On submit it checks required fields, then inserts the record or
 * replaces the row being edited, and closes the popup with a script that reloads the opener. The
 * bean's editing row tells updateCurrentRow which row to replace. prepareRowForm sets it only for
 * a valid edit, and it is reset to -1 after each save.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.CurrentTableBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.TableRowEditorActionForm;
import com.obvivio.activeportal.utils.Parameter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.FieldDefinition;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.Record;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TableRowEditorAction extends AcBaseAction
{

    /**
     * Request attribute under which a script string is left for the view to write into the page.
     */
    public static final String JAVASCRIPT_KEY = "javaScriptCommands";

    public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
        throws IOException, ServletException
    {
        TableRowEditorActionForm tableForm = (TableRowEditorActionForm) form;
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
        if ( status != null )
        {
            StringBuffer buf = new StringBuffer( );
            buf.append( "<Script language=\"JavaScript\">" ); //$NON-NLS-1$
            buf.append( "if(!window.opener.closed){" ); //$NON-NLS-1$
            buf.append( "window.opener.location.reload();" ); //$NON-NLS-1$
            buf.append( "}</Script>" ); //$NON-NLS-1$
            request.setAttribute( JAVASCRIPT_KEY, buf.toString( ) );
            requestHandler.release( );

            return mapping.findForward( "close" ); //$NON-NLS-1$
        }

        UserInfoBean userInfoBean = requestHandler.getUserInfoBeanFromSession( );

        CurrentTableBean currentTableBean = (CurrentTableBean) request.getSession( ).getAttribute( "com.obvivio.beans.parameters.table.currentTable" ); //$NON-NLS-1$
        
        // The row editor only works on a table already loaded into the session; without one the
        // popup closes with NoTablePresent.
        if( currentTableBean == null )
        {
            request.setAttribute( "__ERROR__MESSAGE", new MessageItem( "parameters.tables.error.NoTablePresent" ) ); //$NON-NLS-1$ //$NON-NLS-2$
            requestHandler.release( );
            return mapping.findForward( "close" ); //$NON-NLS-1$
        }

        // The postback flag tells the first display apart from the submit. It is set at the end of
        // the first display and cleared after a save.
        if ( !tableForm.isPostback( ) )
        {
            MessageItem errMsg = null;
            String para = requestHandler.getParameter( "rowIndex" ); //$NON-NLS-1$
            if ( para != null )
            {
                int rowIndex = -1;
                try
                {
                    // A non-numeric rowIndex is caught below and reported as InvalidRowNumber.
                    rowIndex = Integer.parseInt( requestHandler.getParameter( "rowIndex" ) ); //$NON-NLS-1$
                    errMsg = prepareRowForm( tableForm, currentTableBean, rowIndex, userInfoBean );
                    if ( errMsg != null )
                    {
                        request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
                        requestHandler.release( );
                        return mapping.findForward( "close" ); //$NON-NLS-1$
                    }

                }
                catch ( NumberFormatException e )
                {
                    errMsg = new MessageItem( "parameters.tables.error.InvalidRowNumber" ); //$NON-NLS-1$
                    request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
                    requestHandler.release( );
                    return mapping.findForward( "close" ); //$NON-NLS-1$
                }
                tableForm.setMode( "edit" );
                // The title shows a 1-based row number: rowIndex 0 appears as row 1.
                tableForm.setTitle( getResources( request ).getMessage( userInfoBean.getLocale( ), "parameters.tables.rows.edit", Integer.valueOf( rowIndex + 1 ) ) );
            }
            else
            {
                
                currentTableBean.setEditingRow( -1 );
                errMsg = prepareRowForm( tableForm, currentTableBean, -1, userInfoBean );
                if ( errMsg != null )
                {
                    request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
                    requestHandler.release( );
                    return mapping.findForward( "close" ); //$NON-NLS-1$
                }
                tableForm.setMode( "insert" );
                tableForm.setTitle( getResources( request ).getMessage( userInfoBean.getLocale( ), "parameters.tables.rows.insert" ) );
            }
            tableForm.setPostback( true );
            requestHandler.release( );
            return mapping.findForward( "tableRowEditor" ); //$NON-NLS-1$           
        }

        tableForm.fixUTF8( );

        // A missing required value returns to the editor, not to "close", so the user can correct
        // the entry.
        MessageItem errMsg = validateRequiredFields( tableForm );
        if ( errMsg != null )
        {
            request.setAttribute( "__ERROR__MESSAGE", errMsg ); //$NON-NLS-1$
            requestHandler.release( );
            return mapping.findForward( "tableRowEditor" ); //$NON-NLS-1$
        }               

        Record record = new Record( );
        // The record holds the submitted values in the same field order as the definitions.
        record.setFieldValue( tableForm.getFieldValues( ) );

        // Mode was fixed at first display. "edit" relies on the editing row that prepareRowForm
        // stored in the bean.
        if ( tableForm.getMode( ).equals( "insert" ) )
        {
            currentTableBean.insertRow( record );
        }
        else
        {
            currentTableBean.updateCurrentRow( record );
        }
        
        currentTableBean.setEditingRow( -1 );
        // Reloading the opener redraws the table list from the working bean, whose name and id
        // still match, so the new row appears without being saved to the list.
        request.setAttribute( JAVASCRIPT_KEY, "<SCRIPT>window.opener.location.reload();window.opener.focus();</SCRIPT>" );
        tableForm.setPostback( false );
        requestHandler.release( );
        return mapping.findForward( "close" ); //$NON-NLS-1$
    }
    
    /**
     * Builds a header and a type/required description for each field, then loads either a copy of
     * the given row or the field defaults. The editing row is cleared first and set to row only
     * after every check passes, so any error leaves it at -1.
     */
    private MessageItem prepareRowForm( TableRowEditorActionForm tableForm, CurrentTableBean currentTableBean, int row, UserInfoBean userInfo )
    {
        currentTableBean.setEditingRow( -1 );
        
        FieldDefinition[] fields = currentTableBean.getFieldDefinitions( );
        if ( fields == null || fields.length <= 0 )
        {
            return new MessageItem( "parameters.tables.error.NoFieldsPresent" ); //$NON-NLS-1$
        }
        String[] names = new String[fields.length];
        String[] typeDescriptions = new String[fields.length];

        for ( int i = 0; i < fields.length; i++ )
        {
            if ( fields[i].getDisplayName( ) != null && fields[i].getDisplayName( ).length( ) > 0 )
            {
                names[i] = fields[i].getDisplayName( );
            }
            else
            {
                names[i] = fields[i].getName( );
            }

            String controlType = null;
            if( fields[i].getFieldControlType( ) != null )
                controlType = fields[i].getFieldControlType( ).getValue( );
            
            String dataType = null;
            if( fields[i].getDataType( ) != null )
                dataType = fields[i].getDataType( ).getValue( );

            boolean required = false;
            if( fields[i].getIsRequired( ) != null )
                required = fields[i].getIsRequired( );
            
            // The description is built from the field's control type, data type, required flag and
            // default value, with null used where a field lacks a type.
            typeDescriptions[i] = Parameter.getDisplayTypeAndRequiredString( null, this.servlet.getInternal( ), userInfo.getAcLocale( ), controlType, dataType, null,
                false, required, fields[i].getDefaultValue( ) );

        }
        tableForm.setColumnNames( names );
        tableForm.setColumnTypeDescription( typeDescriptions );

        tableForm.setFieldDefinitions( fields );
        if ( row >= 0 )
        {
            // A copy keeps form edits off the working row until the submit replaces it. A null row
            // is reported as InvalidRowNumber.
            Record record = copyRecord( currentTableBean.getRow( row ) );
            if( record == null )
            {
                return new MessageItem( "parameters.tables.error.InvalidRowNumber" ); //$NON-NLS-1$
            }
            FieldValue[] fieldValue = record.getFieldValue( );
            // The row must have exactly one value per field; for example, 3 values against 4
            // definitions returns incorrectNumberOfColums.
            if ( fieldValue == null || fieldValue.length != fields.length )
            {
                return new MessageItem( "parameters.tables.error.incorrectNumberOfColums" ); //$NON-NLS-1$
            }

            tableForm.setFieldValues( fieldValue );
            
            currentTableBean.setEditingRow( row );
        }
        else
        {
            FieldValue[] values = new FieldValue[fields.length];
            for ( int i = 0; i < fields.length; i++ )
            {
                values[i] = new FieldValue( );
                values[i].setName( fields[i].getName( ) );
                values[i].setValue( fields[i].getDefaultValue( ) );
            }

            tableForm.setFieldValues( values );
        }
        return null;
    }
    
    /**
     * Copies the name and value of each field into new objects. A null record gives null, and a
     * null field array gives a Record with no values set.
     */
    private Record copyRecord( Record record )
    {
        if( record != null )
        {
            Record copy = new Record( );
            FieldValue[] fieldValues = record.getFieldValue( );
            if( fieldValues != null )
            {
                FieldValue[] copyValues = new FieldValue[fieldValues.length];
                for( int i = 0; i < fieldValues.length; i++ )
                {
                    copyValues[i] = new FieldValue( );
                    copyValues[i].setName( fieldValues[i].getName( ) );
                    copyValues[i].setValue( fieldValues[i].getValue( ) );
                }
                copy.setFieldValue( copyValues );
            }
            return copy;
        }
        return null;
    }

    /**
     * Compares values and definitions by index and returns an error on the first required field
     * whose value is null or empty, naming that field. A null required flag counts as optional.
     * There must be at least as many values as definitions.
     */
    private final MessageItem validateRequiredFields( TableRowEditorActionForm tableForm )
    {
        FieldValue[] values = tableForm.getFieldValues( );
        MessageItem errMsg = null;
        FieldDefinition[] columns = tableForm.getFieldDefinitions( );
        for ( int i = 0; i < columns.length; i++ )
        {
            if( Boolean.TRUE.equals( columns[i].getIsRequired( ) ) )
            {
                if ( ( values[i].getValue( ) == null || values[i].getValue( ).length( ) == 0 ) )
                {
                    errMsg = new MessageItem( "ERRMSG_MISSING_REQUIRED_PARA" ); //$NON-NLS-1$
                    errMsg.addArgument( values[i].getName( ) );
                    // Marks the error so the editor stays open instead of closing.
                    errMsg.setStayInThisPage( true );
                    return errMsg;
                }
            }
        }
        return null;
    }

}
