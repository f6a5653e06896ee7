/*
 * Runs print jobs one at a time on a worker thread fed through a shared queue. submit adds
 * PrintProcessInfo entries, and run takes them in order and loads each item's saved OutputJob from
 * the image root. It makes sure the device named by the first item's template has a print
 * instance, writes an INI job ticket placing all items on one combined page, and hands that ticket
 * to printDll_ProcessJob. The result, or -1 when the job can't start, goes to the PrintCallBack.
 * Outside debug mode the ticket, the temporary print template and the used page directories are
 * then deleted; a null queue entry ends the loop.
 */
package cn.com.galvovex.startUp;

import cn.com.galvovex.frameWork.FZRIPDllWrapper;
import cn.com.galvovex.utilities.BaseJob;
import cn.com.galvovex.utilities.CombineParam;
import cn.com.galvovex.utilities.DeviceParameter;
import cn.com.galvovex.utilities.DriverDevice;
import cn.com.galvovex.utilities.INIFileAccessor;
import cn.com.galvovex.utilities.OutputDeviceUIInterface;
import cn.com.galvovex.utilities.OutputJob;
import cn.com.galvovex.utilities.SystemParameter;
import cn.com.galvovex.utilities.TemplateParam;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class PrintProcessThread extends Thread
{
    private static Logger logger = Logger.getLogger("PrintProcessThread");

    /**
     * Pending PrintProcessInfo entries in arrival order, where null is the stop signal; every
     * access is synchronized on this list, which also serves as the wait/notify monitor.
     */
    private final LinkedList printProcessJobQueue = new LinkedList();
	private final FZRIPDllWrapper fzRipDllWrapper;
	private final SystemParameter systemParam;
    /**
     * Maps a device name to its DriverDevice; beginPrint and run look devices up here by the
     * template's device name.
     */
    private final Map nameDeviceMap;
	private final PrintCallBack callBack;


	PrintProcessThread(FZRIPDllWrapper fzRipDllWrapper,SystemParameter systemParam,Map nameDeviceMap,PrintCallBack callBack)
    {
		this.fzRipDllWrapper=fzRipDllWrapper;
		this.systemParam=systemParam;
        this.nameDeviceMap=nameDeviceMap;
		this.callBack=callBack;
    }
	/**
	 * May be called from any thread; notifyAll wakes run if it is waiting on an empty queue.
	 */
	void submit(PrintProcessInfo printProcessInfo) 
    {
		synchronized (printProcessJobQueue)
		{
			printProcessJobQueue.add(printProcessInfo);
			printProcessJobQueue.notifyAll();
		}
    }
	/**
	 * The null goes behind jobs already queued, so those jobs are still printed before run
	 * returns.
	 */
	void stopThread()
    {
    	submit(null);
    }

	/**
	 * Drops every pending job and queues the stop signal, so run returns after the job it is
	 * currently printing.
	 */
	public void stopThreadNow()
    {
		synchronized (printProcessJobQueue)
		{
            printProcessJobQueue.clear();
            printProcessJobQueue.add(null);
			printProcessJobQueue.notifyAll();
		}
	}
    public void run()
    {
       while(true)
       {
           PrintProcessInfo printProcessInfo=null;
           synchronized (printProcessJobQueue)
           {
               // The one-second timeout only re-checks the queue; an interrupt is printed and
               // ignored, so the thread stops only through a null entry.
               while(printProcessJobQueue.isEmpty())
               {
                   try
                   {
                       printProcessJobQueue.wait(1000);
                   }
                   catch (InterruptedException e)
                   {
                       e.printStackTrace();
                   }
               }
               // Called under the lock each time an entry is taken, including the null stop entry.
               fzRipDllWrapper.StopPrinting(false);
               printProcessInfo= (PrintProcessInfo) printProcessJobQueue.removeFirst();
           }
           // a null entry signals the thread to stop
           if(printProcessInfo==null)
           {
               return;
           }
           // A 128-bit random number in base 36 gives each job its own ticket file name in the
           // temp directory.
           String uid=new BigInteger(128, PrintStartUp.SECURE_RANDOM).toString(36);
           String strJobTicketPath =systemParam.getTempPath()+File.separator+"print_"+uid+".inf";
           List pageRipJobDirList=new ArrayList();
           // Insertion order follows the items array, which fixes the order of the Job1..JobN
           // ticket sections; PrintProcessItem has no equals, so keys are matched by identity.
           LinkedHashMap printItemOutputJobMap=new LinkedHashMap();
           PrintProcessItem[] items=printProcessInfo.getItems();
           for(int i=0;i<items.length;i++)
           {
               PrintProcessItem item=items[i];
               OutputJob outputJob= loadOutputJob(item.getRipJobId(), item.getPageNo());
               printItemOutputJobMap.put(item,outputJob);
               pageRipJobDirList.add(new File(systemParam.getImageRootPath()+File.separator+item.getRipJobId()+File.separator+item.getPageNo()));
           }
           // A job without items, or with a page whose output job could not be loaded, is reported
           // with status -1 and not printed.
           if(items.length==0||printItemOutputJobMap.containsValue(null))
           {
               callBack.pagePrintFinished(printProcessInfo.getPrintJobId(),-1);
               continue;
           }
           // The first item's template sets device, resolution and paper for the whole combined
           // job.
           TemplateParam jobTemplate=((OutputJob)printItemOutputJobMap.get(items[0])).getJobTemplate();
           CombineParam combineParam= jobTemplate.getDeviceParam().getCombineParam();
           String deviceName=jobTemplate.getDeviceName();
           if(!beginPrint(deviceName))
           {
               callBack.pagePrintFinished(printProcessInfo.getPrintJobId(),-1);
               continue;
           }
           DriverDevice device=(DriverDevice) nameDeviceMap.get(deviceName);
           DeviceParameter jobDevice=jobTemplate.getDeviceParam();
           DeviceParameter pageDevice= combineParam.getDeviceParameter();
           // Copies the combined page's paper name and media size onto the first template's device
           // parameters before the ticket is built.
           jobDevice.setPaperName(pageDevice.getPaperName());
           jobDevice.setMediaSizeX(pageDevice.getMediaSizeX());
           jobDevice.setMediaSizeY(pageDevice.getMediaSizeY());
           createPrintTicket(printProcessInfo.getPrintJobName(),device,strJobTicketPath,printItemOutputJobMap);
           int nDeviceID=0xFF;
           // The returned status is passed unchanged to the callback.
           int nJobStatus= fzRipDllWrapper.printDll_ProcessJob(strJobTicketPath,nDeviceID);
           callBack.pagePrintFinished(printProcessInfo.getPrintJobId(),nJobStatus);
           // The ticket is reloaded from disk to find the temporary template path that
           // addPrinterDeviceInfo stored under Parameter/PrintTemplateFile.
           if(!printProcessInfo.isDebugMode())
           {
               INIFileAccessor ticket=new INIFileAccessor(strJobTicketPath,false);
               String printTemplateFile=ticket.get("Parameter","PrintTemplateFile");
               if(printTemplateFile!=null)
               {
                   deleteFile(new File(printTemplateFile));
               }
               deleteFile(new File(strJobTicketPath));
              // Each page directory is removed, then its rip job directory only when no
              // subdirectory remains. Example: with pages 7/1 and 7/2, deleting 7/1 keeps 7
              // because 7/2 exists; deleting 7/2 then removes 7 with any loose files.
              Iterator iter=pageRipJobDirList.iterator();
              while(iter.hasNext())
              {
                  File pageRipJobDir=(File)iter.next();
                  File ripJobDir=pageRipJobDir.getParentFile();
                  deleteFile(pageRipJobDir);
                  boolean noDir=true;
                  File[] files=ripJobDir.listFiles();
                  if(files!=null)
                  {
                      for(int i=0;i<files.length;i++)
                      {
                          if(files[i].isDirectory())
                          {
                              noDir=false;
                              break;
                          }
                      }
                  }
                  if(noDir)
                  {
                     deleteFile(ripJobDir);
                  }
              }
           }
       }
    }

    /**
     * Deletes a file, or a directory depth-first so it is empty before its own delete; a path that
     * doesn't exist is left alone.
     */
    private void deleteFile(File file)
    {
        if(file.isFile())
        {
            file.delete();
        }
        else if(file.isDirectory())
        {
            File[] children=file.listFiles();
            if(children!=null)
            {
                for(int i=0;i<children.length;i++)
                {
                   deleteFile(children[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Returns null when output.ini can't be read, after printing the exception; run treats that
     * null as a failed job.
     */
    private OutputJob loadOutputJob(long ripJobId,int pageNo)
    {
        String outputJobIniFilePath=systemParam.getImageRootPath()+File.separator+ripJobId+File.separator+pageNo+File.separator+"output.ini";
        OutputJob outputJob=null;
        try
        {
            outputJob = OutputJob.loadSavedInstance(outputJobIniFilePath);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        long curTime=System.currentTimeMillis();
        if(outputJob!=null)
        {
            OutputJob job=outputJob;
            // Every job in the getNext chain gets the same start time and status 2.
            do
            {
              job.setJobStartTime(curTime);
              job.setJobStatus(2);
              job=job.getNext();
            }
            while(job!=null);
        }
        return outputJob;
    }

	/**
	 * Builds the INI ticket for printDll_ProcessJob: fixed combine settings, then device, printer
	 * and page sections taken from the first output job, then the bounding box of all items and
	 * one JobN section per item. run guarantees the map holds at least one entry, so the
	 * first-value lookup can't fail.
	 */
	private void createPrintTicket(String printJobName,DriverDevice device, String strJobTicketPath,LinkedHashMap printItemOutputJobMap)
    {
    	INIFileAccessor ticket=new INIFileAccessor();
        OutputJob firstOutputJob=(OutputJob) printItemOutputJobMap.values().iterator().next();
        TemplateParam jobTemplate=firstOutputJob.getJobTemplate();
    	ticket.add("NormalComBineParam","MarkNumber","0");
    	ticket.add("NormalComBineParam","OverlapSizeWidth","0");
    	ticket.add("NormalComBineParam","OverlapSizeHeight","0");
    	ticket.add("NormalComBineParam","SplitPage","0");
    	addCommonDeviceInfo(ticket, jobTemplate, device);
    	addPrinterDeviceInfo(printJobName,ticket,firstOutputJob);
    	addCombinePageInfo(ticket,printItemOutputJobMap);
        // Starting at MAX/MIN values lets the first item set the bounds.
        int imageBoundsMinX=Integer.MAX_VALUE;
        int imageBoundsMinY=Integer.MAX_VALUE;
        int imageBoundsMaxX=Integer.MIN_VALUE;
        int imageBoundsMaxY=Integer.MIN_VALUE;
        // item positions are in points (1/72 inch), converted to device pixels
    	Iterator iterator=printItemOutputJobMap.entrySet().iterator();
    	while(iterator.hasNext())
    	{
    		Map.Entry entry=(Map.Entry)iterator.next();
    		PrintProcessItem item=(PrintProcessItem) entry.getKey();
    		OutputJob outputJob=(OutputJob) entry.getValue();
    		int itemWid=outputJob.getJobWidthInPixel();
    		int itemHei=outputJob.getJobHeightInPixel();
    		// Points to pixels with rounding: x = 36 pt at 300 dpi gives 36/72*300 + 0.5 = 150.5,
    		// truncated to 150.
    		int itemX=(int)((item.getX()/72)*jobTemplate.getResX()+0.5);
    		int itemY=(int)((item.getY()/72)*jobTemplate.getResY()+0.5);
    		imageBoundsMinX=Math.min(imageBoundsMinX,itemX);
    		imageBoundsMinY=Math.min(imageBoundsMinY,itemY);
    		imageBoundsMaxX=Math.max(imageBoundsMaxX,itemX+itemWid);
    		imageBoundsMaxY=Math.max(imageBoundsMaxY,itemY+itemHei);
    	}
    	// Size of the box that encloses every item, from the leftmost/topmost item edge to the
    	// rightmost/bottommost one.
    	int actualImageWidth=(imageBoundsMaxX-imageBoundsMinX);
    	int actualImageHeight=(imageBoundsMaxY-imageBoundsMinY);
    	// pad the image size up to a multiple of 32 pixels
    	int imageWidth=actualImageWidth%32==0?actualImageWidth:(actualImageWidth+(32-actualImageWidth%32));
    	int imageHeight=actualImageHeight%32==0?actualImageHeight:(actualImageHeight+(32-actualImageHeight%32));
    	ticket.add("NormalComBineParam","ActualImageWidthPixel",String.valueOf(actualImageWidth));
    	ticket.add("NormalComBineParam","ActualImageHeightPixel",String.valueOf(actualImageHeight));
    	ticket.add("NormalComBineParam","ImageWidthPixel",String.valueOf(imageWidth));
    	ticket.add("NormalComBineParam","ImageHeightPixel",String.valueOf(imageHeight));
        // The box's top-left pixel position; item coordinates below are made relative to it.
        ticket.add("NormalComBineParam","MarginLeft",String.valueOf(imageBoundsMinX));
        ticket.add("NormalComBineParam","MarginTop",String.valueOf(imageBoundsMinY));
		ticket.add("NormalComBineParam","AutoCenterAndAlignment","0");
    	int i=1;
    	iterator=printItemOutputJobMap.entrySet().iterator();
    	while(iterator.hasNext())
    	{
    		Map.Entry entry=(Map.Entry)iterator.next();
    		PrintProcessItem item=(PrintProcessItem) entry.getKey();
    		OutputJob outputJob=(OutputJob) entry.getValue();
    		int itemWid=outputJob.getJobWidthInPixel();
    		int itemHei=outputJob.getJobHeightInPixel();
    		// Same rounding as the first loop, shifted by the box origin, so the item at the
    		// minimum lands at 0. Example: items at 150 and 450 pixels get x = 0 and x = 300.
    		int x=(int)((item.getX()/72)*jobTemplate.getResX()+0.5)-imageBoundsMinX;
    		int y=(int)((item.getY()/72)*jobTemplate.getResY()+0.5)-imageBoundsMinY;
    		String secName="Job"+(i++);
    		String[] jobPaths=outputJob.getJobFileNames();
    		String[] sepNames=outputJob.getSeparationNames();
    		ticket.add(secName,"x",String.valueOf(x));
    		ticket.add(secName,"y",String.valueOf(y));
    		ticket.add(secName,"z","0");
    		ticket.add(secName,"Width",String.valueOf(itemWid));
    		ticket.add(secName,"Height",String.valueOf(itemHei));
    		ticket.add(secName,"RotateAngle","0");
    		// One numbered SepName/JobName pair per job file, starting at 1; sepNames is indexed
    		// in step with jobPaths.
    		for(int index=0;index<jobPaths.length;index++)
    		{
    			ticket.add(secName,"SepName"+(index+1),sepNames[index]);
    			ticket.add(secName,"JobName"+(index+1),jobPaths[index]);
    		}
    	}
    	// A failed save is only printed; run still passes the path to printDll_ProcessJob.
    	try
        {
    		ticket.save(strJobTicketPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Driver DLL and XML paths are built under the installed path's Drivers folder. Resolution is
     * written twice, truncated to int and as the full value; 600.0 gives "600" and "600.0".
     */
    private void addCommonDeviceInfo(INIFileAccessor ticket,TemplateParam param,OutputDeviceUIInterface deviceInterface)
    {
    	String strInstalledPath= fzRipDllWrapper.getInstalledPath();
    	String deviceName=deviceInterface.getDeviceName();
    	String driverName=deviceInterface.getDriverName();
    	ticket.add("Dll","DriverName",strInstalledPath+File.separator+"Drivers"+File.separator+driverName);
    	ticket.add("Device","DriverModal",deviceName);
    	ticket.add("Device","DriverXMLPath",strInstalledPath+File.separator+"Drivers"+File.separator+deviceName+".xml");
        ticket.add("Resolution","ResolutionX",String.valueOf((int)param.getResX()));
        ticket.add("Resolution","ResolutionY",String.valueOf((int)param.getResY()));
        ticket.add("Resolution","HorzResolution",String.valueOf(param.getResX()));
        ticket.add("Resolution","VertResolution",String.valueOf(param.getResY()));
        ticket.add("Resolution","WinPrintQualityFactor",String.valueOf(param.getWinPrintQualityFactor()));
    }

    /**
     * Also writes the template's printer properties to a temporary INI file in the temp path and
     * records its path in the ticket.
     */
    private void addPrinterDeviceInfo(String printJobName,INIFileAccessor ticket,OutputJob outputJob)
    {
    	TemplateParam param=outputJob.getJobTemplate();
    	DeviceParameter deviceParam=param.getDeviceParam();
    	ticket.add("Parameter","PrintingQuality",String.valueOf(param.getWinPrintQuality()));
    	ticket.add("Parameter","DeviceName",param.getWinPrinterName());
        File tempTplFile=null;
        try
        {
            // This temp file is only deleted through the PrintTemplateFile entry read back in run,
            // or here when it cannot be written.
            tempTplFile=File.createTempFile("PrintTemplate_",".ini",new File(systemParam.getTempPath()));
            param.writeWinPrintProperty(tempTplFile.getAbsolutePath());
            ticket.add("Parameter","PrintTemplateFile",tempTplFile.getAbsolutePath());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            if(tempTplFile!=null)
            {
                tempTplFile.delete();
            }
        }
        int colorMode=deviceParam.getColorMode();
        int planeType=deviceParam.getPlaneType();
        // Only the file name of the rip file is kept, octal-encoded by BaseJob.
        String strFileName=new File(outputJob.getRipFileName()).getName();
        ticket.add("NormalComBineParam","JobName",printJobName);
        ticket.add("Parameter","UnicodeFileName", BaseJob.octalEncoding(strFileName));
        if (outputJob.isMultiSeparation())
            ticket.add("NormalComBineParam","Composite","1");
        else
            ticket.add("NormalComBineParam","Composite","0");
        // Plane type 1 gives 0. Other plane types give 1 for a single separation; multi-separation
        // jobs give 3 for color mode 2, 2 for color mode 1 and 1 otherwise.
        int compositeBits=0;
        if (planeType!= 1)
        {
            if (outputJob.isMultiSeparation())
            {
                if (colorMode== 2)
                    compositeBits=3;
                else if (colorMode== 1)
                    compositeBits=2;
                else
                    compositeBits=1;
            }
            else
                compositeBits=1;
        }
        ticket.add("NormalComBineParam","CompositeBits",String.valueOf(compositeBits));
        ticket.add("NormalComBineParam","AutoCenterAndAlignment",String.valueOf(param.getDeviceParam().getAlignment()));
        ticket.add("NormalComBineParam","Padding",String.valueOf(param.getDeviceParam().getPaddingMode()));
    }

    /**
     * Takes media size, mirror and negative from the first output job's combine parameters and
     * records how many items are combined.
     */
    private void addCombinePageInfo(INIFileAccessor ticket,LinkedHashMap printItemOutputJobMap)
    {
        OutputJob firstOutputJob=(OutputJob)  printItemOutputJobMap.values().iterator().next();
        TemplateParam jobTemplate=firstOutputJob.getJobTemplate();
        CombineParam combineParam= jobTemplate.getDeviceParam().getCombineParam();
    	ticket.add("NormalComBineParam","MediaSizeWidthmm",String.valueOf(combineParam.getMediaSizeX()));
    	ticket.add("NormalComBineParam","MediaSizeHeightmm",String.valueOf(combineParam.getMediaSizeY()));
    	ticket.add("NormalComBineParam","MarginTop","0");
    	ticket.add("NormalComBineParam","MarginLeft","0");
        // A false polarity inverts the flag: mirror true with polarity false writes "0", mirror
        // false with polarity false writes "1".
        boolean isMirror=combineParam.isMirror();
        if (!combineParam.isMirrorPolarity())
            isMirror=!isMirror;
        boolean isNegative=combineParam.isNegative();
        if (!combineParam.isNegativePolarity())
            isNegative=!isNegative;
        ticket.add("NormalComBineParam","Mirror", isMirror ? "1":"0");
        ticket.add("NormalComBineParam","Negative", isNegative ? "1":"0");
    	ticket.add("NormalComBineParam","JobNumber",String.valueOf(printItemOutputJobMap.size()));
    }

    /**
     * Returns false when the device is unknown, its driver isn't loaded or its print instance can't
     * be created; run then reports the job with status -1 and does not print it.
     */
    private boolean beginPrint(String strDeviceName)
	{
        DriverDevice driverDevice = (DriverDevice)nameDeviceMap.get(strDeviceName);
		if (driverDevice == null)
			return false;
		boolean isLoaded = driverDevice.isLoaded();
		if (!isLoaded)
			return false;
		boolean isCreated = driverDevice.isInstanceCreated();
        // createPrintInstance runs only when no instance exists yet.
        return isCreated || createPrintInstance(driverDevice);
    }

	/**
	 * Asks the DLL for a print instance and marks the device on success, so later beginPrint calls
	 * skip creation; failures are logged as warnings and return false.
	 */
	private boolean createPrintInstance(DriverDevice driverDevice)
	{
		if (driverDevice == null)
            return false;
		String strDeviceName = driverDevice.getDeviceName();
		boolean isLoaded = driverDevice.isLoaded();
		boolean isCreated = driverDevice.isInstanceCreated();
		if (!isLoaded)
		{
			logger.warning("加载设备驱动程序 " + strDeviceName + " 操作失败");
			return false;
		}
		if (isCreated)
			return true;
		int nDeviceType;
        // The device type is chosen by case-insensitive name: WINPRINT is 2; TIFF, TIFFLOW and
        // REMOTEPROOF are 3; any other name is 1.
        if (strDeviceName.compareToIgnoreCase("WINPRINT") == 0)
			nDeviceType = 2;
		else if (strDeviceName.compareToIgnoreCase("TIFF") == 0
				|| strDeviceName.compareToIgnoreCase("TIFFLOW") == 0
				|| strDeviceName.compareToIgnoreCase("REMOTEPROOF") == 0)
			nDeviceType = 3;
		else
			nDeviceType = 1;
		boolean isDiapiDriver = driverDevice.isDiapiDriver();
		// This descriptor lives under Config/<name>/<name>.xml, unlike the Drivers/<name>.xml path
		// written into the ticket.
		String strDeviceDescriptor = fzRipDllWrapper.getInstalledPath()
				+ File.separator + "Config" + File.separator + strDeviceName
				+ File.separator + strDeviceName + ".xml";
		boolean bRet = fzRipDllWrapper.printDll_CreateInstance(nDeviceType, driverDevice
				.getDriverName(), strDeviceName, strDeviceDescriptor, driverDevice
				.getSerialNumber(), isDiapiDriver);
		if (!bRet)
		{
			logger.warning("加载缺省设备 " + strDeviceName + " 操作失败");
		} else
		{
			driverDevice.setInstanceCreated(true);
		}
		return bRet;
	}

}
