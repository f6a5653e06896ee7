/*
 * Runs the fixture's three-page PostScript job through a RIPProcessThread and checks the page and
 * done callbacks, the OutputJob saved for each page under the image root, and which input, RIP and
 * temp files stay. Each test resets the fixture with a composite-colour flag and a colour mode,
 * writes an info file with ripInfo and runs it with rip, which stops the thread after the submits
 * and waits for it. The job ID is read back from the callbacks because the thread assigns it.
 */
package cn.com.galvovex.startUp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.galvovex.utilities.INIFileAccessor;
import cn.com.galvovex.utilities.MultiSeparationOutputJob;
import cn.com.galvovex.utilities.OutputJob;
import cn.com.galvovex.utilities.SingleSeparationOutputJob;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RIPProcessThreadTest
{
	@Test
	public void ripsTheChosenPagesToOutputJobsAndRemovesItsFiles() throws Exception
	{
		InstallFixture.reset(false, 0);
		String info = InstallFixture.ripInfo("1,3", false);
		List events = InstallFixture.rip(new String[] { info });

		String id = InstallFixture.jobID(events);
		// Pages report in order, one callback each, then done with status 0; page 2 was not
		// chosen, so its folder is never made.
		assertEquals(Arrays.asList("page " + id + " user 1", "page " + id + " user 3", "done " + id + " user 0"),
				events);
		File image = new File(InstallFixture.systemParam.getImageRootPath(), id);
		assertFalse(new File(image, "2").exists());
		OutputJob job = OutputJob.loadSavedInstance(new File(image, "3/output.ini").getPath());
		assertTrue(job instanceof SingleSeparationOutputJob);
		assertArrayEquals(new String[] { new File(image, "3/copy_mono.tif").getAbsolutePath() },
				job.getJobFileNames());
		assertArrayEquals(new String[] { "" }, job.getSeparationNames());
		// 25.4 x 50.8 mm at 72 dpi is 1 x 2 inches, so 72 x 144 pixels.
		assertEquals(72, job.getJobWidthInPixel());
		assertEquals(144, job.getJobHeightInPixel());
		// The expected name joins the input file name and the page number, with an empty suffix
		// for a single separation.
		assertEquals("job.ps_3_", job.getJobName());
		assertEquals("DEV", job.getJobTemplate().getDeviceName());

		// Outside debug mode the info file, the .rip file and every temp file are removed.
		assertFalse(new File(info).exists());
		assertFalse(new File(InstallFixture.systemParam.getImageRootPath(), id + ".rip").exists());
		assertEquals(0, new File(InstallFixture.systemParam.getTempPath()).list().length);
	}

	@Test
	public void aMissingTemplateEndsItsJobWithAnErrorAndTheNextJobRuns() throws Exception
	{
		InstallFixture.reset(false, 0);
		String info = InstallFixture.ripInfo("1", false);
		String missing = InstallFixture.write("missing.inf", InstallFixture.read(new File(info)).replace("DEV.tpl",
				"NONE.tpl")).getPath();
		List events = InstallFixture.rip(new String[] { missing, info });

		// The failed job reports job ID 0, so the real ID is taken from the second event onward.
		String id = InstallFixture.jobID(events.subList(1, 3));
		// The missing template ends the first job with -1 and no page callback, and the second job
		// still runs.
		assertEquals(Arrays.asList("done 0 user -1", "page " + id + " user 1", "done " + id + " user 0"), events);
	}

	@Test
	public void compositeColourGivesOneJobPerPageWithItsFourSeparations() throws Exception
	{
		// Composite colour with colour mode 2 gives one multi-separation job per page.
		InstallFixture.reset(true, 2);
		List events = InstallFixture.rip(new String[] { InstallFixture.ripInfo("2", false) });

		String id = InstallFixture.jobID(events);
		assertEquals(Arrays.asList("page " + id + " user 2", "done " + id + " user 0"), events);
		File page = new File(InstallFixture.systemParam.getImageRootPath(), id + "/2");
		OutputJob job = OutputJob.loadSavedInstance(new File(page, "output.ini").getPath());
		assertTrue(job instanceof MultiSeparationOutputJob);
		assertArrayEquals(new String[] { "Cyan", "Magenta", "Yellow", "Black" }, job.getSeparationNames());
		// The fourth file is the Black separation, under the K subfolder.
		assertEquals(new File(page, "K/copy_mono.tif").getAbsolutePath(), job.getJobFileNames()[3]);
		assertEquals("job.ps_2_Separation", job.getJobName());
		// Each separation folder's setup file carries the job ID of its page's job.
		assertEquals(String.valueOf(job.getJobID()),
				new INIFileAccessor(new File(page, "M/_fzrip_setup.ini")).get("Separation", "SeparationID"));
	}

	@Test
	public void separationsOfAnotherDeviceGiveOneNamedJobEach() throws Exception
	{
		InstallFixture.reset(false, 2);
		List events = InstallFixture.rip(new String[] { InstallFixture.ripInfo("1", false) });

		// Without composite colour the same mode gives five callbacks for the one page, and the
		// page's output.ini holds a single-separation job named for K.
		assertEquals(5, events.size());
		OutputJob job = OutputJob.loadSavedInstance(new File(InstallFixture.systemParam.getImageRootPath(),
				InstallFixture.jobID(events) + "/1/output.ini").getPath());
		assertEquals("job.ps_1_K", job.getJobName());
		assertFalse(job.isMultiSeparation());
	}

	@Test
	public void debugModeKeepsTheFilesAndTheTicketHoldsThePageRange() throws Exception
	{
		InstallFixture.reset(false, 0);
		String info = InstallFixture.ripInfo("1,3", true);
		String id = InstallFixture.jobID(InstallFixture.rip(new String[] { info }));

		assertTrue(new File(info).exists());
		assertTrue(new File(InstallFixture.systemParam.getImageRootPath(), id + ".rip").exists());
		File[] tickets = new File(InstallFixture.systemParam.getTempPath()).listFiles();
		assertEquals(1, tickets.length);
		String ticket = InstallFixture.read(tickets[0]);
		assertTrue(ticket, ticket.contains("/JobID " + id + " def\n"));
		// Range type 2 writes the chosen pages 1 and 3 as from-to pairs: "1 1" and "3 3".
		assertTrue(ticket, ticket.contains("/PrintRangeType 2 def\n/PrintCustomString (1 1 3 3 ) def\n"));
		assertTrue(ticket, ticket.contains("/ThumbnailEnable true def\n"));
	}

	@Test
	public void stopThreadNowDropsTheQueuedJobs() throws Exception
	{
		InstallFixture.reset(false, 0);
		List events = new ArrayList();
		RIPProcessThread thread = InstallFixture.ripThread(events);
		// The job is queued before the thread starts, and stopThreadNow then drops it, so the
		// started thread ends without any callback.
		thread.submit(RIPProcessInfo.loadFromFile(InstallFixture.ripInfo("1", false)));
		thread.stopThreadNow();
		thread.start();
		thread.join(20000);

		assertFalse(thread.isAlive());
		assertEquals(new ArrayList(), events);
	}
}
