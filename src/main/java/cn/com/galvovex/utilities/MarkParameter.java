package cn.com.galvovex.utilities;

import java.util.Vector;

/**
 * The marks of a template: a Vector of StandardMark and one of UserMark, each with its switch.
 */
public class MarkParameter
{
	public boolean isEnableStandardMark;

	public boolean isEnableUserMark;

	/**
	 * Raw Vectors: write and writePostScript cast each item, so anything other than StandardMark
	 * here, or UserMark below, fails with ClassCastException.
	 */
	private Vector standardMarkVector = new Vector();

	private Vector userMarkVector = new Vector();

	/**
	 * Keeps the caller's Vector itself, so the caller's later changes show in what is written.
	 */
	public void setStandardMarkVector(Vector standardMarkVector)
	{
		this.standardMarkVector = standardMarkVector;
	}

	public void setUserMarkVector(Vector userMarkVector)
	{
		this.userMarkVector = userMarkVector;
	}

	/**
	 * Writes the switches to the section, with StandardMarkCount, StandardMark_i, UserMarkCount and
	 * UserMark_i for the names.
	 */
	void write(INIFileAccessor ini, String section)
	{
		INIFields.write(this, ini, section);
		ini.add(section, "StandardMarkCount", String.valueOf(standardMarkVector.size()));
		for (int i = 0; i < standardMarkVector.size(); i++)
		{
			ini.add(section, "StandardMark_" + i, ((StandardMark) standardMarkVector.get(i)).name);
		}
		ini.add(section, "UserMarkCount", String.valueOf(userMarkVector.size()));
		for (int i = 0; i < userMarkVector.size(); i++)
		{
			ini.add(section, "UserMark_" + i, ((UserMark) userMarkVector.get(i)).name);
		}
	}

	void read(INIFileAccessor ini, String section)
	{
		INIFields.read(this, ini, section);
		// Fresh Vectors, so reading again replaces the marks instead of adding to them.
		standardMarkVector = new Vector();
		// A missing count reads as 0, which gives no marks. A count that isn't a number throws
		// NumberFormatException.
		int count = Integer.parseInt(ini.get(section, "StandardMarkCount", "0"));
		for (int i = 0; i < count; i++)
		{
			standardMarkVector.add(new StandardMark(ini.get(section, "StandardMark_" + i)));
		}
		userMarkVector = new Vector();
		count = Integer.parseInt(ini.get(section, "UserMarkCount", "0"));
		for (int i = 0; i < count; i++)
		{
			userMarkVector.add(new UserMark(ini.get(section, "UserMark_" + i)));
		}
	}

	/**
	 * The ticket's lines: /IsEnableStandardMark, /IsEnableUserMark, and /StandardMarks and
	 * /UserMarks as arrays of names.
	 */
	void writePostScript(StringBuffer strBuf)
	{
		INIFields.writePostScript(this, strBuf, "");
		strBuf.append("/StandardMarks [");
		for (int i = 0; i < standardMarkVector.size(); i++)
		{
			// A space goes before each name, so an empty list still comes out as "/StandardMarks [
			// ] def".
			strBuf.append(' ');
			INIFields.appendPostScriptValue(strBuf, ((StandardMark) standardMarkVector.get(i)).name);
		}
		strBuf.append(" ] def\n/UserMarks [");
		for (int i = 0; i < userMarkVector.size(); i++)
		{
			strBuf.append(' ');
			INIFields.appendPostScriptValue(strBuf, ((UserMark) userMarkVector.get(i)).name);
		}
		strBuf.append(" ] def\n");
	}
}
