package cn.com.galvovex.utilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Keeps the plain values of a parameter or job object in one INI section: every field of type
 * String, boolean, int, long, float or double, its class's and its superclasses', under the
 * field's name with its first letter in upper case (winPrinterName is WinPrinterName). Static and
 * transient fields, and fields of other types, are left to their owner.
 */
final class INIFields
{
	private INIFields()
	{
	}

	static void write(Object bean, INIFileAccessor ini, String section)
	{
		Iterator iter = getValues(bean).entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			ini.add(section, (String) entry.getKey(), String.valueOf(entry.getValue()));
		}
	}

	/**
	 * Appends a PostScript "/PrefixKey value def" line for each value: strings in
	 * parentheses, numbers and booleans bare.
	 */
	static void writePostScript(Object bean, StringBuffer strBuf, String prefix)
	{
		Iterator iter = getValues(bean).entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			strBuf.append('/').append(prefix).append(entry.getKey()).append(' ');
			appendPostScriptValue(strBuf, entry.getValue());
			strBuf.append(" def\n");
		}
	}

	static void appendPostScriptValue(StringBuffer strBuf, Object value)
	{
		if (value instanceof String)
		{
			strBuf.append('(');
			String text = (String) value;
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				if (c == '\\' || c == '(' || c == ')')
				{
					strBuf.append('\\');
				}
				strBuf.append(c);
			}
			strBuf.append(')');
		}
		else
		{
			strBuf.append(value);
		}
	}

	/**
	 * The non-null kept values by key, superclass fields first.
	 */
	private static Map getValues(Object bean)
	{
		LinkedList types = new LinkedList();
		for (Class type = bean.getClass(); type != Object.class; type = type.getSuperclass())
		{
			types.addFirst(type);
		}
		Map values = new LinkedHashMap();
		for (int t = 0; t < types.size(); t++)
		{
			Field[] fields = ((Class) types.get(t)).getDeclaredFields();
			for (int i = 0; i < fields.length; i++)
			{
				if (isKept(fields[i]))
				{
					try
					{
						Object value = fields[i].get(bean);
						if (value != null)
						{
							values.put(getKey(fields[i]), value);
						}
					}
					catch (IllegalAccessException e)
					{
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return values;
	}

	/**
	 * Sets each kept field whose key the section holds; the others keep their values.
	 */
	static void read(Object bean, INIFileAccessor ini, String section)
	{
		for (Class type = bean.getClass(); type != Object.class; type = type.getSuperclass())
		{
			Field[] fields = type.getDeclaredFields();
			for (int i = 0; i < fields.length; i++)
			{
				String value = isKept(fields[i]) ? ini.get(section, getKey(fields[i])) : null;
				if (value == null)
				{
					continue;
				}
				Class fieldType = fields[i].getType();
				try
				{
					if (fieldType == String.class)
						fields[i].set(bean, value);
					else if (fieldType == boolean.class)
						fields[i].setBoolean(bean, Boolean.valueOf(value).booleanValue());
					else if (fieldType == int.class)
						fields[i].setInt(bean, Integer.parseInt(value));
					else if (fieldType == long.class)
						fields[i].setLong(bean, Long.parseLong(value));
					else if (fieldType == float.class)
						fields[i].setFloat(bean, Float.parseFloat(value));
					else
						fields[i].setDouble(bean, Double.parseDouble(value));
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static boolean isKept(Field field)
	{
		Class type = field.getType();
		boolean isKept = (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0
				&& (type == String.class || type == boolean.class || type == int.class || type == long.class
						|| type == float.class || type == double.class);
		if (isKept)
		{
			field.setAccessible(true);
		}
		return isKept;
	}

	private static String getKey(Field field)
	{
		String name = field.getName();
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
