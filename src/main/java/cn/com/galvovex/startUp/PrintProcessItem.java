/*
 * One item of a print request: a page of an earlier rip job, found by rip job id and page number,
 * plus its position on the combined page. PrintProcessThread converts that position from points to
 * device pixels.
 */
package cn.com.galvovex.startUp;

import java.util.Properties;

class PrintProcessItem
{
    private long ripJobId;
    private int pageNo;
    private double x;
    private double y;

    /**
     * Reads the item's four keys for the given index; a missing or malformed value throws
     * NumberFormatException.
     */
    public static PrintProcessItem loadFromProperties(Properties prop,int index)
    {
        PrintProcessItem item=new PrintProcessItem();
        item.ripJobId=Long.parseLong(prop.getProperty("RipJobId_"+index));
        item.pageNo=Integer.parseInt(prop.getProperty("PageNo_"+index));
        item.x=Double.parseDouble(prop.getProperty("X_"+index));
        item.y=Double.parseDouble(prop.getProperty("Y"+index));
        return item;
    }

    public long getRipJobId()
    {
        return ripJobId;
    }

    public int getPageNo()
    {
        return pageNo;
    }

    public void setRipJobId(long ripJobId)
    {
        this.ripJobId = ripJobId;
    }

    public void setPageNo(int pageNo)
    {
        this.pageNo = pageNo;
    }

    public double getX()
    {
        return x;
    }

    public void setX(double x)
    {
        this.x = x;
    }

    public double getY()
    {
        return y;
    }

    public void setY(double y)
    {
        this.y = y;
    }
}
