package cn.com.galvovex.startUp;

/**
 * Notified when a rip job finishes, and once for each finished page with its info file.
 */
public interface RIPCallBack
{
	public void ripProcessFinished(long ripJobId,String fileName,int statusCode );

	public void  pageProcessFinished(long ripJobID,String pageInfoFile,int  pageNumber);

}
