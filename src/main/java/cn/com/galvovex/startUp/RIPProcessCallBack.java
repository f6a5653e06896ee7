/*
 * Listener for the RIP's per-separation and per-page completion events.
 */
package cn.com.galvovex.startUp;

public interface RIPProcessCallBack
{
	void separationEndCallback(long lInfoCode, int nPageNumber, String strSeparationName, String strSeparationAliasName, String strMisc);

	void pageEndCallback(long lInfoCode, int nPageNumber, String strMisc);
}
