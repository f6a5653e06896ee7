/*
 * Turns one print job into a RIP job and then into output jobs, using RIP callbacks. The
 * constructor loads a copy of the template, applies the marks, rotation, scale, page range and
 * thumbnail flag from the RIPProcessInfo, and saves a RipJob descriptor named by its millisecond
 * job ID. process registers this object as the callback, writes a ticket file and runs the job.
 * The RIP then reports each separation and page end. Per device colour mode, separations are
 * gathered into one job per page or saved one job each as output.ini files whose paths are
 * collected in outputJobList. Files live under imageRoot/<jobID>/<page>/<alias>.
 */
package cn.com.galvovex.startUp;

import cn.com.galvovex.utilities.BaseJobTag;
import cn.com.galvovex.utilities.DriverDevice;
import cn.com.galvovex.utilities.INIFileAccessor;
import cn.com.galvovex.utilities.MarkParameter;
import cn.com.galvovex.utilities.MultiSeparationOutputJob;
import cn.com.galvovex.utilities.OutputJob;
import cn.com.galvovex.utilities.RipJob;
import cn.com.galvovex.utilities.RipJobTag;
import cn.com.galvovex.utilities.SingleSeparationOutputJob;
import cn.com.galvovex.utilities.StandardMark;
import cn.com.galvovex.utilities.SystemParameter;
import cn.com.galvovex.utilities.TemplateParam;
import cn.com.galvovex.utilities.UserMark;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * 循环中每个正在RIP的打印作业.<br/>
 * 处理中间的数据结构，以及其它RIP回传信息，分类解释.
 */
class RIPProcessJob
        implements RIPProcessCallBack
{
    /**
     * One shared named logger, used for the job name and start time when a ticket is built and for
     * the final RIP status.
     */
    private static Logger logger = Logger.getLogger("RIPProcessJob");

    //RIP的输入信息.
    private final RIPProcessInfo ripProcessInfo;

    //系统参数.
    private final SystemParameter systemParam;

    //一些必要的回调方法.
    private final RIPCallBack callBack;

    //RIP的作业.
    private final RipJob ripJob;

    //当前正在处理的打印作业.
    private OutputJob currentOutputJob;

    //生成的列表.
    private final List outputJobList;

    /**
     * 构造方法.<br/>
     * @param ripProcessInfo 待处理的RIP信息列表
     * @param systemParam 系统参数
     * @param callBack 回调函数
     */
    RIPProcessJob(
            final RIPProcessInfo ripProcessInfo,
            final SystemParameter systemParam,
            final RIPCallBack callBack)
    {
        // These fields are set before getTemplate and createRipJob run, because those two methods
        // read ripProcessInfo and systemParam.
        this.ripProcessInfo = ripProcessInfo;
        this.systemParam = systemParam;
        this.callBack = callBack;
        // Raw list of the output.ini paths written for this job, one per saved output job, in
        // callback order.
        this.outputJobList  = new ArrayList();

        // The template must be resolved first, because createRipJob clones it and reads nothing
        // from the info itself. Without a template there is no RIP job, and process fails.
        final TemplateParam template = getTemplate();

        //创建RIP作业.
        ripJob = template == null ? null : createRipJob(new File(ripProcessInfo.getInputFilePath()), template);
    }

    /**
     * 取得模板文件.<br/>
     * @return 对应的模板文件
     */
    private TemplateParam getTemplate()
    {
        // Returns null when the saved template cannot be read (IOException or
        // ClassNotFoundException). The constructor then leaves ripJob null and process returns -1.
        TemplateParam templateParam;
        try
        {
            //加载模板.
            templateParam = TemplateParam.loadSavedInstance(this.ripProcessInfo.getTemplateFilePath());
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }

        //复制模板.
        templateParam = (TemplateParam) templateParam.clone();

        //取得标记参数.
        final MarkParameter markParam = templateParam.getMarkParam();

        //设置标准标记.
        final Vector standardMarkVector = new Vector();
        // When the array is null or empty the vector stays empty and the flag is false. The vector
        // is set either way, so the mark parameter never holds a null vector from here.
        final String[] standardMarks = this.ripProcessInfo.getStandardMarks();
        if (standardMarks != null && standardMarks.length > 0)
        {
            for (int i = 0; i < standardMarks.length; i++)
                standardMarkVector.add(new StandardMark(standardMarks[i]));
            markParam.isEnableStandardMark = true;
        }
        else
        {
            markParam.isEnableStandardMark = false;
        }
        markParam.setStandardMarkVector(standardMarkVector);

        //设置自定义标记
        final Vector userMarkVector = new Vector();
        // Same rule as the standard marks: a null or empty array gives an empty vector and
        // disables user marks.
        final String[] userMarks = this.ripProcessInfo.getUserMarks();
        if (userMarks != null && userMarks.length > 0)
        {
            for (int i = 0; i < userMarks.length; i++)
                userMarkVector.add(new UserMark(userMarks[i]));
            markParam.isEnableUserMark = true;
        }
        else
        {
            markParam.isEnableUserMark = false;
        }
        markParam.setUserMarkVector(userMarkVector);

        //更新旋转角.
        switch (this.ripProcessInfo.getRotation())
        {
            // The angle is mapped to a template code: 90 to 131, 180 to 130, 270 to 129. Every
            // other value, 0 included, gets 128.
            case 90:
                templateParam.setRotateType(131);
                break;
            case 180:
                templateParam.setRotateType(130);
                break;
            case 270:
                templateParam.setRotateType(129);
                break;
            default:
                templateParam.setRotateType(128);
                break;
        }

        //放大倍数.
        final float scale = (float) (ripProcessInfo.getScalePercentage() / 100);
        // The percentage becomes a factor used for both axes. For example, ScalePercentage 150
        // gives 1.5f and 50 gives 0.5f.
        templateParam.setScaleX(scale);
        templateParam.setScaleY(scale);

        //页码输出.
        final int[] pageNumbers = this.ripProcessInfo.getPageNumbers();
        if (pageNumbers == null)
        {
            //输出所有页.
            templateParam.setPrintRangeType(0);
        }
        else
        {
            //自定义页码范围，每页以"起始 结束"形式给出.
            templateParam.setPrintRangeType(2);
            // Each page is written as a one-page range. For example, pages {3, 5} give "3 3 5 5 ",
            // with a trailing space. An empty array gives an empty string with range type 2, not
            // the all-pages type.
            final StringBuffer buf = new StringBuffer();
            for (int i = 0; i < pageNumbers.length; i++)
                buf.append(pageNumbers[i]).append(' ').append(pageNumbers[i]).append(' ');
            templateParam.setPrintCustomString(buf.toString());
        }

        //调试模式下生成缩略图.
        templateParam.setThumbnailEnable(ripProcessInfo.isDebugMode());
        // The caller gets the modified copy. createRipJob clones it once more, so the RipJob owns
        // its own template object.
        return templateParam;
    }


    /**
     * 创建RIP工作菜单文件.<br/>
     * @param ripJob 待RIP处理的作业
     * @param device 指定设备
     * @param bitset 设备选项
     * @return String 工作菜单文件路径
     */
    private String createRIPJobTicket(RipJob ripJob, DriverDevice device, boolean[] bitset)
    {
        //临时RIP工作菜单文件.
        String uid = new BigInteger(128, PrintStartUp.SECURE_RANDOM).toString(36);
        // The ticket goes to tempPath/RipTicket_<uid>.ps. The uid is a random 128-bit number in
        // base 36, so tickets from separate jobs do not share a file name.
        String strJobTicketPath = new StringBuffer().append(systemParam.getTempPath()).append(File.separator).
                append("RipTicket_").append(uid).append(".ps").toString();
        // The ticket is generated from the job, the install path, the device found by process and
        // the option flags the RIP wrapper supports.
        ripJob.generateRipTicketFile(strJobTicketPath, systemParam.getInstalledPath(), device, bitset);

        //输出打印作业信息：
        StringBuffer strBuf = new StringBuffer();
        // The log text begins with a line separator, so the job name and start time appear on
        // lines of their own.
        String strLineSep = System.getProperty("line.separator", "\n");
        strBuf.append(strLineSep);
        strBuf.append("打印作业名称").append(": ");
        strBuf.append(ripJob.getJobFileName());
        strBuf.append(strLineSep);
        long lStartTime = BaseJobTag.getCurrentTime();
        strBuf.append("开始时间").append(": ").append(BaseJobTag.getInfoFormatTimeStr(lStartTime));
        logger.info(strBuf.toString());

        // The same timestamp that was logged is stored as the start time, replacing the 0 set in
        // createRipJob.
        ripJob.setJobStartTime(lStartTime);
        //作业状态为RIP中
        ripJob.setJobStatus(2);

        return strJobTicketPath;
    }

    /**
     * 创建一个新的RIP作业.<br/>
     * @param jobFile  文件
     * @param templateParam 模板参数
     * @return 新建的RIP作业
     */
    private RipJob createRipJob(final File jobFile, final TemplateParam templateParam)
    {
        // Builds the job descriptor that the ticket and every later callback refer to. Its job ID
        // names both the .rip file and the image directory.
        RipJob ripJob = new RipJob();
        ripJob.setJobTemplate((TemplateParam) templateParam.clone());
        ripJob.setJobSource(0);
        ripJob.setJobQueue(0);
        ripJob.setJobStatus(0);
        // The job ID is the current millisecond time. The sleep after it means a job created right
        // afterwards in this thread reads a later clock value.
        ripJob.setJobID(System.currentTimeMillis());
        try
        {
            //保证作业ID唯一.
            Thread.sleep(20);
        }
        catch (InterruptedException ignore)
        {

        }
        ripJob.setJobFileName(jobFile.getAbsolutePath());
        // The format is worked out from the absolute path of the input file.
        int nJobFormat = RipJobTag.getJobFileFormat(jobFile.getAbsolutePath());
        ripJob.setFileFormat(nJobFormat);
        ripJob.setJobName(jobFile.getName());
        ripJob.setJobFileSize(jobFile.length());
        ripJob.setJobCaller("Rip3.0");
        ripJob.setJobProgress(0);
        ripJob.setJobMsg("Waiting");
        ripJob.setJobQueueTime(BaseJobTag.getCurrentTime());
        ripJob.setJobStartTime(0);
        ripJob.setJobEndTime(0);
        ripJob.setImageRoot(this.systemParam.getImageRootPath());
        ripJob.setCreateTime(jobFile.lastModified());


        // Saved as imageRoot/<jobID>.rip. process deletes this same path afterwards unless debug
        // mode is on.
        String ripJobFilePath = new StringBuffer().append(systemParam.getImageRootPath()).
                append(File.separator).append(ripJob.getJobID()).append(".rip").toString();
        try
        {
            // A failed save is only printed. The job is still returned and can still be processed.
            RipJob.saveCurrentInstance(ripJob, ripJobFilePath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Returned even if the save above failed.
        return ripJob;
    }

    /*
     *  (non-Javadoc)
     * @see cn.com.galvovex.startUp.RIPProcessCallBack#separationEndCallback(long, int, java.lang.String, java.lang.String, java.lang.String)
     */
    public void separationEndCallback(
            //作业的唯一ID.
            long lInfoCode,
            //逻辑页号；在三色或黑白作业中，逻辑页号和物理页号相同，在预分色二合一作业中，前部分是逻辑页页号，后部分是物理页页号
            int nPageNumber,
            //分色名称；不能为NULL，此值可为空字，在黑白作业中，传空字串.
            String strSeparationName,
            //分色别名；不能为NULL，此值可为空字，在黑白作业中，传空字串.
            String strSeparationAliasName,
            //附带参数，（包括了BitmapWidth、BitmapHeight、Horizontal Resolution、Vertical Resolution等），以分号分隔.
            String strMisc)
    {
        // Starts as false, so a non-composite device, colour mode 0 or an unknown mode takes the
        // path that creates one output job per separation.
        boolean isCreateMultiSepJob = false;

        //取得所指定的模板.
        final TemplateParam templateParam = ripJob.getJobTemplate();
        //根据模板决定是否创建综合叠合作业.
        if (templateParam.getDeviceParam().isCompositeColor())
        {
            int colorMode = templateParam.getDeviceColorMode();
            switch (colorMode)
            {
                case 0:
                    isCreateMultiSepJob = false;
                    //黑白模式，每个色版生成一个打印作业.
                    break;
                case 1:
                    isCreateMultiSepJob = true;
                    //综合色彩模式，每个页生成一个打印作业，每个打印作业中包含了多个色版.
                    break;
                case 2:
                    isCreateMultiSepJob = true;
                    //分色模式，每个页生成一个打印作业.每个打印作业中包含了多个色版
                    break;
                default:
                    break;
            }
        }
        // Modes 1 and 2 on a composite device collect all separations of a page into one job.
        // Otherwise each separation becomes its own job, which is saved at once.
        if (isCreateMultiSepJob)
            addOutputJobInfo(nPageNumber, strSeparationName, strSeparationAliasName);
        else
            addPrintJob_ByRipQue(nPageNumber, strSeparationName, strSeparationAliasName);
    }

    /**
     * 添加分色作业信息.综合叠合输出.<br/>
     * @param nPageNumber 页码
     * @param sepName 分色名称
     * @param sepAliasName 分色名称简称
     */
    private void addOutputJobInfo(int nPageNumber, String sepName, String sepAliasName)
    {
        // The current job is reused only while it belongs to this RIP job and the same page. The
        // first separation of a new page, or the first one at all, starts a new multi-separation
        // job.
        boolean isNewCreatedJob = false;
        // Page names are compared as strings. For example, page 3 matches a current job whose page
        // name is "3".
        String strPageNum = String.valueOf(nPageNumber);
        //新建打印作业！！！
        if (currentOutputJob == null ||
                currentOutputJob.getBitmapID() != this.ripJob.getJobID() ||
                !(strPageNum.equals(currentOutputJob.getPageName())))
        {
            isNewCreatedJob = true;
            currentOutputJob = new MultiSeparationOutputJob(this.ripJob);
            currentOutputJob.setBitmapID(this.ripJob.getJobID());
            currentOutputJob.setPageName(strPageNum);
        }

        //加载生成当前已生成的separation文件.
        File sepBitmapFile = getSeparationBitmapFile(nPageNumber, sepAliasName);
        // Size only grows when the separation bitmap exists. For example, separations of 10 and 12
        // bytes for one page leave the job size at 22.
        if (sepBitmapFile.exists())
        {
            //更新文件大小.
            long flSize = currentOutputJob.getJobFileSize();
            currentOutputJob.setJobFileSize(flSize + sepBitmapFile.length());
        }

        //配置打印任务.
        if (isNewCreatedJob)
        {
            // The first separation sets the job's own name, alias and bitmap path. Later
            // separations of the page are appended through addSeparation instead.
            currentOutputJob.setSeparationName(sepName);
            currentOutputJob.setSeparationAliasName(sepAliasName);
            currentOutputJob.setJobFileName(sepBitmapFile.getAbsolutePath());
            currentOutputJob.setCombineProcess(true);
        }
        else
        {
            currentOutputJob.addSeparation(sepName, sepAliasName, sepBitmapFile.getAbsolutePath());
        }
        // Writes this output job's ID into the separation's ini file. currentOutputJob must
        // already be set here, because the ID is read from it.
        this.modifySeparationIniFile(nPageNumber, sepAliasName);

        // Page dimensions and properties are read only once per new job, from the page-level ini
        // file.
        if (isNewCreatedJob)
            setCurrentPrintJobPageInfo(nPageNumber);
    }

    /**
     * 设置当前打印作页面信息.综合叠合、单色叠合可用.<br/>
     * @param nPageNumber 页码
     */
    private void setCurrentPrintJobPageInfo(int nPageNumber)
    {
        // Path of the page directory, imageRoot/<jobID>/<page>/, whose _fzrip_setup.ini holds the
        // page settings.
        final String pagePath = new StringBuffer().append(systemParam.getImageRootPath()).
                append(File.separator).append(ripJob.getJobID()).
                append(File.separator).append(nPageNumber).append(File.separator).toString();
        final File pageIniFile = new File(pagePath, "_fzrip_setup.ini");
        INIFileAccessor pageIni = new INIFileAccessor();
        pageIni.reload(pageIniFile);
        // Defaults apply when a key is missing: width 800, height 600, actual width 800, actual
        // height 576. A value that is not an integer makes parseInt throw NumberFormatException.
        currentOutputJob.setJobWidthInPixel(Integer.parseInt(pageIni.get(
                "Bitmap", "Width", "800")));
        currentOutputJob.setJobHeightInPixel(Integer.parseInt(pageIni.get(
                "Bitmap", "Height", "600")));
        //实际宽高
        currentOutputJob.setActualJobWidthInPixel(Integer.parseInt(pageIni.get(
                "Bitmap", "ActualFrameXInPixels", "800")));
        currentOutputJob.setActualJobHeightInPixel(Integer.parseInt(pageIni.get(
                "Bitmap", "ActualFrameYInPixels", "576")));
        // Page flags and counts default to 0 when absent. LogicPageIndex becomes the page index,
        // which the single-separation path later uses in the job name.
        currentOutputJob.setPageProperty(Integer.parseInt(pageIni
                .get("Page", "IsPreSeparated", "0")));
        currentOutputJob.setPageIndex(Integer.parseInt(pageIni.get("Page",
                "LogicPageIndex", "0")));
        currentOutputJob.setSepCountInPhysicPage(Integer.parseInt(pageIni
                .get("Separation", "Number", "0")));
    }

    /**
     * 根据RIP回调函数的获取来源，直接提交打印队列.<br/>
     * @param nPageNumber 当前页号
     * @param strSeparation 当前分色信息
     * @param strSeparationAliasName 当前分色的别名
     */
    private void addPrintJob_ByRipQue(
            int nPageNumber,
            String strSeparation,
            String strSeparationAliasName)
    {
        // Runs once for each separation. It builds one output job, saves it, reports the page and
        // clears currentOutputJob, so a later pageEndCallback finds nothing to save.
        String strPageNumber = String.valueOf(nPageNumber);
        this.currentOutputJob = new SingleSeparationOutputJob(this.ripJob); // 新建单色打印作业！！！
        this.currentOutputJob.setPageName(strPageNumber);
        this.currentOutputJob.setSeparationName(strSeparation);
        this.currentOutputJob.setSeparationAliasName(strSeparationAliasName);
        this.currentOutputJob.setCombineProcess(false);
        this.currentOutputJob.setBitmapID(ripJob.getJobID());
        // The RIP page number is used as both the page name and the physical page index. The
        // logical index comes from the page ini file next.
        this.currentOutputJob.setPhysicPageIndex(nPageNumber);
        //页面信息设置
        setCurrentPrintJobPageInfo(nPageNumber);

        //取得专色色版的颜色值
        if (!BaseJobTag.isStandardSeparation(strSeparation))
        {
            // Only non-standard separations read a spot colour. The first name-length-plus-two
            // characters of the ini's SeparationName are dropped. For example, with a 4-char
            // separation name and a 9-char ini value, the last 3 chars become the spot value.
            File sepIniFile = getSeparationIniFile(nPageNumber,
                    strSeparationAliasName);
            INIFileAccessor sepIni = new INIFileAccessor();
            sepIni.reload(sepIniFile);
            String strSpot = sepIni.get("Separation", "SeparationName", "");
            if ((strSpot != null) && (strSpot.length() > (strSeparation.length() + 2)))
            {
                strSpot = strSpot.substring(strSeparation.length() + 2);
                if (strSpot.length() > 0)
                {
                    this.currentOutputJob.setSpotColorValue(strSpot);
                }
            }
        }

        // 新建打印作业！！！
        final String bufJobName = new StringBuffer().append(ripJob.getJobName()).
                append('_').append(this.currentOutputJob.getPageIndex()).toString();
        // The suffix is C, M, Y or K for the four process inks, else the separation name. For
        // example, job "Doc.pdf" with page index 2 gives "Doc.pdf_2_C" for Cyan and
        // "Doc.pdf_2_Gold" for a separation named Gold.
        final String printJobName;
        if (strSeparation.equals("Cyan"))
            printJobName = new StringBuffer().append(bufJobName).append("_C").toString();
        else if (strSeparation.equals("Magenta"))
            printJobName = new StringBuffer().append(bufJobName).append("_M").toString();
        else if (strSeparation.equals("Yellow"))
            printJobName = new StringBuffer().append(bufJobName).append("_Y").toString();
        else if (strSeparation.equals("Black"))
            printJobName = new StringBuffer().append(bufJobName).append("_K").toString();
        else
            printJobName = new StringBuffer().append(bufJobName).append("_").append(strSeparation).toString();
        this.currentOutputJob.setJobName(printJobName);
        //判断作业大小
        this.currentOutputJob.setJobQueueTime(BaseJobTag.getCurrentTime());
        File sepBitmapFile = getSeparationBitmapFile(nPageNumber,
                strSeparationAliasName);
        // The size is set only when the bitmap exists. The file name is set either way.
        if (sepBitmapFile.exists())
        {
            this.currentOutputJob.setJobFileSize(sepBitmapFile.length());
        }
        this.currentOutputJob.setJobFileName(sepBitmapFile.getAbsolutePath());
        this.currentOutputJob.setImageRoot(systemParam.getImageRootPath());
        // Written before the job is saved, so the separation ini holds the ID of the job stored in
        // output.ini.
        modifySeparationIniFile(nPageNumber, strSeparationAliasName);
        try
        {
            // Each separation saves to imageRoot/<jobID>/<page>/output.ini. Two separations of the
            // same page write the same path, and the list then holds it twice.
            final String outputJobIniFilePath = new StringBuffer().append(systemParam.getImageRootPath()).
                    append(File.separator).append(ripJob.getJobID()).append(File.separator).
                    append(nPageNumber).append(File.separator).append("output.ini").toString();
            // The path is added before saving, so it stays listed even when saveCurrentInstance
            // throws.
            outputJobList.add(outputJobIniFilePath);
            OutputJob.saveCurrentInstance(this.currentOutputJob, outputJobIniFilePath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // The caller is notified once per separation on this path, with the user data passed in
        // through the info.
        callBack.pageProcessFinished(ripJob.getJobID(), ripProcessInfo.getUserData(), nPageNumber);
        this.currentOutputJob = null;
    }

    /**
     * 取得指定色版的位图文件.<br/>
     * @param nPageNumber 指定页码
     * @param strSeparationAliasName 分色别名
     * @return 对应色版的位图文件
     */
    private File getSeparationBitmapFile(int nPageNumber, String strSeparationAliasName)
    {        
        // Bitmap location for one separation: imageRoot/<jobID>/<page>/<alias>/copy_mono.tif.
        String bitmapPath = new StringBuffer().append(systemParam.getImageRootPath()).
                append(File.separator).append(this.ripJob.getJobID()).
                append(File.separator).append(nPageNumber).append(File.separator).
                append(strSeparationAliasName).toString();
        return new File(bitmapPath, "copy_mono.tif");
    }

    /**
     * 取得指定的ini文件.<br/>
     * @param nPageNumber 指定页码
     * @param strSeparationAliasName 分色别名
     * @return 对应色版的ini配置文件
     */
    private File getSeparationIniFile(int nPageNumber, String strSeparationAliasName)
    {
        // Same directory as the bitmap. The separation's ini settings sit beside copy_mono.tif.
        String bitmapPath = new StringBuffer().append(systemParam
                .getImageRootPath()).append(File.separator).append(
                ripJob.getJobID()).append(File.separator).append(
                nPageNumber).append(File.separator).append(
                strSeparationAliasName).toString();
        return new File(bitmapPath, "_fzrip_setup.ini");
    }

    /**
     * 修改设置文件，写入当前输出作业的ID.
     * @param nPageNumber 指定页码
     * @param strSeparationAliasName 分色别名
     */
    private void modifySeparationIniFile(int nPageNumber, String strSeparationAliasName)
    {
        // Rebuilds the separation directory, reloads its ini, sets Separation/SeparationID and
        // saves. A save failure is only printed.
        String sepBitmapPath = new StringBuffer().append(systemParam
                .getImageRootPath()).append(File.separator).append(
                ripJob.getJobID()).append(File.separator).append(
                nPageNumber).append(File.separator).append(
                strSeparationAliasName).toString();
        File sepIniFile = new File(sepBitmapPath, "_fzrip_setup.ini");
        INIFileAccessor bitmapIni = new INIFileAccessor();
        bitmapIni.reload(sepIniFile);
        bitmapIni.add("Separation", "SeparationID", String
                .valueOf(currentOutputJob.getJobID()));
        try
        {
            bitmapIni.save();
        }
        catch (IOException ie)
        {
            ie.printStackTrace();
        }
    }

    /*
     *  (non-Javadoc)
     * @see cn.com.galvovex.startUp.RIPProcessCallBack#pageEndCallback(long, int, java.lang.String)
     */
    public void pageEndCallback(
            //作业的唯一ID.
            long lInfoCode,
            //逻辑页号；在三色或黑白作业中，逻辑页号和物理页号相同，在预分色二合一作业中，前部分是逻辑页页号，后部分是物理页页号
            int nPageNumber,
            //附带参数，不能为NULL，可为空字.
            String strMisc)
    {
        // Job-level ini at imageRoot/<jobID>/_fzrip_setup.ini. It supplies IsPreSeparated,
        // ColorMode and frame sizes.
        final String jobPath = new StringBuffer().append(systemParam.getImageRootPath()).
                append(File.separator).append(ripJob.getJobID()).toString();
        final INIFileAccessor jobIni = new INIFileAccessor();
        jobIni.reload(new File(jobPath, "_fzrip_setup.ini"));

        // Saving happens only while a collected job is pending. That is mode 1, or mode 2 when the
        // job ini's IsPreSeparated equals "0", ignoring case. A job cleared by the
        // single-separation path is never saved here.
        boolean isCreateJob = false;
        //根据模板判断，是否生成此页的job.
        if (currentOutputJob != null)
        {
            //取得所指定的模板.
            final TemplateParam param = this.ripJob.getJobTemplate();
            if (param.getDeviceParam().isCompositeColor())
            {
                final int mode = param.getDeviceColorMode();
                //根据模板决定是否创建综合叠合作业
                if (mode == 1)
                {
                    isCreateJob = true;
                    //综合色彩模式，每个页生成一个打印作业，每个打印作业中包含了多个色版.
                }
                else if (mode == 2)
                {
                    isCreateJob = jobIni.get("Job", "IsPreSeparated", "0").
                            equalsIgnoreCase("0");
                    //分色模式，每个页生成一个打印作业.每个打印作业中包含了多个色版
                }
                else
                {
                    isCreateJob = false;
                }
            }
        }
        if (isCreateJob)
        {

            // The name is job name, page number and ColorMode from the job ini, with "Composite"
            // as the default. For example, "Doc.pdf_3_Composite".
            final String printJobName = new StringBuffer().append(ripJob.getJobName()).
                    append('_').append(nPageNumber).append('_').append(jobIni.
                    get("Job", "ColorMode", "Composite")).toString();
            this.currentOutputJob.setJobName(printJobName);
            this.currentOutputJob.setJobQueueTime(BaseJobTag.getCurrentTime());
            this.currentOutputJob.setImageRoot(systemParam.getImageRootPath());
            // The job-level frame sizes override the page-level ones read in
            // setCurrentPrintJobPageInfo. Each defaults to 800 by 600 when absent.
            this.currentOutputJob.setJobWidthInPixel(Integer.parseInt(jobIni
                    .get("Job", "FrameXLInPixels", "800")));
            this.currentOutputJob.setJobHeightInPixel(Integer.parseInt(jobIni
                    .get("Job", "FrameYLInPixels", "600")));

            //实际宽高
            this.currentOutputJob
                    .setActualJobWidthInPixel(Integer.parseInt(jobIni.get(
                            "Job", "ActualFrameXLInPixels", "800")));
            this.currentOutputJob.setActualJobHeightInPixel(Integer
                    .parseInt(jobIni.get("Job", "ActualFrameYLInPixels",
                            "600")));
            try
            {
                // Same output.ini path layout as the single-separation path. One file is written
                // per page here.
                final String outputJobIniFilePath = new StringBuffer().append(systemParam.getImageRootPath()).
                        append(File.separator).
                        append(ripJob.getJobID()).append(File.separator).
                        append(nPageNumber).append(File.separator).append("output.ini").toString();
                outputJobList.add(outputJobIniFilePath);
                OutputJob.saveCurrentInstance(this.currentOutputJob, outputJobIniFilePath);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Notifies the caller once per finished page, then clears the job so the next
            // separation starts a new one.
            callBack.pageProcessFinished(ripJob.getJobID(), ripProcessInfo.getUserData(), nPageNumber);
            this.currentOutputJob = null;
        }
    }

    /**
     * 对当前作业进行RIP处理.<br/>
     * @param fzRipDllWrapper RIP的工作主类
     * @param nameDeviceMap 当前设备配置
     * @return 错误号，模板无法载入时为-1
     */
    public int process(
            final PrintStartUpDllWrapper fzRipDllWrapper,
            final Map nameDeviceMap)
    {
        // No RIP job means the template failed to load in the constructor, so nothing is processed
        // and -1 is returned.
        if (this.ripJob == null)
            return -1;
        // Registered before the RIP runs, so separation and page callbacks during this job reach
        // this object and its currentOutputJob.
        fzRipDllWrapper.setRipProcessCallBack(this);

        //所支持的设备配置.
        final boolean[] bitset = fzRipDllWrapper.getSupportedOptionType();
        //取得模板所指定的设备.
        final DriverDevice device = (DriverDevice)
                nameDeviceMap.get(this.ripJob.getJobTemplate().getDeviceName());
        // The device is looked up by the template's device name in the supplied map.
        final String jobTicketFilePath = createRIPJobTicket(this.ripJob, device, bitset);

        //RIP工作.
        final int nJobStatus = fzRipDllWrapper.ripDll_ProcessJob(jobTicketFilePath);

        // Debug mode keeps the ticket and the .rip descriptor for inspection. Otherwise both are
        // deleted once the RIP call returns.
        if (!ripProcessInfo.isDebugMode())
        {
            //删除临时文件.
            new File(jobTicketFilePath).delete();
            new File(new StringBuffer().append(systemParam.getImageRootPath()).
                    append(File.separator).append(this.ripJob.getJobID()).append(".rip").toString()).delete();
        }
        // The RIP status is logged and passed back to the caller unchanged.
        logger.info(new StringBuffer().append("RIP job Process status: ").append(nJobStatus).toString());
        return nJobStatus;
    }

    /**
     * 取得当前作业生成的输出作业列表.<br/>
     * @return 输出作业列表
     */
    public List getOutputJobList()
    {
        // The live list is returned, not a copy, so changes by the caller show up here.
        return outputJobList;
    }

    /**
     * 取得当前作业ID.<br/>
     * @return 对应的作业ID，没有作业时为0
     */
    public long getJobId()
    {
        // 0 marks an instance whose template failed to load. Otherwise this is the millisecond job
        // ID.
        return ripJob == null ? 0 : ripJob.getJobID();
    }

    /**
     * 取得用户对象
     * @return String 用户对象
     */
    public String getUserData()
    {
        // Delegates to the info, which holds the UserData value as it was read from the properties
        // file.
        return ripProcessInfo.getUserData();
    }
}
