package cn.com.galvovex.utilities;

/**
 * An output job of one separation.
 */
public class SingleSeparationOutputJob extends OutputJob
{
	public SingleSeparationOutputJob(RipJob ripJob)
	{
		super(ripJob);
	}

	/**
	 * Always false: each separation is output on its own.
	 */
	public boolean isMultiSeparation()
	{
		return false;
	}
}
