// Stand-in for the report server: its viewing service, which runs the volume's designs into report documents and renders the report documents of the volume (pages, content, style sheet, images) with the report engine (BIRT).
package com.obvivio.schemas.standin;

import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.IGetDataExtractionFormatsTask;
import com.obvivio.reportapi.engine.IGetDocumentConversionOptionsTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.engine.impl.Parameters;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.schemas.ArrayOfDataExtractionFormat;
import com.obvivio.schemas.ArrayOfDocumentConversionOptions;
import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.ComponentType;
import com.obvivio.schemas.DocumentConversionOptions;
import com.obvivio.schemas.GetContent;
import com.obvivio.schemas.GetContentResponse;
import com.obvivio.schemas.GetDataExtractionFormats;
import com.obvivio.schemas.GetDataExtractionFormatsResponse;
import com.obvivio.schemas.GetDocumentConversionOptions;
import com.obvivio.schemas.GetDocumentConversionOptionsResponse;
import com.obvivio.schemas.GetDynamicData;
import com.obvivio.schemas.GetDynamicDataResponse;
import com.obvivio.schemas.GetEmbeddedComponent;
import com.obvivio.schemas.GetEmbeddedComponentResponse;
import com.obvivio.schemas.GetStaticData;
import com.obvivio.schemas.GetStaticDataResponse;
import com.obvivio.schemas.GetStyleSheet;
import com.obvivio.schemas.GetStyleSheetResponse;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.PageIdentifier;
import com.obvivio.schemas.SelectPage;
import com.obvivio.schemas.SelectPageResponse;
import com.obvivio.schemas.ViewParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.axis.AxisFault;
import org.eclipse.birt.report.engine.api.HTMLImageHandler;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask;
import org.eclipse.birt.report.engine.api.IImage;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.IRenderTask;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.model.api.ModuleHandle;
import org.eclipse.birt.report.model.api.elements.structures.EmbeddedImage;

import com.ibm.icu.util.ULocale;

/**
 * The viewing requests of the portal's servlets: each names a report document of the volume
 * (by id, or by name and version) that the caller may read, and gets its answer as an attachment.
 * <ul>
 * <li>SelectPage: a page (PageNum, ViewMode 0 first or 1 last, or a Range), or the page of a
 * component's bookmark;</li>
 * <li>GetContent: the whole document, or the report item of a component's bookmark, with its
 * ContentType and FileExtension;</li>
 * <li>GetStyleSheet: the style rules of its HTML pages;</li>
 * <li>GetStaticData: an image embedded in its design, by the stream's name;</li>
 * <li>GetDynamicData: the report item of the component's bookmark, as HTML;</li>
 * <li>GetEmbeddedComponent: an image of a page rendered before, by the stream name that the
 * page's link gives (the latest pages' images are kept);</li>
 * <li>GetDocumentConversionOptions: the output formats of the report engine;</li>
 * <li>GetDataExtractionFormats: its data extraction formats.</li>
 * </ul>
 * Formats: dhtml, html or reportlet (HTML, also for roi and rptdocument, the document's own format), pdf, excel... (xls), rtf... (doc) and ppt...; any
 * other is refused. The images of an HTML page link to the request's EmbeddedObjPath with the
 * operation "image", the stream name and the document's id (objectid).
 */
final class DocumentViewing
{
	private static final int IMAGES_KEPT = 200;

	private final VolumeServer server;

	/** stream name -> { content, MIME type } of an image of a rendered page */
	private final Map<String, Object[]> images = Collections.synchronizedMap(new LinkedHashMap<String, Object[]>()
	{
		private static final long serialVersionUID = 1L;

		protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest)
		{
			return size() > IMAGES_KEPT;
		}
	});

	DocumentViewing(VolumeServer server)
	{
		this.server = server;
	}

	SelectPageResponse selectPage(SelectPage request) throws RemoteException
	{
		PageIdentifier page = request.getPage();
		String bookmark = bookmark(request.getComponent());
		render(request.getObject(), request.getViewParameter(), (task, document) -> {
			if (bookmark != null)
				task.setBookmark(bookmark);
			else if (page != null && page.getRange() != null)
				task.setPageRange(page.getRange());
			else if (page != null && page.getPageNum() != null)
				task.setPageNumber(page.getPageNum().longValue());
			else
				task.setPageNumber(page != null && page.getViewMode() == 1 ? document.getPageCount() : 1);
		});
		return new SelectPageResponse();
	}

	GetContentResponse getContent(GetContent request) throws RemoteException
	{
		String bookmark = bookmark(request.getComponent());
		String[] format = render(request.getObject(), request.getViewParameter(), (task, document) -> {
			if (bookmark != null)
				task.setReportlet(bookmark);
		});
		GetContentResponse response = new GetContentResponse();
		response.setContentType(format[1]);
		response.setFileExtension(format[2]);
		return response;
	}

	GetStyleSheetResponse getStyleSheet(GetStyleSheet request) throws RemoteException
	{
		String html = new String(render(document(request.getObject()), "html", null, null), StandardCharsets.UTF_8);
		StringBuilder css = new StringBuilder();
		for (int start = html.indexOf("<style"); start >= 0; start = html.indexOf("<style", start + 1))
		{
			int end = html.indexOf("</style>", start);
			if (end < 0)
				break;
			css.append(html, html.indexOf('>', start) + 1, end).append('\n');
		}
		VolumeServer.respondWithFile(css.toString().getBytes(StandardCharsets.UTF_8), "text/css");
		return new GetStyleSheetResponse();
	}

	GetStaticDataResponse getStaticData(GetStaticData request) throws RemoteException
	{
		String name = request.getStream() == null ? null : request.getStream().getName();
		InMemoryVolume.Item item = document(request.getObject());
		withDocument(item, document -> {
			ModuleHandle design = document.getReportRunnable().getDesignHandle().getModuleHandle();
			EmbeddedImage image = name == null ? null : design.findImage(name);
			if (image == null)
				throw Faults.fault("The document " + item.path() + " has no static data " + name + ".", name);
			VolumeServer.respondWithFile(image.getData(design.getModule()), image.getType(design.getModule()));
			return null;
		});
		return new GetStaticDataResponse();
	}

	GetDynamicDataResponse getDynamicData(GetDynamicData request) throws RemoteException
	{
		String bookmark = bookmark(request.getComponent());
		if (bookmark == null)
			throw Faults.fault("A component is required.");
		VolumeServer.respondWithFile(render(document(request.getObject()), "html", null,
				(task, document) -> task.setReportlet(bookmark)), "text/html");
		return new GetDynamicDataResponse();
	}

	GetEmbeddedComponentResponse getEmbeddedComponent(GetEmbeddedComponent request) throws RemoteException
	{
		Object[] image = request.getStreamName() == null ? null : images.get(request.getStreamName());
		if (image == null)
			throw Faults.fault("The embedded component " + request.getStreamName() + " is not available.",
					request.getStreamName());
		VolumeServer.respondWithFile((byte[]) image[0], (String) image[1]);
		return new GetEmbeddedComponentResponse();
	}

	/** The output formats of the report engine (its emitters) and their options, as its task lists them. */
	GetDocumentConversionOptionsResponse getDocumentConversionOptions(GetDocumentConversionOptions request)
			throws RemoteException
	{
		try
		{
			IGetDocumentConversionOptionsTask task = (IGetDocumentConversionOptionsTask) ReportEngineManager
					.getInstance().newTask(new TaskInfo(12, request.getFileType()));
			task.setOutputFormat(request.getOutputFormat());
			task.setFileType(request.getFileType());
			task.execute();
			List<DocumentConversionOptions> formats = new ArrayList<DocumentConversionOptions>();
			for (Object o : task.getConversionParameters())
			{
				DocumentConversionOption option = (DocumentConversionOption) o;
				DocumentConversionOptions format = new DocumentConversionOptions();
				format.setFileType(option.getFileType());
				format.setOutputFormat(option.getOutPutformat());
				format.setMimeType(option.getMimeType());
				format.setFileExtension(option.getFileExtension());
				format.setOptions(new ArrayOfParameterDefinition(ConversionUtil
						.convertJREMParamsToParameterDefinitionArray(option.getConversionOptions())));
				formats.add(format);
			}
			GetDocumentConversionOptionsResponse response = new GetDocumentConversionOptionsResponse();
			response.setConversionOptions(new ArrayOfDocumentConversionOptions(formats
					.toArray(new DocumentConversionOptions[formats.size()])));
			return response;
		}
		catch (JREMException e)
		{
			throw Faults.fault("The conversion options cannot be listed: " + e.getMessage());
		}
	}

	/** The data extraction formats of the report engine, as its task lists them. */
	GetDataExtractionFormatsResponse getDataExtractionFormats(GetDataExtractionFormats request) throws RemoteException
	{
		try
		{
			IGetDataExtractionFormatsTask task = (IGetDataExtractionFormatsTask) ReportEngineManager.getInstance()
					.newTask(new TaskInfo(14, request.getFileType()));
			task.execute();
			List<com.obvivio.schemas.DataExtractionFormat> formats = new ArrayList<com.obvivio.schemas.DataExtractionFormat>();
			for (Object o : task.getFormatList())
			{
				com.obvivio.schemas.DataExtractionFormat format = new com.obvivio.schemas.DataExtractionFormat();
				format.setOutputFormat(((DataExtractionFormat) o).getOutputformat());
				format.setMimeType(((DataExtractionFormat) o).getMimeType());
				formats.add(format);
			}
			GetDataExtractionFormatsResponse response = new GetDataExtractionFormatsResponse();
			response.setDataExtractionFormats(new ArrayOfDataExtractionFormat(formats
					.toArray(new com.obvivio.schemas.DataExtractionFormat[formats.size()])));
			return response;
		}
		catch (JREMException e)
		{
			throw Faults.fault("The data extraction formats cannot be listed: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- running

	/**
	 * Runs a design (the content of its file) into a new report document, which the caller deletes:
	 * the parameter values (the report engine's ReportParameterValue, as text) are converted to the
	 * design's parameter types as the report engine converts them; a required parameter without a
	 * value is refused by BIRT.
	 */
	static File run(String fileName, byte[] design, List<?> parameterValues, Locale locale) throws Exception
	{
		IReportRunnable runnable = engine().openReportDesign(fileName, new ByteArrayInputStream(design));
		File document = File.createTempFile("standin", ".rptdocument");
		IRunTask task = engine().createRunTask(runnable);
		IGetParameterDefinitionTask definitions = engine().createGetParameterDefinitionTask(runnable);
		try
		{
			task.setLocale(ULocale.forLocale(locale));
			if (parameterValues != null)
				task.setParameterValues(Parameters.toBirtValues(definitions, parameterValues, locale));
			task.run(document.getAbsolutePath());
		}
		finally
		{
			definitions.close();
			task.close();
		}
		return document;
	}

	// ---------------------------------------------------------------- rendering

	/** How a render task selects what it renders. */
	private interface Selection
	{
		void select(IRenderTask task, IReportDocument document) throws Exception;
	}

	/** Work on an open report document. */
	interface Use<T>
	{
		T with(IReportDocument document) throws Exception;
	}

	/** The component's bookmark: its name, else its id ("0" is the whole document), else null. */
	private static String bookmark(ComponentType component)
	{
		if (component == null)
			return null;
		if (!InMemoryVolume.empty(component.getName()))
			return component.getName();
		return InMemoryVolume.empty(component.getId()) || "0".equals(component.getId().trim()) ? null
				: component.getId();
	}

	/** { emitter, content type, file extension } of a viewing format. */
	private static String[] format(String format) throws AxisFault
	{
		String f = format == null ? "" : format.trim().toLowerCase(Locale.ROOT);
		// a document asked for in its own format (roi, rptdocument) is shown as its pages
		if (f.length() == 0 || f.equals("dhtml") || f.equals("html") || f.equals("reportlet") || f.equals("roi")
				|| f.equals("rptdocument"))
			return new String[] { "html", "text/html", "html" };
		if (f.equals("pdf"))
			return new String[] { "pdf", "application/pdf", "pdf" };
		if (f.startsWith("excel"))
			return new String[] { "xls", "application/vnd.ms-excel", "xls" };
		if (f.startsWith("rtf"))
			return new String[] { "doc", "application/msword", "doc" };
		if (f.startsWith("ppt"))
			return new String[] { "ppt", "application/vnd.ms-powerpoint", "ppt" };
		throw Faults.fault("The format " + format + " is not supported.", format);
	}

	/** Renders the selection in the format of the view parameter and attaches it; returns the format. */
	private String[] render(ObjectIdentifier object, ViewParameter view, Selection selection) throws RemoteException
	{
		String[] format = format(view == null ? null : view.getFormat());
		VolumeServer.respondWithFile(render(document(object), format[0], view == null ? null : view.getEmbeddedObjPath(),
				selection), format[1]);
		return format;
	}

	private byte[] render(InMemoryVolume.Item item, String emitter, String embeddedObjPath, Selection selection)
			throws RemoteException
	{
		return withDocument(item, document -> render(document, item.id, emitter, embeddedObjPath, selection));
	}

	/**
	 * Renders a report document that the server keeps itself (a connection's document of the
	 * analyzer or the dashboards, SelectJavaReportPage): its page range, or all of it, in the
	 * output format (an emitter), and attaches it.
	 */
	void render(File file, String id, String emitter, String pageRange) throws RemoteException
	{
		try
		{
			IReportDocument document = engine().openReportDocument(file.getAbsolutePath());
			try
			{
				VolumeServer.respondWithFile(render(document, id, emitter, null, (task, d) -> {
					if (pageRange != null)
						task.setPageRange(pageRange);
				}), engine().getMIMEType(emitter));
			}
			finally
			{
				document.close();
			}
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw Faults.fault("The document cannot be rendered: " + e.getMessage(), id);
		}
	}

	private byte[] render(IReportDocument document, String id, String emitter, String embeddedObjPath,
			Selection selection) throws Exception
	{
		IRenderTask task = engine().createRenderTask(document);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IRenderOption option;
			if ("html".equals(emitter))
			{
				HTMLRenderOption html = new HTMLRenderOption();
				html.setImageHandler(new PageImages(embeddedObjPath, id));
				option = html;
			}
			else
				option = new RenderOption();
			option.setOutputFormat(emitter);
			option.setOutputStream(out);
			task.setRenderOption(option);
			if (selection != null)
				selection.select(task, document);
			task.render();
			return out.toByteArray();
		}
		finally
		{
			task.close();
		}
	}

	/** The file of the request, which the caller may read. */
	InMemoryVolume.Item document(ObjectIdentifier object) throws AxisFault
	{
		if (object == null)
			throw Faults.fault("A document is required.");
		String name = object.getName();
		if (!InMemoryVolume.empty(name) && object.getVersion() != null)
			name = name + ";" + object.getVersion();
		return server.readable(name, object.getId());
	}

	/** Opens the content of the file as a report document, from a temporary copy, for the work. */
	static <T> T withDocument(InMemoryVolume.Item item, Use<T> use) throws RemoteException
	{
		File copy = null;
		IReportDocument document = null;
		try
		{
			copy = File.createTempFile("standin", ".rptdocument");
			Files.write(copy.toPath(), item.content);
			try
			{
				document = engine().openReportDocument(copy.getAbsolutePath());
			}
			catch (Exception e)
			{
				throw Faults.fault(item.path() + " is not a report document.", item.path());
			}
			return use.with(document);
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw Faults.fault("The document " + item.path() + " cannot be rendered: " + e.getMessage(), item.path());
		}
		finally
		{
			if (document != null)
				document.close();
			if (copy != null)
				copy.delete();
		}
	}

	static org.eclipse.birt.report.engine.api.IReportEngine engine() throws AxisFault
	{
		try
		{
			return ReportEngineManager.getInstance().getReportEngine();
		}
		catch (JREMException e)
		{
			throw Faults.fault("The report engine cannot be started: " + e.getMessage());
		}
	}

	/** Keeps the images of a rendered page; the page links them to ViewEmbeddedObject. */
	private final class PageImages extends HTMLImageHandler
	{
		private final String link;

		PageImages(String embeddedObjPath, String documentId)
		{
			String path = InMemoryVolume.empty(embeddedObjPath) ? "ViewEmbeddedObject?operation=" : embeddedObjPath;
			this.link = path + "image&objectid=" + documentId + "&streamname=";
		}

		public String onDesignImage(IImage image, Object context)
		{
			return keep(image);
		}

		public String onDocImage(IImage image, Object context)
		{
			return keep(image);
		}

		public String onCustomImage(IImage image, Object context)
		{
			return keep(image);
		}

		public String onFileImage(IImage image, Object context)
		{
			return keep(image);
		}

		public String onURLImage(IImage image, Object context)
		{
			return image.getID();
		}

		private String keep(IImage image)
		{
			String name = UUID.randomUUID().toString();
			String type = image.getMimeType() == null ? "image/png" : image.getMimeType();
			images.put(name, new Object[] { image.getImageData(), type });
			return link + name;
		}
	}
}
