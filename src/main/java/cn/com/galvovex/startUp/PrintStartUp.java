/*
 * Starts a headless print service. It loads the native RIP wrapper, writes default memory and
 * queue settings into INI files when they are absent, and picks the locale. It then builds a map
 * of output devices from the Config subdirectories, loads a print driver for each, and hands RIP
 * and print jobs read from standard input to two worker threads. All of this runs inside the
 * private constructor, which blocks in the stdin loop until input ends, an Exit or Cancel command
 * arrives, or a read fails, and then stops both threads. Status goes to the controlling process as
 * pipe-separated stdout lines starting with CloudPlatformPrint, and fatal setup failures print
 * such a line and call System.exit(0). While scanning, each device directory is checked, its
 * serialized cache refreshed and default .tpl templates generated; the shared halftone screen
 * built first is attached to every device's RIP parameters.
 */
package cn.com.galvovex.startUp;

import cn.com.galvovex.device.DeviceFactory;
import cn.com.galvovex.device.util.OldDriverParamCollectionClass;
import cn.com.galvovex.frameWork.FZRIPDllWrapper;
import cn.com.galvovex.utilities.CalibrationParameter;
import cn.com.galvovex.utilities.CombineParam;
import cn.com.galvovex.utilities.DeviceNameInfo;
import cn.com.galvovex.utilities.DeviceParameter;
import cn.com.galvovex.utilities.DeviceScreen;
import cn.com.galvovex.utilities.DriverDevice;
import cn.com.galvovex.utilities.Feature;
import cn.com.galvovex.utilities.FeatureParameter;
import cn.com.galvovex.utilities.FileTools;
import cn.com.galvovex.utilities.INIFileAccessor;
import cn.com.galvovex.utilities.InstallParam;
import cn.com.galvovex.utilities.OldDriverParam;
import cn.com.galvovex.utilities.PunchParam;
import cn.com.galvovex.utilities.RipGraphics;
import cn.com.galvovex.utilities.RipJobTag;
import cn.com.galvovex.utilities.RipOption;
import cn.com.galvovex.utilities.RipParameter;
import cn.com.galvovex.utilities.StandardColorParameter;
import cn.com.galvovex.utilities.SystemParameter;
import cn.com.galvovex.utilities.TemplateParam;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

public class PrintStartUp
{
	private static Logger logger = Logger.getLogger("PrintStartUp");
	final static SecureRandom SECURE_RANDOM = new SecureRandom();
	
	/**
	 * Raw command-line arguments, kept so that isDebug can look for a DEBUG flag after setup has
	 * begun.
	 */
	private String[] startParams;
	/**
	 * Install root returned by the wrapper; every config, driver, font and template path below is
	 * built from it, so it must be set before any of the init methods run.
	 */
	private String strInstalledPath;
	private SystemParameter systemParam;

	/**
	 * Single wrapper instance shared by this class and both worker threads; for interface ID 1 it
	 * is also handed to the old-driver class by reflection.
	 */
	private PrintStartUpDllWrapper fzRipDllWrapper;
	/**
	 * Handle from ripDLL_CreateRipDllInstance; createFrameWork exits the process when it is zero,
	 * so once startup passes that step it is non-zero.
	 */
	private long lRipHandle;

	/**
	 * Device name to DriverDevice, built by initDeviceList and then pruned by createFrameWork of
	 * devices whose driver fails to load; this same map object is given to both worker threads.
	 */
	private final Map nameDeviceMap;
	
	/**
	 * Halftone screen options built by initDotShapeParameter and shared by every RipParameter
	 * created in initDeviceList, which is why that method builds it before scanning devices.
	 */
	private DeviceScreen ripScreenDotShape;

	/**
	 * Performs the whole startup and then serves commands, so it returns only when standard input
	 * ends, on Exit or Cancel, or after a read error; main blocks here for the life of the
	 * process. Order matters: the installed path must be known before the INI files,
	 * SystemParameter, the stderr redirect and the device scan, and the device map must exist
	 * before createFrameWork loads drivers and before the threads receive it.
	 */
	private PrintStartUp(String[] args) throws IOException
	{
		startParams = args;
		fzRipDllWrapper = new PrintStartUpDllWrapper();

		// A failed static initialization prints an error line for the controller and exits with
		// status 0 before any other state is set.
		boolean isRet = FZRIPDllWrapper.initialize();
		if (isRet == false)
		{
			System.out.println("CloudPlatformPrint|Error|RIPDllInitFail");
			System.err.print("DLL Wrapper Load failed");
			System.exit(0);
		}
		// When the wrapper reports interface ID 1, it is passed by reflection to the static
		// SetfzRipDllWrapper method of the class named by the first argument; a failure there is
		// only printed, and startup continues.
		if (fzRipDllWrapper.getDrvInterfaceID() == 1)
		{
			try
			{
				OldDriverParamCollectionClass.InvokeStaticMethod("CfDrv.drv", "SetfzRipDllWrapper", new Object[]
						{ fzRipDllWrapper });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// 启动线程
		boolean startThreadRet = fzRipDllWrapper.ripDll_StartThread();
		// The thread start result is only reported; startup goes on even when it is false.
		System.out.println("Start Thread: " + startThreadRet);

		// 初始化构造函数必备组件
		// 系统文件路径
		strInstalledPath = fzRipDllWrapper.getInstalledPath();
		// Copied into a static field of InstallParam so other classes can reach the install path
		// without this instance.
		InstallParam.installPathString = strInstalledPath;

		/*
		 * 初始化RIPSystem.ini缓存大小数据.
		 */
		String strPathName = strInstalledPath + File.separator + "SysData" + File.separator + "RIPSystem.ini";
		File ripSystemCfgFile = new File(strPathName);

		// A missing RIPSystem.ini and one lacking FrameBitmapBufferSizeInMB are handled the same
		// way: bExist is cleared and the defaults below are written.
		boolean bExist = ripSystemCfgFile.exists();

		INIFileAccessor ripSystemCfg = new INIFileAccessor(strPathName);

		if (bExist)
		{
			// The -1 default stands for an absent key; a value that is present but not an integer
			// makes parseInt throw NumberFormatException, which escapes the constructor, since
			// main catches only IOException.
			int memValue = Integer.parseInt(ripSystemCfg.get("RIP", "FrameBitmapBufferSizeInMB", "-1"));
			if (memValue == -1)
			{
				bExist = false;
			}
		}
		if (bExist == false)
		{
			int nPhysMBytes = 0;
			int[] memStatus = fzRipDllWrapper.getSystemMeoryStatus();
			if (memStatus != null && memStatus.length == 2)
			{
				// Physical memory is the first of the two status values divided by 1024; it is
				// only logged here, and the buffer sizes written below are the fixed 64 and 16
				// whatever it is.
				nPhysMBytes = memStatus[0] / 1024;
			}
			System.err.println("The Physical memory from Startup is: " + nPhysMBytes);
			int nBmpBufSizeMax = 64;
			int nImageBufSizeMax = 16;
			// All three keys are written together; the image and shading stripe sizes share the
			// same value.
			ripSystemCfg.add("RIP", "FrameBitmapBufferSizeInMB", String.valueOf(nBmpBufSizeMax));
			ripSystemCfg.add("RIP", "MaxImageStripeSizeInMB", String.valueOf(nImageBufSizeMax));
			ripSystemCfg.add("RIP", "MaxShadingStripeSizeInMB", String.valueOf(nImageBufSizeMax));

			try
			{
				// A save failure is printed and startup continues with the file on disk unchanged.
				ripSystemCfg.save(strPathName);
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
		/*
		 * 根据系统物理内存初始化打印队列的大小.
		 */
		String strSysCfgPathName = strInstalledPath + File.separator + "Config" + File.separator + "system.cfg";

		File systemCfgFile = new File(strSysCfgPathName);
		// The queue size is derived only when system.cfg already exists; a missing file is not
		// created here.
		if (systemCfgFile.exists())
		{
			INIFileAccessor systemCfg = new INIFileAccessor(strSysCfgPathName);
			int nMaxPrintQueueSize = Integer.parseInt(systemCfg.get("JobSetting", "MaxPrintQueueSize", "-1"));
			if (nMaxPrintQueueSize == -1)
			{
				int nPhysMBytes = 0;
				int memStatus[] = fzRipDllWrapper.getSystemMeoryStatus();
				if ((memStatus != null) && (memStatus.length == 2))
				{
					nPhysMBytes = memStatus[0] / 1024;
				}
				nMaxPrintQueueSize = 1000;
				// The queue is 1000 times the number of whole 128 MB steps above 128 MB in half of
				// physical memory, never less than 1000. Example: 4096 MB gives (2048 - 128) / 128
				// = 15, so 15000; 512 MB gives (256 - 128) / 128 = 1, so 1000; 256 MB or less
				// gives 0 or a negative value, and the size stays 1000.
				int nMultBaseNum = (nPhysMBytes / 2 - 128) / 128;
				if (nMultBaseNum > 0)
				{
					nMaxPrintQueueSize *= nMultBaseNum;
				}
				systemCfg.add("JobSetting", "MaxPrintQueueSize", String.valueOf(nMaxPrintQueueSize));
				try
				{
					systemCfg.save(systemCfgFile.toString());
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}

		// SystemParameter reads its settings from the install path; initEnvironment and the
		// template builders depend on it, so it is created before them.
		systemParam = new SystemParameter(strInstalledPath);
		// Without a DEBUG argument stderr goes to Debug.inf; in debug mode it stays on the
		// console.
		if (isDebug() == false)
		{
			initErrPrintStream();
		}
		// initDeviceList must run before createFrameWork, because createFrameWork loads a driver
		// for each entry of the map and removes the entries whose driver fails.
		initEnvironment();
		nameDeviceMap = initDeviceList();
		createFrameWork();

		// RIP 任务线程相关代码
		fzRipDllWrapper.StopPrinting(false);
		// Each worker thread gets the same wrapper, system settings and device map; its callback
		// turns finished work into stdout lines for the controller.
		RIPProcessThread ripProcessThread = new RIPProcessThread(fzRipDllWrapper, systemParam, nameDeviceMap,
				new RIPCallBack()
				{
					@Override
					public void ripProcessFinished(long ripJobId, String userData, int result)
					{
						// Example output for job 7 with user data abc and result 0:
						// CloudPlatformPrint|FileRIPFinished|7|abc|0.
						System.out.println("CloudPlatformPrint|FileRIPFinished|" + ripJobId + "|" + userData + "|" + result);				
					}
					
					@Override
					public void pageProcessFinished(long ripJobId, String userData, int pageNo) {
						System.out.println("CloudPlatformPrint|PageRIPFinished|" + ripJobId + "|" + userData + "|" + pageNo);
					}
				});
		ripProcessThread.start();

		//打印任务线程相关代码
		PrintProcessThread printProcessThread = new PrintProcessThread(fzRipDllWrapper, systemParam, nameDeviceMap,
				new PrintCallBack()
				{

					@Override
					public void pagePrintFinished(String printJobId, int status) {
						System.out.println("CloudPlatformPrint|PagePrintFinished|" + printJobId + "|" + status);
					}
					
				});
		printProcessThread.start();
		
		//STDIN读取解析循环体
		try {
			// Commands arrive one per line in UTF-8 as action|argument; only the text before the
			// first '|' is the action, so an argument may itself contain '|'.
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int separatorIndex = line.indexOf('|');
				// With no '|', separatorIndex is -1, the whole line is taken as the action, and
				// substring(separatorIndex + 1) is the whole line.
				String action = separatorIndex == -1 ? line : line.substring(0, separatorIndex);
				// Action names are matched exactly and case-sensitively; any other action,
				// including an empty line, is ignored and the loop reads on.
				if (action.equals("RIP")) {
					// The argument is a file path. Loading it happens on this thread, so a slow or
					// failing load delays the commands that follow; a file that fails to load is
					// printed and skipped.
					try {
						RIPProcessInfo ripProcessInfo = RIPProcessInfo.loadFromFile(line.substring(separatorIndex + 1));
						ripProcessThread.submit(ripProcessInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (action.equals("Print")) {
					try {
						// Handled like RIP: the argument is a file path loaded on this thread, and
						// a load or submit failure is printed and the command skipped.
						PrintProcessInfo printProcessInfo = PrintProcessInfo.loadFromFile(line.substring(separatorIndex + 1));
						printProcessThread.submit(printProcessInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (action.equals("Cancel")) {
					System.out.println("CloudPlatformPrint|Exit");
					// Cancel calls stopThreadNow on both threads before returning; the finally
					// block then also calls stopThread on each.
					ripProcessThread.stopThreadNow();
					printProcessThread.stopThreadNow();
					return;
				} else if (action.equals("Exit")) {
					System.out.println("CloudPlatformPrint|Exit");
					// Exit returns without stopping the threads itself; the finally block does
					// that with stopThread, and it also runs at end of input and after a read
					// error.
					return;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ripProcessThread.stopThread();
			printProcessThread.stopThread();
		}
	}
	
	/**
	 * Sets the default Locale and the file.encoding, user.language and user.country properties
	 * from the locale stored in SystemParameter, choosing and saving one on first run. Stored
	 * locales are compared, ignoring case, with Locale display names rendered in English; for
	 * example Locale.US gives English (United States). Seven locales have fixed settings. Any
	 * other is looked up among DateFormat's available locales, and then the extended language may
	 * override the properties. The method ends by pointing user.dir at the Bin folder.
	 */
	private void initEnvironment()
	{
		// A null locale marks a first run; the choice made below is serialized, so later runs take
		// the stored value.
		String currentLocale = systemParam.getCurrentLocale();
		if (currentLocale == null)
		{
			// first time to run program, determine the language locale by RIP version
			if (fzRipDllWrapper.isEageRIPVersion())
			{
				systemParam.setCurrentLocale(Locale.US.getDisplayName(Locale.ENGLISH));
				systemParam.setExtendLanguage(Locale.US.getDisplayName(Locale.ENGLISH));
			}
			else
			{
				systemParam.setCurrentLocale(Locale.SIMPLIFIED_CHINESE.getDisplayName(Locale.ENGLISH));
				systemParam.setExtendLanguage(Locale.SIMPLIFIED_CHINESE.getDisplayName(Locale.ENGLISH));
			}
			// Read back so the comparisons below use exactly the string SystemParameter now holds.
			currentLocale = systemParam.getCurrentLocale();

			// set current locale to locale in system.cfg
			systemParam.serialize();
		}

		// Matching is on the English display name, so a stored Chinese (China) selects the CHINA
		// locale with GBK encoding.
		if (currentLocale.equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getDisplayName(Locale.ENGLISH)))
		{
			Locale.setDefault(Locale.CHINA);
			System.setProperty("file.encoding", "GBK");
			System.setProperty("user.language", "zh");
			System.setProperty("user.country", "CN");

		}
		else if (currentLocale.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getDisplayName(Locale.ENGLISH)))
		{
			Locale.setDefault(Locale.TAIWAN);
			System.setProperty("file.encoding", "BIG5");
			System.setProperty("user.language", "zh");
			System.setProperty("user.country", "TW");
		}
		else if (currentLocale.equalsIgnoreCase(Locale.KOREA.getDisplayName(Locale.ENGLISH)))
		{
			Locale.setDefault(Locale.KOREA);
			System.setProperty("file.encoding", "KSC5601");
			System.setProperty("user.language", "ko");
			System.setProperty("user.country", "KR");
		}
		else if (currentLocale.equalsIgnoreCase(Locale.JAPAN.getDisplayName(Locale.ENGLISH)))
		{
			Locale.setDefault(Locale.JAPAN);
			System.setProperty("file.encoding", "SJIS");
			System.setProperty("user.language", "ja");
			System.setProperty("user.country", "JP");
		}
		else if (currentLocale.equalsIgnoreCase(Locale.FRANCE.getDisplayName(Locale.ENGLISH)))
		{
			Locale.setDefault(Locale.FRANCE);
			System.setProperty("file.encoding", "Cp1252");
			System.setProperty("user.language", "fr");
			System.setProperty("user.country", "FR");
		}
		else if (currentLocale.equalsIgnoreCase(new Locale("es", "ES", "").getDisplayName(Locale.ENGLISH)))
		{
			Locale.setDefault(new Locale("es", "ES", ""));
			System.setProperty("file.encoding", "Cp1252");
			System.setProperty("user.language", "es");
			System.setProperty("user.country", "ES");
		}
		else if (currentLocale.equalsIgnoreCase(Locale.GERMANY.getDisplayName(Locale.ENGLISH)))
		{
			Locale.setDefault(Locale.GERMANY);
			System.setProperty("file.encoding", "Cp1252");
			System.setProperty("user.language", "de");
			System.setProperty("user.country", "DE");
		}
		else
		// not found default language by our code
		{
			{
				// default to US, then look the locale up among the available ones
				Locale.setDefault(Locale.US);

				// Locale.US stays the default when no available locale's English display name
				// equals the stored string; on a match Cp1252 is used whatever the language.
				Locale[] list = DateFormat.getAvailableLocales();
				for (int i = 0; i < list.length; i++)
				{
					if (list[i].getDisplayName(Locale.ENGLISH).equalsIgnoreCase(currentLocale))
					{
						Locale.setDefault(list[i]);
						System.setProperty("file.encoding", "Cp1252");
						System.setProperty("user.language", list[i].getLanguage());
						System.setProperty("user.country", list[i].getCountry());
						break;
					}
				}

				// apply the extend language to the system properties
				String extendLocale = systemParam.getExtendLanguage();
				// Only the system properties change here; the default Locale chosen above is left
				// as it is, so the two can differ.
				if (extendLocale.equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.getDisplayName(Locale.ENGLISH)))
				{
					System.setProperty("file.encoding", "GBK");
					System.setProperty("user.language", "zh");
					System.setProperty("user.country", "CN");
				}
				else if (extendLocale.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getDisplayName(Locale.ENGLISH)))
				{
					System.setProperty("file.encoding", "BIG5");
					System.setProperty("user.language", "zh");
					System.setProperty("user.country", "TW");
				}
				else if (extendLocale.equalsIgnoreCase(Locale.KOREA.getDisplayName(Locale.ENGLISH)))
				{
					System.setProperty("file.encoding", "KSC5601");
					System.setProperty("user.language", "ko");
					System.setProperty("user.country", "KR");
				}
				else if (extendLocale.equalsIgnoreCase(Locale.JAPAN.getDisplayName(Locale.ENGLISH)))
				{
					System.setProperty("file.encoding", "SJIS");
					System.setProperty("user.language", "ja");
					System.setProperty("user.country", "JP");
				}
				else if (extendLocale.equalsIgnoreCase(Locale.FRANCE.getDisplayName(Locale.ENGLISH)))
				{
					System.setProperty("file.encoding", "Cp1252");
					System.setProperty("user.language", "fr");
					System.setProperty("user.country", "FR");
				}
				else if (extendLocale.equalsIgnoreCase(new Locale("es", "ES", "").getDisplayName(Locale.ENGLISH)))
				{
					System.setProperty("file.encoding", "Cp1252");
					System.setProperty("user.language", "es");
					System.setProperty("user.country", "ES");
				}
				else if (extendLocale.equalsIgnoreCase(Locale.GERMANY.getDisplayName(Locale.ENGLISH)))
				{
					System.setProperty("file.encoding", "Cp1252");
					System.setProperty("user.language", "de");
					System.setProperty("user.country", "DE");
				}
			}
		}
		// get working path(.\Bin)
		String strWorkingPathName = systemParam.getInstalledPath() + File.separator + "Bin" + File.separator;
		// The value keeps a trailing separator, for example <install>/Bin/.
		System.setProperty("user.dir", strWorkingPathName);
	}

	/**
	 * Redirects System.err to Debug.inf in the install root and writes a start-time banner. The
	 * file is appended to while it is at most 256 KB and truncated once it is larger: 262144 bytes
	 * appends, 262145 starts over. A missing file has length 0 and is created. An IOException
	 * while opening leaves stderr unchanged.
	 */
	private void initErrPrintStream()
	{
		try
		{
			File errFile = new File(strInstalledPath, "Debug.inf");
			long length = errFile.length();
			boolean isAppend = length <= 1024 * 256;
			PrintStream err = new PrintStream(new FileOutputStream(errFile, isAppend));
			err.println("************* Start Time " + (new Date(System.currentTimeMillis()).toString())
					+ " *************");
			System.setErr(err);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Brings up the native RIP in a fixed order: the isRipHaspExist check, DLL load, instance
	 * creation, then one print driver per device. Failures in the first three steps print an error
	 * line and exit with status 0, and a failed instance unloads the DLL first. A device driver
	 * failure only removes that device from the shared map.
	 */
	private void createFrameWork()
	{
		// 1. canuse RIP functionality
		boolean bRet = fzRipDllWrapper.isRipHaspExist();
		if (bRet == false)
		{
			System.out.println("CloudPlatformPrint|Error|HaspError");
			System.exit(0);
		}

		// 2. load rip DLL
		boolean isRet = fzRipDllWrapper.ripDLL_Load();
		if (isRet == false)
		{
			System.out.println("CloudPlatformPrint|Error|RIPDllLoadFail");
			System.exit(0);
		}

		// 3. create rip DLL instance
		lRipHandle = fzRipDllWrapper.ripDLL_CreateRipDllInstance();
		if (lRipHandle == 0)
		{
			System.out.println("CloudPlatformPrint|Error|CreateRIPDllInstanceFail");
			fzRipDllWrapper.ripDLL_Unload();
			System.exit(0);
		}

		// 4. load the print driver of every device
		Iterator iter = nameDeviceMap.values().iterator();
		// Removing through the iterator keeps iteration valid while entries are dropped; devices
		// whose driver loads are marked with setLoaded(true).
		while (iter.hasNext())
		{
			DriverDevice driverDevice = (DriverDevice) iter.next();
			String strProtocolName = driverDevice.getProtocolName();
			String strDriverName = driverDevice.getDriverName();
			boolean isDiapiDriver = driverDevice.isDiapiDriver();
			isRet = fzRipDllWrapper.printDll_Load(strDriverName, isDiapiDriver);
			if (isRet == false)
			{
				logger.warning("加载设备驱动程序 " + strProtocolName + " 操作失败");
				iter.remove();
			}
			else
			{
				driverDevice.setLoaded(true);
			}
		}
		// An empty map is only logged; startup continues and the threads start with no devices.
		if (nameDeviceMap.isEmpty() == true)
		{
			logger.warning("系统中没有加载任何设备,无法正常工作");
		}

		File startCfg = new File(strInstalledPath + File.separator + "Config", "startup.cfg");
		INIFileAccessor startParam = new INIFileAccessor(startCfg);
		// startup.cfg counts runs: a missing file or key reads as 0, so the fonts under Font are
		// reset only on the first run, and the count is written back incremented, for example 0
		// becomes 1.
		int runTimes = Integer.parseInt(startParam.get("RunInfo", "Times", "0"));
		if (runTimes == 0)
		{
			// reset font
			fzRipDllWrapper.ripDll_ResetFont(strInstalledPath + File.separator + "Font", false, true);
		}
		startParam.add("RunInfo", "Times", String.valueOf(runTimes + 1));
		try
		{
			startParam.save();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when any argument equals DEBUG ignoring case, so debug, Debug and DEBUG all
	 * count; an empty array gives false.
	 */
	private boolean isDebug()
	{
		boolean bRet = false;
		if (startParams.length > 0)
		{
			for (int i = 0; i < startParams.length; i++)
			{
				if ((startParams[i].toUpperCase()).equals("DEBUG") == true)
				{
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	/**
	 * Builds the device map from the subdirectories of Config, each named after its device. A
	 * directory is passed to FileTools.removeFiles when its driver, description XML or required
	 * .cfg is missing or its XML fails to load; devices the product does not support are skipped
	 * but their directories kept. A device is read from its .ser cache when that is newer than the
	 * XML, otherwise from the XML, after which the cache is rewritten and default templates are
	 * created. Entries are keyed by the device name the DriverDevice reports, so when two
	 * directories share a name the later one stays.
	 */
	private Map initDeviceList()
	{
		// The screen description must exist before any RipParameter below is built from it.
		initDotShapeParameter();
		Map nameDevMap = new HashMap();

		File configPath = new File(strInstalledPath, "Config");
		File[] devicesFileList = FileTools.getSubDirectory(configPath);

		// A null listing, such as a missing Config folder, gives zero devices.
		int count = devicesFileList == null ? 0 : devicesFileList.length;
		for (int i = 0; i < count; i++)
		{
			String deviceName = devicesFileList[i].getName();
			boolean isDriverExist = checkDeviceDriverExist(deviceName);
			if (isDriverExist == false)
			{
				logger.warning("查找对应的驱动程序失败：" + deviceName + ".drv");
				FileTools.removeFiles(devicesFileList[i]);
				continue;
			}
			// try to load Device xml file
			File xmlFile = new File(devicesFileList[i], deviceName + ".xml");
			if (xmlFile.exists() == false)// device xml file does not exist
			{
				logger.warning("找不到设备描述文件: " + deviceName + ".xml");
				FileTools.removeFiles(devicesFileList[i]);
				continue;
			}

            /*
			 * 判断设备是否被当前系统支持
			 */
			if (isPspPROVer())
			{
				// When the product ID is 'R', WINPRINT is the only device kept.
				if (deviceName.equalsIgnoreCase("WINPRINT") == false)
				{
					continue;
				}
			}
			else
			{
				// Other names are checked with IsSupportDeviceProtocol; the four built-in names
				// are checked against the supported-option bits instead.
				if (deviceName.equalsIgnoreCase("WINPRINT") == false && deviceName.equalsIgnoreCase("TIFF") == false
						&& deviceName.equalsIgnoreCase("TIFFLOW") == false
						&& deviceName.equalsIgnoreCase("REMOTEPROOF") == false)
				{
					String strDrvierName = deviceName + ".drv";
					boolean isValid = fzRipDllWrapper.IsSupportDeviceProtocol(deviceName, strDrvierName, false);
					if (isValid == false)
					{
						String strErrBuf = "DevcieName: " + deviceName + " is not valid";
						System.err.println(strErrBuf);
						continue;
					}
				}
				else // 需要判断是否支持WinPrint/TIFF/TIFFLOW/REMOTEPROOF选项
				{
					boolean[] bitset = fzRipDllWrapper.getSupportedOptionType();
					// bitset[253] is set from bitset[252] before the lookup, so the option at 253
					// counts as supported whenever the one at 252 is.
					if (bitset[252])
					{
						bitset[253] = true;
					}
					// TIFF needs no branch of its own: it keeps this default key.
					int key = RipOption.TIFF.getOptionID();
					if (deviceName.equalsIgnoreCase("WINPRINT"))
					{
						key = RipOption.WINPRINT.getOptionID();
					}
					else if (deviceName.equalsIgnoreCase("TIFFLOW"))
					{
						key = RipOption.TIFFLOW.getOptionID();
					}
					else if (deviceName.equalsIgnoreCase("REMOTEPROOF"))
					{
						key = RipOption.REMOTEPROOF.getOptionID();
					}
					// An unset bit rejects the device; as with the protocol check, its directory
					// is left in place.
					if (bitset[key] == false)
					{
						String strErrBuf = "DevcieName: " + deviceName + " is not valid";
						System.err.println(strErrBuf);
						continue;
					}
				}
			}

			String drvNameLever2 = deviceName + ".drv";
			// Drivers that DeviceFactory does not list as common are treated as second-level
			// drivers and need a .cfg naming at least one manufacturer.
			boolean isDrvLever2 = DeviceFactory.isCommonDriver(drvNameLever2) ? false : true;

			DeviceNameInfo cfgInfoLever2 = null;

			if (isDrvLever2)
			{
				boolean isErr = false;

				File cfgFile = new File(devicesFileList[i], deviceName + ".cfg");
				if (cfgFile.exists() == true)
				{
					cfgInfoLever2 = new DeviceNameInfo(cfgFile.toString());
					LinkedList strList = cfgInfoLever2.getManufactureNameList();
					// A .cfg that exists but lists no manufacturer is treated the same as a
					// missing one.
					if (strList.size() < 1)
					{
						isErr = true;
					}
				}
				else
				{
					isErr = true;
				}

				if (isErr)
				{
					logger.warning("找不到设备配置文件:  " + deviceName + ".cfg");

					FileTools.removeFiles(devicesFileList[i]);
					continue;
				}

			}

			DriverDevice deviceInfo = null;
			String strDefaultPrinterName = null;
			// For WINPRINT, an existing .ser file leads to reading the saved printer name from its
			// default template and then deleting the .ser, so the cache check below finds nothing
			// and the device is rebuilt from XML with that printer name.
			if (deviceName.compareToIgnoreCase("WINPRINT") == 0)
			{
				File serWinPrint = new File(devicesFileList[i], deviceName + ".ser");
				if (serWinPrint.exists())
				{
					String strWinPrintBuf = devicesFileList[i] + File.separator + "template" + File.separator
							+ deviceName + ".tpl";
					File tplWinPrint = new File(strWinPrintBuf);
					if (tplWinPrint.exists())
					{
						INIFileAccessor iniFile = new INIFileAccessor(tplWinPrint);
						strDefaultPrinterName = iniFile.get("Template", "WinPrinterName", "");
					}
					serWinPrint.delete();
				}
			}
			// try to load ser file
			File serFile = new File(devicesFileList[i], deviceName + ".ser");
			// The cache is used only when it is strictly newer than the XML, so editing the XML
			// forces a rebuild; any exception while loading it or attaching RipParameter falls
			// back to the XML.
			if (serFile.exists() && serFile.lastModified() > xmlFile.lastModified())
			{
				try
				{
					deviceInfo = DriverDevice.loadSavedInstance(serFile.getAbsolutePath());

					RipParameter ripParam = new RipParameter(
							RipGraphics.getInstance(strInstalledPath, deviceInfo.getDeviceName()), ripScreenDotShape);
					deviceInfo.setRipParam(ripParam);
				}
				catch (Exception e)
				{
					deviceInfo = null;
				}
			}

			if (deviceInfo == null)
			{
				// when deser failed, then deser device info from xml file
				deviceInfo = new DriverDevice(xmlFile.getAbsolutePath());
				// isLoadURL false marks an XML that could not be loaded; that directory is
				// removed.
				if (deviceInfo.isLoadURL() == false)
				{
					logger.warning("设备描述文件不合法  " + deviceName + ".xml");
					FileTools.removeFiles(devicesFileList[i]);
					continue;
				}

				RipParameter ripParam = new RipParameter(
						RipGraphics.getInstance(strInstalledPath, deviceInfo.getDeviceName()), ripScreenDotShape);
				deviceInfo.setRipParam(ripParam);

				// A failed cache write is ignored; the next start simply reads the XML again.
				try
				{
					// save current device to serialize file
					DriverDevice.saveCurrentInstance(deviceInfo, serFile.getAbsolutePath());
				}
				catch (Exception e)
				{
				}

				// 将设备的默认模版创建在对应设备类型下
				File templatePath = new File(devicesFileList[i], "template");
				// template path does not exist
				if (templatePath.exists() == false)
				{
					templatePath.mkdir();
				}

				// Template creation follows the device kind: WINPRINT first, then DIAPI drivers
				// other than TIFFLOW and REMOTEPROOF, then older drivers, where second-level
				// drivers get one template per manufacturer.
				if (deviceInfo.getProtocolName().compareToIgnoreCase("WINPRINT") == 0)
				{
					createWinPrintDefaultTemplate(templatePath.getAbsolutePath(), deviceInfo, strDefaultPrinterName);
				}
				else if (deviceInfo.isDiapiDriver()
						&& deviceInfo.getDeviceName().compareToIgnoreCase("TIFFLOW") != 0
						&& deviceInfo.getDeviceName().compareToIgnoreCase("REMOTEPROOF") != 0)
				{
					createNormalDefaultTemplate(templatePath.getAbsolutePath(), deviceInfo);
				}
				else
				{
					String strDriverName = deviceInfo.getDriverName();
					String[] strDriverList = null;
					try
					{
						strDriverList = OldDriverParam.getDeviceNameList(strDriverName);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					if (strDriverList == null)
					{
						// Without a device name list from the old driver, the device is left out
						// of the map but its directory is kept.
						continue;
					}
					if (isDrvLever2)
					{
						createOldDriverLever2DefaultTemplate(templatePath.getAbsolutePath(), deviceInfo, strDriverName,
								cfgInfoLever2);
					}
					else
					{
						createOldDriverDefaultTemplate(templatePath.getAbsolutePath(), deviceInfo, strDriverList[0],
								strDriverName, deviceInfo.getDeviceName(), null);
					}
				}
			}

			// checkout default Template (e.g. ts0130.tpl)
			String strBuf = devicesFileList[i].getAbsolutePath() + File.separator + "template" + File.separator
					+ deviceInfo.getDeviceName() + ".tpl";

			File tplFile = new File(strBuf);

			File tplPath = tplFile.getParentFile();

			if (tplPath.exists() == false)
			{
				tplPath.mkdirs();
			}
			// Runs on both the XML and cache paths: a device that is not second-level gets its
			// <deviceName>.tpl recreated here when missing, and OEMLPT is handled only in this
			// pass. On the XML path the template was normally just written above, so nothing is
			// done again.
			if (isDrvLever2 == false)
			{
				if (tplFile.exists() == false)
				{
					if (deviceInfo.getProtocolName().compareToIgnoreCase("WINPRINT") == 0)
					{
						createWinPrintDefaultTemplate(tplPath.getAbsolutePath(), deviceInfo, strDefaultPrinterName);
					}
					else if (deviceInfo.getProtocolName().compareToIgnoreCase("OEMLPT") == 0)
					{
						createOemlptPrintDefaultTemplate(tplPath.getAbsolutePath(), deviceInfo, strDefaultPrinterName);
					}
					else if (deviceInfo.isDiapiDriver()
							&& deviceInfo.getDeviceName().compareToIgnoreCase("TIFFLOW") != 0
							&& deviceInfo.getDeviceName().compareToIgnoreCase("REMOTEPROOF") != 0)
					{
						createNormalDefaultTemplate(tplPath.getAbsolutePath(), deviceInfo);
					}
					else
					{
						String strDriverName = deviceInfo.getDriverName();
						String[] strDriverList = null;
						try
						{
							strDriverList = OldDriverParam.getDeviceNameList(strDriverName);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						if (strDriverList == null)
						{
							continue;
						}
						createOldDriverDefaultTemplate(tplPath.getAbsolutePath(), deviceInfo, strDriverList[0],
								strDriverName, deviceInfo.getDeviceName(), null);
					}
				}
			}
			else
			{
				// Second-level devices always go through this call; it writes only manufacturer
				// templates that do not exist yet.
				String strDriverName = deviceInfo.getDriverName();
				createOldDriverLever2DefaultTemplate(tplPath.getAbsolutePath(), deviceInfo, strDriverName,
						cfgInfoLever2);
			}

			// Only devices that passed every check reach the map, and createFrameWork may still
			// remove them later.
			nameDevMap.put(deviceInfo.getDeviceName(), deviceInfo);
		}

		if (nameDevMap.size() < 1)
		{
			logger.warning("系统中没有安装任何设备,无法正常工作");
		}
		return nameDevMap;
	}

	/**
	 * True when the wrapper's product ID is the character 'R'.
	 */
	private boolean isPspPROVer()
	{
		return (fzRipDllWrapper.getProductID() == 'R');
	}
	
	/**
	 * Load halftone_rip.ini -- a configuration file for RIP
	 */
	private void initDotShapeParameter()
	{

		// table is indexed by option ID and decides which dot shapes and FAM2 dots are offered.
		// Each list in fbs/halftone_rip.ini has a Num key and entries suffixed 0 to Num-1; for
		// example Num=2 under DotFrequency_List reads freq0 and freq1.
		boolean[] table = fzRipDllWrapper.getSupportedOptionType();

		String halftoneIniFilePath = strInstalledPath + File.separator + "fbs" + File.separator + "halftone_rip.ini";

		INIFileAccessor halftone = new INIFileAccessor(halftoneIniFilePath, false);

		LinkedList screenFreqList = new LinkedList();
		LinkedList screenAngleList = new LinkedList();
		LinkedList screenDotTypeList = new LinkedList();
		LinkedList screenFAM2FreqList = new LinkedList();

		String strTemp = null;
		String nameKey = "EName";// "EName" for English, "Name" for Chiness.

		// Get frequency setting
		int count = Integer.parseInt(halftone.get("DotFrequency_List", "Num", "0"));
		for (int i = 0; i < count; i++)
		{
			strTemp = halftone.get("DotFrequency_List", "freq" + i);
			screenFreqList.add(strTemp);
		}

		// Get FAM2 frequency setting
		count = Integer.parseInt(halftone.get("FAM2DotFrequency_List", "Num", "0"));
		for (int i = 0; i < count; i++)
		{
			strTemp = halftone.get("FAM2DotFrequency_List", "freq" + i);
			screenFAM2FreqList.add(strTemp);
		}

		// Get angle setting
		count = Integer.parseInt(halftone.get("DotAngle_List", "Num", "0"));
		for (int i = 0; i < count; i++)
		{
			strTemp = halftone.get("DotAngle_List", "angle" + i);
			screenAngleList.add(strTemp);
		}

		// Get shape setting
		count = Integer.parseInt(halftone.get("DotShapeID_List", "Num", "0"));

		for (int i = 0; i < count; i++)
		{
			// A missing ID reads as -1 and is skipped by the check below.
			String dotID = halftone.get("DotShapeID_List", "ID" + i, "-1");
			int id = Integer.parseInt(dotID);

			// get dot name
			String dotName = halftone.get("DotShapeID_List", nameKey + i);
			dotName = getDotName("Template.screen." + dotName.toLowerCase());

			// The id < 0 test runs first, so negative IDs never index table; an ID at or past
			// table.length throws ArrayIndexOutOfBoundsException. Frequencies and angles are not
			// filtered this way.
			if (id < 0 || table[id] == false)
				continue;

			// Save to shape setting list
			screenDotTypeList.add(dotID);

		}

		// Frequencies and angles go in unfiltered; getIndividualScreen then reads further
		// per-screen data from the same INI using the same option table.
		ripScreenDotShape = new DeviceScreen(screenDotTypeList, screenFreqList, screenAngleList);

		// put screen to device quality param
		ripScreenDotShape.getIndividualScreen(halftoneIniFilePath, table);

		// 获取Option.ini中的FAM2网点,加入针对FAM2的下拉列表中.
		LinkedList FAM2DotList = new LinkedList();
		String buf = strInstalledPath + File.separator + "Bin" + File.separator + "Option.ini";
		INIFileAccessor iniFile = new INIFileAccessor(buf);
		// Option.ini in Bin lists screen dots in sections ScreenDot_0 to ScreenDot_<n-1>; only
		// those whose name starts with FAM2_ and whose option bit is set join the FAM2 list.
		int nNum = Integer.parseInt(iniFile.get("Option", "ScreenDotNumber", "0"));
		for (int i = 0; i < nNum; i++)
		{
			String strScreenDotName = iniFile.get("ScreenDot_" + i, "Name");
			if ((strScreenDotName != null) && (strScreenDotName.indexOf("FAM2_") == 0))
			{
				String strScreenDotID = iniFile.get("ScreenDot_" + i, "ID");
				// An entry with a FAM2_ name but no numeric ID makes parseInt throw
				// NumberFormatException, which ends the whole method.
				int id = Integer.parseInt(strScreenDotID);
				if (id < 0 || table[id] == false)
					continue;
				FAM2DotList.add(strScreenDotID);
			}
		}
		// 把FAM2网点及其网目以list的形式传递给DeviceScreen
		ripScreenDotShape.SetFAM2ScreenDotType(FAM2DotList);
		ripScreenDotShape.SetFAM2ScreenFreq(screenFAM2FreqList);
	}

	/**
	 * Maps Template.screen.* keys to their Chinese display labels.
	 */
	private static final Map DOT_NAME_MAP = new HashMap();
	static
	{
		DOT_NAME_MAP.put("Template.screen.monobits", "半色调");
		DOT_NAME_MAP.put("Template.screen.graybits", "连续色调");
		DOT_NAME_MAP.put("Template.screen.round", "圆形");
		DOT_NAME_MAP.put("Template.screen.ellipse", "椭圆形");
		DOT_NAME_MAP.put("Template.screen.rhomb", "菱形");
		DOT_NAME_MAP.put("Template.screen.diamond", "钻石形");
		DOT_NAME_MAP.put("Template.screen.square", "方形");
		DOT_NAME_MAP.put("Template.screen.pureround", "纯圆形");
		DOT_NAME_MAP.put("Template.screen.sharpellipse", "细椭圆形");
		DOT_NAME_MAP.put("Template.screen.cross", "凹印");
		DOT_NAME_MAP.put("Template.screen.founderfm", "方正调频(一级调频)");
		DOT_NAME_MAP.put("Template.screen.ags-pincushion", "精细凹印-钱币形");
		DOT_NAME_MAP.put("Template.screen.ags-hexagonal", "精细凹印-六角形");
		DOT_NAME_MAP.put("Template.screen.ags-tshape", "精细凹印-T形");
		DOT_NAME_MAP.put("Template.screen.eaglefam", "方正调频调幅");
		DOT_NAME_MAP.put("Template.screen.eaglefam_round", "点睛圆形");
		DOT_NAME_MAP.put("Template.screen.eaglefm", "方正祥云调频(二级调频)");
		DOT_NAME_MAP.put("Template.screen.eagleam_round", "圆形EagleAM");
		DOT_NAME_MAP.put("Template.screen.eagleam_pureround", "纯圆形EagleAM");
		DOT_NAME_MAP.put("Template.screen.puregravure", "精细凹印");
		DOT_NAME_MAP.put("Template.screen.msg7", "此分辨率不支持此网型");
		DOT_NAME_MAP.put("Template.screen.msg8", "支持的分辨率：");

		DOT_NAME_MAP.put("Template.screen.override.angle", "覆盖作业中的网角");
		DOT_NAME_MAP.put("Template.screen.override.freq", "覆盖作业中的网目");
		DOT_NAME_MAP.put("Template.screen.override.shape", "覆盖作业中的网型");

		DOT_NAME_MAP.put("Template.screen.fmcell", "调频网点(微米)");
		DOT_NAME_MAP.put("Template.screen.SeamlessGravure", "凹印");
		DOT_NAME_MAP.put("Template.screen.CutNumber", "裁切量");
		DOT_NAME_MAP.put("Template.screen.halftonelevel", "挂网层次");
		DOT_NAME_MAP.put("Template.screen.accurate", "使用精确挂网");
		DOT_NAME_MAP.put("Template.screen.fam2", "网点大小");
		DOT_NAME_MAP.put("Template.screen.usefam2", "使用点睛网点");
		DOT_NAME_MAP.put("Template.screen.highdensitysize", "暗调区网点大小(um)");
		DOT_NAME_MAP.put("Template.screen.lowdensitysize", "高光区网点大小(um)");
		DOT_NAME_MAP.put("Template.screen.fmamtype", "方正调频调幅网类型");
		DOT_NAME_MAP.put("Template.screen.fmamtype.SuperFmAm", "超精细网");
		DOT_NAME_MAP.put("Template.screen.fmamtype.MoreBetterFmAm", "较精细网");
		DOT_NAME_MAP.put("Template.screen.fmamtype.AccurateFmAm", "精细网");
		DOT_NAME_MAP.put("Template.screen.fmamtype.BetterFmAm", "次精细网");
		DOT_NAME_MAP.put("Template.screen.fmamtype.NormalFmAm", "普通网");
		DOT_NAME_MAP.put("Template.screen.eagleflex_round", "柔印圆形");
	}

	/**
	 * Exact, case-sensitive lookup that returns the key itself when there is no entry. Example:
	 * Template.screen.round gives its label, while Template.screen.foo comes back unchanged.
	 * initDotShapeParameter lowercases only the part after the prefix, so mixed-case keys such as
	 * Template.screen.SeamlessGravure never match from there.
	 */
	private static String getDotName(String key)
	{
		return DOT_NAME_MAP.containsKey(key) ? (String) DOT_NAME_MAP.get(key) : key;
	}

	/**
	 * Writes a default template for an older-style driver to <strTemplatePath>/<template
	 * name>.tpl, and returns without a file when the driver is not installed. The template name is
	 * strTemplateName or, when that is null, the device name. The screen dot type and frequency
	 * feed both the default calibration and the standard color settings. The driver then fills its
	 * own defaults through getOldDriverDeviceProperty, and the output path is set to the system
	 * temp path.
	 */
	private void createOldDriverDefaultTemplate(String strTemplatePath, DriverDevice dev, String strDriverDeviceName,
			String strDriverName, String strDeviceName, String strTemplateName)
	{

		StringBuffer strDeviceInstallPath = new StringBuffer();

		strDeviceInstallPath.append(strInstalledPath).append(File.separator);
		strDeviceInstallPath.append("Drivers").append(File.separator);
		// TIFFLOW and REMOTEPROOF drivers sit directly in Drivers; all others are expected under
		// Drivers/Device.
		if (strDriverDeviceName.compareToIgnoreCase("TIFFLOW") != 0
				&& strDriverDeviceName.compareToIgnoreCase("REMOTEPROOF") != 0)
		{
			strDeviceInstallPath.append("Device").append(File.separator).append(strDriverName);
		}
		else
		{
			strDeviceInstallPath.append(strDriverName);
		}

		File driverFile = new File(strDeviceInstallPath.toString());
		if (driverFile.exists() == false)
		{
			logger.warning("指定的设备驱动程序没有安装--" + strDriverName);
			return;
		}

		TemplateParam templateParam = new TemplateParam();

		// TIFFLOW keeps empty separations and has zero margins.
		if (strDriverDeviceName.compareToIgnoreCase("TIFFLOW") == 0)
		{
			templateParam.setIgnoreEmptySeparation(false);
			templateParam.getDeviceParam().setMarginX(0.0f);
			templateParam.getDeviceParam().setMarginY(0.0f);
		}
		templateParam.setOldDriverDeviceName(strDriverDeviceName);
		templateParam.setOldDriverDevice(true);

		templateParam.setDeviceName(dev.getDeviceName());
		// An empty name leaves the display name unset, but only null falls back to the device name
		// below, so an empty name yields a file named .tpl.
		if (strTemplateName != null && !"".equalsIgnoreCase(strTemplateName))
		{
			templateParam.setDeviceDisplayName(strTemplateName);
		}

		// 模版使用的单位标识 0=mm, 1=inch
		if (fzRipDllWrapper.isEageRIPVersion())
		{
			templateParam.setTemplateUnits(1);
		}
		else
		{
			templateParam.setTemplateUnits(0);
		}

		// This driver always uses unit 0, overriding the version-based choice above.
		if (strDriverName.equals("FKPGCTP.drv"))
		{
			templateParam.setTemplateUnits(0);
		}

		templateParam.setTemplateProperty(0); // 模版性质 0为缺省,1为自定义

		// 模版名称
		if (strTemplateName == null)
		{
			// Once resolved, this name is both the template name and the file name.
			strTemplateName = dev.getDeviceName();
		}
		templateParam.setTemplateName(strTemplateName);
		// 加网处理,网型解析出错时使用缺省网型
		int nDefaultScreenDotType;
		float fDefaultScreenFreq;

		// Missing spot-color, plane and color-mode strings fall back to 0, 0 and 2; present but
		// non-numeric ones throw NumberFormatException out of this method.
		String strTemp = dev.getDefaultSpotColor();
		if (strTemp == null)
			templateParam.setSpotColorSupportType(0);
		else
		{
			templateParam.setSpotColorSupportType(Integer.parseInt(strTemp));
		}

		strTemp = dev.getDefaultPlaneMode();
		int nDevicePlaneType = 0;
		if (strTemp != null)
		{
			nDevicePlaneType = Integer.parseInt(strTemp);
		}
		templateParam.setDevicePlaneType(nDevicePlaneType);

		strTemp = dev.getDefaultColorMode();
		int nDeviceColorMode = 2; // 缺省灰度
		if (strTemp != null)
		{
			nDeviceColorMode = Integer.parseInt(strTemp);
		}
		templateParam.setDeviceColorMode(nDeviceColorMode);

		// INDIGO is compared case-sensitively and REMOTEPROOF ignoring case; both get composite
		// color, plane type 8 and color mode 2.
		if (strDriverDeviceName.compareTo("INDIGO") == 0)
		{
			templateParam.getDeviceParam().setCompositeColor(true);
			templateParam.getDeviceParam().setPlaneType(8);
			templateParam.getDeviceParam().setColorMode(2);
		}
		if (strDriverDeviceName.compareToIgnoreCase("REMOTEPROOF") == 0)
		{
			templateParam.getDeviceParam().setCompositeColor(true);
			templateParam.getDeviceParam().setPlaneType(8);
			templateParam.getDeviceParam().setColorMode(2);
		}

		// For device FKmtG, compared ignoring case, the rotation type and the image and shading
		// quality types are preset.
		if (strDeviceName.equalsIgnoreCase("FKmtG"))
		{
			templateParam.setRotateType(128);

			templateParam.setImageQualityType(2);

			templateParam.setShadingQualityType(2);
		}

		strTemp = dev.getDefaultPageAssembleMode();
		if (strTemp == null)
		{
			strTemp = "0";
		}
		templateParam.setPageAssembleMode(Integer.parseInt(strTemp));

		String dotType = dev.getDefaultScreenDotType();

		// A null or non-numeric default dot type is logged and replaced by 16.
		try
		{
			nDefaultScreenDotType = Integer.parseInt(dotType);
		}
		catch (NumberFormatException nfe)
		{
			nfe.printStackTrace();
			nDefaultScreenDotType = 16;
		}

		// The default screen frequency is derived from whatever X resolution the template holds at
		// this point; this method sets no resolution before the call.
		String strDefaultScreenFreq = RipJobTag.getSystemDefaultScreenFreq(templateParam.getResX());

		fDefaultScreenFreq = Float.parseFloat(strDefaultScreenFreq);

		CalibrationParameter calibrationParam = templateParam.getCalibrationParameter();
		// Calibration takes the color mode, resolution, exposure and negative setting already in
		// the template, so those must be set before this call.
		calibrationParam.setDefaultCalibration(dev.getDeviceName(), strDriverDeviceName,
				templateParam.getDeviceColorMode(), templateParam.getResX(), templateParam.getResY(),
				nDefaultScreenDotType, fDefaultScreenFreq, templateParam.getExposure(),
				templateParam.isNegativePrint());

		StandardColorParameter standardColorParam = templateParam.getStandardColorParam();
		standardColorParam.setDefaultStandardColor(templateParam.getDeviceColorMode(), nDefaultScreenDotType,
				fDefaultScreenFreq);
		if (fzRipDllWrapper.isKimotoVer())
		{
			standardColorParam.setDefaultStandardColorForKimoto(templateParam.getDeviceColorMode(),
					nDefaultScreenDotType, fDefaultScreenFreq);
		}

		// 完成老驱动程序特有的OldDriverDevice缺省初始化.
		templateParam.getOldDriverDeviceProperty(strDriverName, strDriverDeviceName);

		String strOutputPath = systemParam.getTempPath();
		templateParam.getDeviceParam().setOutputPath(strOutputPath);

		// A save failure is only logged, and the caller carries on.
		StringBuffer strBuf = new StringBuffer(strTemplatePath).append(File.separator);
		strBuf.append(strTemplateName).append(".tpl");
		try
		{
			TemplateParam.saveCurrentInstance(templateParam, strBuf.toString());
		}
		catch (Exception e)
		{
			logger.warning("创建缺省模版失败");
		}
	}

	/**
	 * Creates one default template per manufacturer listed in the device's .cfg, each named
	 * <manufacturer>.tpl. The lists of device names per manufacturer come from
	 * Drivers/Device/<deviceName>.ini, and each template uses the first device name under its
	 * manufacturer. Existing templates are kept and a manufacturer with no listed devices gets
	 * none, so repeated calls only fill gaps.
	 */
	private void createOldDriverLever2DefaultTemplate(String strTemplatePath, DriverDevice dev, String strDriverName,
			DeviceNameInfo cfgInfoLever2)
	{
		String deviceName = dev.getDeviceName();

		String strDeviceInstallPath = strInstalledPath + File.separator + "Drivers" + File.separator + "Device"
				+ File.separator;

		DeviceNameInfo devInfo = new DeviceNameInfo(strDeviceInstallPath + deviceName + ".ini");

		LinkedList strInstallManufactureList = cfgInfoLever2.getManufactureNameList();

		for (int nIndex = 0; nIndex < strInstallManufactureList.size(); nIndex++)
		{
			String strManuName = (String) strInstallManufactureList.get(nIndex);

			File tplFile = new File(strTemplatePath, strManuName + ".tpl");
			if (tplFile.exists() == false)// if Manufacture default template does not exist
			{
				// get the name list of same marnufacturer
				LinkedList strDriverList = devInfo.getDeviceNameList(strManuName);
				if (strDriverList.size() > 0)
				{

					createOldDriverDefaultTemplate(strTemplatePath, dev, (String) strDriverList.get(0), strDriverName,
							deviceName, strManuName);
				}
			}
		}
	}

	/**
	 * Builds the default template for a Windows printer device. The printer is the given name when
	 * it is installed, compared ignoring case, otherwise the first printer the wrapper lists; with
	 * no printers nothing is written. Example: saved name office with printers [A, Office] keeps
	 * office, while saved name X gives A. The wrapper writes that printer's device-mode defaults
	 * to CacheDevmode.ini in the temp path, getWinPrintProperty reads them into the template, and
	 * the cache is then removed.
	 */
	private void createWinPrintDefaultTemplate(String strTemplatePath, DriverDevice dev, String strPrinterName)
	{
		String strInstalledPrinterName = strPrinterName;
		String[] printerList = fzRipDllWrapper.getPrinterNameList();

		int printerCount = printerList == null ? 0 : printerList.length;
		if (printerCount == 0)
		{
			logger.warning("系统没有安装任何打印机");
			return;
		}

		if (strPrinterName != null && strPrinterName.length() != 0)
		{
			boolean isFindPrinter = false;

			for (int i = 0; i < printerCount; i++)
			{
				if (printerList[i].compareToIgnoreCase(strPrinterName) == 0)
				{
					isFindPrinter = true;
					break;
				}
			}
			if (isFindPrinter == false)
			{

				strInstalledPrinterName = printerList[0];
			}
		}
		else
		{
			strInstalledPrinterName = printerList[0];
		}

		TemplateParam templateParam = new TemplateParam();

		templateParam.setDeviceName(dev.getDeviceName());

		// Halftone levels are fixed at 256 for Windows printer templates.
		templateParam.setHalftoneLevels(256);

		// 设置默认的WINPRINT/ONLYDISPLAYNAME字段
		if (dev.getDeviceName().compareToIgnoreCase("WINPRINT") == 0)
		{
			boolean[] bitset = fzRipDllWrapper.getSupportedOptionType();
			if (bitset[252])
			{
				templateParam.setOnlyDisplayName("BSPrint");
			}
		}

		// 模版使用的单位标识 0=mm, 1=inch
		if (fzRipDllWrapper.isEageRIPVersion())
		{
			templateParam.setTemplateUnits(1);
		}
		else
		{
			templateParam.setTemplateUnits(0);
		}

		templateParam.setTemplateProperty(0); // 模版性质 0为缺省,1为自定义

		// 模版名称
		String strTemplateName = dev.getDeviceName();
		templateParam.setTemplateName(strTemplateName);
		// When the display name then reads BSPrint, the template name is changed to match, but the
		// file is still saved as <device name>.tpl.
		if (templateParam.getDeviceDisplayName().compareTo("BSPrint") == 0)
		{
			templateParam.setTemplateName("BSPrint");
		}
		templateParam.setWinPrinterName(strInstalledPrinterName);

		// 加网处理,网型解析出错时使用缺省网型
		int nDefaultScreenDotType;
		float fDefaultScreenFreq;

		String strTemp = dev.getDefaultSpotColor();
		if (strTemp == null)
		{

			templateParam.setSpotColorSupportType(0);
		}
		else
		{

			templateParam.setSpotColorSupportType(Integer.parseInt(strTemp));
		}

		strTemp = dev.getDefaultPageAssembleMode();

		if (strTemp == null)
			strTemp = "0";

		templateParam.setPageAssembleMode(Integer.parseInt(strTemp));

		// Each of these flags is true only for the exact string "1".
		templateParam.setNegativePrint(dev.getDefaultNegativeMode().equals("1"));

		templateParam.setNegativePolarity(dev.getNegativePolarity().equals("1"));

		templateParam.setMirrorPrint(dev.getDefaultMirrorMode().equals("1"));

		templateParam.setMirrorPolarity(dev.getMirrorPolarity().equals("1"));

		if (dev.isMarginVisible())
		{
			templateParam.getDeviceParam().setMarginX(dev.getDefaultMarginX());
			templateParam.getDeviceParam().setMarginY(dev.getDefaultMarginY());
		}

		if (dev.isAlignmentVisible())
		{
			templateParam.getDeviceParam().setAlignment(Integer.parseInt(dev.getDefaultAlignment()));
		}

		if (dev.isPaddingModeVisible())
		{
			templateParam.getDeviceParam().setPaddingMode(Integer.parseInt(dev.getDefaultPaddingMode()));
		}

		// Without a visible direction option, direction mode 1 is used.
		if (dev.isMediaDirectModeVisible())
		{
			templateParam.getDeviceParam().setDirectionMode(Integer.parseInt(dev.getDefaultMediaDirectMode()));
		}
		else
		{
			templateParam.getDeviceParam().setDirectionMode(1);
		}

		String direct = dev.getDefaultMediaDirectMode();
		CombineParam combineParam = templateParam.getDeviceParam().getCombineParam();
		// Only direction 0 turns fast-scan priority off; any other value, even when the option is
		// hidden, turns it on. Combine type 1 is set either way.
		if (direct.equals("0"))
		{
			combineParam.setFastScanDirectoryPriorityEnable(false);
		}
		else
		{
			combineParam.setFastScanDirectoryPriorityEnable(true);
		}
		combineParam.setCombineType(1);

		String strWinPrintCacheFile = systemParam.getTempPath() + File.separator + "CacheDevmode.ini";
		File cacheFile = new File(strWinPrintCacheFile);
		// The old cache is removed first so getWinPrintProperty cannot read settings left from an
		// earlier printer.
		if (cacheFile.exists())
		{
			cacheFile.delete();
		}

		// A failed device-mode query leaves no template.
		boolean isRet = fzRipDllWrapper.getWinPrintDefaultDeviceMode(strInstalledPrinterName, strWinPrintCacheFile);
		if (isRet == false)
		{
			logger.warning("创建缺省模版失败");
			return;
		}

		String dotType = dev.getDefaultScreenDotType();

		try
		{
			nDefaultScreenDotType = Integer.parseInt(dotType);
		}
		catch (NumberFormatException nfe)
		{
			nfe.printStackTrace();
			nDefaultScreenDotType = 16;
		}

		String strDefaultScreenFreq = RipJobTag.getSystemDefaultScreenFreq(templateParam.getResX());

		fDefaultScreenFreq = Float.parseFloat(strDefaultScreenFreq);

		CalibrationParameter calibrationParam = templateParam.getCalibrationParameter();
		calibrationParam.setDefaultCalibration(dev.getDeviceName(), "", templateParam.getDeviceColorMode(),
				templateParam.getResX(), templateParam.getResY(), nDefaultScreenDotType, fDefaultScreenFreq,
				templateParam.getExposure(), templateParam.isNegativePrint());

		StandardColorParameter standardColorParam = templateParam.getStandardColorParam();
		standardColorParam.setDefaultStandardColor(templateParam.getDeviceColorMode(), nDefaultScreenDotType,
				fDefaultScreenFreq);

		// Reads the printer defaults written above; the plane type it sets decides the composite
		// color branch below.
		templateParam.getWinPrintProperty(strWinPrintCacheFile, true);

		if (templateParam.getDevicePlaneType() == 8)
		// 类型为复合色时对应CompositeColor的值为true.
		{
			templateParam.getDeviceParam().setCompositeColor(true);
			// 类型为复合色时对应WinPrintQuality的值为2.
			templateParam.setWinPrintQuality(2);
		}
		else
		// 否则CompositeColor的值为false.
		{
			templateParam.getDeviceParam().setCompositeColor(false);
			// 否则WinPrintQuality的值为0.
			templateParam.setWinPrintQuality(0);
		}

		// The cache is removed after use so the next template build starts without it.
		cacheFile = new File(strWinPrintCacheFile);
		if (cacheFile.exists())
		{
			cacheFile.delete();
		}

		cacheFile = new File(strWinPrintCacheFile);
		if (cacheFile.exists())
		{
			cacheFile.delete();
		}

		StringBuffer strBuf = new StringBuffer(strTemplatePath).append(File.separator);
		strBuf.append(strTemplateName).append(".tpl");
		try
		{
			TemplateParam.saveCurrentInstance(templateParam, strBuf.toString());
		}
		catch (Exception e)
		{
			logger.warning("创建缺省模版失败");
		}
	}

	/**
	 * Creates the default template for OEMLPT devices.
	 */
	private void createOemlptPrintDefaultTemplate(String strTemplatePath, DriverDevice dev, String strPrinterName)
	{
		// Follows the same steps as createWinPrintDefaultTemplate, with the same printer choice
		// and temporary device-mode file, but without the halftone-level and BSPrint settings.
		String strInstalledPrinterName = strPrinterName;
		String[] printerList = fzRipDllWrapper.getPrinterNameList();

		int printerCount = printerList == null ? 0 : printerList.length;
		if (printerCount == 0)
		{
			logger.warning("系统没有安装任何打印机");
			return;
		}

		if (strPrinterName != null && strPrinterName.length() != 0)
		{
			boolean isFindPrinter = false;

			for (int i = 0; i < printerCount; i++)
			{
				if (printerList[i].compareToIgnoreCase(strPrinterName) == 0)
				{
					isFindPrinter = true;
					break;
				}
			}
			if (isFindPrinter == false)
			{

				strInstalledPrinterName = printerList[0];
			}
		}
		else
		{
			strInstalledPrinterName = printerList[0];
		}

		TemplateParam templateParam = new TemplateParam();

		templateParam.setDeviceName(dev.getDeviceName());

		// 模版使用的单位标识 0=mm, 1=inch
		if (fzRipDllWrapper.isEageRIPVersion())
		{
			templateParam.setTemplateUnits(1);
		}
		else
		{
			templateParam.setTemplateUnits(0);
		}

		templateParam.setTemplateProperty(0); // 模版性质 0为缺省,1为自定义

		// 模版名称
		String strTemplateName = dev.getDeviceName();
		templateParam.setTemplateName(strTemplateName);
		templateParam.setWinPrinterName(strInstalledPrinterName);

		// 加网处理,网型解析出错时使用缺省网型
		int nDefaultScreenDotType;
		float fDefaultScreenFreq;

		String strTemp = dev.getDefaultSpotColor();
		if (strTemp == null)
		{
			templateParam.setSpotColorSupportType(0);
		}
		else
		{
			templateParam.setSpotColorSupportType(Integer.parseInt(strTemp));
		}

		strTemp = dev.getDefaultPageAssembleMode();
		if (strTemp == null)
			strTemp = "0";
		templateParam.setPageAssembleMode(Integer.parseInt(strTemp));

		// 反相处理
		templateParam.setNegativePrint(dev.getDefaultNegativeMode().equals("1"));
		// 反相选项
		templateParam.setNegativePolarity(dev.getNegativePolarity().equals("1"));
		// 镜像处理
		templateParam.setMirrorPrint(dev.getDefaultMirrorMode().equals("1"));
		// 镜像选项
		templateParam.setMirrorPolarity(dev.getMirrorPolarity().equals("1"));

		// Margin
		if (dev.isMarginVisible())
		{
			templateParam.getDeviceParam().setMarginX(dev.getDefaultMarginX());
			templateParam.getDeviceParam().setMarginY(dev.getDefaultMarginY());
		}

		// Alignment
		if (dev.isAlignmentVisible())
		{
			templateParam.getDeviceParam().setAlignment(Integer.parseInt(dev.getDefaultAlignment()));
		}

		// Padding Mode
		if (dev.isPaddingModeVisible())
		{
			templateParam.getDeviceParam().setPaddingMode(Integer.parseInt(dev.getDefaultPaddingMode()));
		}

		// Media Direction Mode
		if (dev.isMediaDirectModeVisible())
		{
			templateParam.getDeviceParam().setDirectionMode(Integer.parseInt(dev.getDefaultMediaDirectMode()));
		}
		else
		{
			templateParam.getDeviceParam().setDirectionMode(1);
		}

		// Combine Param
		String direct = dev.getDefaultMediaDirectMode();
		CombineParam combineParam = templateParam.getDeviceParam().getCombineParam();
		if (direct.equals("0"))
		{
			combineParam.setFastScanDirectoryPriorityEnable(false);
		}
		else
		{
			combineParam.setFastScanDirectoryPriorityEnable(true);
		}
		combineParam.setCombineType(1);

		String strOemlptPrintCacheFile = systemParam.getTempPath() + File.separator + "CacheDevmode.ini";
		File cacheFile = new File(strOemlptPrintCacheFile);
		if (cacheFile.exists())
		{
			cacheFile.delete();
		}

		// A failed device-mode query leaves no template.
		boolean isRet = fzRipDllWrapper.getWinPrintDefaultDeviceMode(strInstalledPrinterName, strOemlptPrintCacheFile);
		if (isRet == false)
		{
			logger.warning("创建缺省模版失败");
			return;
		}

		String dotType = dev.getDefaultScreenDotType();

		try
		{
			nDefaultScreenDotType = Integer.parseInt(dotType);
		}
		catch (NumberFormatException nfe)
		{
			nfe.printStackTrace();
			nDefaultScreenDotType = 16;
		}

		String strDefaultScreenFreq = RipJobTag.getSystemDefaultScreenFreq(templateParam.getResX());

		fDefaultScreenFreq = Float.parseFloat(strDefaultScreenFreq);

		CalibrationParameter calibrationParam = templateParam.getCalibrationParameter();
		calibrationParam.setDefaultCalibration(dev.getDeviceName(), "", templateParam.getDeviceColorMode(),
				templateParam.getResX(), templateParam.getResY(), nDefaultScreenDotType, fDefaultScreenFreq,
				templateParam.getExposure(), templateParam.isNegativePrint());

		StandardColorParameter standardColorParam = templateParam.getStandardColorParam();
		standardColorParam.setDefaultStandardColor(templateParam.getDeviceColorMode(), nDefaultScreenDotType,
				fDefaultScreenFreq);

		templateParam.getWinPrintProperty(strOemlptPrintCacheFile, true);

		if (templateParam.getDevicePlaneType() == 8)
		// 类型为复合色时对应CompositeColor的值为true.
		{
			templateParam.getDeviceParam().setCompositeColor(true);
			// 类型为复合色时对应WinPrintQuality的值为2.
			templateParam.setWinPrintQuality(2);
		}
		else
		// 否则CompositeColor的值为false.
		{
			templateParam.getDeviceParam().setCompositeColor(false);
			// 否则WinPrintQuality的值为0.
			templateParam.setWinPrintQuality(0);
		}

		cacheFile = new File(strOemlptPrintCacheFile);
		if (cacheFile.exists())
		{
			cacheFile.delete();
		}

		cacheFile = new File(strOemlptPrintCacheFile);
		if (cacheFile.exists())
		{
			cacheFile.delete();
		}

		StringBuffer strBuf = new StringBuffer(strTemplatePath).append(File.separator);
		strBuf.append(strTemplateName).append(".tpl");
		try
		{
			TemplateParam.saveCurrentInstance(templateParam, strBuf.toString());
		}
		catch (Exception e)
		{
			logger.warning("创建缺省模版失败");
		}
	}

	/**
	 * Builds the default template for a DIAPI device from the defaults in its XML description.
	 * These cover paper size from the maximum media size, resolution, media handling, punch,
	 * exposure, focus, filter, bias and every feature default. An option is copied only when the
	 * device marks it visible; otherwise TemplateParam's own default stays. TIFF devices also get
	 * fixed file-output settings and combine type 0.
	 */
	private void createNormalDefaultTemplate(String strTemplatePath, DriverDevice dev)
	{
		TemplateParam templateParam = new TemplateParam();

		// Normal Template Param
		if (fzRipDllWrapper.isNewsWayVersion())
		{
			templateParam.setRotateType(128);
		}

		templateParam.setDeviceName(dev.getDeviceName());
		
		// 模版使用的单位标识 0=mm, 1=inch
		if (fzRipDllWrapper.isEageRIPVersion())
		{
			templateParam.setTemplateUnits(1);
		}
		else
		{
			templateParam.setTemplateUnits(0);
		}
		
		templateParam.setTemplateProperty(0); // 模版性质 0为缺省,1为自定义

		// 模版名称
		String strTemplateName = dev.getDeviceName();
		templateParam.setTemplateName(strTemplateName);
	
		// 加网处理,网型解析出错时使用缺省网型
		int nDefaultScreenDotType;
		float fDefaultScreenFreq;

		String strTemp = dev.getDefaultSpotColor();
		if (strTemp == null)
			templateParam.setSpotColorSupportType(0);
		else
		{
			templateParam.setSpotColorSupportType(Integer.parseInt(strTemp));
		}

		strTemp = dev.getDefaultPlaneMode();
		int nDevicePlaneType = 0;
		if (strTemp != null)
		{
			nDevicePlaneType = Integer.parseInt(strTemp);
		}

		templateParam.setDevicePlaneType(nDevicePlaneType);
		strTemp = dev.getDefaultColorMode();
		int nDeviceColorMode = 2; // 缺省灰度
		if (strTemp != null)
		{
			nDeviceColorMode = Integer.parseInt(strTemp);
		}

		templateParam.setDeviceColorMode(nDeviceColorMode);

		// PaperSize
		float fNumber = dev.getMaxMediaSizeX();

		// The page is the full maximum media size, labeled custom rather than a named paper.
		templateParam.setPageXLInMM(fNumber);
		fNumber = dev.getMaxMediaSizeY();
		templateParam.setPageYLInMM(fNumber);
		templateParam.setPaperName("custom");

		// Input Slot
		if (dev.isInputSlotVisible())
		{
			templateParam.getDeviceParam().setInputSlot(
					Integer.parseInt(dev.getDefaultInputSlot().getInputSlotNumber()));
		}
		// Resolution
		templateParam.setResX(dev.getDefaultResolutionX());
		// Resolution is set before the screen frequency is derived below, so here the frequency
		// follows the device's own default X resolution.
		templateParam.setResY(dev.getDefaultResolutionY());
		templateParam.setResName(dev.getDefaultResolution());

		// Page Assemble Mode
		strTemp = dev.getDefaultPageAssembleMode();
		if (strTemp == null)
			strTemp = "0";

		templateParam.setPageAssembleMode(Integer.parseInt(strTemp));

		String dotType = dev.getDefaultScreenDotType();

		try
		{
			nDefaultScreenDotType = Integer.parseInt(dotType);
		}
		catch (NumberFormatException nfe)
		{
			nfe.printStackTrace();
			nDefaultScreenDotType = 16;
		}

		String strDefaultScreenFreq = RipJobTag.getSystemDefaultScreenFreq(templateParam.getResX());

		fDefaultScreenFreq = Float.parseFloat(strDefaultScreenFreq);

		CalibrationParameter calibrationParam = templateParam.getCalibrationParameter();
		// Calibration here is given the device's default resolution and the color mode parsed
		// above directly, rather than values read back from the template.
		calibrationParam.setDefaultCalibration(dev.getDeviceName(), "", nDeviceColorMode, dev.getDefaultResolutionX(),
				dev.getDefaultResolutionY(), nDefaultScreenDotType, fDefaultScreenFreq,
				templateParam.getExposure(), templateParam.isNegativePrint());

		StandardColorParameter standardColorParam = templateParam.getStandardColorParam();
		standardColorParam.setDefaultStandardColor(nDeviceColorMode, nDefaultScreenDotType,
				fDefaultScreenFreq);

		// 反相处理
		templateParam.setNegativePrint(dev.getDefaultNegativeMode().equals("1"));
		// 反相选项
		templateParam.setNegativePolarity(dev.getNegativePolarity().equals("1"));
		// 镜像处理
		templateParam.setMirrorPrint(dev.getDefaultMirrorMode().equals("1"));
		// 镜像选项
		templateParam.setMirrorPolarity(dev.getMirrorPolarity().equals("1"));

		// Margin
		if (dev.isMarginVisible())
		{
			templateParam.getDeviceParam().setMarginX(dev.getDefaultMarginX());
			templateParam.getDeviceParam().setMarginY(dev.getDefaultMarginY());
		}

		// Alignment
		if (dev.isAlignmentVisible())
		{
			templateParam.getDeviceParam().setAlignment(Integer.parseInt(dev.getDefaultAlignment()));
		}

		// Padding Mode
		if (dev.isPaddingModeVisible())
		{
			templateParam.getDeviceParam().setPaddingMode(Integer.parseInt(dev.getDefaultPaddingMode()));
		}

		// Media Type
		if (dev.isMediaTypeVisible())
		{
			templateParam.getDeviceParam().setMediaType(dev.getDefaultMediaType());
		}

		// Media Direction Mode
		if (dev.isMediaDirectModeVisible())
		{
			templateParam.getDeviceParam().setDirectionMode(Integer.parseInt(dev.getDefaultMediaDirectMode()));
		}
		else
		{
			templateParam.getDeviceParam().setDirectionMode(1);
		}

		// Media Load Mode
		if (dev.isMediaLoadModeVisible())
		{
			templateParam.getDeviceParam().setLoadMode(Integer.parseInt(dev.getDefaultMediaLoadMode()));
		}

		// Media UnLoad Mode
		if (dev.isMediaUnloadModeVisible())
		{
			templateParam.getDeviceParam().setUnloadMode(Integer.parseInt(dev.getDefaultMediaUnloadMode()));
		}

		// Media Cut Mode

		if (dev.isMediaCutModeVisible())
		{
			templateParam.getDeviceParam().setCutMode(Integer.parseInt(dev.getDefaultMediaCutMode()));
		}

		// A default template always prints one copy.
		templateParam.getDeviceParam().setCopyNumber(1);

		// Control Mode 这里的控制模式是指裁切模式

		if (dev.isControlVisible())
		{
			templateParam.getDeviceParam().setControlMode(Integer.parseInt(dev.getDefaultControlMode().getValue()));
		}

		// Punch Mode

		if (dev.isPunchVisible())
		{

			PunchParam punchNode = dev.getDefaultPunchMode();

			templateParam.getDeviceParam().setPunchMode(punchNode.getPunchType());
			templateParam.getDeviceParam().setHeadPosition(punchNode.getDefaultPositionX());
			templateParam.getDeviceParam().setTailPosition(punchNode.getDefaultPositionY());
		}

		// Exposure
		if (dev.isExposureParamVisible())
		{
			templateParam.getDeviceParam().setExposure(dev.getDefaultExposure());
		}

		// Focus
		if (dev.isFocusVisible())
		{
			templateParam.getDeviceParam().setFocus(dev.getDefaultFocus());
		}

		// Filter
		if (dev.isFilterVisible())
		{
			templateParam.getDeviceParam().setFilter(dev.getDefaultFilter());
		}

		// Bias
		if (dev.isBiasVisible())
		{
			templateParam.getDeviceParam().setBias(dev.getDefaultBias());
		}

		// TIFF output goes to the system temp path; the protocol is compared case-sensitively here
		// but ignoring case for the combine settings below.
		if (dev.getProtocolName().equals("TIFF"))
		{

			DeviceParameter devcieParam = templateParam.getDeviceParam();
			String strOutputPath = systemParam.getTempPath();
			devcieParam.setOutputPath(strOutputPath);
			devcieParam.setCompressMode(dev.getDefaultFileCompressMode());
			devcieParam.setArrangeMode(0);
			devcieParam.setPixelArrangeMode(0);
			devcieParam.setCutWhiteSide(false);
			devcieParam.setCompositeColor(false);
			devcieParam.setThumbnail(false);
			devcieParam.setNameConventionIndex(1);
			devcieParam.setFileNameItem("");
			devcieParam.setJobNameAsItem(true);
			devcieParam.setNotUsePageIDAsPrefixion(false);
			devcieParam.setUseTimeStamp(false);
			devcieParam.setTiffMediaType("Film");
			devcieParam.setAntiZipRatio(4);
		}
		LinkedList features = dev.getFeature();

		LinkedList featureParamList = new LinkedList();
		// Each device feature becomes a name and default-value pair; an empty feature list gives
		// an empty parameter list.
		for (int i = 0; i < features.size(); i++)
		{
			Feature feature = (Feature) features.get(i);
			String name = feature.getFeatureName();
			String value = feature.getDefaultValue();
			FeatureParameter param = new FeatureParameter();
			param.setName(name);
			param.setValue(value);
			featureParamList.add(param);

		}
		templateParam.getDeviceParam().setFeatureParamList(featureParamList);

		String direct = dev.getDefaultMediaDirectMode();
		CombineParam combineParam = templateParam.getDeviceParam().getCombineParam();
		if (direct.equals("0"))
		{
			combineParam.setFastScanDirectoryPriorityEnable(false);
		}
		else
		{
			combineParam.setFastScanDirectoryPriorityEnable(true);
		}

		// TIFF overrides the direction-based choice: combine type 0 with fast-scan priority always
		// on.
		if (dev.getProtocolName().equalsIgnoreCase("TIFF"))
		{
			combineParam.setCombineType(0);
			combineParam.setFastScanDirectoryPriorityEnable(true);
		}

		// checkout default Template file path(e.g. ts0130.tpl)
		StringBuffer strBuf = new StringBuffer(strTemplatePath).append(File.separator);
		strBuf.append(strTemplateName).append(".tpl");
		try
		{
			TemplateParam.saveCurrentInstance(templateParam, strBuf.toString());
		}
		catch (Exception e)
		{
			logger.warning("创建缺省模版失败");
		}
	}
	
	/**
	 * Looks for <name>.drv first in Drivers and then in Drivers/Device, and returns true when
	 * either exists. Example: ABC checks Drivers/ABC.drv, then Drivers/Device/ABC.drv.
	 */
	private boolean checkDeviceDriverExist(String strDriverName)
	{
		boolean isRet = true;

		String strCheckDriverName = strDriverName + ".drv";
		StringBuffer strDriverPathName = new StringBuffer();
		strDriverPathName.append(strInstalledPath).append(File.separator);
		strDriverPathName.append("Drivers").append(File.separator);

		File driverFile = new File(strDriverPathName.toString() + strCheckDriverName);
		if (driverFile.exists() == false)
		{
			strDriverPathName.append("Device").append(File.separator);
			driverFile = new File(strDriverPathName.toString() + strCheckDriverName);
			if (driverFile.exists() == false)
			{
				isRet = false;
			}
		}
		return isRet;
	}
	
	/**
	 * Handles -sleep <milliseconds> options before startup; for example -sleep 2000 waits two
	 * seconds, and several such options are honored in order. The full argument array, -sleep
	 * included, is then passed to the constructor, where isDebug scans it. An IOException from
	 * startup is printed; other exceptions are not caught here.
	 */
	public static void main(String[] args)
	{
		if (args != null && args.length > 0)
		{
			for (int i = 0; i < args.length; i++)
			{
				if ("-sleep".equals(args[i]))
				{
					try
					{
						// The increment consumes the number so it is not scanned as an option; a
						// non-numeric value throws NumberFormatException, which is caught below,
						// and the loop continues.
						i++;
						Thread.sleep(Long.parseLong(args[i]));
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					catch (RuntimeException e)
					{
						// "-sleep" without a number waits nothing.
						e.printStackTrace();
					}
				}
			}
		}
		try
		{
			new PrintStartUp(args);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
