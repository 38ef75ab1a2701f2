// Stand-in for the report server: its printers as their users see them (the printers of the cluster's configuration, the users' printer options) and print jobs, which complete without a printing device.
package com.obvivio.schemas.standin;

import com.obvivio.schemas.ArrayOfPrinterOptions;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetSystemPrinters;
import com.obvivio.schemas.GetSystemPrintersResponse;
import com.obvivio.schemas.GetUserPrinterOptions;
import com.obvivio.schemas.GetUserPrinterOptionsResponse;
import com.obvivio.schemas.JobInputDetail;
import com.obvivio.schemas.PrintReport;
import com.obvivio.schemas.PrintReportResponse;
import com.obvivio.schemas.Printer;
import com.obvivio.schemas.PrinterOptions;
import com.obvivio.schemas.SubmitJob;
import com.obvivio.schemas.internal.ConfigObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.AxisFault;

/**
 * The printers are the Printer objects of the system's configuration (Cluster): their settings
 * (manufacturer, orientation, page size, copies, ...) and the choices of each (OrientationOptions,
 * PageSizeOptions, ...). The volume's printer options are each printer's settings; a user's are
 * those that the user's SetPrinterOptions gave, for printers that exist, the default printer among
 * them.
 * 
 * A print job (PrintReport) is a job of the volume of type PrintReport, run at once by its owner
 * on a document that the owner may read, with its printer options: those of the request, or else
 * the owner's options of the owner's default printer. No device prints: the job succeeds when its
 * printer is one of the configuration, and fails when it names none or one that does not exist.
 * Its notices go out as its options say.
 */
final class Printing
{
	private final VolumeServer server;

	private final Cluster cluster;

	private final InMemoryVolume volume;

	/** user id -> the user's printer options */
	private final Map<String, List<PrinterOptions>> userOptions = new HashMap<String, List<PrinterOptions>>();

	Printing(VolumeServer server, Cluster cluster)
	{
		this.server = server;
		this.cluster = cluster;
		this.volume = server.volume();
	}

	GetSystemPrintersResponse printers(GetSystemPrinters request) throws AxisFault
	{
		server.user();
		List<Printer> found = new ArrayList<Printer>();
		for (ConfigObject p : cluster.printers())
		{
			if (InMemoryVolume.empty(request.getPrinterName()) || request.getPrinterName().equalsIgnoreCase(p.getName()))
				found.add(printer(p));
		}
		GetSystemPrintersResponse response = new GetSystemPrintersResponse();
		response.setPrinter(found.toArray(new Printer[found.size()]));
		response.setTotalCount(Integer.valueOf(found.size()));
		return response;
	}

	private static Printer printer(ConfigObject p) throws AxisFault
	{
		Printer printer = new Printer();
		printer.setName(p.getName());
		printer.setManufacturer(Cluster.value(p, "Manufacturer"));
		printer.setModel(Cluster.value(p, "Model"));
		printer.setLocation(Cluster.value(p, "Location"));
		printer.setDescription(Cluster.value(p, "Description"));
		printer.setOrientation(Cluster.value(p, "Orientation"));
		printer.setPageSize(Cluster.value(p, "PageSize"));
		printer.setScale(Cluster.value(p, "Scale"));
		printer.setResolution(Cluster.value(p, "Resolution"));
		printer.setNumberOfCopies(Cluster.value(p, "NumberOfCopies"));
		printer.setCollation(Cluster.value(p, "Collation"));
		printer.setPaperTray(Cluster.value(p, "PaperTray"));
		printer.setDuplex(Cluster.value(p, "Duplex"));
		printer.setColorMode(Cluster.value(p, "ColorMode"));
		printer.setOrientationOptions(new ArrayOfString(Cluster.items(p, "OrientationOptions")));
		printer.setPageSizeOptions(new ArrayOfString(Cluster.items(p, "PageSizeOptions")));
		printer.setScaleOptions(new ArrayOfString(Cluster.items(p, "ScaleOptions")));
		printer.setResolutionOptions(new ArrayOfString(Cluster.items(p, "ResolutionOptions")));
		printer.setPaperTrayOptions(new ArrayOfString(Cluster.items(p, "PaperTrayOptions")));
		printer.setDuplexOptions(new ArrayOfString(Cluster.items(p, "DuplexOptions")));
		printer.setColorModeOptions(new ArrayOfString(Cluster.items(p, "ColorModeOptions")));
		return printer;
	}

	/** The volume's printer options, when the request's result definition asks for them: each printer's settings. */
	PrinterOptions[] volumeOptions(ArrayOfString resultDef) throws AxisFault
	{
		if (resultDef == null || resultDef.getString() == null || !Arrays.asList(resultDef.getString()).contains("PrinterOptions"))
			return null;
		List<PrinterOptions> result = new ArrayList<PrinterOptions>();
		for (ConfigObject p : cluster.printers())
		{
			PrinterOptions o = new PrinterOptions();
			o.setPrinterName(p.getName());
			o.setOrientation(Cluster.value(p, "Orientation"));
			o.setPageSize(Cluster.value(p, "PageSize"));
			o.setScale(Cluster.value(p, "Scale"));
			o.setResolution(Cluster.value(p, "Resolution"));
			o.setNumberOfCopies(Cluster.value(p, "NumberOfCopies"));
			o.setCollationOption(Cluster.value(p, "Collation"));
			o.setPaperTray(Cluster.value(p, "PaperTray"));
			o.setDuplex(Cluster.value(p, "Duplex"));
			o.setIsColor(Cluster.value(p, "ColorMode"));
			result.add(o);
		}
		return result.toArray(new PrinterOptions[result.size()]);
	}

	/** UpdateUser's SetPrinterOptions: the user's printer options are these; one may be the default printer. */
	void setUserOptions(InMemoryVolume.Account user, ArrayOfPrinterOptions options) throws AxisFault
	{
		List<PrinterOptions> set = new ArrayList<PrinterOptions>();
		for (PrinterOptions o : options.getPrinterOptions() == null ? new PrinterOptions[0] : options.getPrinterOptions())
		{
			if (o == null)
				continue;
			if (cluster.printer(o.getPrinterName()) == null)
				throw Faults.fault("The printer " + o.getPrinterName() + " does not exist.", o.getPrinterName());
			if (Boolean.TRUE.equals(o.getIsDefaultPrinter()))
				user.defaultPrinterName = o.getPrinterName();
			set.add(o);
		}
		userOptions.put(user.id, set);
	}

	GetUserPrinterOptionsResponse userOptions(GetUserPrinterOptions request) throws AxisFault
	{
		synchronized (volume)
		{
			InMemoryVolume.Account caller = server.user();
			String name = request.getUserName();
			if (!InMemoryVolume.empty(request.getUserId()))
			{
				name = null;
				for (InMemoryVolume.Account a : volume.users.values())
				{
					if (a.id.equals(request.getUserId()))
						name = a.name;
				}
				if (name == null)
					throw Faults.fault("The user " + request.getUserId() + " does not exist.", request.getUserId());
			}
			InMemoryVolume.Account user = server.otherUser(caller, name);
			List<PrinterOptions> shown = new ArrayList<PrinterOptions>();
			for (PrinterOptions o : userOptions.containsKey(user.id) ? userOptions.get(user.id) : new ArrayList<PrinterOptions>())
			{
				if (!InMemoryVolume.empty(request.getPrinterName()) && !request.getPrinterName().equalsIgnoreCase(o.getPrinterName()))
					continue;
				o.setIsDefaultPrinter(Boolean.valueOf(o.getPrinterName().equalsIgnoreCase(user.defaultPrinterName)));
				shown.add(o);
			}
			GetUserPrinterOptionsResponse response = new GetUserPrinterOptionsResponse();
			response.setPrinterOptions(shown.toArray(new PrinterOptions[shown.size()]));
			response.setTotalCount(Integer.valueOf(shown.size()));
			return response;
		}
	}

	PrintReportResponse print(PrintReport request) throws AxisFault
	{
		synchronized (volume)
		{
			InMemoryVolume.Account user = server.user();
			InMemoryVolume.Item input = server.item(user, null, request.getInputFileName(), request.getInputFileId());
			if (input.folder)
				throw Faults.fault(input.path() + " is a folder, not a document to print.", input.path());
			volume.require(user, input, 'R', "print");
			if (request.getSchedules() != null && request.getSchedules().getScheduleDetails() != null)
				throw Faults.fault("A print job is printed at once: it cannot be scheduled.");
			long priority = VolumeServer.priority(user, request.getPriority());
			InMemoryVolume.Job job = new InMemoryVolume.Job(volume.nextId());
			job.owner = user.name;
			job.name = InMemoryVolume.empty(request.getJobName()) ? input.name : request.getJobName();
			job.inputFileId = input.id;
			job.inputFileName = input.path();
			job.priority = priority;
			job.operation = "PrintReport";
			job.printerOptions = request.getPrinterOptions() != null ? request.getPrinterOptions() : defaultOptions(user);
			server.notify(job, request.getNotifyUsersByName(), request.getNotifyChannelsByName());
			job.inputDetail = inputDetail(user, request);
			job.submissionTime = InMemoryVolume.now();
			job.startTime = job.submissionTime;
			String printer = job.printerOptions == null ? null : job.printerOptions.getPrinterName();
			if (cluster.printer(printer) != null)
				job.state = job.status = "Succeeded";
			else
			{
				job.state = "Failed";
				job.status = InMemoryVolume.empty(printer) ? "The job " + job.name + " names no printer, and " + user.name
						+ " has no default printer." : "The printer " + printer + " of the job " + job.name + " does not exist.";
			}
			job.completionTime = InMemoryVolume.now();
			volume.jobs.put(job.id, job);
			server.notify(job);
			PrintReportResponse response = new PrintReportResponse();
			response.setJobId(job.id);
			return response;
		}
	}

	/** The user's options of the user's default printer, or null when the user has none. */
	private PrinterOptions defaultOptions(InMemoryVolume.Account user)
	{
		if (InMemoryVolume.empty(user.defaultPrinterName))
			return null;
		for (PrinterOptions o : userOptions.containsKey(user.id) ? userOptions.get(user.id) : new ArrayList<PrinterOptions>())
		{
			if (user.defaultPrinterName.equalsIgnoreCase(o.getPrinterName()))
				return o;
		}
		PrinterOptions o = new PrinterOptions();
		o.setPrinterName(user.defaultPrinterName);
		return o;
	}

	/** The job's notification and retry options: those of a job submitted with the request's, or else the user's. */
	private static JobInputDetail inputDetail(InMemoryVolume.Account user, PrintReport request)
	{
		SubmitJob job = new SubmitJob();
		job.setSendSuccessNotice(request.getSendSuccessNotice());
		job.setSendFailureNotice(request.getSendFailureNotice());
		job.setSendEmailForSuccess(request.getSendEmailForSuccess());
		job.setSendEmailForFailure(request.getSendEmailForFailure());
		job.setOverrideRecipientPref(request.getOverrideRecipientPref());
		job.setRecordSuccessStatus(request.getRecordSuccessStatus());
		job.setRecordFailureStatus(request.getRecordFailureStatus());
		job.setRetryOptions(request.getRetryOptions());
		return VolumeServer.inputDetail(user, job);
	}
}
