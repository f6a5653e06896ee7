package cn.com.galvovex.utilities;

import java.util.LinkedList;

/**
 * The screens the RIP offers: dot shape IDs, frequencies and angles, from fbs/halftone_rip.ini,
 * and the FAM2 dots and frequencies.
 */
public class DeviceScreen
{
	private final LinkedList screenDotTypeList;

	private final LinkedList screenFreqList;

	private final LinkedList screenAngleList;

	/**
	 * Each getIndividualScreen call appends to this list; earlier entries are kept.
	 */
	private final LinkedList individualScreenList = new LinkedList();

	private LinkedList fam2ScreenDotTypeList = new LinkedList();

	private LinkedList fam2ScreenFreqList = new LinkedList();

	public DeviceScreen(LinkedList screenDotTypeList, LinkedList screenFreqList, LinkedList screenAngleList)
	{
		this.screenDotTypeList = screenDotTypeList;
		this.screenFreqList = screenFreqList;
		this.screenAngleList = screenAngleList;
	}

	/**
	 * Reads the screens of [IndividualScreen_List] in the INI file (Num, then ID, freq and angle
	 * numbered from 0), each as {ID, frequency, angle}; those whose option is off are left out.
	 */
	public void getIndividualScreen(String iniPath, boolean[] options)
	{
		INIFileAccessor ini = new INIFileAccessor(iniPath);
		int count = Integer.parseInt(ini.get("IndividualScreen_List", "Num", "0"));
		for (int i = 0; i < count; i++)
		{
			// A missing ID reads as -1 and is skipped; one that isn't a number throws
			// NumberFormatException.
			int id = Integer.parseInt(ini.get("IndividualScreen_List", "ID" + i, "-1"));
			// The ID indexes options, so options must be longer than the largest ID read, or
			// ArrayIndexOutOfBoundsException follows.
			if (id < 0 || options[id] == false)
				continue;
			// Frequency and angle stay strings as the file has them, null when the key is missing.
			individualScreenList.add(new String[]
					{ String.valueOf(id), ini.get("IndividualScreen_List", "freq" + i),
							ini.get("IndividualScreen_List", "angle" + i) });
		}
	}

	public void SetFAM2ScreenDotType(LinkedList fam2ScreenDotTypeList)
	{
		this.fam2ScreenDotTypeList = fam2ScreenDotTypeList;
	}

	public void SetFAM2ScreenFreq(LinkedList fam2ScreenFreqList)
	{
		this.fam2ScreenFreqList = fam2ScreenFreqList;
	}
}
