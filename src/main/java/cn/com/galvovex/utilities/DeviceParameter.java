/*
 * Holds the output settings a template gives a device, one field per setting, and each plain
 * setting starts at zero, false or null until its setter runs. Every field other than the feature
 * list and the CombineParam is a String, boolean, int or float, the kinds INIFields keeps by
 * reflection under the field name with its first letter upper-cased, so renaming such a field
 * changes that key wherever this class goes through INIFields. Only some settings have getters;
 * the rest have setters alone.
 */
package cn.com.galvovex.utilities;

import java.util.LinkedList;

/**
 * The output device settings of a template. Its CombineParam is made with it; the feature list
 * holds FeatureParameter entries in device order.
 */
public class DeviceParameter
{
	private int alignment;

	private int antiZipRatio;

	private int arrangeMode;

	private float bias;

	private int colorMode;

	private boolean compositeColor;

	private int compressMode;

	private int controlMode;

	private int copyNumber;

	private int cutMode;

	private boolean cutWhiteSide;

	private int directionMode;

	private float exposure;

	private String fileNameItem;

	private int filter;

	private float focus;

	private float headPosition;

	private int inputSlot;

	private boolean jobNameAsItem;

	private int loadMode;

	private float marginX;

	private float marginY;

	/**
	 * CombineParam.getMediaSizeX and getMediaSizeY read this field and mediaSizeY from the
	 * DeviceParameter a CombineParam makes for the combined page; zero until set.
	 */
	private float mediaSizeX;

	private float mediaSizeY;

	private String mediaType;

	private int nameConventionIndex;

	private boolean notUsePageIDAsPrefixion;

	private String outputPath;

	private int paddingMode;

	/**
	 * In that combined-page DeviceParameter this holds the combined page's paper name.
	 */
	private String paperName;

	private int pixelArrangeMode;

	private int planeType;

	private int punchMode;

	private float tailPosition;

	private boolean thumbnail;

	private String tiffMediaType;

	private int unloadMode;

	private boolean useTimeStamp;

	/**
	 * Starts as an empty list, so the getter returns null only after null is passed to
	 * setFeatureParamList.
	 */
	private LinkedList featureParamList = new LinkedList();

	/**
	 * Made eagerly here, while the CombineParam makes its own DeviceParameter only when first
	 * asked; so new DeviceParameter() builds one CombineParam and stops, where two eager fields
	 * would recurse until the stack overflows.
	 */
	private final CombineParam combineParam = new CombineParam();

	public CombineParam getCombineParam()
	{
		return combineParam;
	}

	/**
	 * Package-private: only classes in cn.com.galvovex.utilities can get the list, and they get
	 * the live list itself, so adding to it changes this template's features.
	 */
	LinkedList getFeatureParamList()
	{
		return featureParamList;
	}

	/**
	 * Keeps the list object passed in, not a copy, so later changes the caller makes to it show
	 * here too.
	 */
	public void setFeatureParamList(LinkedList featureParamList)
	{
		this.featureParamList = featureParamList;
	}

	public int getAlignment()
	{
		return alignment;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	public void setAntiZipRatio(int antiZipRatio)
	{
		this.antiZipRatio = antiZipRatio;
	}

	public void setArrangeMode(int arrangeMode)
	{
		this.arrangeMode = arrangeMode;
	}

	public void setBias(float bias)
	{
		this.bias = bias;
	}

	public int getColorMode()
	{
		return colorMode;
	}

	public void setColorMode(int colorMode)
	{
		this.colorMode = colorMode;
	}

	public boolean isCompositeColor()
	{
		return compositeColor;
	}

	public void setCompositeColor(boolean compositeColor)
	{
		this.compositeColor = compositeColor;
	}

	public void setCompressMode(int compressMode)
	{
		this.compressMode = compressMode;
	}

	public void setControlMode(int controlMode)
	{
		this.controlMode = controlMode;
	}

	public void setCopyNumber(int copyNumber)
	{
		this.copyNumber = copyNumber;
	}

	public void setCutMode(int cutMode)
	{
		this.cutMode = cutMode;
	}

	public void setCutWhiteSide(boolean cutWhiteSide)
	{
		this.cutWhiteSide = cutWhiteSide;
	}

	public void setDirectionMode(int directionMode)
	{
		this.directionMode = directionMode;
	}

	public float getExposure()
	{
		return exposure;
	}

	public void setExposure(float exposure)
	{
		this.exposure = exposure;
	}

	public void setFileNameItem(String fileNameItem)
	{
		this.fileNameItem = fileNameItem;
	}

	public void setFilter(int filter)
	{
		this.filter = filter;
	}

	public void setFocus(float focus)
	{
		this.focus = focus;
	}

	public void setHeadPosition(float headPosition)
	{
		this.headPosition = headPosition;
	}

	public void setInputSlot(int inputSlot)
	{
		this.inputSlot = inputSlot;
	}

	public void setJobNameAsItem(boolean jobNameAsItem)
	{
		this.jobNameAsItem = jobNameAsItem;
	}

	public void setLoadMode(int loadMode)
	{
		this.loadMode = loadMode;
	}

	public void setMarginX(float marginX)
	{
		this.marginX = marginX;
	}

	public void setMarginY(float marginY)
	{
		this.marginY = marginY;
	}

	public float getMediaSizeX()
	{
		return mediaSizeX;
	}

	public void setMediaSizeX(float mediaSizeX)
	{
		this.mediaSizeX = mediaSizeX;
	}

	public float getMediaSizeY()
	{
		return mediaSizeY;
	}

	public void setMediaSizeY(float mediaSizeY)
	{
		this.mediaSizeY = mediaSizeY;
	}

	public void setMediaType(String mediaType)
	{
		this.mediaType = mediaType;
	}

	public void setNameConventionIndex(int nameConventionIndex)
	{
		this.nameConventionIndex = nameConventionIndex;
	}

	public void setNotUsePageIDAsPrefixion(boolean notUsePageIDAsPrefixion)
	{
		this.notUsePageIDAsPrefixion = notUsePageIDAsPrefixion;
	}

	public void setOutputPath(String outputPath)
	{
		this.outputPath = outputPath;
	}

	public int getPaddingMode()
	{
		return paddingMode;
	}

	public void setPaddingMode(int paddingMode)
	{
		this.paddingMode = paddingMode;
	}

	/**
	 * Null until setPaperName runs.
	 */
	public String getPaperName()
	{
		return paperName;
	}

	public void setPaperName(String paperName)
	{
		this.paperName = paperName;
	}

	public void setPixelArrangeMode(int pixelArrangeMode)
	{
		this.pixelArrangeMode = pixelArrangeMode;
	}

	public int getPlaneType()
	{
		return planeType;
	}

	public void setPlaneType(int planeType)
	{
		this.planeType = planeType;
	}

	public void setPunchMode(int punchMode)
	{
		this.punchMode = punchMode;
	}

	public void setTailPosition(float tailPosition)
	{
		this.tailPosition = tailPosition;
	}

	public void setThumbnail(boolean thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public void setTiffMediaType(String tiffMediaType)
	{
		this.tiffMediaType = tiffMediaType;
	}

	public void setUnloadMode(int unloadMode)
	{
		this.unloadMode = unloadMode;
	}

	public void setUseTimeStamp(boolean useTimeStamp)
	{
		this.useTimeStamp = useTimeStamp;
	}
}
