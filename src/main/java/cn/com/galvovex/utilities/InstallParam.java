package cn.com.galvovex.utilities;

/**
 * The install folder, published once at start-up for the helpers that build paths from it.
 */
public class InstallParam
{
	/**
	 * Set once at start-up; OldDriverParam builds the Drivers path from it.
	 */
	public static String installPathString;
}
