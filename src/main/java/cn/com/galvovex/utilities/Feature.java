package cn.com.galvovex.utilities;

import java.io.Serializable;

/**
 * A feature of a device and its default value, from a Feature element of the device XML.
 */
public class Feature implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String featureName;

	private final String defaultValue;

	/**
	 * Package-private: made only from a Feature element; "" when the element lacks Name or
	 * Default.
	 */
	Feature(String featureName, String defaultValue)
	{
		this.featureName = featureName;
		this.defaultValue = defaultValue;
	}

	public String getFeatureName()
	{
		return featureName;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}
}
