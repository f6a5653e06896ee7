/*
 * An immutable value object: the package-private constructor sets the punch type and two default
 * coordinates once, and the three getters only read them back, with no setters or checks on the
 * values.
 */
package cn.com.galvovex.utilities;

/**
 * A device's default punch: its type and head and tail positions.
 */
public class PunchParam
{
	private final int punchType;

	private final float defaultPositionX;

	private final float defaultPositionY;

	PunchParam(int punchType, float defaultPositionX, float defaultPositionY)
	{
		this.punchType = punchType;
		this.defaultPositionX = defaultPositionX;
		this.defaultPositionY = defaultPositionY;
	}

	public int getPunchType()
	{
		return punchType;
	}

	public float getDefaultPositionX()
	{
		return defaultPositionX;
	}

	public float getDefaultPositionY()
	{
		return defaultPositionY;
	}
}
