package cn.com.galvovex.device;

import cn.com.galvovex.utilities.InstallParam;

import java.io.File;

public class DeviceFactory
{
	/**
	 * False for a driver that serves the devices of several manufacturers, known by its device list
	 * in Drivers/Device of the install folder ("ab.ini" for "ab.drv"); true otherwise.
	 */
	public static boolean isCommonDriver(String driverFileName)
	{
		// Only a trailing ".drv" is removed, case-sensitively, so "ab.drv" and "ab" both look for
		// "ab.ini".
		String name = driverFileName.endsWith(".drv")
				? driverFileName.substring(0, driverFileName.length() - 4) : driverFileName;
		File listFile = new File(InstallParam.installPathString + File.separator + "Drivers" + File.separator
				+ "Device", name + ".ini");
		return listFile.exists() == false;
	}
}
