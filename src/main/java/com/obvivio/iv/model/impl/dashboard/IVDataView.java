/*
 * Wraps a dashboard data-view handle as a model element and reaches its containing gadget and its
 * single reportlet lazily, caching both. Questions about data (data set, cube, data object, data
 * source) are answered by checking the reportlet's concrete interface, with a data set taking
 * precedence over a cube. Gadget type, the external content reference and the viewer-toolbar flag
 * are read and written straight on the handle, and any SemanticException is rethrown as
 * IVExecutionException.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFlashObject;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.impl.IVElement;
import com.obvivio.iv.model.table.IIVTable;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.metadata.BooleanPropertyType;

public class IVDataView extends IVElement implements IIVDataView
{

    /**
     * The handle is fixed for the object's lifetime; gadget and reportlet are caches derived from
     * it.
     */
    private final IDataViewHandle dataViewHandle;
    private IIVGadget gadget;
    private IIVElement reportlet;

    public IVDataView( ReportDesignHandle designHandle,
            IDataViewHandle dataViewHandle )
    {
        super( designHandle );
        this.dataViewHandle = dataViewHandle;
        gadget = null;
        reportlet = null;
    }

    /**
     * Used when the containing gadget is already known, so getGadget does not build one from the
     * handle's container.
     */
    public IVDataView( ReportDesignHandle designHandle,
            IDataViewHandle dataViewHandle, IIVGadget gadget )
    {
        this( designHandle, dataViewHandle );
        this.gadget = gadget;
    }

    /**
     * Returns the handle's externalContentRef property, or a fresh reference from the element
     * factory when none is set; the fresh one is not stored on the handle here. Returns null when
     * there is no handle.
     */
    public IExternalElementRefHandle createExternalContentRef( )
    {
        IExternalElementRefHandle externalContentRef = null;
        if ( this.dataViewHandle != null )
        {

            externalContentRef = (IExternalElementRefHandle) this.dataViewHandle.getProperty( "externalContentRef" );
            if ( externalContentRef == null )
            {
                externalContentRef = ElementFactoryEx
                        .newExternalElementRef( this.designHandle.getElementFactory( ) );
            }
        }
        return externalContentRef;
    }

    /**
     * Only charts, flash gadgets and crosstabs are asked for a cube; any other reportlet, or none,
     * gives null.
     */
    public IIVCube getCube( ) throws IVExecutionException
    {
        IIVCube cube = null;
        IIVElement element = getReportlet( );
        if ( element != null )
        {
            if ( element instanceof IIVFlashChart )
            {
                cube = ( (IIVFlashChart) element ).getCube( );
            }
            else if ( element instanceof IIVFlashGadget )
            {
                cube = ( (IIVFlashGadget) element ).getCube( );
            }
            else if ( element instanceof IIVCrosstab )
            {
                cube = ( (IIVCrosstab) element ).getCube( );
            }
        }
        return cube;
    }

    public String getDataObject( ) throws IVExecutionException
    {
        // Both lookups run, but a data set wins over a cube when both exist.
        IIVDataSet dataSet = getDataSet( );
        IIVCube cube = getCube( );
        String dataObject = null;
        if ( dataSet != null )
        {
            dataObject = dataSet.getDataObject( );
        }
        else if ( cube != null )
        {
            dataObject = cube.getDataObject( );
        }
        return dataObject;
    }

    /**
     * The interfaces are tested in this order, and the first one that matches decides where the
     * data set comes from.
     */
    public IIVDataSet getDataSet( ) throws IVExecutionException
    {
        IIVDataSet dataSet = null;
        IIVElement element = getReportlet( );
        if ( element != null )
        {
            if ( element instanceof IIVTable )
            {
                dataSet = ( (IIVTable) element ).getDataSet( );
            }
            else if ( element instanceof IIVFlashChart )
            {
                dataSet = ( (IIVFlashChart) element ).getDataSet( );
            }
            else if ( element instanceof IIVFlashGadget )
            {
                dataSet = ( (IIVFlashGadget) element ).getDataSet( );
            }
            else if ( element instanceof IIVFlashObject )
            {
                dataSet = ( (IIVFlashObject) element ).getDataSet( );
            }

        }
        return dataSet;
    }

    public String getDataSource( ) throws IVExecutionException
    {
        IIVDataSet dataSet = getDataSet( );
        IIVCube cube = getCube( );
        String dataSource = null;
        if ( dataSet != null )
        {
            dataSource = dataSet.getDataSource( );
        }
        else if ( cube != null )
        {
            dataSource = cube.getDataSource( );
        }
        return dataSource;
    }

    public DesignElementHandle getElementHandle( )
    {
        // The handle is cast to DesignElementHandle; an implementation that is not one would throw
        // ClassCastException.
        return (DesignElementHandle) dataViewHandle;
    }

    /**
     * Reports the reportlet's metadata when there is one, and the base element's metadata
     * otherwise.
     */
    @Override
    public IIVElementMetadata getElementMetadata( IIVContext context )
    {
        IIVElement reportletElement = getReportlet( );
        if ( reportletElement != null )
        {
            return reportletElement.getElementMetadata( context );
        }
        return super.getElementMetadata( context );
    }

    public String getExternalContentUrl( )
    {
        String url = null;

        if ( this.dataViewHandle != null )
        {
            IExternalElementRefHandle externalContentRef = (IExternalElementRefHandle) this.dataViewHandle.getProperty( "externalContentRef" );
            if ( externalContentRef != null )
            {

                // Null when there is no handle or no external reference.
                url = (String) externalContentRef.getProperty( "sourceFile" );
            }
        }

        return url;
    }

    public IIVGadget getGadget( )
    {
        if ( gadget == null )
        {
            // Built from the handle's container on first use; a null container leaves gadget null,
            // so the next call tries again.
            IGadgetItemHandle container = (IGadgetItemHandle) dataViewHandle.getContainer( );
            if ( container != null )
            {
                gadget = new IVGadget( designHandle, container );
            }
        }
        return gadget;
    }

    public IIVElement getReportlet( )
    {
        // lazily wrap the reportlet handle; only bound elements are kept
        if ( reportlet == null )
        {
            // The created element is cached only if it is a bound element; otherwise null is
            // returned and creation is retried on every call.
            IIVElement element = createElement( dataViewHandle.getReportLetHandle( ) );
            if ( element instanceof IIVBoundElement )
            {
                reportlet = element;
            }
        }
        return reportlet;
    }

    public String getType( )
    {
        return dataViewHandle.getGadgetType( );
    }

    public boolean isShowViewerToolbar( )
    {

        // Defaults to true until the user property has been defined on the handle.
        Boolean showViewerToolbar = Boolean.TRUE;

        if ( getElementHandle( ).getUserPropertyDefnHandle( "showViewerToolbar" ) != null )
        {
            showViewerToolbar = (Boolean) getElementHandle( ).getProperty( "showViewerToolbar" );
        }
        return showViewerToolbar;
    }

    public void setReportlet( IIVElement element ) throws IVExecutionException
    {
        // Only elements backed by a ReportItemHandle can become the local reportlet; null or other
        // elements are ignored without error.
        if ( element != null
                && element.getElementHandle( ) instanceof ReportItemHandle )
        {
            try
            {
                // The type is switched to viewer before the reportlet is attached, and the cache
                // is updated only after both handle writes succeed.
                dataViewHandle.setGadgetType( "viewer" );
                dataViewHandle.setLocalReportlet( (ReportItemHandle) element.getElementHandle( ) );
                reportlet = element;
            }
            catch ( SemanticException e )
            {
                throw new IVExecutionException( e );
            }
        }
    }

    public void setShowViewerToolbar( boolean showViewerToolbar )
            throws IVExecutionException
    {
        try
        {
            // The boolean user property is defined on first use, so later calls only set its
            // value.
            if ( getElementHandle( ).getUserPropertyDefnHandle( "showViewerToolbar" ) == null )
            {
                UserPropertyDefn cpd = new UserPropertyDefn( );
                cpd.setName( "showViewerToolbar" );
                cpd.setType( new BooleanPropertyType( ) );
                getElementHandle( ).addUserPropertyDefn( cpd );
            }

            getElementHandle( ).setProperty( "showViewerToolbar",
                    showViewerToolbar );

        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }

    }

    public void setType( String type ) throws IVExecutionException
    {
        try
        {
            // The gadget type is set to the given type argument.
            dataViewHandle.setGadgetType( type );
        }
        catch ( SemanticException e )
        {
            throw new IVExecutionException( e );
        }
    }

    public String getElementTypeString( )
    {
        return "DATA_VIEW";
    }

}
