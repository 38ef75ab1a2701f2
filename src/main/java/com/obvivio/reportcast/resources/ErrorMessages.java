package com.obvivio.reportcast.resources;

/**
 * This class contains the English language resources for the error messages that the portal
 * resolves by error code: the codes of the repository errors (190xx) and the keys of the errors
 * the parameter adapters report. The messages are MessageFormat patterns; {0} is the detail of
 * the error (the server's message, a path, ...), and a literal apostrophe is written twice.
 */
public class ErrorMessages extends ResourceBundleBase {

	protected void init( ) {
		Object[][] resourceTable = {
			// Repository errors
			{
				"19007", "The file {0} was not found."
			}
			,
			{
				"19008", "A repository error occurred: {0}"
			}
			,
			{
				"19019", "There is no content to save."
			}
			,
			{
				"19020", "The file {0} cannot be written."
			}
			,
			{
				"19025", "A temporary file cannot be created in the session workspace."
			}
			,
			{
				"19030", "The path {0} is not valid."
			}
			,
			{
				"19040", "You do not have permission to access {0}."
			}
			,
			{
				"19041", "The root folder of the repository cannot be read."
			}
			,
			{
				"19042", "The home folder cannot be read."
			}
			,
			{
				"19043", "You do not have permission to read {0}."
			}
			,
			{
				"19054", "The location of the repository file cannot be read."
			}
			,
			// Server requests made for the repository
			{
				"19045", "The request to the server failed: {0}"
			}
			,
			{
				"19046", "The request to the server failed: {0}"
			}
			,
			{
				"19047", "The request to the server failed: {0}"
			}
			,
			{
				"19048", "The request to the server failed: {0}"
			}
			,
			{
				"19049", "The request to the server failed: {0}"
			}
			,
			{
				"19050", "The file cannot be transferred: {0}"
			}
			,
			{
				"19051", "The request to the server failed: {0}"
			}
			,
			// Login errors
			{
				"19044", "Unable to log in: {0}"
			}
			,
			{
				"19057", "The user name or password is not valid."
			}
			,
			{
				"19058", "The server host is unknown: {0}"
			}
			,
			{
				"19059", "The server refused the login: {0}"
			}
			,
			{
				"19060", "The server refused the connection: {0}"
			}
			,
			{
				"19061", "The port number of the server URL is not valid: {0}"
			}
			,
			// Report parameters
			{
				"ERRMSG_FAILED_GET_JAVA_REPORT_PARAMETERS", "The report parameters cannot be read: {0}"
			}
		};
		setResourceTable( resourceTable );
	}
}
