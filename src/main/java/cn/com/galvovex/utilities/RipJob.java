package cn.com.galvovex.utilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * A job waiting for or going through the RIP.
 */
public class RipJob extends BaseJob
{
	private int jobSource;

	private int jobQueue;

	private int fileFormat;

	private String jobCaller;

	private int jobProgress;

	private String jobMsg;

	private long jobEndTime;

	private long createTime;

	public void setJobSource(int jobSource)
	{
		this.jobSource = jobSource;
	}

	public void setJobQueue(int jobQueue)
	{
		this.jobQueue = jobQueue;
	}

	public void setFileFormat(int fileFormat)
	{
		this.fileFormat = fileFormat;
	}

	public void setJobCaller(String jobCaller)
	{
		this.jobCaller = jobCaller;
	}

	public void setJobProgress(int jobProgress)
	{
		this.jobProgress = jobProgress;
	}

	public void setJobMsg(String jobMsg)
	{
		this.jobMsg = jobMsg;
	}

	public void setJobEndTime(long jobEndTime)
	{
		this.jobEndTime = jobEndTime;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	/**
	 * Saves the job as INI text: its values in [Job], its template in the template's sections.
	 */
	public static void saveCurrentInstance(RipJob ripJob, String path) throws IOException
	{
		INIFileAccessor ini = new INIFileAccessor();
		// The job's values go under [Job]. The template's sections share this file, so none of
		// them may be called Job.
		INIFields.write(ripJob, ini, "Job");
		// Without a template, only [Job] is saved.
		if (ripJob.getJobTemplate() != null)
		{
			ripJob.getJobTemplate().write(ini);
		}
		ini.save(path);
	}

	/**
	 * Writes the PostScript job ticket that the RIP engine reads: one "/Name value def" line for
	 * /InstalledPath, the device's /DriverName and /ProtocolName, /Options (the IDs of the options
	 * on), each value of the job (/JobID, /JobFileName the input file, /ImageRoot, ...) and each of
	 * its template (/ResX, /PageXLInMM, /ScaleX, /RotateType, /DeviceColorMode, /PrintRangeType,
	 * /PrintCustomString, marks, ...). A failed write is printed.
	 */
	public void generateRipTicketFile(String path, String installedPath, DriverDevice device, boolean[] options)
	{
		// The header lines mark the ticket as a PostScript 3.0 file.
		StringBuffer strBuf = new StringBuffer("%!PS-Adobe-3.0\n%%Title: RIP job ticket\n");
		INIFields.appendPostScriptDef(strBuf, "InstalledPath", installedPath);
		// Without a device, the DriverName and ProtocolName lines are left out.
		if (device != null)
		{
			INIFields.appendPostScriptDef(strBuf, "DriverName", device.getDriverName());
			INIFields.appendPostScriptDef(strBuf, "ProtocolName", device.getProtocolName());
		}
		strBuf.append("/Options [");
		// {false, true, true} gives "/Options [ 1 2 ] def". A null array, or one with no option
		// on, gives "/Options [ ] def".
		for (int i = 0; options != null && i < options.length; i++)
		{
			if (options[i])
			{
				strBuf.append(' ').append(i);
			}
		}
		strBuf.append(" ] def\n");
		// The job's values go unprefixed and before the template's.
		INIFields.writePostScript(this, strBuf, "");
		if (getJobTemplate() != null)
		{
			getJobTemplate().writePostScript(strBuf);
		}
		try
		{
			// Written as UTF-8, so non-ASCII paths and names keep their characters.
			Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8);
			try
			{
				writer.write(strBuf.toString());
			}
			finally
			{
				// Closed even when the write fails.
				writer.close();
			}
		}
		catch (IOException e)
		{
			// A failed write is only printed, so the caller can't tell whether the ticket is
			// missing or partial.
			e.printStackTrace();
		}
	}
}
