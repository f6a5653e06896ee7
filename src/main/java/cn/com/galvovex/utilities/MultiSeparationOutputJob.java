package cn.com.galvovex.utilities;

/**
 * An output job of a whole page: its separations are printed together.
 */
public class MultiSeparationOutputJob extends OutputJob
{
	public MultiSeparationOutputJob(RipJob ripJob)
	{
		super(ripJob);
	}

	/**
	 * Always true: the separations on the chain go out together.
	 */
	public boolean isMultiSeparation()
	{
		return true;
	}
}
