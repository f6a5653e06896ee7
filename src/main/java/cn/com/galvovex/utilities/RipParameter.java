package cn.com.galvovex.utilities;

/**
 * The RIP settings a device works with: its graphics settings and the screens of the system.
 */
public class RipParameter
{
	/**
	 * Both fields are final, so the pair is fixed once built.
	 */
	private final RipGraphics ripGraphics;

	private final DeviceScreen deviceScreen;

	public RipParameter(RipGraphics ripGraphics, DeviceScreen deviceScreen)
	{
		this.ripGraphics = ripGraphics;
		this.deviceScreen = deviceScreen;
	}
}
