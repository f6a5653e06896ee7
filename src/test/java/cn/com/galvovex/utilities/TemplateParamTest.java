/*
 * Tests TemplateParam in three ways: loading printer values from a [DevMode] cache INI and writing
 * them back, keeping clones and saved-then-reloaded templates independent of the original's nested
 * parts, and choosing which display name wins. Each test starts from a new TemplateParam. Files
 * live in a JUnit TemporaryFolder and are read back through INIFileAccessor.
 */
package cn.com.galvovex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateParamTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void takesThePrinterValuesFromTheEngineCacheAndWritesThemBack() throws Exception
	{
		File cache = temp.newFile("CacheDevmode.ini");
		Files.write(cache.toPath(), ("[DevMode]\nPaperName=iso-a4\nPaperWidth=210.0\nPaperHeight=297.0\n"
				+ "ResolutionX=600\nResolutionY=300\nPlaneType=8\nPrintQuality=5\n").getBytes(StandardCharsets.UTF_8));
		TemplateParam param = new TemplateParam();
		// Preset to 72 so the assertion below proves the cached ResolutionX of 600 replaces an
		// earlier value.
		param.setResX(72);
		param.getWinPrintProperty(cache.getPath(), true);

		assertEquals(600f, param.getResX(), 0);
		assertEquals(300f, param.getResY(), 0);
		assertEquals(8, param.getDevicePlaneType());
		// PlaneType 8 must reach both the template's own field and its device parameter.
		assertEquals(8, param.getDeviceParam().getPlaneType());
		assertEquals(5, param.getWinPrintQuality());
		File written = new File(temp.getRoot(), "print.ini");
		param.writeWinPrintProperty(written.getPath());
		INIFileAccessor ini = new INIFileAccessor(written);
		assertEquals("iso-a4", ini.get("DevMode", "PaperName"));
		assertEquals("297.0", ini.get("DevMode", "PaperHeight"));
	}

	@Test
	public void aClonedOrReloadedTemplateIsIndependentWithItsParts() throws Exception
	{
		TemplateParam param = new TemplateParam();
		param.setDeviceName("DEV");
		param.setDeviceColorMode(2);
		param.getDeviceParam().setCompositeColor(true);
		param.getDeviceParam().getCombineParam().getDeviceParameter().setMediaSizeX(500);
		Vector marks = new Vector();
		marks.add(new StandardMark("CropMark"));
		param.getMarkParam().setStandardMarkVector(marks);
		param.getMarkParam().isEnableStandardMark = true;
		// The t folder is never created first, so the test expects saving to create it.
		File file = new File(temp.getRoot(), "t/DEV.tpl");
		TemplateParam.saveCurrentInstance(param, file.getPath());

		// Both copies are taken before the original's nested values change, so the loop checks
		// that those changes reach neither the clone nor the reloaded file.
		TemplateParam[] copies = { (TemplateParam) param.clone(), TemplateParam.loadSavedInstance(file.getPath()) };
		param.getDeviceParam().setCompositeColor(false);
		param.getDeviceParam().getCombineParam().getDeviceParameter().setMediaSizeX(1);
		for (int i = 0; i < copies.length; i++)
		{
			assertEquals("DEV", copies[i].getDeviceName());
			assertEquals(2, copies[i].getDeviceColorMode());
			assertTrue(copies[i].getDeviceParam().isCompositeColor());
			assertEquals(500f, copies[i].getDeviceParam().getCombineParam().getMediaSizeX(), 0);
			assertTrue(copies[i].getMarkParam().isEnableStandardMark);
		}
		// The test expects the mark vector saved under [Mark] with keys numbered from 0.
		assertEquals("CropMark", new INIFileAccessor(file).get("Mark", "StandardMark_0"));
	}

	@Test
	public void theDisplayNameIsTheOnlyDisplayNameElseTheDisplayNameElseTheDevice()
	{
		TemplateParam param = new TemplateParam();
		param.setDeviceName("WINPRINT");
		assertEquals("WINPRINT", param.getDeviceDisplayName());
		param.setDeviceDisplayName("Office");
		assertEquals("Office", param.getDeviceDisplayName());
		// Each setter here adds a name that should win over the previous one.
		param.setOnlyDisplayName("BSPrint");
		assertEquals("BSPrint", param.getDeviceDisplayName());
	}
}
