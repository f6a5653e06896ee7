package cn.com.galvovex.startUp;

/**
 * Notified when a rip job finishes, and once for each finished page, with the job's user data.
 */
public interface RIPCallBack
{
	public void ripProcessFinished(long ripJobId,String userData,int statusCode );

	public void  pageProcessFinished(long ripJobId,String userData,int  pageNumber);

}
