package cn.com.galvovex.utilities;

import java.nio.charset.StandardCharsets;

/**
 * What a RIP job and an output job share: identity, names, file, status, times, image folder and
 * template.
 */
public abstract class BaseJob
{
	private long jobID;

	private String jobName;

	private String jobFileName;

	private long jobFileSize;

	private int jobStatus;

	private long jobQueueTime;

	private long jobStartTime;

	private String imageRoot;

	private TemplateParam jobTemplate;

	public long getJobID()
	{
		return jobID;
	}

	public void setJobID(long jobID)
	{
		this.jobID = jobID;
	}

	public String getJobName()
	{
		return jobName;
	}

	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}

	public String getJobFileName()
	{
		return jobFileName;
	}

	public void setJobFileName(String jobFileName)
	{
		this.jobFileName = jobFileName;
	}

	public long getJobFileSize()
	{
		return jobFileSize;
	}

	public void setJobFileSize(long jobFileSize)
	{
		this.jobFileSize = jobFileSize;
	}

	public void setJobStatus(int jobStatus)
	{
		this.jobStatus = jobStatus;
	}

	public void setJobQueueTime(long jobQueueTime)
	{
		this.jobQueueTime = jobQueueTime;
	}

	public void setJobStartTime(long jobStartTime)
	{
		this.jobStartTime = jobStartTime;
	}

	public void setImageRoot(String imageRoot)
	{
		this.imageRoot = imageRoot;
	}

	public TemplateParam getJobTemplate()
	{
		return jobTemplate;
	}

	public void setJobTemplate(TemplateParam jobTemplate)
	{
		this.jobTemplate = jobTemplate;
	}

	/**
	 * The name as the print ticket's UnicodeFileName holds it: each byte of its UTF-16LE form as a
	 * backslash and three octal digits, e.g. "A" gives "\101\000".
	 */
	public static String octalEncoding(String name)
	{
		// Two bytes per UTF-16 unit, low byte first, so an empty name gives an empty string.
		byte[] bytes = name.getBytes(StandardCharsets.UTF_16LE);
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++)
		{
			// Masking makes the byte 0..255, so the octal has one to three digits; a negative byte
			// would give a much longer string.
			String octal = Integer.toOctalString(bytes[i] & 0xFF);
			// Pads to three digits: 0x0A gives "12", written \012; 0 gives \000.
			strBuf.append('\\').append("000".substring(octal.length())).append(octal);
		}
		return strBuf.toString();
	}
}
