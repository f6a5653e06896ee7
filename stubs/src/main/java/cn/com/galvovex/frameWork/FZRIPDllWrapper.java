/*
 * STAND-IN, not the real engine. The real FZRIPDllWrapper wraps the native RIP library, its print
 * drivers, the printing system and the hardware licence key, none of which can be had here. This
 * plain stand-in lets the project's code run: it has no licence key (isRipHaspExist() is always
 * false and no option is on), renders every page as a blank bitmap with the files and callbacks
 * the engine gives, takes a driver to be there when its file is installed, lists the JDK's print
 * services as printers, and "prints" a ticket by checking that its bitmap files exist.
 */
package cn.com.galvovex.frameWork;

import cn.com.galvovex.utilities.INIFileAccessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterResolution;

public class FZRIPDllWrapper
{
	private static Logger logger = Logger.getLogger("FZRIPDllWrapper");

	// Taken once: the host later points user.dir at its Bin folder.
	private static final String INSTALLED_PATH = new File(System.getProperty("rip.installedPath",
			System.getProperty("user.dir"))).getAbsolutePath();

	private static final long RIP_HANDLE = 1;

	private static final Pattern TICKET_LINE = Pattern.compile("^/(\\S+) (.*) def$", Pattern.MULTILINE);

	public static boolean initialize()
	{
		return true;
	}

	public String getInstalledPath()
	{
		return INSTALLED_PATH;
	}

	/**
	 * There is no licence key here, so this is always false.
	 */
	public boolean isRipHaspExist()
	{
		return false;
	}

	/**
	 * The options come from the licence key: with none, no option is on.
	 */
	public boolean[] getSupportedOptionType()
	{
		return new boolean[256];
	}

	public boolean isEageRIPVersion()
	{
		return false;
	}

	public boolean isKimotoVer()
	{
		return false;
	}

	public boolean isNewsWayVersion()
	{
		return false;
	}

	public char getProductID()
	{
		return 0;
	}

	public int getDrvInterfaceID()
	{
		return 0;
	}

	public boolean ripDll_StartThread()
	{
		return true;
	}

	public boolean ripDLL_Load()
	{
		return true;
	}

	public long ripDLL_CreateRipDllInstance()
	{
		return RIP_HANDLE;
	}

	public void ripDLL_Unload()
	{
	}

	public void ripDll_ResetFont(String fontPath, boolean isSystemFont, boolean isReset)
	{
	}

	public void StopPrinting(boolean isStop)
	{
	}

	/**
	 * {physical memory in KB, free physical memory in KB}.
	 */
	public int[] getSystemMeoryStatus()
	{
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		return new int[] { (int) (os.getTotalMemorySize() / 1024), (int) (os.getFreeMemorySize() / 1024) };
	}

	private boolean isDriverInstalled(String driverName)
	{
		File drivers = new File(INSTALLED_PATH, "Drivers");
		return new File(drivers, driverName).isFile() || new File(new File(drivers, "Device"), driverName).isFile();
	}

	public boolean IsSupportDeviceProtocol(String deviceName, String driverName, boolean isDiapi)
	{
		return isDriverInstalled(driverName);
	}

	public boolean printDll_Load(String driverName, boolean isDiapi)
	{
		return isDriverInstalled(driverName);
	}

	public boolean printDll_CreateInstance(int deviceType, String driverName, String deviceName,
			String deviceDescriptor, String serialNumber, boolean isDiapi)
	{
		return isDriverInstalled(driverName);
	}

	/**
	 * The names of the JDK's print services.
	 */
	public String[] getPrinterNameList()
	{
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		String[] names = new String[services.length];
		for (int i = 0; i < services.length; i++)
		{
			names[i] = services[i].getName();
		}
		return names;
	}

	/**
	 * Writes the printer's defaults to the cache file as [DevMode] PaperName, PaperWidth and
	 * PaperHeight in mm, ResolutionX, ResolutionY, PlaneType (8 colour, 1 mono) and PrintQuality;
	 * false when no print service has that name.
	 */
	public boolean getWinPrintDefaultDeviceMode(String printerName, String cacheFile)
	{
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		for (int i = 0; i < services.length; i++)
		{
			if (services[i].getName().equals(printerName) == false)
				continue;
			INIFileAccessor cache = new INIFileAccessor();
			Object media = services[i].getDefaultAttributeValue(javax.print.attribute.standard.Media.class);
			if (media instanceof MediaSizeName && MediaSize.getMediaSizeForName((MediaSizeName) media) != null)
			{
				MediaSize size = MediaSize.getMediaSizeForName((MediaSizeName) media);
				cache.add("DevMode", "PaperName", media.toString());
				cache.add("DevMode", "PaperWidth", String.valueOf(size.getX(MediaSize.MM)));
				cache.add("DevMode", "PaperHeight", String.valueOf(size.getY(MediaSize.MM)));
			}
			Object resolution = services[i].getDefaultAttributeValue(PrinterResolution.class);
			if (resolution instanceof PrinterResolution)
			{
				cache.add("DevMode", "ResolutionX", String.valueOf(((PrinterResolution) resolution)
						.getCrossFeedResolution(PrinterResolution.DPI)));
				cache.add("DevMode", "ResolutionY", String.valueOf(((PrinterResolution) resolution)
						.getFeedResolution(PrinterResolution.DPI)));
			}
			boolean isColor = ColorSupported.SUPPORTED.equals(services[i].getAttribute(ColorSupported.class));
			cache.add("DevMode", "PlaneType", isColor ? "8" : "1");
			Object quality = services[i].getDefaultAttributeValue(PrintQuality.class);
			if (quality instanceof PrintQuality)
			{
				cache.add("DevMode", "PrintQuality", String.valueOf(((PrintQuality) quality).getValue()));
			}
			try
			{
				cache.save(cacheFile);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The renderer: reads the ticket's values, counts the pages of its input file (PostScript
	 * "%%Page:" comments, PDF page objects, else one) and, for each page in the ticket's range,
	 * writes under ImageRoot/JobID the setup files and one blank copy_mono.tif per separation (one
	 * unnamed separation in colour mode 0, else Cyan, Magenta, Yellow and Black), calling the
	 * separation-end and page-end callbacks with the job ID as info code. 0 when done, 1 when a file
	 * can't be read or written.
	 */
	public int ripDll_ProcessJob(String ticketPath)
	{
		try
		{
			Map ticket = new HashMap();
			Matcher line = TICKET_LINE.matcher(new String(Files.readAllBytes(new File(ticketPath).toPath()),
					StandardCharsets.UTF_8));
			while (line.find())
			{
				ticket.put(line.group(1), line.group(2));
			}
			String content = new String(Files.readAllBytes(new File(getString(ticket, "JobFileName")).toPath()),
					StandardCharsets.ISO_8859_1);
			Matcher pages = Pattern.compile(content.startsWith("%PDF") ? "/Type\\s*/Page(?![A-Za-z])"
					: "(?m)^%%Page:").matcher(content);
			int pageCount = 0;
			while (pages.find())
			{
				pageCount++;
			}
			pageCount = Math.max(pageCount, 1);
			boolean[] isInRange = new boolean[pageCount + 1];
			StringTokenizer range = new StringTokenizer("2".equals(ticket.get("PrintRangeType")) ? getString(
					ticket, "PrintCustomString") : "1 " + pageCount);
			while (range.countTokens() >= 2)
			{
				int first = Integer.parseInt(range.nextToken());
				int last = Integer.parseInt(range.nextToken());
				for (int p = Math.max(first, 1); p <= Math.min(last, pageCount); p++)
				{
					isInRange[p] = true;
				}
			}
			float resX = Float.parseFloat((String) ticket.get("ResX"));
			float resY = Float.parseFloat((String) ticket.get("ResY"));
			int width = Math.max(1, Math.round(Float.parseFloat((String) ticket.get("PageXLInMM")) / 25.4f * resX
					* Float.parseFloat((String) ticket.get("ScaleX"))));
			int height = Math.max(1, Math.round(Float.parseFloat((String) ticket.get("PageYLInMM")) / 25.4f * resY
					* Float.parseFloat((String) ticket.get("ScaleY"))));
			int colorMode = Integer.parseInt((String) ticket.get("DeviceColorMode"));
			String[][] separations = colorMode == 0 ? new String[][] { { "", "" } } : new String[][] {
					{ "Cyan", "C" }, { "Magenta", "M" }, { "Yellow", "Y" }, { "Black", "K" } };
			long jobID = Long.parseLong((String) ticket.get("JobID"));
			File jobFolder = new File(getString(ticket, "ImageRoot"), String.valueOf(jobID));

			INIFileAccessor jobIni = new INIFileAccessor();
			jobIni.add("Job", "ColorMode", colorMode == 0 ? "Mono" : colorMode == 1 ? "Composite" : "Separation");
			jobIni.add("Job", "IsPreSeparated", "0");
			jobIni.add("Job", "FrameXLInPixels", String.valueOf(width));
			jobIni.add("Job", "FrameYLInPixels", String.valueOf(height));
			jobIni.add("Job", "ActualFrameXLInPixels", String.valueOf(width));
			jobIni.add("Job", "ActualFrameYLInPixels", String.valueOf(height));
			jobIni.save(new File(jobFolder, "_fzrip_setup.ini").getPath());
			String misc = "BitmapWidth=" + width + ";BitmapHeight=" + height + ";HorzResolution=" + resX
					+ ";VertResolution=" + resY;
			for (int page = 1; page <= pageCount; page++)
			{
				if (isInRange[page] == false)
					continue;
				File pageFolder = new File(jobFolder, String.valueOf(page));
				INIFileAccessor pageIni = new INIFileAccessor();
				pageIni.add("Bitmap", "Width", String.valueOf(width));
				pageIni.add("Bitmap", "Height", String.valueOf(height));
				pageIni.add("Bitmap", "ActualFrameXInPixels", String.valueOf(width));
				pageIni.add("Bitmap", "ActualFrameYInPixels", String.valueOf(height));
				pageIni.add("Page", "IsPreSeparated", "0");
				pageIni.add("Page", "LogicPageIndex", String.valueOf(page));
				pageIni.add("Separation", "Number", String.valueOf(separations.length));
				pageIni.save(new File(pageFolder, "_fzrip_setup.ini").getPath());
				for (int s = 0; s < separations.length; s++)
				{
					File sepFolder = new File(pageFolder, separations[s][1]);
					INIFileAccessor sepIni = new INIFileAccessor(new File(sepFolder, "_fzrip_setup.ini"));
					sepIni.add("Separation", "SeparationName", separations[s][0]);
					sepIni.save(new File(sepFolder, "_fzrip_setup.ini").getPath());
					ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY), "tiff", new File(
							sepFolder, "copy_mono.tif"));
					ripDLL_SeparationEndCallback(RIP_HANDLE, jobID, jobID, page, separations[s][0], separations[s][1],
							misc);
				}
				ripDLL_PageEndCallback(RIP_HANDLE, jobID, jobID, page, "");
			}
			return 0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * A ticket string value: the text between the parentheses, backslash escapes undone.
	 */
	private static String getString(Map ticket, String key)
	{
		String value = (String) ticket.get(key);
		return value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1");
	}

	/**
	 * The output device: 0 when the print ticket's every JobN section names bitmap files (JobName1,
	 * JobName2, ...) that all exist; 1 when one is missing or the ticket has no job.
	 */
	public int printDll_ProcessJob(String ticketPath, int deviceID)
	{
		INIFileAccessor ticket = new INIFileAccessor(ticketPath);
		if (ticket.get("Job1", "JobName1") == null)
		{
			return 1;
		}
		for (int job = 1; ticket.get("Job" + job, "JobName1") != null; job++)
		{
			for (int k = 1; ticket.get("Job" + job, "JobName" + k) != null; k++)
			{
				if (new File(ticket.get("Job" + job, "JobName" + k)).isFile() == false)
				{
					return 1;
				}
			}
		}
		return 0;
	}

	public void ripDLL_SeparationEndCallback(long lRipHandle, long lJobID, long lInfoCode, int nPageNumber,
			String strSeparationName, String strSeparationAliasName, String strMisc)
	{
		logger.fine("Separation end: job " + lJobID + ", page " + nPageNumber + ", " + strSeparationName);
	}

	public void ripDLL_PageEndCallback(long lRipHandle, long lJobID, long lInfoCode, int nPageNumber, String strMisc)
	{
		logger.fine("Page end: job " + lJobID + ", page " + nPageNumber);
	}
}
