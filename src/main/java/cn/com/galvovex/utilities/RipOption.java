package cn.com.galvovex.utilities;

/**
 * The licensed options that the built-in devices need, by their index in the engine's option
 * table.
 */
public enum RipOption
{
	/**
	 * IDs are table indexes, not ordinals, so reordering the constants doesn't change them.
	 */
	TIFF(40), WINPRINT(41), TIFFLOW(42), REMOTEPROOF(43);

	private final int optionID;

	private RipOption(int optionID)
	{
		this.optionID = optionID;
	}

	public int getOptionID()
	{
		return optionID;
	}
}
