package cn.com.galvovex.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain INI text in UTF-8: "[Section]" lines and "key=value" lines, kept in the order read or
 * added. Lines starting with ';' or '#' are comments. A missing file reads as empty.
 */
public class INIFileAccessor
{
	private final Map sections = new LinkedHashMap();

	private File file;

	public INIFileAccessor()
	{
	}

	public INIFileAccessor(String path)
	{
		this(new File(path));
	}

	public INIFileAccessor(File file)
	{
		reload(file);
	}

	/**
	 * Both callers pass false and only read the file: the flag asks for no more than the plain
	 * constructor does.
	 */
	public INIFileAccessor(String path, boolean isCreate)
	{
		this(path);
	}

	/**
	 * Forgets all values and reads the file again; save() then writes to this file.
	 */
	public void reload(File file)
	{
		this.file = file;
		sections.clear();
		// A missing file still becomes the save() target, so saving creates it.
		if (file == null || file.isFile() == false)
		{
			return;
		}
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
					StandardCharsets.UTF_8));
			try
			{
				// Keys before the first header go to a section with an empty name, saved as "[]".
				String section = "";
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (line.startsWith("[") && line.endsWith("]"))
					{
						section = line.substring(1, line.length() - 1).trim();
						// Registers the section so an empty one is kept and saved.
						getSection(section);
					}
					else if (line.length() > 0 && line.charAt(0) != ';' && line.charAt(0) != '#'
							&& line.indexOf('=') > 0)
					{
						// A line whose '=' comes first, giving an empty key, was skipped above;
						// the split is at the first '=': "a=b=c" gives key a, value b=c.
						int t = line.indexOf('=');
						// A repeated key keeps its first position with the later value.
						add(section, line.substring(0, t).trim(), line.substring(t + 1).trim());
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			// A read error is printed, and the values read so far stay.
			e.printStackTrace();
		}
	}

	public String get(String section, String key)
	{
		Map keys = (Map) sections.get(section);
		return keys == null ? null : (String) keys.get(key);
	}

	public String get(String section, String key, String defaultValue)
	{
		String value = get(section, key);
		return value == null ? defaultValue : value;
	}

	/**
	 * Adds the key at the end of its section, or replaces its value where it already stands.
	 */
	public void add(String section, String key, String value)
	{
		getSection(section).put(key, value);
	}

	private Map getSection(String section)
	{
		Map keys = (Map) sections.get(section);
		if (keys == null)
		{
			keys = new LinkedHashMap();
			sections.put(section, keys);
		}
		return keys;
	}

	/**
	 * Writes to the file last loaded.
	 */
	public void save() throws IOException
	{
		if (file == null)
		{
			throw new IOException("No INI file has been loaded");
		}
		save(file.getPath());
	}

	/**
	 * Writes all sections to the path, creating its missing parent folders.
	 */
	public void save(String path) throws IOException
	{
		File target = new File(path);
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null && parent.exists() == false)
		{
			// The mkdirs result is ignored; if it fails, FileOutputStream throws.
			parent.mkdirs();
		}
		String strLineSep = System.getProperty("line.separator", "\n");
		StringBuffer strBuf = new StringBuffer();
		Iterator iter = sections.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry section = (Map.Entry) iter.next();
			strBuf.append('[').append(section.getKey()).append(']').append(strLineSep);
			Iterator keys = ((Map) section.getValue()).entrySet().iterator();
			while (keys.hasNext())
			{
				Map.Entry entry = (Map.Entry) keys.next();
				// Comment lines were dropped on reading, so saving loses them.
				strBuf.append(entry.getKey()).append('=').append(entry.getValue()).append(strLineSep);
			}
		}
		// Replaces the whole file.
		Writer writer = new OutputStreamWriter(new FileOutputStream(target), StandardCharsets.UTF_8);
		try
		{
			writer.write(strBuf.toString());
		}
		finally
		{
			writer.close();
		}
	}
}
