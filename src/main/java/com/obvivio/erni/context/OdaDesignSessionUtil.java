/*
 * Converts an ODA OdaDesignSession to and from an XMI string through EMF, so a design session can
 * be carried as text. Both directions build a fresh ResourceSetImpl with the XMI factory
 * registered for the xmi extension. The resource's file URI only names it, because contents move
 * through in-memory UTF-8 byte streams rather than the file. Before its first load, deserialize
 * creates a data source handle with ModelOdaAdapter to initialize the ODA adapter, guarded by a
 * mutex and a static flag. Each method logs a warning and returns null on any failure.
 */
package com.obvivio.erni.context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.model.adapter.oda.ModelOdaAdapter;
import org.eclipse.birt.report.model.adapter.oda.ODADesignFactory;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class OdaDesignSessionUtil {

    private static transient Logger logger = Logger.getLogger( OdaDesignSessionUtil.class.getName( ) ); 
        
    public static String serialize( OdaDesignSession session )
   {        
        String ret = null;
        
     try {
                ResourceSetImpl rsi = new ResourceSetImpl();
                rsi.getResourceFactoryRegistry( ).getExtensionToFactoryMap( ).put( "xmi", new XMIResourceFactoryImpl() );
                Resource rs = rsi.createResource( URI.createFileURI( "c:/temp/company.xmi" ) );
                // Adding the session to the resource's contents makes it the root object that save
                // writes out; in EMF this also moves it out of any resource that held it before.
                rs.getContents( ).add( session );
                ByteArrayOutputStream bos = new ByteArrayOutputStream( );
                rs.save( bos, null );
                ret =  bos.toString( "UTF-8" );
            }
            catch ( Exception e )
            {
                logger.log(Level.WARNING, "Cannot serialize OdaDesignSession", e );
            }
            
            return ret;
    }
    
    private static boolean loaded = false;
    private static final Object mutex = new Object();
    
	public static OdaDesignSession deserialize( String value )
	{
		if ( !loaded )
		{ 
			synchronized ( mutex )
			{
				if ( !loaded )
				{
					try
					{
						// one-time creation of a data source handle to initialize the ODA adapter
						new ModelOdaAdapter().createDataSourceHandle( ODADesignFactory.getFactory().createDataSourceDesign(),
													null );
					}  
					catch ( Exception e )
					{
					}
					
					// The flag is set even when the initialization call threw, so the attempt is
					// made only once per class load.
					loaded = true;
				}
			}
		}
		
		
		
		OdaDesignSession odaDesignSession = null;
        
        try {
            ResourceSetImpl rsi = new ResourceSetImpl();
            rsi.getResourceFactoryRegistry().getExtensionToFactoryMap().put( "xmi", new XMIResourceFactoryImpl() );
            Resource rs = rsi.createResource( URI.createFileURI( "c:/temp/company.xmi" ) );
            ByteArrayInputStream bis = new ByteArrayInputStream( value.getBytes("UTF-8") );
            rs.load( bis, null );
            // The first root of the loaded resource is taken as the session; a root of another
            // type fails the cast, lands in the catch and yields null.
            odaDesignSession = (OdaDesignSession)rs.getContents( ).get( 0 );
        }
        catch ( Exception e )
        {
        	logger.log(Level.WARNING, "Cannot deserialize to OdaDesignSession", e );
        }
        
        return odaDesignSession;
	}
}
