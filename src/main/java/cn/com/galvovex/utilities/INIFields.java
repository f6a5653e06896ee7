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
	 * Appends a PostScript "/PrefixKey value def" line for each value.
	 */
	static void writePostScript(Object bean, StringBuffer strBuf, String prefix)
	{
		Iterator iter = getValues(bean).entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			appendPostScriptDef(strBuf, prefix + entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Appends the line "/name value def".
	 */
	static void appendPostScriptDef(StringBuffer strBuf, String name, Object value)
	{
		strBuf.append('/').append(name).append(' ');
		appendPostScriptValue(strBuf, value);
		strBuf.append(" def\n");
	}

	/**
	 * Strings in parentheses, with backslash, '(' and ')' escaped; numbers and booleans bare.
	 */
	static void appendPostScriptValue(StringBuffer strBuf, Object value)
	{
		if (value instanceof String)
		{
			strBuf.append('(');
			String text = (String) value;
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				// E.g. "a(b" is written (a\(b).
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
			// E.g. 2.5f gives 2.5 and true gives true.
			strBuf.append(value);
		}
	}

	/**
	 * The non-null kept values by key, superclass fields first.
	 */
	private static Map getValues(Object bean)
	{
		Map values = new LinkedHashMap();
		Iterator iter = getKeptFields(bean).iterator();
		while (iter.hasNext())
		{
			Field field = (Field) iter.next();
			try
			{
				Object value = field.get(bean);
				// A null String is left out, so read() leaves that field as it is rather than
				// setting "null".
				if (value != null)
				{
					// A subclass field named like a superclass one gets the same key: the map
					// keeps the first position and the subclass value.
					values.put(getKey(field), value);
				}
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	/**
	 * Sets each kept field whose key the section holds; the others keep their values.
	 */
	static void read(Object bean, INIFileAccessor ini, String section)
	{
		Iterator iter = getKeptFields(bean).iterator();
		while (iter.hasNext())
		{
			Field field = (Field) iter.next();
			String value = ini.get(section, getKey(field));
			if (value == null)
			{
				continue;
			}
			Class fieldType = field.getType();
			try
			{
				// Booleans: any text but "true", in any case, is false. A bad number throws
				// NumberFormatException after the earlier fields were already set. The final else
				// is double, the only kept type left.
				if (fieldType == String.class)
					field.set(bean, value);
				else if (fieldType == boolean.class)
					field.setBoolean(bean, Boolean.valueOf(value).booleanValue());
				else if (fieldType == int.class)
					field.setInt(bean, Integer.parseInt(value));
				else if (fieldType == long.class)
					field.setLong(bean, Long.parseLong(value));
				else if (fieldType == float.class)
					field.setFloat(bean, Float.parseFloat(value));
				else
					field.setDouble(bean, Double.parseDouble(value));
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The kept fields of the bean's class and its superclasses, superclass fields first, made
	 * accessible.
	 */
	private static LinkedList getKeptFields(Object bean)
	{
		LinkedList kept = new LinkedList();
		// Walks from the class up to Object; addFirst after the backward loop puts superclass
		// fields first, each class's in getDeclaredFields order.
		for (Class type = bean.getClass(); type != Object.class; type = type.getSuperclass())
		{
			Field[] fields = type.getDeclaredFields();
			for (int i = fields.length - 1; i >= 0; i--)
			{
				Class fieldType = fields[i].getType();
				if ((fields[i].getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0
						&& (fieldType == String.class || fieldType == boolean.class || fieldType == int.class
								|| fieldType == long.class || fieldType == float.class || fieldType == double.class))
				{
					// Needed to read and set private fields.
					fields[i].setAccessible(true);
					kept.addFirst(fields[i]);
				}
			}
		}
		return kept;
	}

	private static String getKey(Field field)
	{
		String name = field.getName();
		// E.g. jobID gives JobID.
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
