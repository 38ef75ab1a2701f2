// Stand-in for the report server: the requests of the viewer tags on a report document of the volume (its page count, table of contents, output formats and the rows that a search finds).
package com.obvivio.schemas.standin;

import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ComponentIdentifier;
import com.obvivio.schemas.ComponentType;
import com.obvivio.schemas.DocumentConversionOptions;
import com.obvivio.schemas.GetDocumentConversionOptions;
import com.obvivio.schemas.GetFormats;
import com.obvivio.schemas.GetFormatsResponse;
import com.obvivio.schemas.GetPageCount;
import com.obvivio.schemas.GetPageCountResponse;
import com.obvivio.schemas.GetTOC;
import com.obvivio.schemas.GetTOCResponse;
import com.obvivio.schemas.SearchReport;
import com.obvivio.schemas.ViewParameter;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.birt.report.engine.api.IDataExtractionTask;
import org.eclipse.birt.report.engine.api.IDataIterator;
import org.eclipse.birt.report.engine.api.IExtractionResults;
import org.eclipse.birt.report.engine.api.IResultMetaData;
import org.eclipse.birt.report.engine.api.IResultSetItem;
import org.eclipse.birt.report.engine.api.ITOCTree;
import org.eclipse.birt.report.engine.api.TOCNode;

import com.ibm.icu.util.ULocale;


/**
 * The viewer tags' requests, each on a report document that the caller may read, which the
 * viewing service opens:
 * <ul>
 * <li>GetPageCount: its page count and whether it is complete;</li>
 * <li>GetTOC: the entries of its table of contents under the node of TocNodeId ("0" the root),
 * down to Depth levels (1 without one), as the attachment &lt;TOC&gt; with an element each:
 * &lt;Group&gt; for an entry with entries under it (they are inside it, to the depth), else
 * &lt;Node&gt;; objid is the entry's id, linkto its bookmark, and &lt;Text&gt; its text;</li>
 * <li>GetFormats: the output formats of the report engine (GetDocumentConversionOptions);</li>
 * <li>SearchReport on a report document: the rows of its first table that has the columns that
 * the search and select lists name, as a CSV table gives them. The answer of a search is CSV, or
 * in a format whose name begins with "XML" the attachment &lt;SEARCHRES hits="n"&gt; with a
 * &lt;TH&gt; a column and a &lt;TR&gt; of &lt;TD&gt;s a row.</li>
 * </ul>
 */
final class ViewerTags
{
	private final VolumeServer server;

	ViewerTags(VolumeServer server)
	{
		this.server = server;
	}

	GetPageCountResponse getPageCount(GetPageCount request) throws RemoteException
	{
		GetPageCountResponse response = new GetPageCountResponse();
		DocumentViewing.withDocument(server.viewing().document(request.getObject()), document -> {
			response.setPageCount(String.valueOf(document.getPageCount()));
			response.setIsReportCompleted(Boolean.valueOf(document.isComplete()));
			return null;
		});
		return response;
	}

	GetTOCResponse getTOC(GetTOC request) throws RemoteException
	{
		String id = request.getTocNodeId() == null ? "0" : request.getTocNodeId().trim();
		int depth = request.getDepth() == null ? 1 : request.getDepth().intValue();
		InMemoryVolume.Item item = server.viewing().document(request.getObject());
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><TOC>");
		DocumentViewing.withDocument(item, document -> {
			ITOCTree tree = document.getTOCTree("viewer", ULocale.getDefault());
			TOCNode node = id.length() == 0 || id.equals("0") ? tree.getRoot() : tree.findTOC(id);
			if (node == null)
				throw Faults.fault("The document " + item.path() + " has no contents entry " + id + ".", id);
			entries(node, depth, xml);
			return null;
		});
		VolumeServer.respondWithFile(xml.append("</TOC>").toString().getBytes(StandardCharsets.UTF_8), "text/xml");
		return new GetTOCResponse();
	}

	private static void entries(TOCNode node, int depth, StringBuilder xml)
	{
		for (Object o : node.getChildren())
		{
			TOCNode entry = (TOCNode) o;
			String element = entry.getChildren().isEmpty() ? "Node" : "Group";
			xml.append('<').append(element).append(" objid=\"").append(escape(entry.getNodeID())).append('"');
			if (entry.getBookmark() != null)
				xml.append(" linkto=\"").append(escape(entry.getBookmark())).append('"');
			xml.append("><Text>").append(escape(entry.getDisplayString())).append("</Text>");
			if (depth > 1)
				entries(entry, depth - 1, xml);
			xml.append("</").append(element).append('>');
		}
	}

	GetFormatsResponse getFormats(GetFormats request) throws RemoteException
	{
		InMemoryVolume.Item item = server.viewing().document(request.getObject());
		DocumentViewing.withDocument(item, document -> null);
		GetDocumentConversionOptions options = new GetDocumentConversionOptions();
		options.setFileType(item.name.substring(item.name.lastIndexOf('.') + 1));
		List<String> formats = new ArrayList<String>();
		for (DocumentConversionOptions format : server.viewing().getDocumentConversionOptions(options)
				.getConversionOptions().getDocumentConversionOptions())
			formats.add(format.getOutputFormat());
		GetFormatsResponse response = new GetFormatsResponse();
		response.setFormatList(new ArrayOfString(formats.toArray(new String[formats.size()])));
		return response;
	}

	static boolean isDocument(InMemoryVolume.Item item)
	{
		return item.name.toLowerCase(Locale.ROOT).endsWith(".rptdocument");
	}

	/** The rows of the document's first table that has the columns of the search, its column names first. */
	static List<String[]> rows(InMemoryVolume.Item item, SearchReport request) throws RemoteException
	{
		Set<String> named = new LinkedHashSet<String>();
		if (request.getSelectList() != null)
			for (ComponentIdentifier c : request.getSelectList().getComponentIdentifier())
				named.add(c.getName() != null ? c.getName() : c.getId());
		if (request.getSearchList() != null)
			for (ComponentType c : request.getSearchList().getComponent())
				named.add(c.getName() != null ? c.getName() : c.getId());
		return DocumentViewing.withDocument(item, document -> {
			IDataExtractionTask task = DocumentViewing.engine().createDataExtractionTask(document);
			try
			{
				for (Object o : task.getResultSetList())
				{
					IResultSetItem set = (IResultSetItem) o;
					IResultMetaData meta = set.getResultMetaData();
					List<String> columns = new ArrayList<String>();
					for (int i = 0; i < meta.getColumnCount(); i++)
						columns.add(meta.getColumnName(i));
					if (!columns.containsAll(named))
						continue;
					task.selectResultSet(set.getResultSetName());
					List<String[]> rows = new ArrayList<String[]>();
					rows.add(columns.toArray(new String[columns.size()]));
					IExtractionResults results = task.extract();
					IDataIterator values = results == null ? null : results.nextResultIterator();
					while (values != null && values.next())
					{
						String[] row = new String[columns.size()];
						for (int i = 0; i < row.length; i++)
						{
							Object value = values.getValue(columns.get(i));
							row[i] = value == null ? "" : value.toString();
						}
						rows.add(row);
					}
					if (results != null)
						results.close();
					return rows;
				}
				throw Faults.fault("The document " + item.path() + " has no table with the columns " + named + ".",
						item.path());
			}
			finally
			{
				task.close();
			}
		});
	}

	/** Answers a search with its rows (the column names first), as CSV or, in an XML format, as SEARCHRES. */
	static void respond(List<String[]> rows, ViewParameter view)
	{
		String format = view == null || view.getFormat() == null ? "" : view.getFormat().trim();
		StringBuilder answer = new StringBuilder();
		if (!format.toUpperCase(Locale.ROOT).startsWith("XML"))
		{
			for (String[] row : rows)
				answer.append(String.join(",", row)).append("\r\n");
			VolumeServer.respondWithFile(answer.toString().getBytes(StandardCharsets.UTF_8), "application/csv");
			return;
		}
		answer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SEARCHRES hits=\"").append(rows.size() - 1).append("\">");
		for (String column : rows.get(0))
			answer.append("<TH>").append(escape(column)).append("</TH>");
		for (String[] row : rows.subList(1, rows.size()))
		{
			answer.append("<TR>");
			for (String value : row)
				answer.append("<TD>").append(escape(value)).append("</TD>");
			answer.append("</TR>");
		}
		VolumeServer.respondWithFile(answer.append("</SEARCHRES>").toString().getBytes(StandardCharsets.UTF_8), "text/xml");
	}

	private static String escape(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
