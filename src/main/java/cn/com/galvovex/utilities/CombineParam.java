package cn.com.galvovex.utilities;

/**
 * How pages are combined on the output media. The combined page's paper name and media size are
 * held by a DeviceParameter of its own, made when first asked for, so that a DeviceParameter and
 * its CombineParam don't make each other without end.
 */
public class CombineParam
{
	private int combineType;

	private boolean fastScanDirectoryPriorityEnable;

	private boolean mirror;

	/**
	 * The polarity flags start true, while the mirror and negative flags start false.
	 */
	private boolean mirrorPolarity = true;

	private boolean negative;

	private boolean negativePolarity = true;

	private DeviceParameter deviceParameter;

	public DeviceParameter getDeviceParameter()
	{
		// Made on the first call only; later calls return the same object, so sizes set on it
		// stay.
		if (deviceParameter == null)
		{
			deviceParameter = new DeviceParameter();
		}
		return deviceParameter;
	}

	/**
	 * The combined page's media width in mm, as its DeviceParameter holds it.
	 */
	public float getMediaSizeX()
	{
		// A new CombineParam reports 0 by 0 until its DeviceParameter's size is set; asking makes
		// that DeviceParameter.
		return getDeviceParameter().getMediaSizeX();
	}

	/**
	 * The combined page's media height in mm, as its DeviceParameter holds it.
	 */
	public float getMediaSizeY()
	{
		return getDeviceParameter().getMediaSizeY();
	}

	public void setCombineType(int combineType)
	{
		this.combineType = combineType;
	}

	public void setFastScanDirectoryPriorityEnable(boolean fastScanDirectoryPriorityEnable)
	{
		this.fastScanDirectoryPriorityEnable = fastScanDirectoryPriorityEnable;
	}

	public boolean isMirror()
	{
		return mirror;
	}

	public boolean isMirrorPolarity()
	{
		return mirrorPolarity;
	}

	public boolean isNegative()
	{
		return negative;
	}

	public boolean isNegativePolarity()
	{
		return negativePolarity;
	}
}
