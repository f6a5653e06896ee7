/*
 * Receives a print job's id and its final status code once the job has been processed.
 */
package cn.com.galvovex.startUp;

public interface PrintCallBack {
	public void pagePrintFinished(String printJobId,int statusCode);
	
	
}
