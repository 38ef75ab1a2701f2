// Stand-in for the report server: the work of the operations that the portal's tags of files, folders, file types and the volume call.
package com.obvivio.schemas.standin;

import com.obvivio.schemas.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.AxisFault;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignEngine;
import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.w3c.dom.Element;

import com.ibm.icu.util.ULocale;

/**
 * The file types of the volume (made, changed, given parameters and icons, deleted), the archive
 * rules and parameter definitions that UpdateFile sets on a file, parameter values files, the
 * parameter definitions of an uploaded file, the volume's commands and its schedules. VolumeServer
 * hands these operations here; they read and change the volume under its lock.
 */
final class FileTags
{
	private final VolumeServer server;

	private final InMemoryVolume volume;

	/** file type name (lower case) -> the parameter definitions of the type */
	private final Map<String, ParameterDefinition[]> typeParameters = new HashMap<String, ParameterDefinition[]>();

	/** the volume's schedules (volume.schedule.autoArchive, volume.schedule.onlineBackup) */
	private final Properties settings;

	FileTags(VolumeServer server)
	{
		this.server = server;
		this.volume = server.volume();
		this.settings = InMemoryVolume.loadSettings();
	}

	// ---------------------------------------------------------------- file types

	/** The file type of a setting: executable|document;output type;content type;description. */
	static FileType fileType(String name, String spec)
	{
		String[] fields = spec.split(";", -1);
		FileType t = new FileType();
		t.setName(name);
		t.setIsExecutable(Boolean.valueOf("executable".equalsIgnoreCase(fields[0].trim())));
		t.setOutputType(fields.length > 1 && fields[1].trim().length() > 0 ? fields[1].trim() : null);
		t.setContentType(fields.length > 2 && fields[2].trim().length() > 0 ? fields[2].trim() : null);
		t.setShortDescription(fields.length > 3 ? fields[3].trim() : null);
		return t;
	}

	/**
	 * The volume's file types, or those of the name or the names (an unknown one is refused); the
	 * icons only when the ResultDef names them.
	 */
	SelectFileTypesResponse selectFileTypes(SelectFileTypes request) throws RemoteException
	{
		server.user();
		List<FileType> types = new ArrayList<FileType>();
		synchronized (volume)
		{
			List<String> names = new ArrayList<String>();
			if (!InMemoryVolume.empty(request.getName()))
				names.add(request.getName());
			if (request.getNameList() != null)
				names.addAll(InMemoryVolume.list(request.getNameList().getString()));
			for (String name : names)
				type(name);
			for (FileType t : volume.fileTypes.values())
			{
				if (names.isEmpty() || names.stream().anyMatch(n -> n.trim().equalsIgnoreCase(t.getName())))
					types.add(copy(t, request.getResultDef()));
			}
		}
		SelectFileTypesResponse response = new SelectFileTypesResponse();
		response.setItemList(new ArrayOfFileType(types.toArray(new FileType[types.size()])));
		return response;
	}

	private static FileType copy(FileType t, ArrayOfString resultDef)
	{
		List<String> wanted = InMemoryVolume.list(resultDef == null ? null : resultDef.getString());
		FileType c = new FileType();
		c.setName(t.getName());
		c.setIsExecutable(t.getIsExecutable());
		c.setIsPrintable(t.getIsPrintable());
		c.setOutputType(t.getOutputType());
		c.setContentType(t.getContentType());
		c.setLocalExtension(t.getLocalExtension());
		c.setShortDescription(t.getShortDescription());
		c.setLongDescription(t.getLongDescription());
		c.setSmallImageURL(t.getSmallImageURL());
		c.setLargeImageURL(t.getLargeImageURL());
		if (wanted.contains("SmallWebIcon"))
			c.setSmallWebIcon(t.getSmallWebIcon());
		if (wanted.contains("LargeWebIcon"))
			c.setLargeWebIcon(t.getLargeWebIcon());
		if (wanted.contains("WindowsIcon"))
			c.setWindowsIcon(t.getWindowsIcon());
		return c;
	}

	/** The file type of the name; refused when there is none. */
	private FileType type(String name) throws AxisFault
	{
		FileType t = name == null ? null : volume.fileTypes.get(InMemoryVolume.lower(name.trim()));
		if (t == null)
			throw Faults.fault("The file type " + name + " does not exist.", name);
		return t;
	}

	void createFileType(CreateFileType op) throws AxisFault
	{
		server.administrator();
		FileType t = op.getFileType();
		if (t == null || InMemoryVolume.empty(t.getName()))
			throw Faults.fault("A file type name is required.");
		t.setName(t.getName().trim());
		if (volume.fileTypes.containsKey(InMemoryVolume.lower(t.getName())))
		{
			if (Boolean.TRUE.equals(op.getIgnoreDup()))
				return;
			throw Faults.fault("The file type " + t.getName() + " exists already.", t.getName());
		}
		volume.fileTypes.put(InMemoryVolume.lower(t.getName()), t);
	}

	/** Sets the attributes that are given, the parameter definitions and the icons of a file type. */
	void updateFileType(UpdateFileType op) throws AxisFault
	{
		server.administrator();
		if (Boolean.TRUE.equals(op.getIgnoreMissing()) && !volume.fileTypes.containsKey(InMemoryVolume.lower(op.getName())))
			return;
		FileType t = type(op.getName());
		String key = InMemoryVolume.lower(t.getName());
		FileType a = op.getSetAttributes();
		if (a != null && !InMemoryVolume.empty(a.getName()) && !a.getName().trim().equalsIgnoreCase(t.getName()))
		{
			String newKey = InMemoryVolume.lower(a.getName().trim());
			if (volume.fileTypes.containsKey(newKey))
			{
				if (!Boolean.TRUE.equals(op.getIgnoreDup()))
					throw Faults.fault("The file type " + a.getName() + " exists already.", a.getName());
			}
			else
			{
				volume.fileTypes.remove(key);
				t.setName(a.getName().trim());
				volume.fileTypes.put(newKey, t);
				ParameterDefinition[] parameters = typeParameters.remove(key);
				if (parameters != null)
					typeParameters.put(newKey, parameters);
				key = newKey;
			}
		}
		if (a != null)
		{
			if (a.getIsExecutable() != null)
				t.setIsExecutable(a.getIsExecutable());
			if (a.getIsPrintable() != null)
				t.setIsPrintable(a.getIsPrintable());
			if (a.getOutputType() != null)
				t.setOutputType(a.getOutputType());
			if (a.getContentType() != null)
				t.setContentType(a.getContentType());
			if (a.getLocalExtension() != null)
				t.setLocalExtension(a.getLocalExtension());
			if (a.getShortDescription() != null)
				t.setShortDescription(a.getShortDescription());
			if (a.getLongDescription() != null)
				t.setLongDescription(a.getLongDescription());
			if (a.getSmallImageURL() != null)
				t.setSmallImageURL(a.getSmallImageURL());
			if (a.getLargeImageURL() != null)
				t.setLargeImageURL(a.getLargeImageURL());
		}
		if (op.getSetParameterDefinitions() != null)
		{
			ParameterDefinition[] parameters = op.getSetParameterDefinitions().getParameterDefinition();
			typeParameters.put(key, parameters == null ? new ParameterDefinition[0] : parameters);
		}
		if (op.getSetSmallWebIcon() != null)
			t.setSmallWebIcon(op.getSetSmallWebIcon());
		if (op.getSetLargeWebIcon() != null)
			t.setLargeWebIcon(op.getSetLargeWebIcon());
		if (op.getSetWindowsIcon() != null)
			t.setWindowsIcon(op.getSetWindowsIcon());
	}

	void deleteFileType(DeleteFileType op) throws AxisFault
	{
		server.administrator();
		if (Boolean.TRUE.equals(op.getIgnoreMissing()) && !volume.fileTypes.containsKey(InMemoryVolume.lower(op.getName())))
			return;
		String key = InMemoryVolume.lower(type(op.getName()).getName());
		volume.fileTypes.remove(key);
		typeParameters.remove(key);
	}

	GetFileTypeParameterDefinitionsResponse getFileTypeParameterDefinitions(GetFileTypeParameterDefinitions request)
			throws RemoteException
	{
		server.user();
		synchronized (volume)
		{
			ParameterDefinition[] parameters = typeParameters.get(InMemoryVolume.lower(type(request.getFileType()).getName()));
			GetFileTypeParameterDefinitionsResponse response = new GetFileTypeParameterDefinitionsResponse();
			response.setParameterList(new ArrayOfParameterDefinition(parameters == null ? new ParameterDefinition[0] : parameters));
			return response;
		}
	}

	// ---------------------------------------------------------------- files and folders

	/** The path of an operation's working folder: the folder of the id, or the name. */
	String workingFolder(InMemoryVolume.Account user, String id, String name) throws AxisFault
	{
		return InMemoryVolume.empty(id) ? name : server.item(user, null, null, id).path();
	}

	/** Whether the file or folder of the name or id is not there (or not visible to the user). */
	boolean missing(InMemoryVolume.Account user, String workingFolder, String name, String id)
	{
		InMemoryVolume.Item item = !InMemoryVolume.empty(id) ? volume.findById(id)
				: InMemoryVolume.empty(name) ? null : volume.find(InMemoryVolume.resolve(workingFolder, name));
		return item == null || !volume.can(user, item, 'V');
	}

	/**
	 * The archive rules of an UpdateFile operation: Set replaces the file's rules, Remove takes
	 * away those of the file types named, Add replaces the rule of the same file type or adds it.
	 */
	void archiveRules(InMemoryVolume.Account user, InMemoryVolume.Item item, UpdateFileOperation op) throws AxisFault
	{
		if (op.getSetArchiveRules() == null && op.getRemoveArchiveRules() == null && op.getAddArchiveRules() == null)
			return;
		volume.require(user, item, 'W', "change");
		if (op.getSetArchiveRules() != null)
			item.archiveRules.clear();
		for (ArrayOfArchiveRule rules : new ArrayOfArchiveRule[] { op.getSetArchiveRules(), op.getRemoveArchiveRules(),
				op.getAddArchiveRules() })
		{
			for (ArchiveRule rule : rules == null || rules.getArchiveRule() == null ? new ArchiveRule[0] : rules.getArchiveRule())
			{
				if (rule == null)
					continue;
				for (Iterator<ArchiveRule> it = item.archiveRules.iterator(); it.hasNext();)
				{
					if (String.valueOf(it.next().getFileType()).equalsIgnoreCase(String.valueOf(rule.getFileType())))
						it.remove();
				}
				if (rules != op.getRemoveArchiveRules())
					item.archiveRules.add(rule);
			}
		}
	}

	/**
	 * Sets the parameter definitions of a report design: the design's parameter of each name (a new
	 * one when it has none) takes the data type, default value, prompt text and flags given.
	 */
	void setParameterDefinitions(InMemoryVolume.Account user, InMemoryVolume.Item item, ArrayOfParameterDefinition definitions)
			throws AxisFault
	{
		volume.require(user, item, 'W', "change");
		ReportDesignHandle design;
		try
		{
			design = new DesignEngine(new DesignConfig()).newSessionHandle(ULocale.ENGLISH).openDesign(item.path(),
					new ByteArrayInputStream(item.content));
		}
		catch (DesignFileException e)
		{
			throw Faults.fault(item.path() + " is not a report design: " + e.getMessage(), item.path());
		}
		try
		{
			for (ParameterDefinition d : definitions.getParameterDefinition() == null ? new ParameterDefinition[0]
					: definitions.getParameterDefinition())
			{
				if (d == null || InMemoryVolume.empty(d.getName()))
					continue;
				ScalarParameterHandle p = design.findParameter(d.getName()) instanceof ScalarParameterHandle
						? (ScalarParameterHandle) design.findParameter(d.getName()) : null;
				if (p == null)
				{
					p = design.getElementFactory().newScalarParameter(d.getName());
					design.getParameters().add(p);
				}
				if (d.getDataType() != null)
					p.setDataType(birtType(d.getDataType().getValue()));
				if (d.getDefaultValue() != null)
					p.setDefaultValue(d.getDefaultValue());
				if (d.getDisplayName() != null)
					p.setPromptText(d.getDisplayName());
				if (d.getIsRequired() != null)
					p.setIsRequired(d.getIsRequired().booleanValue());
				if (d.getIsHidden() != null)
					p.setHidden(d.getIsHidden().booleanValue());
				if (d.getIsPassword() != null)
					p.setConcealValue(d.getIsPassword().booleanValue());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			design.serialize(out);
			item.content = out.toByteArray();
			item.timeStamp = InMemoryVolume.now();
		}
		catch (SemanticException e)
		{
			throw Faults.fault("The parameters of " + item.path() + " cannot be set: " + e.getMessage(), item.path());
		}
		catch (IOException e)
		{
			throw Faults.fault("The design " + item.path() + " cannot be written: " + e.getMessage(), item.path());
		}
		finally
		{
			design.close();
		}
	}

	/** The data type of BIRT's design model for a data type of the SOAP API. */
	private static String birtType(String type)
	{
		if (DataType._Integer.equals(type))
			return DesignChoiceConstants.PARAM_TYPE_INTEGER;
		if (DataType._Double.equals(type))
			return DesignChoiceConstants.PARAM_TYPE_FLOAT;
		if (DataType._Currency.equals(type))
			return DesignChoiceConstants.PARAM_TYPE_DECIMAL;
		if (DataType._Boolean.equals(type))
			return DesignChoiceConstants.PARAM_TYPE_BOOLEAN;
		if (DataType._DateOnly.equals(type))
			return DesignChoiceConstants.PARAM_TYPE_DATE;
		if (DataType._Time.equals(type))
			return DesignChoiceConstants.PARAM_TYPE_TIME;
		if (DataType._Date.equals(type))
			return DesignChoiceConstants.PARAM_TYPE_DATETIME;
		return DesignChoiceConstants.PARAM_TYPE_STRING;
	}

	// ---------------------------------------------------------------- parameter files

	/**
	 * Makes a parameter values file: the parameter definitions of the design (or of the values
	 * file) it is based on, each parameter of the request taking its value as the default; written
	 * as the parameter files that ExportParameterDefinitionsToFile writes, next to the file it is
	 * based on unless its name is absolute, and depending on that file.
	 */
	CreateParameterValuesFileResponse createParameterValuesFile(CreateParameterValuesFile request) throws RemoteException
	{
		InMemoryVolume.Account user = server.user();
		ParameterFile file = request.getParameterFile();
		if (file == null || InMemoryVolume.empty(file.getName()))
			throw Faults.fault("A name is required for the parameter values file.");
		InMemoryVolume.Item basedOn;
		ParameterDefinition[] definitions;
		if (!InMemoryVolume.empty(request.getBasedOnValuesFileName()))
		{
			basedOn = server.readable(request.getBasedOnValuesFileName(), null);
			definitions = read(basedOn.name, basedOn.content);
		}
		else
		{
			basedOn = server.readable(request.getBasedOnFileName(), request.getBasedOnFileId());
			GetReportParameters get = new GetReportParameters();
			get.setReportFileId(basedOn.id);
			definitions = server.getReportParameters(get).getParameterList().getParameterDefinition();
		}
		ParameterValue[] values = request.getParameterValues() == null ? null : request.getParameterValues().getParameterValue();
		for (ParameterValue value : values == null ? new ParameterValue[0] : values)
		{
			ParameterDefinition d = null;
			for (ParameterDefinition each : definitions)
			{
				if (value != null && each.getName() != null && each.getName().equalsIgnoreCase(value.getName()))
					d = each;
			}
			if (d == null)
				throw Faults.fault(basedOn.path() + " has no parameter " + (value == null ? null : value.getName()) + ".",
						value == null ? null : value.getName());
			d.setDefaultValue(value.getValue());
		}
		synchronized (volume)
		{
			InMemoryVolume.Item written = server.store(user, InMemoryVolume.resolve(basedOn.parent.path(), file.getName()),
					write(definitions), Boolean.TRUE.equals(file.getReplaceExisting()), file.getMaxVersions());
			if (file.getVersionName() != null)
				written.versionName = file.getVersionName();
			if (!written.dependsOn.contains(basedOn.id))
				written.dependsOn.add(basedOn.id);
		}
		return new CreateParameterValuesFileResponse();
	}

	/** A parameter file: the XML of the definitions' list, as ExportParameterDefinitionsToFile writes it. */
	private static byte[] write(ParameterDefinition[] definitions) throws AxisFault
	{
		ExtractParameterDefinitionsFromFileResponse list = new ExtractParameterDefinitionsFromFileResponse();
		list.setParameterList(new ArrayOfParameterDefinition(definitions));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		try
		{
			SoapHttpEndpoint.encodeFields(list, xml);
		}
		catch (IllegalAccessException e)
		{
			throw Faults.fault("The parameter definitions cannot be written: " + e.getMessage());
		}
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The definitions of a parameter file; null when the content is not one. */
	private static ParameterDefinition[] read(String name, byte[] content) throws AxisFault
	{
		Element root;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(content)).getDocumentElement();
		}
		catch (Exception e)
		{
			return null;
		}
		if (!"ParameterList".equals(root.getLocalName() != null ? root.getLocalName() : root.getNodeName()))
			return null;
		try
		{
			ParameterDefinition[] definitions = ((ArrayOfParameterDefinition) SoapHttpEndpoint.decode(root,
					ArrayOfParameterDefinition.class, new HashMap<String, byte[]>())).getParameterDefinition();
			return definitions == null ? new ParameterDefinition[0] : definitions;
		}
		catch (Exception e)
		{
			throw Faults.fault("The parameter file " + name + " cannot be read: " + e.getMessage(), name);
		}
	}

	/**
	 * The parameter definitions of an uploaded file, which is not stored: a parameter file's, or a
	 * report design's as GetReportParameters gives them; a list's choices as its select values.
	 */
	ExtractParameterDefinitionsFromFileResponse extractParameterDefinitionsFromFile(ExtractParameterDefinitionsFromFile request)
			throws RemoteException
	{
		InMemoryVolume.Account user = server.user();
		Attachment content = request.getContent();
		String name = content == null ? null : content.getContentId();
		if (content == null || content.getContentData() == null)
			throw Faults.fault("The file " + name + " has no content.", name);
		ParameterDefinition[] definitions = read(name, content.getContentData());
		if (definitions == null)
		{
			// a design is read as a design of the volume is: as a transient file of the user
			InMemoryVolume.Item design = new InMemoryVolume.Item(volume.nextId(), name, volume.root, false, user.name);
			design.content = content.getContentData();
			synchronized (volume)
			{
				volume.transients.put(design.id, design);
			}
			try
			{
				GetReportParameters get = new GetReportParameters();
				get.setReportFileId(design.id);
				definitions = server.getReportParameters(get).getParameterList().getParameterDefinition();
			}
			catch (AxisFault e)
			{
				throw Faults.fault("The parameter definitions of " + name + " cannot be read: " + e.getFaultString(), name);
			}
			finally
			{
				synchronized (volume)
				{
					volume.transients.remove(design.id);
				}
			}
		}
		for (ParameterDefinition d : definitions)
		{
			if (d.getSelectNameValueList() == null || d.getSelectNameValueList().getNameValuePair() == null)
				continue;
			List<String> choices = new ArrayList<String>();
			for (NameValuePair choice : d.getSelectNameValueList().getNameValuePair())
				choices.add(choice.getValue());
			d.setSelectValueList(new ArrayOfString(choices.toArray(new String[choices.size()])));
			d.setSelectNameValueList(null);
		}
		ExtractParameterDefinitionsFromFileResponse response = new ExtractParameterDefinitionsFromFileResponse();
		response.setParameterList(new ArrayOfParameterDefinition(definitions));
		return response;
	}

	// ---------------------------------------------------------------- the volume

	/**
	 * A command of the volume. PurgeDeletedFiles: the volume keeps no deleted files (a delete
	 * removes them at once), so there is none to purge. Another command is refused.
	 */
	ExecuteVolumeCommandResponse executeVolumeCommand(ExecuteVolumeCommand request) throws RemoteException
	{
		server.administrator();
		String target = request.getVolumeName();
		if (!InMemoryVolume.empty(target) && !"$$Default_Volume$$".equals(target) && !target.trim().equalsIgnoreCase(volume.name))
			throw Faults.fault("The volume " + target + " does not exist on this server.", target);
		String command = request.getCommand() == null ? "" : request.getCommand().replace(" ", "");
		if (!"PurgeDeletedFiles".equalsIgnoreCase(command))
			throw Faults.fault("The volume command " + request.getCommand() + " is not known.", request.getCommand());
		ExecuteVolumeCommandResponse response = new ExecuteVolumeCommandResponse();
		response.setStatus("Succeeded");
		return response;
	}

	/**
	 * Sets the schedules that the ResultDef asks for: the auto archive's and the online backup's,
	 * as the settings give them (each schedule Daily;time or Weekly;days;time, several separated
	 * by |), in the server's time zone.
	 */
	void schedules(Volume properties, ArrayOfString resultDef)
	{
		List<String> wanted = InMemoryVolume.list(resultDef == null ? null : resultDef.getString());
		if (wanted.contains("AutoArchiveSchedule"))
			properties.setAutoArchiveSchedule(schedule(settings.getProperty("volume.schedule.autoArchive")));
		if (wanted.contains("OnlineBackupSchedule"))
			properties.setOnlineBackupSchedule(schedule(settings.getProperty("volume.schedule.onlineBackup")));
	}

	private static JobSchedule schedule(String spec)
	{
		List<JobScheduleDetail> details = new ArrayList<JobScheduleDetail>();
		for (String each : spec == null ? new String[0] : spec.split("\\|"))
		{
			String[] fields = each.trim().split(";");
			JobScheduleDetail d = new JobScheduleDetail();
			if (fields.length == 2 && "Daily".equalsIgnoreCase(fields[0].trim()))
			{
				d.setScheduleType(JobScheduleDetailScheduleType.Daily);
				d.setDaily(new Daily());
				d.getDaily().setFrequencyInDays(1);
				d.getDaily().setOnceADay(fields[1].trim());
			}
			else if (fields.length == 3 && "Weekly".equalsIgnoreCase(fields[0].trim()))
			{
				d.setScheduleType(JobScheduleDetailScheduleType.Weekly);
				d.setWeekly(new Weekly());
				d.getWeekly().setFrequencyInWeeks(1);
				d.getWeekly().setRunOn(fields[1].trim());
				d.getWeekly().setOnceADay(fields[2].trim());
			}
			else
				continue;
			details.add(d);
		}
		JobSchedule schedule = new JobSchedule();
		schedule.setScheduleDetails(new ArrayOfJobScheduleDetail(details.toArray(new JobScheduleDetail[details.size()])));
		schedule.setTimeZoneName(TimeZone.getDefault().getID());
		return schedule;
	}
}
