package cn.com.galvovex.utilities;

/**
 * An output device as the print ticket names it.
 */
public interface OutputDeviceUIInterface
{
	/**
	 * The device's own name, as distinct from its driver's name.
	 */
	String getDeviceName();

	String getDriverName();
}
