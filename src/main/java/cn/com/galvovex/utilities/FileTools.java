package cn.com.galvovex.utilities;

import java.io.File;
import java.io.FileFilter;

public class FileTools
{
	/**
	 * The folders directly inside dir; null when dir is missing or is not a folder.
	 */
	public static File[] getSubDirectory(File dir)
	{
		return dir.listFiles(new FileFilter()
		{
			public boolean accept(File file)
			{
				return file.isDirectory();
			}
		});
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void removeFiles(File file)
	{
		File[] children = file.listFiles();
		// Null for a plain file, which ends the recursion; a folder's contents go before the
		// folder.
		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				removeFiles(children[i]);
			}
		}
		// The delete result is ignored, so a failure is silent.
		file.delete();
	}
}
