package cn.com.galvovex.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class RipJobTag
{
	private static final int FORMAT_UNKNOWN = 0;

	private static final int FORMAT_PS = 1;

	private static final int FORMAT_PDF = 2;

	private static final int FORMAT_TIFF = 3;

	private static final int FORMAT_JPEG = 4;

	/**
	 * The format code told by the first bytes of the file: "%!" or a DOS EPS header is PostScript,
	 * "%PDF" is PDF, "II*" or "MM*" TIFF, FF D8 JPEG; anything else, or a file that can't be read,
	 * is FORMAT_UNKNOWN.
	 */
	public static int getJobFileFormat(String path)
	{
		// Four bytes cover the longest signature tested below.
		byte[] head = new byte[4];
		int count = 0;
		try
		{
			InputStream input = new FileInputStream(path);
			try
			{
				// An empty file reads -1, so every test below fails and the format is unknown.
				count = input.read(head);
			}
			finally
			{
				input.close();
			}
		}
		catch (IOException e)
		{
			return FORMAT_UNKNOWN;
		}
		if (count >= 2 && head[0] == '%' && head[1] == '!')
			return FORMAT_PS;
		if (count == 4 && (head[0] & 0xFF) == 0xC5 && (head[1] & 0xFF) == 0xD0 && (head[2] & 0xFF) == 0xD3
				&& (head[3] & 0xFF) == 0xC6)
			return FORMAT_PS;
		if (count == 4 && head[0] == '%' && head[1] == 'P' && head[2] == 'D' && head[3] == 'F')
			return FORMAT_PDF;
		// Little-endian TIFF is "II" then 42. Big-endian is "MM" then 0, the high byte of 42.
		if (count >= 3 && ((head[0] == 'I' && head[1] == 'I' && head[2] == 42)
				|| (head[0] == 'M' && head[1] == 'M' && head[2] == 0)))
			return FORMAT_TIFF;
		if (count >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8)
			return FORMAT_JPEG;
		return FORMAT_UNKNOWN;
	}

	/**
	 * The default screen frequency in lines per inch for a device resolution in dpi: 100 below
	 * 1200 dpi, 150 below 2400 dpi, 175 from 2400 dpi up.
	 */
	public static String getSystemDefaultScreenFreq(float resolution)
	{
		// 1199 gives "100", 1200 and 2399.5 give "150", and 2400 gives "175".
		if (resolution < 1200)
			return "100";
		if (resolution < 2400)
			return "150";
		return "175";
	}
}
