package cn.com.galvovex.startUp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 循环中待RIP的打印作业信息.<br/>
 */
class RIPProcessInfo
{
    //传递进来的用户对象.
    private String userData;
    //输入文件路径.
    private String inputFilePath;
    //模板文件路径.
    private String templateFilePath;
    //放大倍数(百分比).
    private double scalePercentage;
    //作业旋转角.值为0, 90, 180, 270 之中的一个.
    private int rotation;
    //需要输出的页码.
    private int[] pageNumbers;
    //标准标记.
    private String[] standardMarks;
    //自定义标记.
    private String[] userMarks;
    //调试模式.是否保留临时的中间文件.
    private boolean debugMode;

    /**
     * 取得用户对象.<br/>
     * @return String 用户对象
     */
    public String getUserData()
    {
        return userData;
    }

    /**
     * 设置用户对象.<br/>
     * @param userData 用户对象
     */
    public void setUserData(String userData)
    {
        this.userData = userData;
    }

    /**
     * 取得输入文件路径.<br/>
     * @return String 输入文件路径
     */
    public String getInputFilePath()
    {
        return inputFilePath;
    }

    /**
     * 设置输入文件路径.<br/>
     * @param inputFilePath String 输入文件路径
     */
    public void setInputFilePath(String inputFilePath)
    {
        this.inputFilePath = inputFilePath;
    }

    /**
     * 取得放大倍数(百分比).<br/>
     * @return double 放大倍数(百分比)
     */
    public double getScalePercentage()
    {
        return scalePercentage;
    }

    /**
     * 设置放大倍数(百分比).<br/>
     * @param scalePercentage double 放大倍数(百分比)
     */
    public void setScalePercentage(double scalePercentage)
    {
        this.scalePercentage = scalePercentage;
    }

    /**
     * 取得需要输出的页码.<br/>
     * 为NULL时输出作业中的所有页.
     * @return 需要输出的页码
     */
    public int[] getPageNumbers()
    {
        return pageNumbers;
    }

    /**
     * 设置需要输出的页码.<br/>
     * @param pageNumbers 需要输出的页码
     */
    public void setPageNumbers(int[] pageNumbers)
    {

        this.pageNumbers = pageNumbers;
    }

    /**
     * 取得所设置的旋转角度.<br/>
     * @return int 所设置的旋转角度
     */
    public int getRotation()
    {
        return rotation;
    }

    /**
     * 设置所设置的旋转角度.<br/>
     * @param rotation 所设置的旋转角度
     */
    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    /**
     * 取得模板文件路径.<br/>
     * @return String 模板文件路径
     */
    public String getTemplateFilePath()
    {
        return templateFilePath;
    }

    /**
     * 设置模板文件路径.<br/>
     * @param templateFilePath 模板文件路径
     */
    public void setTemplateFilePath(String templateFilePath)
    {
        this.templateFilePath = templateFilePath;
    }

    /**
     * 取得标准标记数组.<br/>
     * @return String[] 标准标记数组
     */
    public String[] getStandardMarks()
    {
        return standardMarks;
    }

    /**
     * 设置标准标记数组.<br/>
     * @param standardMarks 标准标记数组
     */
    public void setStandardMarks(String[] standardMarks)
    {
        this.standardMarks = standardMarks;
    }

    /**
     * 取得用户标记数组.<br/>
     * @return String[] 用户标记数组
     */
    public String[] getUserMarks()
    {
        return userMarks;
    }

    /**
     * 设置用户标记数组.<br/>
     * @param userMarks 用户标记数组
     */
    public void setUserMarks(String[] userMarks)
    {
        this.userMarks = userMarks;
    }

    /**
     * 是否调试模式.<br/>
     * @return boolean 是否调试模式
     */
    public boolean isDebugMode()
    {
        return debugMode;
    }

    /**
     * 设置是否调试模式.<br/>
     * @param debugMode 是否调试模式
     */
    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }

    /**
     * 从文件读取的方法.非调试模式下读取后删除该文件.<br/>
     * @param filePath 指定保存的文件位置
     * @return 载入的RIP过程信息实例
     * @throws java.io.IOException 读入的过程中产生异常
     */
    public static RIPProcessInfo loadFromFile(
            String filePath)
            throws IOException
    {
        // Build the instance field by field from a properties file rather than through the
        // setters. Every value read here is fixed at load time.
        RIPProcessInfo info = new RIPProcessInfo();
        //使用属性文件.
        Properties prop = new Properties();
        File file = new File(filePath);
        InputStream input = new FileInputStream(file);

        //加载属性文件.
        // The stream is closed at once, also when the load fails, since an open stream can block
        // the delete below on some platforms.
        try
        {
            prop.load(input);
        }
        finally
        {
            input.close();
        }
        // Missing string keys leave the matching field null. Missing numeric keys fail in the
        // parse calls below.
        info.userData = prop.getProperty("UserData");
        info.templateFilePath = prop.getProperty("TemplateFilePath");
        info.inputFilePath = prop.getProperty("InputFilePath");
        // "ScalePercentage", "Rotation", "StandardMarkCount" and "UserMarkCount" must be present
        // and numeric, or a parse exception ends the load.
        info.scalePercentage = Double.parseDouble(prop.getProperty("ScalePercentage"));
        info.rotation = Integer.parseInt(prop.getProperty("Rotation"));
        // Only the exact lowercase text "true" turns debug mode on. "TRUE" or a missing key both
        // leave it off.
        info.debugMode = "true".equals(prop.getProperty("DebugMode"));

        // PageNumbers is a comma-separated list, e.g. "1,3,7" gives {1, 3, 7}. An empty value
        // gives an empty array, not null, so every page is then listed explicitly rather than all
        // pages.
        StringTokenizer pageNumbers = new StringTokenizer(prop.getProperty("PageNumbers"), ",");
        // countTokens is taken before any token is consumed, so the array exactly fits the loop
        // below.
        info.pageNumbers = new int[pageNumbers.countTokens()];
        int index = 0;
        while (pageNumbers.hasMoreTokens())
            info.pageNumbers[index++] = Integer.parseInt(pageNumbers.nextToken());

        int standardMarkCount = Integer.parseInt(prop.getProperty("StandardMarkCount"));
        // With a count of zero or less the array stays null. Readers treat null the same as no
        // marks.
        if (standardMarkCount > 0)
        {
            // Keys are numbered from zero: a count of 2 reads StandardMark_0 and StandardMark_1. A
            // missing key stores null in that slot.
            info.standardMarks = new String[standardMarkCount];
            for (int i = 0; i < standardMarkCount; i++)
                info.standardMarks[i] = prop.getProperty("StandardMark_" + i);
        }
        int userMarkCount = Integer.parseInt(prop.getProperty("UserMarkCount"));
        if (userMarkCount > 0)
        {
            // Same numbering as the standard marks: UserMark_0 up to UserMark_(count-1).
            info.userMarks = new String[userMarkCount];
            for (int i = 0; i < userMarkCount; i++)
                info.userMarks[i] = prop.getProperty("UserMark_" + i);
        }
        // The file is consumed by loading: it is removed unless debug mode keeps it. The delete
        // result is ignored.
        if (!info.debugMode)
            file.delete();
        return info;
    }


}
