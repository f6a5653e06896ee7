package cn.com.galvovex.device.util;

import java.lang.reflect.Method;

public class OldDriverParamCollectionClass
{
	/**
	 * Calls the static method of that name and argument count in the named class, by reflection,
	 * and returns its result.
	 */
	public static Object InvokeStaticMethod(String className, String methodName, Object[] args) throws Exception
	{
		Method[] methods = Class.forName(className).getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			// Only public methods are seen, and overloads are told apart by argument count alone;
			// with two of equal count, getMethods order decides.
			if (methods[i].getName().equals(methodName) && methods[i].getParameterTypes().length == args.length)
			{
				// The null target works for static methods only.
				return methods[i].invoke(null, args);
			}
		}
		throw new NoSuchMethodException(className + "." + methodName);
	}
}
