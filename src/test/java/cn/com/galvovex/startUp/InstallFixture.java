package cn.com.galvovex.startUp;

import cn.com.galvovex.utilities.DriverDevice;
import cn.com.galvovex.utilities.FileTools;
import cn.com.galvovex.utilities.InstallParam;
import cn.com.galvovex.utilities.SystemParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The install folder of the tests, the one the engine stand-in takes (rip.installedPath), and the
 * joins that PrintStartUp makes behind the licence check.
 */
class InstallFixture
{
	/**
	 * One wrapper for all tests; its installed path is the folder every test resets and writes
	 * into.
	 */
	static final PrintStartUpDllWrapper WRAPPER = new PrintStartUpDllWrapper();

	static File folder;

	static SystemParameter systemParam;

	/**
	 * An empty install folder with the driver DEV.drv and its DIAPI device DEV, in composite colour
	 * or not, and its template: 72 dpi, 25.4 x 50.8 mm, colour mode as given.
	 */
	static void reset(boolean isCompositeColor, int colorMode) throws IOException
	{
		// Everything below is rebuilt from nothing, so one test's files never reach the next.
		folder = new File(WRAPPER.getInstalledPath());
		FileTools.removeFiles(folder);
		// Set before any class resolves install-relative paths, so they all land in this folder.
		InstallParam.installPathString = folder.getPath();
		systemParam = new SystemParameter(folder.getPath());
		write("Drivers/DEV.drv", "");
		write("Config/DEV/DEV.xml", "<Device Name='DEV' Protocol='DIAPI' Diapi='true'/>");
		// At 72 dpi, 25.4 mm is 72 pixels and 50.8 mm is 144, so each page is 72 x 144 pixels.
		write("Config/DEV/template/DEV.tpl", "[Template]\nDeviceName=DEV\nResX=72\nResY=72\nPageXLInMM=25.4\n"
				+ "PageYLInMM=50.8\n[Device]\nColorMode=" + colorMode + "\nCompositeColor=" + isCompositeColor + "\n");
	}

	static File write(String path, String text) throws IOException
	{
		return write(folder, path, text);
	}

	static File write(File folder, String path, String text) throws IOException
	{
		File file = new File(folder, path);
		// Parent folders are made first so nested paths like Config/DEV/template work. An existing
		// file is overwritten.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * The device map as createFrameWork leaves it: each device's driver loaded.
	 */
	static Map devices()
	{
		Map devices = new HashMap();
		DriverDevice device = new DriverDevice(new File(folder, "Config/DEV/DEV.xml").getPath());
		// Loads the driver as createFrameWork would; the map is keyed by device name.
		device.setLoaded(WRAPPER.printDll_Load(device.getDriverName(), device.isDiapiDriver()));
		devices.put(device.getDeviceName(), device);
		return devices;
	}

	/**
	 * Writes the RIP info file of a three-page PostScript file for the template.
	 */
	static String ripInfo(String pageNumbers, boolean isDebug) throws IOException
	{
		// Three pages with DSC markers, so PageNumbers can pick a subset such as "1,3".
		write("job.ps", "%!PS-Adobe-3.0\n%%Pages: 3\n%%Page: 1 1\nshowpage\n%%Page: 2 2\nshowpage\n"
				+ "%%Page: 3 3\nshowpage\n%%EOF\n");
		return write("job.inf", "UserData=user\nTemplateFilePath=" + new File(folder, "Config/DEV/template/DEV.tpl")
				+ "\nInputFilePath=" + new File(folder, "job.ps") + "\nScalePercentage=100\nRotation=0\nDebugMode="
				+ isDebug + "\nPageNumbers=" + pageNumbers + "\nStandardMarkCount=0\nUserMarkCount=0\n").getPath();
	}

	/**
	 * A RIPProcessThread, not started, that adds its callbacks to events as "page JOB USER N" and
	 * "done JOB USER STATUS".
	 */
	static RIPProcessThread ripThread(final List events)
	{
		// Returned unstarted so a caller can submit or stop it before start.
		return new RIPProcessThread(WRAPPER, systemParam, devices(), new RIPCallBack()
		{
			public void ripProcessFinished(long ripJobId, String userData, int statusCode)
			{
				events.add("done " + ripJobId + " " + userData + " " + statusCode);
			}

			public void pageProcessFinished(long ripJobId, String userData, int pageNumber)
			{
				events.add("page " + ripJobId + " " + userData + " " + pageNumber);
			}
		});
	}

	/**
	 * The job ID of the first of those callbacks.
	 */
	static String jobID(List events)
	{
		// Field 1 of "page JOB ..." or "done JOB ..." is the job ID. events must hold at least one
		// callback.
		return ((String) events.get(0)).split(" ")[1];
	}

	/**
	 * Runs the info files through a RIPProcessThread to its end and gives its callbacks.
	 */
	static List rip(String[] infoFiles) throws Exception
	{
		List events = new ArrayList();
		RIPProcessThread thread = ripThread(events);
		thread.start();
		for (int i = 0; i < infoFiles.length; i++)
		{
			thread.submit(RIPProcessInfo.loadFromFile(infoFiles[i]));
		}
		// Called after every submit. The tests expect the queued jobs to still run to their
		// callbacks.
		thread.stopThread();
		// Waits at most 20 s; whatever callbacks came by then are returned.
		thread.join(20000);
		return events;
	}
}
