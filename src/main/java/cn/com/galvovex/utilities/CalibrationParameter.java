/*
 * Holds a starting calibration: device names, colour mode, X and Y resolution, screen dot type and
 * frequency, exposure and negative flag, all set in one setDefaultCalibration call.
 */
package cn.com.galvovex.utilities;

/**
 * The calibration a template starts with, made from the device and screen defaults.
 */
public class CalibrationParameter
{
	private String deviceName;

	private String driverDeviceName;

	private int colorMode;

	private float resolutionX;

	private float resolutionY;

	private int screenDotType;

	private float screenFreq;

	private float exposure;

	private boolean negative;

	/**
	 * Stores each argument as given; before the call the numbers read zero, the names null and
	 * negative false.
	 */
	public void setDefaultCalibration(String deviceName, String driverDeviceName, int colorMode, float resolutionX,
			float resolutionY, int screenDotType, float screenFreq, float exposure, boolean negative)
	{
		this.deviceName = deviceName;
		this.driverDeviceName = driverDeviceName;
		this.colorMode = colorMode;
		this.resolutionX = resolutionX;
		this.resolutionY = resolutionY;
		this.screenDotType = screenDotType;
		this.screenFreq = screenFreq;
		this.exposure = exposure;
		this.negative = negative;
	}
}
