package cn.com.galvovex.utilities;

/**
 * The standard colour settings a template starts with: colour mode and screen.
 */
public class StandardColorParameter
{
	private int colorMode;

	private int screenDotType;

	private float screenFreq;

	private boolean forKimoto;

	public void setDefaultStandardColor(int colorMode, int screenDotType, float screenFreq)
	{
		this.colorMode = colorMode;
		this.screenDotType = screenDotType;
		this.screenFreq = screenFreq;
		// Reset here, so a plain default call clears an earlier Kimoto mark.
		this.forKimoto = false;
	}

	/**
	 * The same defaults, marked as those of the Kimoto version.
	 */
	public void setDefaultStandardColorForKimoto(int colorMode, int screenDotType, float screenFreq)
	{
		// The flag is set afterwards, because setDefaultStandardColor clears it.
		setDefaultStandardColor(colorMode, screenDotType, screenFreq);
		this.forKimoto = true;
	}
}
