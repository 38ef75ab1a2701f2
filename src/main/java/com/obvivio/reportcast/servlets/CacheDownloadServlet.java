/*
 * Streams a file from the cache folder to the client for GET and POST alike. The folder comes from
 * FileDownloadServlet when the servlet is initialised, and each request's path info is appended to
 * it. A file is sent only if it exists and its canonical path lies within that folder. Otherwise
 * the request is passed on to the DownloadFile servlet.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.utils.DefaultParamHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * CacheDownloadServlet downloads cached files to the client.
 */
public class CacheDownloadServlet extends HttpServlet
{
  /**
   * Servlet fields are shared by all concurrent requests, so each request's path is taken from the
   * request itself when the file is served.
   */
  private String sCachedFilePath = null;
  private String sCacheFolderPath = null;

  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    doPost(request, response);
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    DefaultParamHandler dph = new DefaultParamHandler();
    dph.setRequest(request);
    sCachedFilePath = request.getPathInfo();
    if ( request.getParameter("save") != null )
    {
      response.setContentType("application/x-download");
      // Any request carrying a save parameter is offered as a download under the fixed name
      // acweb.war, whatever the path info names.
      response.setHeader("Content-Disposition", "attachment; filename=acweb.war");
    }
    getFile(request,response,dph);
  }

  public void getFile( HttpServletRequest request, HttpServletResponse response,DefaultParamHandler dph)  throws ServletException, IOException
  {
    FileInputStream fis = null;
    OutputStream  out = null;  
    byte[]    buf = new byte[4096];
 
    try
    {
        // The base is made canonical so that it can be compared with the file's canonical path in
        // isInsideFolder.
        File base = new File( String.valueOf( sCacheFolderPath ) ).getCanonicalFile();
        File f = new File( sCacheFolderPath + request.getPathInfo() );
        // The path is resolved before it is checked, so with base /cache and path info /../etc/x
        // the file becomes /etc/x and is refused.
        if ( f.exists() && isInsideFolder( base, f ) ) 
        {
           fis = new FileInputStream( f );
           out = response.getOutputStream();     
           while( true )
           {
               // A read of zero bytes loops again, and only -1 ends the copy.
               int r = fis.read( buf, 0, buf.length );
               if ( r > 0 )
                 out.write(buf,0,r);
               else if (r<0)
                 break;
             }
             fis.close();
             return;
        } else throw new FileNotFoundException("File " + f.getName() + " not found ");
    } catch ( FileNotFoundException e )
    {
      // A file that is missing or lies outside the folder ends up here and is redirected.
      Utility.processRedirect(getServletContext(),request,response,"/servlet/DownloadFile",null);
    } finally
    {
      if ( fis != null )
        fis.close();
    }
  }

  private static boolean isInsideFolder( File base, File f ) throws IOException
  {
    String sBase = base.getPath();
    String sFile = f.getCanonicalPath();
    // The trailing separator stops /cache2/x from passing as a file inside /cache.
    String sPrefix = sBase.endsWith( File.separator ) ? sBase : sBase + File.separator;
    return sFile.equals( sBase ) || sFile.startsWith( sPrefix );
  }

  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
    // The folder path is copied once, so a later change to FileDownloadServlet's field does not
    // reach this servlet.
    sCacheFolderPath = FileDownloadServlet.sCacheFolderPath;
  }
}
