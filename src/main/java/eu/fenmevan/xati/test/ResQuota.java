package eu.fenmevan.xati.test;

/**
 * A user's quota as the quota menu reads it: for memory, disk and cpu a flag (true = hard,
 * false = soft) and an amount.
 */
public class ResQuota {
	public Boolean memFlag = false;
	public Integer memAmount = 0;
	public Boolean diskFlag = false;
	public Integer diskAmount = 0;
	public Boolean cpuFlag = false;
	public Integer cpuAmount = 0;
}
