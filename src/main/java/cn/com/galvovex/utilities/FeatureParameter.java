package cn.com.galvovex.utilities;

/**
 * A device feature and the value the template gives it.
 */
public class FeatureParameter
{
	/**
	 * Both fields stay null until set and are stored as given.
	 */
	private String name;

	private String value;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
