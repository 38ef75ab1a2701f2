/*
 * Builds a module's deployable resources from its definition directory. JavaScript and CSS sources
 * listed in ModuleDefinition.js are concatenated per group and either minified with the YUI
 * compressor or copied line by line. ModuleDefinition.js itself is then rewritten to point at the
 * generated bundles. A second pass rewrites FeatureDefinition.js, replacing each script named
 * inside a javaScriptAlias block with a minified temporary copy. createFileList leaves resolved
 * base paths in fields that later steps read, so compressJSFiles must run before compressFeature,
 * and the CSS steps must run before compressModuleDefinition.
 */
package com.obvivio.iv.compressor;

import com.yahoo.platform.yui.compressor.CssCompressor;
import com.yahoo.platform.yui.compressor.JavaScriptCompressor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;

/*******************************************************************************
 * The Resource Compressor
 ******************************************************************************/
public class ResourceCompressor {

	/**
	 * Type tags compared in callCompressor and createFileList, and also used as the extensions of
	 * the bundle file names.
	 */
	private static String FILE_TYPE_JS = "js";
	private static String FILE_TYPE_CSS = "css";
	/**
	 * Arguments in order: module name, output directory, definition directory, a "cleartext"
	 * switch and a "true" flag.
	 */
	public static void main( String[] args ) {
		ResourceCompressor c = new ResourceCompressor( args );
		c.compress(); //NOSONAR
	}

	/**
	 * Base path read from the _cssPath line. The CSS bundle is written under it and it is echoed
	 * back into the rewritten definition; an empty value means the module has no plain CSS group.
	 */
	private String cssPath = "";
	private String desktopCssPath = "";
	private String mobileCssPath = "";
	private final String definitionPath;
	private boolean isClearText = false;
	private boolean isDebug = false;
	private boolean isCssCompressed = false;
	/**
	 * Set by compressJSFiles from _jsPath and later prefixed, with no separator, to every script
	 * name found in FeatureDefinition.js.
	 */
	private String jsPath = "";
	private final String outputmoduleName;
	private final String outputpath;

	/**
	 * Needs at least five arguments, or an ArrayIndexOutOfBoundsException is thrown; any value
	 * other than the exact lowercase words leaves the flag false.
	 */
	private ResourceCompressor( String[] args ) {
		this.outputmoduleName = args[0];
		this.outputpath = args[1];
		this.definitionPath = args[2];
		this.isClearText = "cleartext".equals( args[3] );
		this.isDebug = "true".equals( args[4] );
		this.isCssCompressed = "true".equals( args[4] );
	}

	/**
	 * Dispatches on the type tag; an unknown tag writes nothing. The caller owns the writer and
	 * must flush and close it, since this method only fills it.
	 */
	private void callCompressor( InputStreamReader jsInputFileReader, Writer compressedOutputFileWriter, String type ) {
		try {
			// JS compressor
			if ( type.equals( FILE_TYPE_JS ) ) {
				// The reporter prints parse problems to the console, so a bad source is reported
				// with its position instead of aborting silently.
				JavaScriptCompressor compressor = new JavaScriptCompressor( jsInputFileReader, new ErrorReporter() {

					@Override
					public void error( String message, String sourceName, int line, String lineSource, int lineOffset ) {
						// A negative line means the problem has no source position, so only the
						// message is printed.
						if ( line < 0 ) {
							System.err.println( "\n[ERROR] " + message ); // NOSONAR
						} else {
							System.out.println( lineSource );
							System.err.println( "\n[ERROR] " + line + ':' + lineOffset + ':' + message ); // NOSONAR
						}
					}

					@Override
					public EvaluatorException runtimeError( String message, String sourceName, int line,
							String lineSource, int lineOffset ) {
						error( message, sourceName, line, lineSource, lineOffset );
						// Reports the problem and returns the exception for the parser to throw,
						// which ends compression of this bundle.
						return new EvaluatorException( message );
					}

					@Override
					public void warning( String message, String sourceName, int line, String lineSource,
							int lineOffset ) {
						if ( line < 0 ) {
							System.err.println( "\n[WARNING] " + message ); // NOSONAR
						} else {
							System.err.println( "\n[WARNING] " + line + ':' + lineOffset + ':' + message ); // NOSONAR
						}
					}
				} );
				// The constructor has already consumed the input, so the reader can be closed
				// before compress writes the output.
				jsInputFileReader.close();
				jsInputFileReader = null;
				compressor.compress( compressedOutputFileWriter, -1, // do not limit line length
						true,// munge
						false, // not verbose
						true,// preserve all semi-colons
						true );// disable optimizations
			} else if ( type.equals( FILE_TYPE_CSS ) ) { // CSS compressor
				CssCompressor compressor = new CssCompressor( jsInputFileReader );
				jsInputFileReader.close();
				jsInputFileReader = null;
				compressor.compress( compressedOutputFileWriter, -1 );
			}
		} catch ( IOException e ) {
			// Only the message is printed; the partly written output is left to the caller.
			System.out.println( e.getMessage() );
		}
	}

	/**
	 * Both steps share one try, so an I/O failure in the module step also skips the feature step.
	 */
	private void compress() {
		try {
			compressModule();
			compressFeature();
		} catch ( IOException e ) {
			System.out.println( "^^^^^^" + e.getMessage() + "^^^^^^" ); //$NON-NLS-1$//$NON-NLS-2$
		}
	}

	/**
	 * Bundles the files listed under _cssFiles into <cssPath>/<module>.css, reading
	 * ModuleDefinition.js afresh through createFileList.
	 */
	private void compressCssFiles( ) throws IOException {
		ArrayList<String> filesList = new ArrayList<String>( );
		cssPath = createFileList( filesList, new BufferedReader( new InputStreamReader(
				new FileInputStream( definitionPath + "/ModuleDefinition.js" ) ) ), "_cssPath", "_cssFiles", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				FILE_TYPE_CSS );
		// No _cssPath line means no CSS group, so no bundle file is created.
		if ( !"".equals( cssPath ) ) {//$NON-NLS-1$
			InputStreamReader cssInputFileReader = new InputStreamReader( new ConcatFileInputStream(
					convertToArray( filesList ) ) );

			// compressed File Writer
			if ( !outputmoduleName.equalsIgnoreCase( "parameter" ) ) //$NON-NLS-1$
			{
				// The bundle goes next to the CSS sources rather than into the output directory; a
				// module named "parameter" in any case gets no plain CSS bundle.
				BufferedWriter compressedOutputFileWriter = new BufferedWriter( new OutputStreamWriter(
						new FileOutputStream( cssPath + "/" + outputmoduleName + "." + FILE_TYPE_CSS ) ), 100 ); //$NON-NLS-1$//$NON-NLS-2$
				// Without compression the lines are joined with "\n", so the bundle is the sources
				// back to back with normalized line ends.
				if ( !isCssCompressed ) {
					BufferedReader reader = new BufferedReader( cssInputFileReader );
					String lineString;
					while ( ( lineString = reader.readLine( ) ) != null ) {
						compressedOutputFileWriter.write( lineString );
						compressedOutputFileWriter.write( "\n" ); //$NON-NLS-1$
					}
				} else {
					callCompressor( cssInputFileReader, compressedOutputFileWriter, FILE_TYPE_CSS );
				}
				compressedOutputFileWriter.flush( );
				compressedOutputFileWriter.close( );
			}

		}
	}

	/**
	 * Copies FeatureDefinition.js into the output directory line by line. Outside debug mode, each
	 * script name in a javaScriptAlias block is swapped for the name of a freshly minified copy. A
	 * missing definition file is reported and skipped.
	 */
	private void compressFeature() throws IOException {
		if ( !new File( definitionPath + "/FeatureDefinition.js" ).exists( ) ) {//$NON-NLS-1$
			System.out.println( "Feature definition file " + definitionPath + "/FeatureDefinition.js" //$NON-NLS-1$//$NON-NLS-2$
					+ " doesn't exist." ); //$NON-NLS-1$
			return;
		}
		System.out.println( "Start compressing feature for module " + outputmoduleName + " ..." ); //$NON-NLS-1$ //$NON-NLS-2$
		File gc = new File( outputpath + "/FeatureDefinition.js" ); //$NON-NLS-1$
		if ( !gc.exists( ) ) {
			gc.createNewFile( );
		}
		// compressed file writer
		BufferedWriter compressedOutputFileWriter = new BufferedWriter( new OutputStreamWriter(
				new FileOutputStream( outputpath + "/FeatureDefinition.js" ) //$NON-NLS-1$
				), 100 );

		// input file Reader
		BufferedReader reader = new BufferedReader(
				new InputStreamReader( new FileInputStream( definitionPath + "/FeatureDefinition.js" ) //$NON-NLS-1$
				) );

		String line = null;
		while ( ( line = reader.readLine( ) ) != null ) {
			// Everything after the alias line, up to the closing brace, is handled by the inner
			// loop, whose output lines are trimmed and so lose indentation.
			if ( !isDebug && line.indexOf( "javaScriptAlias" ) > -1 ) { //$NON-NLS-1$
				compressedOutputFileWriter.write( line + "\n" ); //$NON-NLS-1$
				while ( ( line = reader.readLine( ) ) != null ) {
					String aline = line.trim( );
					String key = null;
					int indexOfCommentSlash = aline.indexOf( "//" ); //$NON-NLS-1$
					int indexOfEndBrace = aline.indexOf( "}" ); //$NON-NLS-1$
					// The line contains }
					if ( indexOfEndBrace > -1 && ( indexOfCommentSlash == -1 || indexOfEndBrace < indexOfCommentSlash ) ) {
						// A "}" before any "//" closes the alias block; the outer loop then
						// resumes plain copying.
						compressedOutputFileWriter.write( line + "\n" ); //$NON-NLS-1$
						break;
					}
					// The key is the text between the first and last quote after the colon. For
					// the trimmed line foo : "a/b.js", // x the part after the colon is :
					// "a/b.js", // x, with quotes at 2 and 9, so key = a/b.js.
					int colon = aline.indexOf( ":" ); //$NON-NLS-1$
					if ( colon > -1 ) {
						String bline = aline.substring( colon, aline.length( ) );
						int firstQuat = bline.indexOf( "\"" ) + 1; //$NON-NLS-1$
						int secondQuat = bline.lastIndexOf( "\"" ); //$NON-NLS-1$
						// The comment must start after the closing quote; here 16 > 4 + 9, so the
						// key stands. A line with no quotes gives secondQuat = -1 and no key.
						if ( ( indexOfCommentSlash == -1 || indexOfCommentSlash > colon + secondQuat ) && firstQuat > -1 && secondQuat > -1
								&& firstQuat < secondQuat ) {
							key = bline.substring( firstQuat, secondQuat );
						}
					}
					if ( key != null ) {
						// String.replace swaps every occurrence of the key on the line for the
						// returned name, e.g. "/feature123.js".
						aline = aline.replace( key, compressFeatureJSFile( key ) );
						compressedOutputFileWriter.write( aline + "\n" ); //$NON-NLS-1$
					} else {
						compressedOutputFileWriter.write( aline + "\n" ); //$NON-NLS-1$
					}
				}
			} else {
				compressedOutputFileWriter.write( line + "\n" ); //$NON-NLS-1$
			}
		}
		reader.close( );
		compressedOutputFileWriter.flush( );
		compressedOutputFileWriter.close( );
		System.out.println( "Finish compressing feature for module " + outputmoduleName + " ..." ); //$NON-NLS-1$ //$NON-NLS-2$


	}

	/**
	 * Reads jsPath + jsFileName, so it relies on compressJSFiles having set jsPath; the key must
	 * start with "/" or jsPath must end with one. Returns "/" plus the temp file name, relative to
	 * the output directory.
	 */
	private String compressFeatureJSFile(final String jsFileName ) throws FileNotFoundException, IOException {
		File jsFile = new File( jsPath + jsFileName );
		InputStreamReader jsInputFileReader = new InputStreamReader( new FileInputStream( jsFile ) );
		// createTempFile picks a unique name in the output directory, so several features never
		// share an output file.
		File tgf = File.createTempFile("feature", ".js", new File(outputpath)); //$NON-NLS-1$ //$NON-NLS-2$
		String tmpFileName = "/" + tgf.getName(); //$NON-NLS-1$
		BufferedWriter compressedOutputFileWriter = new BufferedWriter( new OutputStreamWriter(
				new FileOutputStream( outputpath + tmpFileName ) ), 100 );
		// load clear text instead of compressed file
		if ( isClearText ) {
			BufferedReader bufReader = new BufferedReader( jsInputFileReader );
			String lineText;
			while ( ( lineText = bufReader.readLine( ) ) != null ) {
				compressedOutputFileWriter.write( lineText );
				compressedOutputFileWriter.write( "\n" ); //$NON-NLS-1$
			}
		} else {
			callCompressor( jsInputFileReader, compressedOutputFileWriter, FILE_TYPE_JS );
		}
		compressedOutputFileWriter.flush( );
		return tmpFileName;
	}

	/**
	 * Bundles the _jsFiles scripts into <outputpath>/<module>.js, minified unless clear text was
	 * requested. Unlike the CSS steps, the bundle file is created even when no _jsPath is found.
	 */
	private void compressJSFiles( ) throws IOException {
		ArrayList<String> filesList = new ArrayList<String>( );
		jsPath = createFileList( filesList, new BufferedReader( new InputStreamReader(
				new FileInputStream( definitionPath + "/ModuleDefinition.js" ) ) ), "_jsPath", "_jsFiles", FILE_TYPE_JS); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


		// ConcatFileInputStream reads the files in list order, which is their order in
		// ModuleDefinition.js, so dependencies must be listed first there.
		InputStreamReader jsInputFileReader = new InputStreamReader( new ConcatFileInputStream(
				convertToArray( filesList ) ) );

		// compressed File Writer
		BufferedWriter compressedOutputFileWriter = new BufferedWriter( new OutputStreamWriter(
				new FileOutputStream( outputpath + "/" + outputmoduleName + "." + FILE_TYPE_JS ) ), 100 ); //$NON-NLS-1$ //$NON-NLS-2$

		// load clear  instead of compressed file
		if ( isClearText ) {
			BufferedReader bufReader = new BufferedReader( jsInputFileReader );
			String lineText;
			while ( true)
			{
				try
				{
					lineText = bufReader.readLine( );
				}
				catch( IOException e)
				{
					// A read failure becomes an empty line and the loop goes on, so one bad read
					// does not abort the bundle.
					lineText = ""; //$NON-NLS-1$
				}
				if ( lineText == null )
				{
					break;
				}
				compressedOutputFileWriter.write( lineText );
				compressedOutputFileWriter.write( "\n" ); //$NON-NLS-1$
			}
		} else {
			callCompressor( jsInputFileReader, compressedOutputFileWriter, FILE_TYPE_JS );
		}
		compressedOutputFileWriter.flush( );
	}

	/**
	 * Same flow as compressCssFiles, but the list comes from _desktopCssFiles while the base path
	 * is still taken from _cssPath; the output is <module>_desktop.css.
	 */
	private void compressDesktopCssFiles( ) throws IOException {
		ArrayList<String> filesList = new ArrayList<String>( );
		desktopCssPath = createFileList( filesList, new BufferedReader( new InputStreamReader(
				new FileInputStream( definitionPath + "/ModuleDefinition.js" ) ) ), "_cssPath", //$NON-NLS-1$ //$NON-NLS-2$
				"_desktopCssFiles", FILE_TYPE_CSS ); //$NON-NLS-1$
		if ( !"".equals( desktopCssPath ) ) {//$NON-NLS-1$
			InputStreamReader cssInputFileReader = new InputStreamReader( new ConcatFileInputStream(
					convertToArray( filesList ) ) );

			// compressed File Writer
			BufferedWriter compressedOutputFileWriter = new BufferedWriter( new OutputStreamWriter(
					new FileOutputStream( desktopCssPath + "/" + outputmoduleName + "_desktop." + FILE_TYPE_CSS ) ), //$NON-NLS-1$ //$NON-NLS-2$
					100 );
			if ( !isCssCompressed ) {
				BufferedReader reader = new BufferedReader( cssInputFileReader );
				String lineString;
				while ( ( lineString = reader.readLine( ) ) != null ) {
					compressedOutputFileWriter.write( lineString );
					compressedOutputFileWriter.write( "\n" ); //$NON-NLS-1$
				}
			} else {
				callCompressor( cssInputFileReader, compressedOutputFileWriter, FILE_TYPE_CSS );
			}

			compressedOutputFileWriter.flush( );
			compressedOutputFileWriter.close( );
		}
	}

	/**
	 * Same flow again, with both path and list from the _mobile keys; the output is
	 * <module>_mobile.css.
	 */
	private void compressMobileCssFiles( ) throws IOException {
		ArrayList<String> filesList = new ArrayList<String>( );
		mobileCssPath = createFileList( filesList, new BufferedReader( new InputStreamReader(
				new FileInputStream( definitionPath + "/ModuleDefinition.js" ) ) ), "_mobileCssPath", //$NON-NLS-1$ //$NON-NLS-2$
				"_mobileCssFiles", FILE_TYPE_CSS ); //$NON-NLS-1$
		if ( !"".equals( mobileCssPath ) ) {//$NON-NLS-1$
			InputStreamReader cssInputFileReader = new InputStreamReader( new ConcatFileInputStream(
					convertToArray( filesList ) ) );

			// compressed File Writer
			BufferedWriter compressedOutputFileWriter = new BufferedWriter( new OutputStreamWriter(
					new FileOutputStream( mobileCssPath + "/" + outputmoduleName + "_mobile." + FILE_TYPE_CSS ) ), //$NON-NLS-1$ //$NON-NLS-2$
					100 );
			if ( !isCssCompressed ) {
				BufferedReader reader = new BufferedReader( cssInputFileReader );
				String lineString;
				while ( ( lineString = reader.readLine( ) ) != null ) {
					compressedOutputFileWriter.write( lineString );
					compressedOutputFileWriter.write( "\n" ); //$NON-NLS-1$
				}
			} else {
				callCompressor( cssInputFileReader, compressedOutputFileWriter, FILE_TYPE_CSS );
			}

			compressedOutputFileWriter.flush( );
			compressedOutputFileWriter.close( );
		}
	}

	/**
	 * The order matters: the bundle steps fill jsPath, cssPath and mobileCssPath, and
	 * compressModuleDefinition writes those fields back out.
	 */
	private void compressModule() throws IOException {

		System.out.println( "Start compressing module " + outputmoduleName + " ..." ); //$NON-NLS-1$ //$NON-NLS-2$
		File f = new File( outputpath );
		if ( !f.exists( ) ) {
			// mkdir creates only the last level, so the parent of the output directory must
			// already exist.
			f.mkdir( );
		}
		// compress JS files
		compressJSFiles( );

		// compress css files
		compressCssFiles( );

		// Desktop css files
		compressDesktopCssFiles( );

		// compress mobile css files
		compressMobileCssFiles( );

		// compress ModuleDefinition.js
		File pd = new File(  outputpath + "/ModuleDefinition.js" ); //$NON-NLS-1$
		if ( !pd.exists( ) ) {
			pd.createNewFile( );
		}

		// The source and target are both named ModuleDefinition.js but live in different
		// directories, so reading and writing do not collide.
		compressModuleDefinition( new BufferedReader(
				new InputStreamReader( new FileInputStream( definitionPath + "/ModuleDefinition.js" ) ) ), new BufferedWriter( //$NON-NLS-1$
						new OutputStreamWriter(
						new FileOutputStream( outputpath
								+ "/ModuleDefinition.js" ) //$NON-NLS-1$
						), 100 ) );
		System.out.println( "Finish compressing module " + outputmoduleName + " ..." ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Rewrites the module definition line by line. Branches are tested in order, so a line
	 * matching several keys takes the first one. Comments and blank lines are dropped, and outside
	 * debug mode the file lists are replaced by the bundles. Debug mode keeps JS entries but still
	 * rewrites CSS lists.
	 */
	private void compressModuleDefinition( BufferedReader reader, BufferedWriter compressedOutputFileWriter ) {
		try {
			String line = ""; //$NON-NLS-1$

			while ( ( line = reader.readLine( ) ) != null ) {
				boolean needWriteLine = false;
				if ( line.indexOf( "actuate.resource.module.define" ) > -1 ) //$NON-NLS-1$
				{
					if ( !isDebug ) {
						compressedOutputFileWriter
								.write( "// This file is build time generated. Please don't modify. \n" ); //$NON-NLS-1$
						// Everything else on the define line is dropped and replaced by a fixed
						// header naming the module "actuate.<module>".
						compressedOutputFileWriter.write( "actuate.resource.module.define(" + "\"actuate." + outputmoduleName //$NON-NLS-1$ //$NON-NLS-2$
								+ "\",\n" ); //$NON-NLS-1$
					} else {
						needWriteLine = true;
					}
				} else if ( line.indexOf( "});" ) == 0 || line.indexOf( "_noComma" ) > -1 || line.indexOf( "_cssPath" ) > -1 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
						|| line.indexOf( "_mobileCssPath" ) > -1 ) { //$NON-NLS-1$//NOSONAR
					// skip the closing line, _noComma, _cssPath & _mobileCssPath properties
				} else if ( line.indexOf( "_jsPath" ) > -1 ) { //$NON-NLS-1$ 
					// Outside debug mode the _jsPath line is dropped here and re-emitted, pointing
					// at the output directory, when _jsFiles is reached.
					if ( isDebug ) {
						needWriteLine = true;
					}
				} else if ( line.indexOf( "_moduleDependencies" ) > -1 ) { //$NON-NLS-1$
					if ( !isDebug ) {
						// The dependency list becomes empty; when its ")" is not on this line,
						// following lines are consumed up to the one that has it.
						compressedOutputFileWriter.write( "_moduleDependencies" + " : new Array()" + ",\n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						if ( line.indexOf( ")" ) == -1 ) //$NON-NLS-1$
						{
							while ( ( line = reader.readLine( ) ) != null ) {
								if ( line.trim( ).indexOf( ")" ) > -1 ) //$NON-NLS-1$
								{
									break;
								}
							}
						}
					} else {
						needWriteLine = true;
					}
				} else if ( line.indexOf( "_jsFiles" ) > -1 ) { //$NON-NLS-1$
					if ( !isDebug ) {
						// Skips the list up to a ")" that comes before any "//", then emits a path
						// and list naming only the single bundle.
						while ( ( line = reader.readLine( ) ) != null ) {
							if ( line.trim( ).indexOf( ")" ) > -1 //$NON-NLS-1$
									&& ( line.indexOf( "//" ) < 0 //$NON-NLS-1$
											|| line.indexOf( ")" ) < line.indexOf( "//" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
							{
								break;
							}
						}
						compressedOutputFileWriter.write( "_jsPath" + " :  \"" + outputpath + "\",\n" );  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
						compressedOutputFileWriter.write( "_jsFiles" + " : new Array( \"" + outputmoduleName + ".js\" ),\n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					} else {
						needWriteLine = true;
					}
				} else if ( line.indexOf( "_cssFiles" ) > -1 || line.indexOf( "_mobileCssFiles" ) > -1 //$NON-NLS-1$//$NON-NLS-2$
						|| line.indexOf( "_desktopCssFiles" ) > -1 ) { //$NON-NLS-1$
					// CSS lists are rewritten in debug mode too. The kind is fixed before the
					// inner loop, because that loop overwrites line.
					boolean bMobile = line.indexOf( "_mobileCssFiles" ) > -1; //$NON-NLS-1$
					boolean bDesktop = line.indexOf( "_desktopCssFiles" ) > -1; //$NON-NLS-1$
					while ( ( line = reader.readLine( ) ) != null ) {
						if ( line.trim( ).indexOf( ")" ) > -1 //$NON-NLS-1$
								&& ( line.indexOf( "//" ) < 0 //$NON-NLS-1$
								|| line.indexOf( ")" ) < line.indexOf( "//" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$
						{
							break;
						}
					}
					// The desktop branch writes no path line; _cssPath is written only when the
					// plain _cssFiles key is reached.
					if ( bMobile ) {
						compressedOutputFileWriter.write( "_mobileCssPath" + " : \"" + mobileCssPath + "\",\n" );//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
						compressedOutputFileWriter
								.write( "_mobileCssFiles" + " : new Array( \"" + outputmoduleName + "_mobile.css\" ),\n" );
					} else if ( bDesktop ) {
						compressedOutputFileWriter
								.write( "_desktopCssFiles" + " : new Array( \"" + outputmoduleName + "_desktop.css\" ),\n" );
					} else {
						compressedOutputFileWriter.write( "_cssPath" + " : \"" + cssPath + "\",\n" );  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
						compressedOutputFileWriter.write( "_cssFiles" + " : new Array( \"" + outputmoduleName + ".css\" ),\n" ); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
					}

				} else if ( line.indexOf( "/*" ) > -1 ) { //$NON-NLS-1$											
					String sNeedWrite = line.substring( 0, line.indexOf( "/*" ) ); //$NON-NLS-1$
					// Write the code before "/*", we don't want to lose the valid code information
					if ( sNeedWrite.trim( ).length( ) > 0 ) {
						compressedOutputFileWriter.write( sNeedWrite );
						compressedOutputFileWriter.write( "\n" ); //$NON-NLS-1$
					}
					// Skip the comment block. We found the first "/*" and ready to find "*/" 
					if ( line.indexOf( "*/" ) > -1 ) //$NON-NLS-1$
					{
						continue;
					}
					while ( ( line = reader.readLine( ) ) != null ) {
						String bLine = line.trim( );
						if ( bLine.indexOf( "*/" ) > -1 ) //$NON-NLS-1$
						{
							sNeedWrite = bLine.substring( bLine.indexOf( "*/" ) + 2, bLine.length( ) ); //$NON-NLS-1$
							if ( sNeedWrite.trim( ).length( ) > 0 ) {
								compressedOutputFileWriter.write( sNeedWrite );
								compressedOutputFileWriter.write( "\n" ); //$NON-NLS-1$
							}
							break;
						}
					}
				} else if ( line.indexOf( "//" ) > -1 ) { //$NON-NLS-1$
					// The text before "//" is kept, and a line that holds only a comment
					// disappears.
					String sNeedWrite = line.substring( 0, line.indexOf( "//" ) ); //$NON-NLS-1$
					if ( sNeedWrite.trim( ).length( ) > 0 ) {
						compressedOutputFileWriter.write( sNeedWrite );
						compressedOutputFileWriter.write( "\n" ); //$NON-NLS-1$
					}
				} else {
					needWriteLine = true;
				}
				// line is null when an inner loop hit end of file; whitespace-only lines are never
				// written.
				if ( needWriteLine && line != null && line.trim( ).length( ) > 0 ) {
					compressedOutputFileWriter.write( line );
					compressedOutputFileWriter.write( "\n" ); //$NON-NLS-1$
				}
			}
			// Every emitted property ends in a comma, so the trailing _noComma property takes the
			// last one. The original _noComma and "});" lines were skipped above, so they appear
			// only once.
			compressedOutputFileWriter.write( "_noComma : null\n" ); //$NON-NLS-1$
			compressedOutputFileWriter.write( "});\n" ); //$NON-NLS-1$

			compressedOutputFileWriter.flush( );
			compressedOutputFileWriter.close( );
		} catch ( IOException e ) {
			System.out.println( e.getMessage( ) );
		}
	}

	/**
	 * Keeps list order, which sets the concatenation order; a null list gives a null array.
	 */
	private File[] convertToArray(ArrayList<String> filesList )
	{
		if ( filesList != null )
		{
			File[] result = new File[filesList.size( )];

			for ( int i = 0; i < filesList.size( ); i++ )
			{
				result[i] = new File( filesList.get( i ) );
			}

			return result;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Copies one byte at a time through 4096-byte buffers; the result is always an empty string.
	 */
	private String copyFile( File src, File dest )
	{
		try
		{
			BufferedInputStream in = new BufferedInputStream( new FileInputStream( src ), 4096 );
			BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream( dest ), 4096 );
			int c;
			while ( ( c = in.read( ) ) != -1 )
			out.write( c );
			out.close( );
			in.close( );
		}
		catch ( Exception e )
		{
		}

		return "";//$NON-NLS-1$
	}

	/**
	 * Copies only the direct entries of src into dest; a subdirectory entry cannot be opened as a
	 * file, so copyFile passes over it.
	 */
	public void copyFolder(String src , String dest ) {

		if ( src == null || src.equals( "" ) ) //$NON-NLS-1$
		{
			return;
		}

		File _src = new File( src );
		File _dest = new File( dest );
		// mkdir also returns false when dest already exists, so the message can appear even though
		// copying still works.
		if ( !( new File( dest ) ).mkdir( ) ) {
			System.out.println( "Cannot create folder" ); //$NON-NLS-1$
		}

		String[] list = ( new File( src ) ).list( );
		if ( list != null )
		{
			for ( String object : list ) {
				File __src = new File( _src + "/" + object ); //$NON-NLS-1$
				File __dest = new File( _dest + "/" + object ); //$NON-NLS-1$
				System.out.println( __src + "===" + _dest ); //$NON-NLS-1$
				copyFile( __src, __dest );
			}
		}
	}

	/**
	 * Collects the entries of the fileStr list into filesList and returns the last path seen on a
	 * pathStr line. Entries use the path current when they are read, so the path line must come
	 * before the list. The list's own line is not parsed; entries start on the next line.
	 */
	private String createFileList(ArrayList<String> filesList, BufferedReader reader, String pathStr, String fileStr,
			String type ) {
		String path = ""; //$NON-NLS-1$
		String line = null;
		try {
			try
			{
				while ( ( line = reader.readLine( ) ) != null ) {
					if ( line.indexOf( pathStr ) > -1 ) {
						// Takes the text between the first and last quote, e.g. _cssPath : "css/",
						// yields css/.
						path = line.substring( line.indexOf( "\"" ) + 1, line.lastIndexOf( "\"" ) ); //$NON-NLS-1$ //$NON-NLS-2$
					} else if ( line.indexOf( fileStr ) > -1 ) {
						while ( ( line = reader.readLine( ) ) != null ) {
							String aline = line.trim( );
							String key = null;
							int indexOfCommentSlash = aline.indexOf( "//" ); //$NON-NLS-1$
							int indexOfEndBrace = aline.indexOf( ")" ); //$NON-NLS-1$
							// A ")" before any "//" ends the list, so no entry may share a line
							// with the closing parenthesis.
							if ( indexOfEndBrace > -1 && ( indexOfCommentSlash == -1 || indexOfEndBrace < indexOfCommentSlash ) ) {
								break;
							}
							int firstQuat = aline.indexOf( "\"" ) + 1; //$NON-NLS-1$
							int secondQuat = aline.lastIndexOf( "\"" ); //$NON-NLS-1$
							// firstQuat is indexOf + 1, so it is never below zero; a line without
							// quotes fails only on secondQuat = -1.
							if ( firstQuat > -1 && secondQuat > -1
									&& ( indexOfCommentSlash == -1 || indexOfCommentSlash > firstQuat && indexOfCommentSlash > secondQuat )
									&& firstQuat < secondQuat ) {
								key = aline.substring( firstQuat, secondQuat );
							}
							if ( key != null ) {
								if ( type.equals( FILE_TYPE_JS ) ) {
									// JS entries are joined with "/" unless the path is empty. CSS
									// entries are concatenated directly, so "css/" plus "a.css"
									// gives css/a.css.
									filesList.add( "".equals( path ) ? key : path + "/" + key );//$NON-NLS-1$ //$NON-NLS-2$
								} else {
									filesList.add( path + key );
								}
							}
						}
					}
				}

			}
			finally
			{
				// The reader passed in is always closed here, even after a read error, so callers
				// open a fresh one for each call.
				reader.close( );
			}
		} catch ( IOException e ) {
			System.out.println( e.getMessage( ) );
		}
		return path;
	}
}
