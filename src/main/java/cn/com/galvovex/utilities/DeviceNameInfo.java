package cn.com.galvovex.utilities;

import java.util.LinkedList;

/**
 * A list of manufacturers and of each one's device names, as INI text: [Manufacture] with Num and
 * Name0, Name1, ...; then a section per manufacturer with Num and Device0, Device1, ...
 */
public class DeviceNameInfo
{
	private final INIFileAccessor ini;

	public DeviceNameInfo(String path)
	{
		ini = new INIFileAccessor(path);
	}

	public LinkedList getManufactureNameList()
	{
		return getList("Manufacture", "Name");
	}

	public LinkedList getDeviceNameList(String manufactureName)
	{
		return getList(manufactureName, "Device");
	}

	private LinkedList getList(String section, String keyPrefix)
	{
		LinkedList list = new LinkedList();
		// No Num gives an empty list; a Num that isn't a number throws NumberFormatException.
		int count = Integer.parseInt(ini.get(section, "Num", "0"));
		for (int i = 0; i < count; i++)
		{
			// Keys run from 0 to Num-1; a missing one is skipped, so the list may be shorter than
			// Num.
			String name = ini.get(section, keyPrefix + i);
			if (name != null)
			{
				list.add(name);
			}
		}
		return list;
	}
}
