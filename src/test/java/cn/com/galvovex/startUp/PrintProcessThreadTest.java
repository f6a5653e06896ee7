package cn.com.galvovex.startUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.galvovex.utilities.INIFileAccessor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PrintProcessThreadTest
{
	/**
	 * RIPs pages 1 and 3, then prints them at (36, 36) and (144, 216) points: 72 dpi makes the
	 * points pixels.
	 */
	private static List ripAndPrint(boolean isDebug, String missingBitmap) throws Exception
	{
		InstallFixture.reset(false, 0);
		String id = ((String) InstallFixture.rip(new String[] { InstallFixture.ripInfo("1,3", false) }).get(0)).split(" ")[1];
		if (missingBitmap != null)
		{
			new File(InstallFixture.systemParam.getImageRootPath(), id + "/" + missingBitmap + "/copy_mono.tif").delete();
		}
		String info = InstallFixture.write("print.inf", "PrintJobName=sheet\nPrintJobId=P1\nDebugMode=" + isDebug
				+ "\nItemCount=2\nRipJobId_0=" + id + "\nPageNo_0=1\nX_0=36\nY0=36\nRipJobId_1=" + id
				+ "\nPageNo_1=3\nX_1=144\nY1=216\n").getPath();
		final List events = new ArrayList();
		PrintProcessThread thread = new PrintProcessThread(InstallFixture.WRAPPER, InstallFixture.systemParam,
				InstallFixture.devices(), new PrintCallBack()
				{
					public void pagePrintFinished(String printJobId, int statusCode)
					{
						events.add(printJobId + " " + statusCode);
					}
				});
		thread.start();
		thread.submit(PrintProcessInfo.loadFromFile(info));
		thread.stopThread();
		thread.join(20000);
		events.add(id);
		return events;
	}

	private static File[] tickets()
	{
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
		assertEquals("\\152\\000\\157\\000\\142\\000\\056\\000\\160\\000\\163\\000",
				ticket.get("Parameter", "UnicodeFileName"));
		assertEquals("2", ticket.get("NormalComBineParam", "JobNumber"));
		assertEquals("180", ticket.get("NormalComBineParam", "ActualImageWidthPixel"));
		assertEquals("324", ticket.get("NormalComBineParam", "ActualImageHeightPixel"));
		assertEquals("192", ticket.get("NormalComBineParam", "ImageWidthPixel"));
		assertEquals("352", ticket.get("NormalComBineParam", "ImageHeightPixel"));
		assertEquals("36", ticket.get("NormalComBineParam", "MarginLeft"));
		assertEquals("36", ticket.get("NormalComBineParam", "MarginTop"));
		assertEquals(Arrays.asList("0", "0", "108", "180"), Arrays.asList(ticket.get("Job1", "x"),
				ticket.get("Job1", "y"), ticket.get("Job2", "x"), ticket.get("Job2", "y")));
		assertEquals(new File(image, "1/copy_mono.tif").getAbsolutePath(), ticket.get("Job1", "JobName1"));
		assertEquals(new File(image, "3/copy_mono.tif").getAbsolutePath(), ticket.get("Job2", "JobName1"));
		assertEquals("", ticket.get("Job2", "SepName1"));
		assertTrue(new File(ticket.get("Parameter", "PrintTemplateFile")).exists());
		assertTrue(new File(image, "1").exists());
	}

	@Test
	public void outsideDebugModeThePrintedPagesAndTheirJobAreRemoved() throws Exception
	{
		List events = ripAndPrint(false, null);

		assertEquals("P1 0", events.get(0));
		assertEquals(0, tickets().length);
		assertEquals(0, new File(InstallFixture.systemParam.getTempPath()).list().length);
		assertFalse(new File(InstallFixture.systemParam.getImageRootPath(), (String) events.get(1)).exists());
		assertFalse(new File(InstallFixture.folder, "print.inf").exists());
	}

	@Test
	public void aMissingBitmapGivesAnErrorStatus() throws Exception
	{
		assertEquals("P1 1", ripAndPrint(true, "3").get(0));
	}
}
