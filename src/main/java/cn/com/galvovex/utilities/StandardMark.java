package cn.com.galvovex.utilities;

/**
 * A standard mark put on the output, by its name.
 */
public class StandardMark
{
	/**
	 * Read directly by MarkParameter for the INI and the ticket.
	 */
	final String name;

	public StandardMark(String name)
	{
		this.name = name;
	}
}
