package com.obvivio.iportal.utils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the size of an image from the header of its file: GIF, PNG, JPEG and
 * BMP. Only the header is read, never the picture.
 * 
 * Use: setInput, then check; when check returns true, getHeight gives the
 * height in pixels.
 */
public class ImageInfo
{
	private DataInputStream in;

	private int width = -1;

	private int height = -1;

	private boolean determineImageNumber = false;

	private boolean collectComments = false;

	/**
	 * @param input
	 *            the stream of the image file, at its start
	 */
	public void setInput( InputStream input )
	{
		this.in = new DataInputStream( input );
	}

	/**
	 * Whether to count the images of an animated file. Counting needs the
	 * whole file; this reader only reads headers and never counts.
	 */
	public void setDetermineImageNumber( boolean determineImageNumber )
	{
		this.determineImageNumber = determineImageNumber;
	}

	/**
	 * Whether to collect the comments of the file. This reader only reads
	 * headers and never collects comments.
	 */
	public void setCollectComments( boolean collectComments )
	{
		this.collectComments = collectComments;
	}

	/**
	 * Reads the header of the image.
	 * 
	 * @return true when the input is an image of a known format whose size
	 *         was read
	 */
	public boolean check( )
	{
		width = -1;
		height = -1;
		if ( in == null )
		{
			return false;
		}
		try
		{
			int b1 = in.read( );
			int b2 = in.read( );
			if ( b1 == 0x47 && b2 == 0x49 )
			{
				return checkGif( );
			}
			if ( b1 == 0x89 && b2 == 0x50 )
			{
				return checkPng( );
			}
			if ( b1 == 0xff && b2 == 0xd8 )
			{
				return checkJpeg( );
			}
			if ( b1 == 0x42 && b2 == 0x4d )
			{
				return checkBmp( );
			}
			return false;
		}
		catch ( IOException e )
		{
			return false;
		}
	}

	/**
	 * @return the height in pixels, or -1 before a successful check
	 */
	public int getHeight( )
	{
		return height;
	}

	private boolean checkGif( ) throws IOException
	{
		byte[] header = new byte[8]; // "F8" "7a"/"9a" then width, height (little endian)
		in.readFully( header );
		if ( header[0] != 'F' || header[1] != '8' )
		{
			return false;
		}
		width = littleEndian16( header, 4 );
		height = littleEndian16( header, 6 );
		return width > 0 && height > 0;
	}

	private boolean checkPng( ) throws IOException
	{
		byte[] header = new byte[22]; // rest of the signature, IHDR length and type, width, height
		in.readFully( header );
		if ( header[0] != 'N' || header[1] != 'G' || header[10] != 'I' || header[11] != 'H'
				|| header[12] != 'D' || header[13] != 'R' )
		{
			return false;
		}
		width = bigEndian32( header, 14 );
		height = bigEndian32( header, 18 );
		return width > 0 && height > 0;
	}

	private boolean checkJpeg( ) throws IOException
	{
		while ( true )
		{
			int marker = in.read( );
			if ( marker != 0xff )
			{
				return false;
			}
			int type = in.read( );
			while ( type == 0xff )
			{
				type = in.read( );
			}
			if ( type < 0 )
			{
				return false;
			}
			int length = in.readUnsignedShort( );
			// Start of frame markers (all but DHT, JPG and DAC) carry the size
			if ( type >= 0xc0 && type <= 0xcf && type != 0xc4 && type != 0xc8 && type != 0xcc )
			{
				in.readUnsignedByte( ); // precision
				height = in.readUnsignedShort( );
				width = in.readUnsignedShort( );
				return width > 0 && height > 0;
			}
			skip( length - 2 );
		}
	}

	private boolean checkBmp( ) throws IOException
	{
		byte[] header = new byte[24]; // file header rest, info header size, width, height
		in.readFully( header );
		width = littleEndian32( header, 16 );
		height = Math.abs( littleEndian32( header, 20 ) );
		return width > 0 && height > 0;
	}

	private void skip( int n ) throws IOException
	{
		int left = n;
		while ( left > 0 )
		{
			int skipped = in.skipBytes( left );
			if ( skipped <= 0 )
			{
				throw new IOException( "Unexpected end of image" );
			}
			left -= skipped;
		}
	}

	private static int littleEndian16( byte[] b, int off )
	{
		return ( b[off] & 0xff ) | ( ( b[off + 1] & 0xff ) << 8 );
	}

	private static int littleEndian32( byte[] b, int off )
	{
		return ( b[off] & 0xff ) | ( ( b[off + 1] & 0xff ) << 8 ) | ( ( b[off + 2] & 0xff ) << 16 )
				| ( ( b[off + 3] & 0xff ) << 24 );
	}

	private static int bigEndian32( byte[] b, int off )
	{
		return ( ( b[off] & 0xff ) << 24 ) | ( ( b[off + 1] & 0xff ) << 16 ) | ( ( b[off + 2] & 0xff ) << 8 )
				| ( b[off + 3] & 0xff );
	}
}
