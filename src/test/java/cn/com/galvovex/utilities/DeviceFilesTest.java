/*
 * Reads device XML files, old-driver device lists, job file headers and system settings through
 * the utilities classes, each test against a fresh temporary install folder. The install path is a
 * static field, so it is set before each test to make lookups relative to the install, such as
 * those under Drivers, resolve into that folder.
 */
package cn.com.galvovex.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.galvovex.device.DeviceFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The device descriptions, driver device lists and other files read at start.
 */
public class DeviceFilesTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void setInstallPath()
	{
		// InstallParam.installPathString is static and shared with other tests, so it must point
		// at this test's folder before any lookup.
		InstallParam.installPathString = temp.getRoot().getPath();
	}

	private File write(String path, String text) throws Exception
	{
		File file = new File(temp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void aDeviceXmlGivesItsValuesAndDefaultsThatAreNeverNull() throws Exception
	{
		DriverDevice device = new DriverDevice(write("A.xml", "<Device Name='A' Protocol='TIFF' Diapi='true'>"
				+ "<Param Name='Punch' Visible='true' Default='2' X='3.5' Y='4'/><Param Name='Filter' Default='7'/>"
				+ "</Device>").getPath());

		// A Name attribute makes the device loadable and gives the driver name: the name plus
		// .drv.
		assertTrue(device.isLoadURL());
		assertEquals("A.drv", device.getDriverName());
		assertEquals("TIFF", device.getProtocolName());
		assertTrue(device.isPunchVisible());
		// Punch's Default and X attributes give the default punch type 2 and position 3.5.
		assertEquals(2, device.getDefaultPunchMode().getPunchType());
		assertEquals(3.5f, device.getDefaultPunchMode().getDefaultPositionX(), 0);
		assertEquals(7, device.getDefaultFilter());
		assertFalse(device.isMarginVisible());
		// Params missing from the XML take fixed defaults, except the colour mode, which stays
		// null.
		assertNull(device.getDefaultColorMode());
		assertEquals("0", device.getDefaultNegativeMode());
		assertEquals("1", device.getMirrorPolarity());
		assertEquals("1", device.getDefaultMediaDirectMode());
		// No Name, or no file at all, leaves the device not loadable.
		assertFalse(new DriverDevice(write("B.xml", "<Device Protocol='TIFF'/>").getPath()).isLoadURL());
		assertFalse(new DriverDevice(new File(temp.getRoot(), "none.xml").getPath()).isLoadURL());
	}

	@Test
	public void anOldDriverListsTheDevicesOfItsListElseItsOwnName() throws Exception
	{
		// Without a driver file there is no list.
		assertNull(OldDriverParam.getDeviceNameList("X.drv"));
		write("Drivers/X.drv", "");
		// A driver directly under Drivers lists only its own base name and counts as common.
		assertArrayEquals(new String[] { "X" }, OldDriverParam.getDeviceNameList("X.drv"));
		assertTrue(DeviceFactory.isCommonDriver("X.drv"));

		write("Drivers/Device/Y.drv", "");
		write("Drivers/Device/Y.ini", "[Manufacture]\nNum=2\nName0=M1\nName1=M2\n[M1]\nNum=2\nDevice0=D1\n"
				+ "Device1=D2\n[M2]\nNum=1\nDevice0=D3\n");
		// A driver under Drivers/Device with an ini lists every device of each manufacturer, in
		// the ini's order.
		assertArrayEquals(new String[] { "D1", "D2", "D3" }, OldDriverParam.getDeviceNameList("Y.drv"));
		assertFalse(DeviceFactory.isCommonDriver("Y.drv"));
	}

	@Test
	public void theFileFormatIsToldByTheFirstBytes() throws Exception
	{
		// The codes are PostScript 1, PDF 2 and little-endian TIFF 3; anything else, or a missing
		// file, gives 0.
		assertEquals(1, RipJobTag.getJobFileFormat(write("a.ps", "%!PS").getPath()));
		assertEquals(2, RipJobTag.getJobFileFormat(write("a.pdf", "%PDF-1.4").getPath()));
		assertEquals(3, RipJobTag.getJobFileFormat(write("a.tif", "II*\0").getPath()));
		assertEquals(0, RipJobTag.getJobFileFormat(write("a.txt", "text").getPath()));
		assertEquals(0, RipJobTag.getJobFileFormat(new File(temp.getRoot(), "none").getPath()));
	}

	@Test
	public void systemSettingsKeepTheKeysOthersWroteAndMakeTheirFolders() throws Exception
	{
		File cfg = write("Config/system.cfg", "[JobSetting]\nMaxPrintQueueSize=1000\n[Path]\nTempPath="
				+ new File(temp.getRoot(), "t2") + "\n");
		SystemParameter param = new SystemParameter(temp.getRoot().getPath());
		// No locale is set until the file has one or setCurrentLocale is called.
		assertNull(param.getCurrentLocale());
		param.setCurrentLocale("English (United States)");
		param.serialize();

		INIFileAccessor ini = new INIFileAccessor(cfg);
		// serialize keeps keys it does not manage, such as MaxPrintQueueSize.
		assertEquals("1000", ini.get("JobSetting", "MaxPrintQueueSize"));
		assertEquals("English (United States)", ini.get("Language", "CurrentLocale"));
		// The temp path comes from the cfg, and the image root defaults to Image under the
		// install; both folders are made.
		assertTrue(new File(param.getTempPath()).equals(new File(temp.getRoot(), "t2")));
		assertTrue(new File(temp.getRoot(), "t2").isDirectory());
		assertTrue(new File(param.getImageRootPath()).equals(new File(temp.getRoot(), "Image")));
		assertTrue(new File(temp.getRoot(), "Image").isDirectory());
	}
}
