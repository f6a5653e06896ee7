/*
 * Drives a PrintProcessThread end to end on the fixture install. Each test first RIPs the
 * fixture's three-page job with a RIPProcessThread, then writes print info files naming that RIP
 * job's pages and positions and submits them. It then reads back the per-job status callbacks, the
 * print ticket in the temp folder and what is left on disk. The RIP and print threads share
 * InstallFixture's static folder and SystemParameter, so reset must run before ripJobID, and a RIP
 * job must be finished before its pages are printed.
 */
package cn.com.galvovex.startUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.galvovex.utilities.INIFileAccessor;
import cn.com.galvovex.utilities.SystemParameter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PrintProcessThreadTest
{
	/**
	 * RIPs the pages of the fixture's job and gives its job ID.
	 */
	private static String ripJobID(String pageNumbers, boolean isDebug) throws Exception
	{
		// The fixture reads the job ID from the first callback, so this needs the RIP to give at
		// least one callback.
		return InstallFixture.jobID(InstallFixture.rip(new String[] { InstallFixture.ripInfo(pageNumbers, isDebug) }));
	}

	/**
	 * RIPs pages 1 and 3, then prints them at (36, 36) and (144, 216) points: 72 dpi makes the
	 * points pixels.
	 */
	private static List ripAndPrint(boolean isDebug, String missingBitmap) throws Exception
	{
		InstallFixture.reset(false, 0);
		// The RIP itself always runs outside debug mode here; only the print job takes isDebug.
		String id = ripJobID("1,3", false);
		if (missingBitmap != null)
		{
			// Deleting one page's bitmap after the RIP leaves its output.ini in place, so the
			// print job finds the page but not its image.
			new File(InstallFixture.systemParam.getImageRootPath(), id + "/" + missingBitmap + "/copy_mono.tif").delete();
		}
		// The template's 25.4 x 50.8 mm at 72 dpi makes each page 72 x 144 pixels, so page 1
		// covers x 36..108, y 36..180 and page 3 covers x 144..216, y 216..360.
		String info = InstallFixture.write("print.inf", "PrintJobName=sheet\nPrintJobId=P1\nDebugMode=" + isDebug
				+ "\nItemCount=2\nRipJobId_0=" + id + "\nPageNo_0=1\nX_0=36\nY0=36\nRipJobId_1=" + id
				+ "\nPageNo_1=3\nX_1=144\nY1=216\n").getPath();
		// print gives only the status callbacks; the RIP job ID is appended after them, so with
		// one print callback it sits at index 1.
		List events = print(InstallFixture.systemParam, new String[] { info });
		events.add(id);
		return events;
	}

	/**
	 * Runs the print info files through a PrintProcessThread to its end and gives its callbacks as
	 * "PRINT_ID STATUS".
	 */
	private static List print(SystemParameter systemParam, String[] infoFiles) throws Exception
	{
		final List events = new ArrayList();
		PrintProcessThread thread = new PrintProcessThread(InstallFixture.WRAPPER, systemParam,
				InstallFixture.devices(), new PrintCallBack()
				{
					public void pagePrintFinished(String printJobId, int statusCode)
					{
						events.add(printJobId + " " + statusCode);
					}
				});
		thread.start();
		for (int i = 0; i < infoFiles.length; i++)
		{
			thread.submit(PrintProcessInfo.loadFromFile(infoFiles[i]));
		}
		// stopThread comes after the submits and join waits up to 20 s; the tests expect every job
		// already queued to report before the thread ends.
		thread.stopThread();
		thread.join(20000);
		return events;
	}

	/**
	 * The print info file of one page at (0, 0), outside debug mode.
	 */
	private static String printInfo(String printJobId, String ripJobId, int pageNo) throws Exception
	{
		return InstallFixture.write(printJobId + ".inf", "PrintJobId=" + printJobId + "\nItemCount=1"
				+ "\nRipJobId_0=" + ripJobId + "\nPageNo_0=" + pageNo + "\nX_0=0\nY0=0\n").getPath();
	}

	private static File[] tickets()
	{
		// listFiles gives null if the temp path is not a folder.
		return new File(InstallFixture.systemParam.getTempPath()).listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				return name.startsWith("print_");
			}
		});
	}

	@Test
	public void printsTwoPagesAtTheirPositionsThroughTheTicket() throws Exception
	{
		List events = ripAndPrint(true, null);

		assertEquals("P1 0", events.get(0));
		assertEquals(1, tickets().length);
		INIFileAccessor ticket = new INIFileAccessor(tickets()[0]);
		File image = new File(InstallFixture.systemParam.getImageRootPath(), (String) events.get(1));
		assertEquals(new File(InstallFixture.folder, "Drivers/DEV.drv").getPath(), ticket.get("Dll", "DriverName"));
		assertEquals("72", ticket.get("Resolution", "ResolutionX"));
		assertEquals("sheet", ticket.get("NormalComBineParam", "JobName"));
		// The unicode file name is stored as escaped bytes and is compared as the raw string.
		assertEquals("\\152\\000\\157\\000\\142\\000\\056\\000\\160\\000\\163\\000",
				ticket.get("Parameter", "UnicodeFileName"));
		assertEquals("2", ticket.get("NormalComBineParam", "JobNumber"));
		// The placed pages span x 36..216 and y 36..360, giving an actual size of 180 x 324 pixels
		// whose top left corner is the 36, 36 margins.
		assertEquals("180", ticket.get("NormalComBineParam", "ActualImageWidthPixel"));
		assertEquals("324", ticket.get("NormalComBineParam", "ActualImageHeightPixel"));
		// The stored size 192 x 352 is at least the actual size, and each is a multiple of 32 (6
		// and 11 times).
		assertEquals("192", ticket.get("NormalComBineParam", "ImageWidthPixel"));
		assertEquals("352", ticket.get("NormalComBineParam", "ImageHeightPixel"));
		assertEquals("36", ticket.get("NormalComBineParam", "MarginLeft"));
		assertEquals("36", ticket.get("NormalComBineParam", "MarginTop"));
		// Positions are relative to the margins: page 3 at (144, 216) becomes (144 - 36, 216 - 36)
		// = (108, 180).
		assertEquals(Arrays.asList("0", "0", "108", "180"), Arrays.asList(ticket.get("Job1", "x"),
				ticket.get("Job1", "y"), ticket.get("Job2", "x"), ticket.get("Job2", "y")));
		// Each job entry names its page bitmap by absolute path.
		assertEquals(new File(image, "1/copy_mono.tif").getAbsolutePath(), ticket.get("Job1", "JobName1"));
		assertEquals(new File(image, "3/copy_mono.tif").getAbsolutePath(), ticket.get("Job2", "JobName1"));
		// A single-separation page has one empty separation name.
		assertEquals("", ticket.get("Job2", "SepName1"));
		assertTrue(new File(ticket.get("Parameter", "PrintTemplateFile")).exists());
		// In debug mode the RIP job's page folders stay after printing.
		assertTrue(new File(image, "1").exists());
	}

	@Test
	public void outsideDebugModeThePrintedPagesAndTheirJobAreRemoved() throws Exception
	{
		List events = ripAndPrint(false, null);

		assertEquals("P1 0", events.get(0));
		// Outside debug mode the ticket and every other temp file, the RIP job's image folder and
		// the print info file are all removed.
		assertEquals(0, tickets().length);
		assertEquals(0, new File(InstallFixture.systemParam.getTempPath()).list().length);
		assertFalse(new File(InstallFixture.systemParam.getImageRootPath(), (String) events.get(1)).exists());
		assertFalse(new File(InstallFixture.folder, "print.inf").exists());
	}

	@Test
	public void aMissingBitmapGivesAnErrorStatus() throws Exception
	{
		// Page 3's bitmap is gone, so the job ends with status 1 rather than 0.
		assertEquals("P1 1", ripAndPrint(true, "3").get(0));
	}

	@Test
	public void aJobWithoutPagesOrWithAnUnknownPageOrDeviceFailsAndTheNextJobPrints() throws Exception
	{
		InstallFixture.reset(false, 0);
		// The RIP runs in debug mode so its files, including page 3's output.ini, are kept for the
		// edit below.
		String id = ripJobID("1,3", true);
		File output = new File(InstallFixture.systemParam.getImageRootPath(), id + "/3/output.ini");
		// Page 3's output is rewritten to name a device that is not in the thread's device map.
		InstallFixture.write(output.getParentFile(), "output.ini", InstallFixture.read(output).replace("DeviceName=DEV",
				"DeviceName=OTHER"));
		String empty = InstallFixture.write("empty.inf", "PrintJobId=P0\nItemCount=0\n").getPath();

		// P0 has no items, P2 names a page that was never RIPped and P3 names the unknown device;
		// each gets -1, and P1, queued last, still prints with 0, so one failed job does not stop
		// the thread.
		List events = print(InstallFixture.systemParam, new String[] { empty, printInfo("P2", id, 2),
				printInfo("P3", id, 3), printInfo("P1", id, 1) });

		assertEquals(Arrays.asList("P0 -1", "P2 -1", "P3 -1", "P1 0"), events);
	}

	@Test
	public void aTempPathThatIsNoFolderFailsEachJobAndTheThreadGoesOn() throws Exception
	{
		InstallFixture.reset(false, 0);
		String id = ripJobID("1,3", true);
		// system.cfg's TempPath is set to an existing plain file; only the fresh SystemParameter
		// below reads it, and the fixture's own one is unchanged.
		InstallFixture.write("Config/system.cfg", "[Path]\nTempPath=" + InstallFixture.write("temp.txt", "") + "\n");

		List events = print(new SystemParameter(InstallFixture.folder.getPath()), new String[] { printInfo("P1", id, 1),
				printInfo("P3", id, 3) });

		// Both jobs fail with 1, in submit order, so the thread keeps taking jobs after a failure.
		assertEquals(Arrays.asList("P1 1", "P3 1"), events);
	}
}
