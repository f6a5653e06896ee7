package cn.com.galvovex.utilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The graphics settings folder of a device, the folder of the device under Config; one
 * instance per folder.
 */
public class RipGraphics
{
	/**
	 * Keyed by File and accessed only inside the synchronized getInstance.
	 */
	private static final Map INSTANCES = new HashMap();

	private final File deviceFolder;

	private RipGraphics(File deviceFolder)
	{
		this.deviceFolder = deviceFolder;
	}

	public static synchronized RipGraphics getInstance(String installedPath, String deviceName)
	{
		// Keys compare by path, so a relative and an absolute spelling of one folder get separate
		// instances.
		File deviceFolder = new File(installedPath + File.separator + "Config", deviceName);
		RipGraphics graphics = (RipGraphics) INSTANCES.get(deviceFolder);
		if (graphics == null)
		{
			graphics = new RipGraphics(deviceFolder);
			INSTANCES.put(deviceFolder, graphics);
		}
		return graphics;
	}
}
