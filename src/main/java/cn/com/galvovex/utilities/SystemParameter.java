package cn.com.galvovex.utilities;

import java.io.File;
import java.io.IOException;

/**
 * System settings kept in Config/system.cfg of the install folder. Keys written there by others
 * are kept when it is saved.
 */
public class SystemParameter
{
	private final String installedPath;

	private final INIFileAccessor systemCfg;

	public SystemParameter(String installedPath)
	{
		this.installedPath = installedPath;
		// The file's path is fixed here, and serialize saves back to it.
		systemCfg = new INIFileAccessor(installedPath + File.separator + "Config" + File.separator + "system.cfg");
	}

	public String getInstalledPath()
	{
		return installedPath;
	}

	/**
	 * [Path] TempPath, else the Temp folder of the install folder; created when missing.
	 */
	public String getTempPath()
	{
		return getFolder("TempPath", "Temp");
	}

	/**
	 * [Path] ImageRootPath, else the Image folder of the install folder; created when missing.
	 */
	public String getImageRootPath()
	{
		return getFolder("ImageRootPath", "Image");
	}

	private String getFolder(String key, String defaultName)
	{
		// With install folder "C:\R" and no TempPath, this gives "C:\R\Temp".
		File folder = new File(systemCfg.get("Path", key, installedPath + File.separator + defaultName));
		if (folder.exists() == false)
		{
			// The path is returned whether or not mkdirs succeeds.
			folder.mkdirs();
		}
		// Absolute, so a relative configured path resolves against the working directory.
		return folder.getAbsolutePath();
	}

	/**
	 * The English display name of the locale, e.g. "Chinese (China)"; null until one is saved.
	 */
	public String getCurrentLocale()
	{
		return systemCfg.get("Language", "CurrentLocale");
	}

	public void setCurrentLocale(String currentLocale)
	{
		// Held only in memory until serialize saves it.
		systemCfg.add("Language", "CurrentLocale", currentLocale);
	}

	public String getExtendLanguage()
	{
		// Gives "" rather than null when nothing is set.
		return systemCfg.get("Language", "ExtendLanguage", "");
	}

	public void setExtendLanguage(String extendLanguage)
	{
		systemCfg.add("Language", "ExtendLanguage", extendLanguage);
	}

	/**
	 * Saves system.cfg; a failed save is printed.
	 */
	public void serialize()
	{
		try
		{
			systemCfg.save();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
