package com.obvivio.ac.schema;

/**
 * An e-mail template: the type names it ("welcome"), and html and text are the two bodies, which
 * may hold tokens such as {Username} and {AccountURL}.
 */
public class EmailFormat
{
	private String emailType;
	private String html;
	private String text;

	public String getEmailType()
	{
		return emailType;
	}

	public void setEmailType( String emailType )
	{
		this.emailType = emailType;
	}

	public String getHtml()
	{
		return html;
	}

	public void setHtml( String html )
	{
		this.html = html;
	}

	public String getText()
	{
		return text;
	}

	public void setText( String text )
	{
		this.text = text;
	}
}
