package cn.com.galvovex.utilities;

import java.io.File;
import java.util.LinkedList;

/**
 * The devices of an old-style print driver.
 */
public class OldDriverParam
{
	/**
	 * The device names of an installed driver, e.g. "ab.drv": those of its device list
	 * Drivers/Device/ab.ini when there is one, else the driver's own name "ab"; null when the driver
	 * is in neither Drivers nor Drivers/Device of the install folder.
	 */
	public static String[] getDeviceNameList(String driverFileName)
	{
		String strDriversPath = InstallParam.installPathString + File.separator + "Drivers" + File.separator;
		// The driver counts as installed when it is found in either folder.
		if (new File(strDriversPath + driverFileName).exists() == false
				&& new File(strDriversPath + "Device" + File.separator + driverFileName).exists() == false)
		{
			return null;
		}
		// "ab.drv" gives "ab". A name without ".drv" is used whole, so "ab" also looks up
		// Device/ab.ini.
		String name = driverFileName.endsWith(".drv")
				? driverFileName.substring(0, driverFileName.length() - 4) : driverFileName;
		File listFile = new File(strDriversPath + "Device" + File.separator + name + ".ini");
		if (listFile.exists() == false)
		{
			return new String[] { name };
		}
		DeviceNameInfo listInfo = new DeviceNameInfo(listFile.getPath());
		LinkedList manufactureList = listInfo.getManufactureNameList();
		LinkedList deviceList = new LinkedList();
		// Devices of every manufacturer are added in list order. Duplicates across manufacturers
		// are kept.
		for (int i = 0; i < manufactureList.size(); i++)
		{
			deviceList.addAll(listInfo.getDeviceNameList((String) manufactureList.get(i)));
		}
		return (String[]) deviceList.toArray(new String[deviceList.size()]);
	}
}
