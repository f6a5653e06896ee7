/*
 * Starts PrintStartUp as a separate JVM on a fresh install folder and checks what the start leaves
 * behind. The checks cover its standard output up to the licence check, the system and RIP
 * settings files, the device templates built from each device's XML and driver files, and the
 * serialized device cache. Each test builds the folder, writes input files, runs start() once or
 * more, then reads the written files with INIFileAccessor. Starts on one folder run one after
 * another, so a later start sees what an earlier one wrote.
 */
package cn.com.galvovex.startUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.galvovex.utilities.FileTools;
import cn.com.galvovex.utilities.INIFileAccessor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * The program as it is started: a separate process on its own install folder.
 */
public class PrintStartUpTest
{
	private File folder;

	@Before
	public void createFolder() throws IOException
	{
		// A fixed folder under target is cleared and made again before each test, so files from a
		// previous test never leak in.
		folder = new File("target/start-install").getAbsoluteFile();
		FileTools.removeFiles(folder);
		folder.mkdirs();
	}

	private File write(String path, String text) throws IOException
	{
		return InstallFixture.write(folder, path, text);
	}

	/**
	 * Runs the program to its end and gives its standard output.
	 */
	private String start() throws Exception
	{
		// The child gets the same java binary and classpath as the test, and it gets the install
		// folder through the rip.installedPath system property.
		ProcessBuilder builder = new ProcessBuilder(new String[] {
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-Drip.installedPath=" + folder, "-cp", System.getProperty("java.class.path"),
				PrintStartUp.class.getName() });
		// Standard error goes to a file beside the install folder, so it never fills a pipe and is
		// kept for reading after a failure.
		builder.redirectError(new File(folder.getParentFile(), "start-install.err"));
		Process process = builder.start();
		// Closing stdin gives the child end of input at once.
		process.getOutputStream().close();
		// Standard output is read to its end before waitFor, since a child blocked on a full pipe
		// would never exit.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// waitFor returns false if the child still runs after 60 seconds, which fails the test
		// before exitValue could throw.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue());
		return out;
	}

	@Test
	public void startsOnAnEmptyFolderAndStopsAtTheLicenceCheck() throws Exception
	{
		String out = start();

		// Carriage returns are dropped so the check holds with either line ending; the second line
		// is what the program prints when the licence check fails.
		assertEquals("Start Thread: true\nCloudPlatformPrint|Error|HaspError\n", out.replace("\r", ""));
		INIFileAccessor ripSystem = new INIFileAccessor(new File(folder, "SysData/RIPSystem.ini"));
		// An empty folder gets the default RIP buffer sizes of 64, 16 and 16 MB.
		assertEquals("64", ripSystem.get("RIP", "FrameBitmapBufferSizeInMB"));
		assertEquals("16", ripSystem.get("RIP", "MaxImageStripeSizeInMB"));
		assertEquals("16", ripSystem.get("RIP", "MaxShadingStripeSizeInMB"));
		assertEquals("Chinese (China)", new INIFileAccessor(new File(folder, "Config/system.cfg")).get("Language",
				"CurrentLocale"));
		assertTrue(new String(Files.readAllBytes(new File(folder, "Debug.inf").toPath()), StandardCharsets.UTF_8)
				.contains("Start Time"));
	}

	@Test
	public void makesTheDeviceTemplatesAndRemovesBrokenDevices() throws Exception
	{
		// DIA is a DIAPI device whose XML gives a resolution of 2400 x 1200, media of 800 x 600
		// and margins of 5 x 6.
		write("Drivers/DIA.drv", "");
		write("Config/DIA/DIA.xml", "<Device Name='DIA' Protocol='DIAPI' Diapi='true'>"
				+ "<Param Name='Resolution' Default='2400dpi' X='2400' Y='1200'/>"
				+ "<Param Name='MaxMediaSize' X='800' Y='600'/><Param Name='Margin' Visible='true' X='5' Y='6'/>"
				+ "<Param Name='ColorMode' Default='0'/><Feature Name='Speed' Default='Fast'/></Device>");
		// OLD and LST are non-DIAPI drivers under Drivers/Device; LST's ini lists two
		// manufacturers with one device each, while its cfg picks only the first.
		write("Drivers/Device/OLD.drv", "");
		write("Config/OLD/OLD.xml", "<Device Name='OLD' Protocol='LPT' Diapi='false'/>");
		write("Drivers/Device/LST.drv", "");
		write("Drivers/Device/LST.ini", "[Manufacture]\nNum=2\nName0=Agfa\nName1=Fuji\n[Agfa]\nNum=1\n"
				+ "Device0=Avalon\n[Fuji]\nNum=1\nDevice0=Luxel\n");
		write("Config/LST/LST.xml", "<Device Name='LST' Protocol='LPT' Diapi='false'/>");
		write("Config/LST/LST.cfg", "[Manufacture]\nNum=1\nName0=Agfa\n");
		// BAD has broken XML, NOXML has no XML and NODRV has no driver, and the test expects all
		// three config folders to be removed.
		write("Drivers/BAD.drv", "");
		write("Config/BAD/BAD.xml", "<Device Name='BAD'");
		write("Drivers/NOXML.drv", "");
		write("Config/NOXML/readme.txt", "");
		write("Config/NODRV/NODRV.xml", "<Device Name='NODRV'/>");
		// TOUT and TIFF both use the TIFF protocol, but only TOUT is expected to get a template.
		write("Drivers/TOUT.drv", "");
		write("Config/TOUT/TOUT.xml", "<Device Name='TOUT' Protocol='TIFF' Diapi='true'/>");
		write("Drivers/TIFF.drv", "");
		write("Config/TIFF/TIFF.xml", "<Device Name='TIFF' Protocol='TIFF' Diapi='true'/>");
		write("fbs/halftone_rip.ini", "[DotShapeID_List]\nNum=1\nID0=1\nEName0=Round\n[DotFrequency_List]\nNum=1\n"
				+ "freq0=150\n");
		write("Bin/Option.ini", "[Option]\nScreenDotNumber=1\n[ScreenDot_0]\nName=FAM2_Round\nID=7\n");

		assertTrue(start().endsWith("CloudPlatformPrint|Error|HaspError\n"));

		INIFileAccessor dia = new INIFileAccessor(new File(folder, "Config/DIA/template/DIA.tpl"));
		assertEquals("DIA", dia.get("Template", "DeviceName"));
		// Template values are written as floats, so 2400 becomes 2400.0.
		assertEquals("2400.0", dia.get("Template", "ResX"));
		assertEquals("1200.0", dia.get("Template", "ResY"));
		assertEquals("800.0", dia.get("Template", "PageXLInMM"));
		assertEquals("5.0", dia.get("Device", "MarginX"));
		assertEquals("Speed", dia.get("Feature_0", "Name"));
		INIFileAccessor tiff = new INIFileAccessor(new File(folder, "Config/TOUT/template/TOUT.tpl"));
		assertEquals("Film", tiff.get("Device", "TiffMediaType"));
		// A TIFF-protocol template gets Film media and the install's Temp folder as its output
		// path.
		assertEquals(new File(folder, "Temp").getPath(), tiff.get("Device", "OutputPath"));
		INIFileAccessor old = new INIFileAccessor(new File(folder, "Config/OLD/template/OLD.tpl"));
		assertEquals("OLD", old.get("Template", "OldDriverDeviceName"));
		// The LST driver gets one template per manufacturer named in its cfg, titled after that
		// manufacturer and set to its first listed device.
		INIFileAccessor agfa = new INIFileAccessor(new File(folder, "Config/LST/template/Agfa.tpl"));
		assertEquals("Avalon", agfa.get("Template", "OldDriverDeviceName"));
		assertEquals("Agfa", agfa.get("Template", "TemplateName"));
		assertFalse(new File(folder, "Config/LST/template/Fuji.tpl").exists());
		// DIA and OLD also get a .ser cache beside their XML.
		assertTrue(new File(folder, "Config/DIA/DIA.ser").exists());
		assertTrue(new File(folder, "Config/OLD/OLD.ser").exists());
		assertFalse(new File(folder, "Config/BAD").exists());
		assertFalse(new File(folder, "Config/NOXML").exists());
		assertFalse(new File(folder, "Config/NODRV").exists());
		assertFalse(new File(folder, "Config/TIFF/template").exists());
	}

	@Test
	public void theNextStartUsesTheCacheWhileItIsNewerThanTheXml() throws Exception
	{
		write("Drivers/DIA.drv", "");
		File xml = write("Config/DIA/DIA.xml", "<Device Name='DIA' Diapi='true'><Param Name='Resolution' X='600'/>"
				+ "</Device>");
		// The first start writes DIA.ser from the XML, with ResX 600.
		start();
		File tpl = new File(folder, "Config/DIA/template/DIA.tpl");
		write("Config/DIA/DIA.xml", "<Device Name='DIA' Diapi='true'><Param Name='Resolution' X='300'/></Device>");
		// The XML now says 300 but is dated 10 s before the cache, so the next start rebuilds the
		// deleted template from the cache and keeps 600.
		xml.setLastModified(new File(folder, "Config/DIA/DIA.ser").lastModified() - 10000);
		tpl.delete();
		start();

		assertEquals("600.0", new INIFileAccessor(tpl).get("Template", "ResX"));
		// After this second start, system.cfg also holds a MaxPrintQueueSize key.
		assertTrue(new INIFileAccessor(new File(folder, "Config/system.cfg")).get("JobSetting",
				"MaxPrintQueueSize") != null);

		// An XML dated after the cache is read again, giving 300.
		xml.setLastModified(System.currentTimeMillis() + 10000);
		tpl.delete();
		start();

		assertEquals("300.0", new INIFileAccessor(tpl).get("Template", "ResX"));
	}
}
