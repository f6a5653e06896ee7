package cn.com.galvovex.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

/**
 * A RIPped page or separation waiting for output. Further separations of the same page hang on
 * the chain that getNext() walks. Saved as INI text: one section Job_i per job of the chain (its
 * class under the key Class, then its values), followed by the template's sections.
 */
public abstract class OutputJob extends BaseJob implements Cloneable
{
	/**
	 * Shared by all jobs and changed only inside createJobID, under the class lock.
	 */
	private static long lastJobID;

	private long bitmapID;

	private String pageName;

	private int pageIndex;

	private int physicPageIndex;

	private int pageProperty;

	private int sepCountInPhysicPage;

	private int jobWidthInPixel;

	private int jobHeightInPixel;

	private int actualJobWidthInPixel;

	private int actualJobHeightInPixel;

	private String separationName;

	private String separationAliasName;

	private String spotColorValue;

	private boolean combineProcess;

	private String ripFileName;

	private OutputJob next;

	/**
	 * A job of the RIP job: its template, its input file as the RIP file, and an ID of its own.
	 */
	protected OutputJob(RipJob ripJob)
	{
		// loadSavedInstance passes null here, and the job's values then come from the INI
		// sections.
		if (ripJob != null)
		{
			setJobTemplate(ripJob.getJobTemplate());
			ripFileName = ripJob.getJobFileName();
		}
		// An ID is drawn even when there is no RIP job.
		setJobID(createJobID());
	}

	/**
	 * Millisecond time, one above the last ID given when that is not less.
	 */
	private static synchronized long createJobID()
	{
		// Two calls in millisecond 1000 give 1000 and 1001. IDs keep rising even if the clock
		// steps back.
		lastJobID = Math.max(System.currentTimeMillis(), lastJobID + 1);
		return lastJobID;
	}

	public abstract boolean isMultiSeparation();

	public long getBitmapID()
	{
		return bitmapID;
	}

	public void setBitmapID(long bitmapID)
	{
		this.bitmapID = bitmapID;
	}

	public String getPageName()
	{
		return pageName;
	}

	public void setPageName(String pageName)
	{
		this.pageName = pageName;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public void setPhysicPageIndex(int physicPageIndex)
	{
		this.physicPageIndex = physicPageIndex;
	}

	public void setPageProperty(int pageProperty)
	{
		this.pageProperty = pageProperty;
	}

	public void setSepCountInPhysicPage(int sepCountInPhysicPage)
	{
		this.sepCountInPhysicPage = sepCountInPhysicPage;
	}

	public int getJobWidthInPixel()
	{
		return jobWidthInPixel;
	}

	public void setJobWidthInPixel(int jobWidthInPixel)
	{
		this.jobWidthInPixel = jobWidthInPixel;
	}

	public int getJobHeightInPixel()
	{
		return jobHeightInPixel;
	}

	public void setJobHeightInPixel(int jobHeightInPixel)
	{
		this.jobHeightInPixel = jobHeightInPixel;
	}

	public void setActualJobWidthInPixel(int actualJobWidthInPixel)
	{
		this.actualJobWidthInPixel = actualJobWidthInPixel;
	}

	public void setActualJobHeightInPixel(int actualJobHeightInPixel)
	{
		this.actualJobHeightInPixel = actualJobHeightInPixel;
	}

	public void setSeparationName(String separationName)
	{
		this.separationName = separationName;
	}

	public void setSeparationAliasName(String separationAliasName)
	{
		this.separationAliasName = separationAliasName;
	}

	public void setSpotColorValue(String spotColorValue)
	{
		this.spotColorValue = spotColorValue;
	}

	public void setCombineProcess(boolean combineProcess)
	{
		this.combineProcess = combineProcess;
	}

	public String getRipFileName()
	{
		return ripFileName;
	}

	public OutputJob getNext()
	{
		return next;
	}

	/**
	 * Hangs a further separation of this page, with its bitmap file, at the end of the chain: a
	 * copy of this job with an ID of its own.
	 */
	public void addSeparation(String sepName, String sepAliasName, String sepFilePath)
	{
		OutputJob sep;
		try
		{
			// Wrapped as an unchecked exception, since this class is Cloneable.
			sep = (OutputJob) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
		// Each separation gets its own ID, while the template and the other values are shared with
		// this job.
		sep.setJobID(createJobID());
		sep.separationName = sepName;
		sep.separationAliasName = sepAliasName;
		sep.setJobFileName(sepFilePath);
		// Without this, the copy keeps this job's next, and hanging it at the end would make the
		// chain loop.
		sep.next = null;
		// The walk starts at this job, so a call on a job in the middle still appends at the end
		// of the chain.
		OutputJob last = this;
		while (last.next != null)
		{
			last = last.next;
		}
		last.next = sep;
	}

	/**
	 * The bitmap files of the chain, in order.
	 */
	public String[] getJobFileNames()
	{
		LinkedList names = new LinkedList();
		// The first entry is this job's own file.
		for (OutputJob job = this; job != null; job = job.next)
		{
			names.add(job.getJobFileName());
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The separation names of the chain, in order.
	 */
	public String[] getSeparationNames()
	{
		LinkedList names = new LinkedList();
		for (OutputJob job = this; job != null; job = job.next)
		{
			names.add(job.separationName);
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	public static void saveCurrentInstance(OutputJob outputJob, String path) throws IOException
	{
		INIFileAccessor ini = new INIFileAccessor();
		int i = 0;
		for (OutputJob job = outputJob; job != null; job = job.next)
		{
			// Sections are numbered from Job_0 with no gaps, because loading stops at the first
			// Job_i that is missing.
			String section = "Job_" + (i++);
			ini.add(section, "Class", job.getClass().getName());
			INIFields.write(job, ini, section);
		}
		// The template is written once, from the first job, and every job of the chain is reloaded
		// with it.
		if (outputJob.getJobTemplate() != null)
		{
			outputJob.getJobTemplate().write(ini);
		}
		ini.save(path);
	}

	/**
	 * The saved chain, each job of its saved class, all with the saved template.
	 */
	public static OutputJob loadSavedInstance(String path) throws ClassNotFoundException, IOException
	{
		if (new File(path).isFile() == false)
		{
			throw new FileNotFoundException(path);
		}
		INIFileAccessor ini = new INIFileAccessor(path);
		// The template is read before the jobs so that each job can be given it.
		TemplateParam template = TemplateParam.read(ini);
		OutputJob first = null;
		OutputJob last = null;
		// An empty file gives null. Sections after a gap in the numbering are ignored.
		for (int i = 0; ini.get("Job_" + i, "Class") != null; i++)
		{
			Class type = Class.forName(ini.get("Job_" + i, "Class"));
			OutputJob job;
			try
			{
				// Every saved class needs a public constructor taking a RipJob. It gets null here,
				// so nothing is copied from a RIP job.
				job = (OutputJob) type.getConstructor(new Class[] { RipJob.class }).newInstance(new Object[] { null });
			}
			catch (ReflectiveOperationException e)
			{
				throw new IOException("Cannot create the output job of " + path, e);
			}
			INIFields.read(job, ini, "Job_" + i);
			// All jobs share this one template instance.
			job.setJobTemplate(template);
			if (first == null)
			{
				first = job;
			}
			else
			{
				last.next = job;
			}
			last = job;
		}
		return first;
	}
}
