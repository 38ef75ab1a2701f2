package com.obvivio.reportcast.upload;

/**
 * One field of a "multipart/form-data" request, read by MultipartParser: either a form parameter
 * (ParamPart) or an uploaded file (FilePart).
 */
public abstract class Part
{
	private final String name;

	Part(String name)
	{
		this.name = name;
	}

	/**
	 * The name of the form field.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * True for an uploaded file.
	 */
	public boolean isFile()
	{
		return false;
	}

	/**
	 * True for a form parameter.
	 */
	public boolean isParam()
	{
		return false;
	}
}
