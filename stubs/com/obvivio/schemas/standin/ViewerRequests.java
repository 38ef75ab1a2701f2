// Stand-in for the report server: what its viewer servlets do with the viewers' GetUpdatedObjects requests (ViewerForwarding does it).
package com.obvivio.schemas.standin;

import com.obvivio.schemas.ArrayOfBookMark;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfResultSetSchema;
import com.obvivio.schemas.DataExtraction;
import com.obvivio.schemas.DataExtractionResponse;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.SelectJavaReportPage;
import com.obvivio.schemas.SelectJavaReportPageResponse;

import java.rmi.RemoteException;

/**
 * Serves a viewer's GetUpdatedObjects request on the server side. VolumeServer finds the
 * implementation, ViewerForwarding, by name, so that the server runs also in a build without the
 * viewers' server side; the viewers' requests are then refused.
 */
interface ViewerRequests
{
	String IV = "IV";

	String DA = "DA";

	String ERNI = "ERNI";

	String DASHBOARD = "DASHBOARD";

	GetUpdatedObjectsResponse forward(String viewer, GetUpdatedObjects request) throws RemoteException;

	/** Renders pages of the document of the request's connection (SelectJavaReportPage). */
	SelectJavaReportPageResponse selectJavaReportPage(SelectJavaReportPage request) throws RemoteException;

	/** Extracts rows of a result set of the document of the request's connection, or of the named file (DataExtraction). */
	DataExtractionResponse dataExtraction(DataExtraction request) throws RemoteException;

	/** Lists the result sets, or the cubes, of the document of the request's connection, or of the named file (GetMetaData, GetCubeMetaData). */
	ArrayOfResultSetSchema resultSets(boolean cubes, ObjectIdentifier object, ArrayOfNameValuePair component) throws RemoteException;

	/** Lists the bookmarks of the named design, or those that the named document recorded (GetBookmarks). */
	ArrayOfBookMark bookmarks(ObjectIdentifier object) throws RemoteException;
}
