/*
 * Holds a template's own job settings as fields and its device, combine, calibration, standard
 * colour and mark settings as part objects, all moved through INIFileAccessor. write lays the
 * fields into [Template], each part from getParts into the section of the same index in
 * PART_NAMES, the marks into [Mark] and the features into numbered sections. read builds a fresh
 * instance from that same layout, and clone, saveCurrentInstance and loadSavedInstance are all
 * built on that write/read pair. writePostScript walks the same parts in the same order to emit
 * ticket lines. A separate [DevMode] file exchanges paper size, resolution, plane type and print
 * quality with the printer.
 */
package cn.com.galvovex.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

/**
 * A print template: the job settings and the device, calibration, colour and mark settings in
 * their own parts. A .tpl file is INI text with the sections [Template], [Device], [Combine],
 * [CombineDevice], [Calibration], [StandardColor], [Mark] and one [Feature_i] per device feature.
 * The device colour mode, plane type and exposure are those of the device part.
 */
public class TemplateParam implements Cloneable
{
	/**
	 * Index i names the section of getParts()[i]. Adding, removing or reordering an entry here
	 * without doing the same in getParts pairs a part with the wrong section, both in files and in
	 * ticket prefixes.
	 */
	private static final String[] PART_NAMES = { "Device", "Combine", "CombineDevice", "Calibration",
			"StandardColor" };

	private String deviceName;

	private String deviceDisplayName;

	/**
	 * When non-empty, this takes precedence over deviceDisplayName and deviceName in
	 * getDeviceDisplayName.
	 */
	private String onlyDisplayName;

	private String templateName;

	private int templateUnits;

	private int templateProperty;

	private int spotColorSupportType;

	private String paperName;

	/**
	 * Paper width in millimetres, exchanged through the DevMode key PaperWidth; pageYLInMM is
	 * exchanged through PaperHeight.
	 */
	private float pageXLInMM;

	private float pageYLInMM;

	private float resX;

	private float resY;

	private String resName;

	private int pageAssembleMode;

	private boolean negativePrint;

	private boolean negativePolarity;

	private boolean mirrorPrint;

	private boolean mirrorPolarity;

	/**
	 * The starting values here and below (rotation 128, scale 1, quality factor 1, ignoring empty
	 * separations) are what a new instance from read holds before INIFields.read fills it in.
	 */
	private int rotateType = 128;

	private float scaleX = 1;

	private float scaleY = 1;

	private int printRangeType;

	private String printCustomString;

	private boolean thumbnailEnable;

	private int halftoneLevels;

	private String winPrinterName;

	private int winPrintQuality;

	private int winPrintQualityFactor = 1;

	private boolean ignoreEmptySeparation = true;

	private int imageQualityType;

	private int shadingQualityType;

	private String oldDriverName;

	private String oldDriverDeviceName;

	/**
	 * getOldDriverDeviceProperty sets this to true together with the driver and device names;
	 * setOldDriverDevice changes the flag alone.
	 */
	private boolean oldDriverDevice;

	/**
	 * Besides colour mode, plane type and exposure, this part supplies the combine part and the
	 * feature list that write, read and writePostScript handle.
	 */
	private DeviceParameter deviceParam = new DeviceParameter();

	private CalibrationParameter calibrationParameter = new CalibrationParameter();

	private StandardColorParameter standardColorParam = new StandardColorParameter();

	private MarkParameter markParam = new MarkParameter();

	public DeviceParameter getDeviceParam()
	{
		return deviceParam;
	}

	public CalibrationParameter getCalibrationParameter()
	{
		return calibrationParameter;
	}

	public StandardColorParameter getStandardColorParam()
	{
		return standardColorParam;
	}

	public MarkParameter getMarkParam()
	{
		return markParam;
	}

	/**
	 * The only-display name when one is set, else the display name, else the device name.
	 */
	public String getDeviceDisplayName()
	{
		// Empty strings count as unset. With onlyDisplayName "" and deviceDisplayName "X" the
		// result is "X"; when both are null or empty it falls back to deviceName, which may itself
		// be null.
		if (onlyDisplayName != null && onlyDisplayName.length() > 0)
			return onlyDisplayName;
		if (deviceDisplayName != null && deviceDisplayName.length() > 0)
			return deviceDisplayName;
		return deviceName;
	}

	public int getDeviceColorMode()
	{
		// The value is held by deviceParam, not by a field of this class; the setter and the
		// plane-type pair below delegate to it the same way.
		return deviceParam.getColorMode();
	}

	public void setDeviceColorMode(int deviceColorMode)
	{
		deviceParam.setColorMode(deviceColorMode);
	}

	public int getDevicePlaneType()
	{
		return deviceParam.getPlaneType();
	}

	public void setDevicePlaneType(int devicePlaneType)
	{
		deviceParam.setPlaneType(devicePlaneType);
	}

	public float getExposure()
	{
		return deviceParam.getExposure();
	}

	/**
	 * Records the old-style driver and the device of its list that this template is for.
	 */
	public void getOldDriverDeviceProperty(String strDriverName, String strDriverDeviceName)
	{
		// Only stores the two names and sets the flag; no driver file is looked up here.
		oldDriverName = strDriverName;
		oldDriverDeviceName = strDriverDeviceName;
		oldDriverDevice = true;
	}

	/**
	 * Takes the printer's values from the [DevMode] section that the engine wrote for it:
	 * PaperName, PaperWidth and PaperHeight in mm, ResolutionX, ResolutionY, PlaneType (8 for
	 * colour) and PrintQuality. A value the file lacks is left as it is. Both callers make a default
	 * template, so the printer's values always replace the template's.
	 */
	public void getWinPrintProperty(String strCacheFile, boolean isDefaultTemplate)
	{
		INIFileAccessor cache = new INIFileAccessor(strCacheFile);
		// Each key is read with the current value as its default, so a missing key keeps that
		// value: with pageXLInMM 210.0 and no PaperWidth, "210.0" is parsed back to 210.0. A value
		// that is present but not numeric makes parseFloat or parseInt throw
		// NumberFormatException, and any fields assigned before that point stay changed.
		paperName = cache.get("DevMode", "PaperName", paperName);
		pageXLInMM = Float.parseFloat(cache.get("DevMode", "PaperWidth", String.valueOf(pageXLInMM)));
		pageYLInMM = Float.parseFloat(cache.get("DevMode", "PaperHeight", String.valueOf(pageYLInMM)));
		resX = Float.parseFloat(cache.get("DevMode", "ResolutionX", String.valueOf(resX)));
		resY = Float.parseFloat(cache.get("DevMode", "ResolutionY", String.valueOf(resY)));
		setDevicePlaneType(Integer.parseInt(cache.get("DevMode", "PlaneType", String.valueOf(getDevicePlaneType()))));
		winPrintQuality = Integer.parseInt(cache.get("DevMode", "PrintQuality", String.valueOf(winPrintQuality)));
	}

	/**
	 * Writes the printer values to the file in the layout getWinPrintProperty reads.
	 */
	public void writeWinPrintProperty(String path) throws IOException
	{
		INIFileAccessor cache = new INIFileAccessor();
		// PaperName is left out when null, so reading the file back keeps whatever paper name the
		// reading template already had.
		if (paperName != null)
		{
			cache.add("DevMode", "PaperName", paperName);
		}
		cache.add("DevMode", "PaperWidth", String.valueOf(pageXLInMM));
		cache.add("DevMode", "PaperHeight", String.valueOf(pageYLInMM));
		cache.add("DevMode", "ResolutionX", String.valueOf(resX));
		cache.add("DevMode", "ResolutionY", String.valueOf(resY));
		cache.add("DevMode", "PlaneType", String.valueOf(getDevicePlaneType()));
		cache.add("DevMode", "PrintQuality", String.valueOf(winPrintQuality));
		// The file holds only the DevMode section, because it is written from a fresh accessor; an
		// IOException from save reaches the caller.
		cache.save(path);
	}

	/**
	 * An independent copy, its parts included.
	 */
	public Object clone()
	{
		// Round-trips through a fresh accessor that is never saved, instead of using Object.clone,
		// so the copy gets new part, mark and feature objects. It holds only what write emits and
		// read parses back; anything else takes the starting value of a new instance.
		INIFileAccessor ini = new INIFileAccessor();
		write(ini);
		return read(ini);
	}

	/**
	 * The parts kept in sections of their own, in the order of PART_NAMES.
	 */
	private Object[] getParts()
	{
		// Built anew on each call from the current deviceParam; the combine part and that part's
		// device parameters are reached through it.
		return new Object[] { deviceParam, deviceParam.getCombineParam(),
				deviceParam.getCombineParam().getDeviceParameter(), calibrationParameter, standardColorParam };
	}

	void write(INIFileAccessor ini)
	{
		INIFields.write(this, ini, "Template");
		Object[] parts = getParts();
		for (int i = 0; i < parts.length; i++)
		{
			INIFields.write(parts[i], ini, PART_NAMES[i]);
		}
		markParam.write(ini, "Mark");
		LinkedList features = deviceParam.getFeatureParamList();
		// FeatureCount goes into the Device section beside that part's own keys. read uses it to
		// know how many Feature_i sections to load: for example, 2 means Feature_0 and Feature_1.
		ini.add("Device", "FeatureCount", String.valueOf(features.size()));
		for (int i = 0; i < features.size(); i++)
		{
			INIFields.write(features.get(i), ini, "Feature_" + i);
		}
	}

	static TemplateParam read(INIFileAccessor ini)
	{
		TemplateParam param = new TemplateParam();
		INIFields.read(param, ini, "Template");
		Object[] parts = param.getParts();
		for (int i = 0; i < parts.length; i++)
		{
			INIFields.read(parts[i], ini, PART_NAMES[i]);
		}
		param.markParam.read(ini, "Mark");
		LinkedList features = new LinkedList();
		// A file without FeatureCount gives "0" and so an empty feature list; a count that is not
		// numeric throws NumberFormatException.
		int count = Integer.parseInt(ini.get("Device", "FeatureCount", "0"));
		for (int i = 0; i < count; i++)
		{
			FeatureParameter feature = new FeatureParameter();
			INIFields.read(feature, ini, "Feature_" + i);
			features.add(feature);
		}
		// The list is replaced, not merged, so the new instance ends up with exactly the features
		// found in the file.
		param.deviceParam.setFeatureParamList(features);
		return param;
	}

	/**
	 * The ticket's lines for the template: its own values bare, each part's prefixed with its
	 * section name, then the marks and each feature's Name and Value prefixed "Feature_i_".
	 */
	void writePostScript(StringBuffer strBuf)
	{
		INIFields.writePostScript(this, strBuf, "");
		Object[] parts = getParts();
		for (int i = 0; i < parts.length; i++)
		{
			// Each part gets its section name as a prefix with no separator, such as "Device",
			// while the features below get a trailing underscore, such as "Feature_0_".
			INIFields.writePostScript(parts[i], strBuf, PART_NAMES[i]);
		}
		markParam.writePostScript(strBuf);
		LinkedList features = deviceParam.getFeatureParamList();
		for (int i = 0; i < features.size(); i++)
		{
			INIFields.writePostScript(features.get(i), strBuf, "Feature_" + i + "_");
		}
	}

	public static void saveCurrentInstance(TemplateParam param, String path) throws IOException
	{
		INIFileAccessor ini = new INIFileAccessor();
		// Built in a fresh accessor, so only this template's sections are written.
		param.write(ini);
		ini.save(path);
	}

	public static TemplateParam loadSavedInstance(String path) throws ClassNotFoundException, IOException
	{
		// A missing path or a directory fails here with FileNotFoundException, before any parsing.
		if (new File(path).isFile() == false)
		{
			throw new FileNotFoundException(path);
		}
		return read(new INIFileAccessor(path));
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public void setDeviceDisplayName(String deviceDisplayName)
	{
		this.deviceDisplayName = deviceDisplayName;
	}

	public void setOnlyDisplayName(String onlyDisplayName)
	{
		this.onlyDisplayName = onlyDisplayName;
	}

	public void setTemplateName(String templateName)
	{
		this.templateName = templateName;
	}

	public void setTemplateUnits(int templateUnits)
	{
		this.templateUnits = templateUnits;
	}

	public void setTemplateProperty(int templateProperty)
	{
		this.templateProperty = templateProperty;
	}

	public void setSpotColorSupportType(int spotColorSupportType)
	{
		this.spotColorSupportType = spotColorSupportType;
	}

	public void setPaperName(String paperName)
	{
		this.paperName = paperName;
	}

	public void setPageXLInMM(float pageXLInMM)
	{
		this.pageXLInMM = pageXLInMM;
	}

	public void setPageYLInMM(float pageYLInMM)
	{
		this.pageYLInMM = pageYLInMM;
	}

	public float getResX()
	{
		return resX;
	}

	public void setResX(float resX)
	{
		this.resX = resX;
	}

	public float getResY()
	{
		return resY;
	}

	public void setResY(float resY)
	{
		this.resY = resY;
	}

	public void setResName(String resName)
	{
		this.resName = resName;
	}

	public void setPageAssembleMode(int pageAssembleMode)
	{
		this.pageAssembleMode = pageAssembleMode;
	}

	public boolean isNegativePrint()
	{
		return negativePrint;
	}

	public void setNegativePrint(boolean negativePrint)
	{
		this.negativePrint = negativePrint;
	}

	public void setNegativePolarity(boolean negativePolarity)
	{
		this.negativePolarity = negativePolarity;
	}

	public void setMirrorPrint(boolean mirrorPrint)
	{
		this.mirrorPrint = mirrorPrint;
	}

	public void setMirrorPolarity(boolean mirrorPolarity)
	{
		this.mirrorPolarity = mirrorPolarity;
	}

	public void setRotateType(int rotateType)
	{
		this.rotateType = rotateType;
	}

	public void setScaleX(float scaleX)
	{
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY)
	{
		this.scaleY = scaleY;
	}

	public void setPrintRangeType(int printRangeType)
	{
		this.printRangeType = printRangeType;
	}

	public void setPrintCustomString(String printCustomString)
	{
		this.printCustomString = printCustomString;
	}

	public void setThumbnailEnable(boolean thumbnailEnable)
	{
		this.thumbnailEnable = thumbnailEnable;
	}

	public void setHalftoneLevels(int halftoneLevels)
	{
		this.halftoneLevels = halftoneLevels;
	}

	public String getWinPrinterName()
	{
		return winPrinterName;
	}

	public void setWinPrinterName(String winPrinterName)
	{
		this.winPrinterName = winPrinterName;
	}

	public int getWinPrintQuality()
	{
		return winPrintQuality;
	}

	public void setWinPrintQuality(int winPrintQuality)
	{
		this.winPrintQuality = winPrintQuality;
	}

	public int getWinPrintQualityFactor()
	{
		return winPrintQualityFactor;
	}

	public void setIgnoreEmptySeparation(boolean ignoreEmptySeparation)
	{
		this.ignoreEmptySeparation = ignoreEmptySeparation;
	}

	public void setImageQualityType(int imageQualityType)
	{
		this.imageQualityType = imageQualityType;
	}

	public void setShadingQualityType(int shadingQualityType)
	{
		this.shadingQualityType = shadingQualityType;
	}

	public void setOldDriverDeviceName(String oldDriverDeviceName)
	{
		this.oldDriverDeviceName = oldDriverDeviceName;
	}

	public void setOldDriverDevice(boolean oldDriverDevice)
	{
		this.oldDriverDevice = oldDriverDevice;
	}
}
