/*
 * Extends the RIP DLL wrapper so that separation-end and page-end callbacks, after the superclass
 * has handled them, are forwarded to an optional RIPProcessCallBack listener.
 */
package cn.com.galvovex.startUp;

import cn.com.galvovex.frameWork.FZRIPDllWrapper;

public class PrintStartUpDllWrapper extends FZRIPDllWrapper
{
	/**
	 * Null means no listener; both overrides then do only the superclass work.
	 */
	private  RIPProcessCallBack ripProcessCallBack;

	public void setRipProcessCallBack(RIPProcessCallBack ripProcessCallBack)
	{
		this.ripProcessCallBack = ripProcessCallBack;
	}

	public void ripDLL_SeparationEndCallback(long lRipHandle, long lJobID, long lInfoCode, int nPageNumber,
       String strSeparationName, String strSeparationAliasName, String strMisc)
  {
   // The superclass runs first, so the listener sees the event after the wrapper's own handling.
   super.ripDLL_SeparationEndCallback(lRipHandle, lJobID, lInfoCode, nPageNumber, strSeparationName, strSeparationAliasName, strMisc);
	 if(ripProcessCallBack!=null)
	 {
		 ripProcessCallBack.separationEndCallback(lInfoCode, nPageNumber, strSeparationName, strSeparationAliasName, strMisc);
	 } 
  }
 
  public void ripDLL_PageEndCallback(long lRipHandle, long lJobID, long lInfoCode, int nPageNumber, String strMisc)
	{
		 super.ripDLL_PageEndCallback(lRipHandle, lJobID, lInfoCode, nPageNumber, strMisc);
		 if(ripProcessCallBack!=null)
		 {
			 ripProcessCallBack.pageEndCallback(lInfoCode, nPageNumber, strMisc);
		 } 
	}

}
