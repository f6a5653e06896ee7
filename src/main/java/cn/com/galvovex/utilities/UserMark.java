package cn.com.galvovex.utilities;

/**
 * A user-defined mark put on the output, by its name.
 */
public class UserMark
{
	/**
	 * Package-private and final: set once by the constructor, read only within this package.
	 */
	final String name;

	public UserMark(String name)
	{
		this.name = name;
	}
}
