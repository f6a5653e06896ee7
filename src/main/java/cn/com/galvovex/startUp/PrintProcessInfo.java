/*
 * Loads one print request from a Java properties file: the job name and id, a debug flag and a
 * numbered list of items, each parsed by PrintProcessItem.loadFromProperties. Outside debug mode
 * the file is deleted once it has been read.
 */
package cn.com.galvovex.startUp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class PrintProcessInfo
{
    private  String printJobId;
    private String printJobName;
    private PrintProcessItem[] items;

    private boolean debugMode;

    public String getPrintJobId()
    {
        return printJobId;
    }

    public void setPrintJobId(String printJobId)
    {
        this.printJobId = printJobId;
    }

    public PrintProcessItem[] getItems()
    {
        return items;
    }

    public void setItems(PrintProcessItem[] items)
    {
        this.items = items;
    }

    public String getPrintJobName()
    {
        return printJobName;
    }

    public void setPrintJobName(String printJobName)
    {
        this.printJobName = printJobName;
    }

    public boolean isDebugMode()
    {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode)
    {
        this.debugMode = debugMode;
    }

    /**
     * Throws if the file can't be read, or if ItemCount is missing or not a number; the file is
     * then left in place.
     */
    public static PrintProcessInfo loadFromFile(String filePath) throws IOException
    {
        PrintProcessInfo info=new PrintProcessInfo();
        Properties prop=new Properties();
        File file=new File(filePath);
        InputStream input= new FileInputStream(file);
        try
        {
            prop.load(input);
        }
        finally
        {
            input.close();
        }
        info.printJobName=prop.getProperty("PrintJobName");
        info.printJobId=prop.getProperty("PrintJobId");
        // Only the exact lowercase value "true" turns debug mode on; a missing key leaves it off.
        info.debugMode="true".equals(prop.getProperty("DebugMode"));
        int itemCount=Integer.parseInt(prop.getProperty("ItemCount"));
        info.items=new PrintProcessItem[itemCount];
        for(int i=0;i<itemCount;i++)
        {
            info.items[i]= PrintProcessItem.loadFromProperties(prop,i);
        }
        // Deletion comes after every item has parsed, so a file that failed to parse stays on
        // disk.
        if(!info.debugMode)
        {
            file.delete();
        }
        return info;
    }

}
