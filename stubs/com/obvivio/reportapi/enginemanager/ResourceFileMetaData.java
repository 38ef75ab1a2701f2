// Stand-in for the report engine's description of a repository resource and its local copy.
package com.obvivio.reportapi.enginemanager;

public class ResourceFileMetaData
{
	private final String absolutePath;
	private final String resourcePath;
	private final long version;

	public ResourceFileMetaData( String absolutePath, String resourcePath, long version )
	{
		this.absolutePath = absolutePath;
		this.resourcePath = resourcePath;
		this.version = version;
	}

	/** Path of the local copy. */
	public String getAbsolutePath( )
	{
		return absolutePath;
	}

	/** Path of the resource in the repository. */
	public String getResourcePath( )
	{
		return resourcePath;
	}

	public long getVersion( )
	{
		return version;
	}
}
