/* Stand-in for the XOSD daemon's quota library service (not available): keeps each user's memory, disk and cpu quota. */
package eu.fenmevan.xosd.xosquotalib;

import java.util.HashMap;

/**
 * A user's quota holds, for memory, disk and cpu, a flag (hard when true, else soft) and an amount.
 * The client reads answers without a failure branch, so every outcome is answered as text, never
 * thrown.
 */
public class XOSQuotaLib {
	private static final String[] NAMES = { "mem", "disk", "cpu" };

	private final HashMap<String, Object[]> quotas = new HashMap<String, Object[]>();

	/** Sets the user's whole quota and answers it. */
	public synchronized Object setupQuota(Boolean memFlag, Integer memAmount, Boolean diskFlag, Integer diskAmount,
			Boolean cpuFlag, Integer cpuAmount, String userName) {
		if (userName == null || userName.isEmpty()) {
			return "No user name given";
		}
		Object[] quota = { flag(memFlag), amount(memAmount), flag(diskFlag), amount(diskAmount), flag(cpuFlag),
				amount(cpuAmount) };
		quotas.put(userName, quota);
		return describe(userName, quota);
	}

	/** Changes the parts of the user's quota whose amount is given (not null and not 0) and answers it. */
	public synchronized Object modifyQuota(Boolean memFlag, Integer memAmount, Boolean diskFlag, Integer diskAmount,
			Boolean cpuFlag, Integer cpuAmount, String userName) {
		Object[] quota = quotas.get(userName);
		if (quota == null) {
			return "No quota set for user " + userName;
		}
		Object[] given = { memFlag, memAmount, diskFlag, diskAmount, cpuFlag, cpuAmount };
		for (int i = 0; i < given.length; i += 2) {
			if (amount((Integer) given[i + 1]) != 0) {
				quota[i] = flag((Boolean) given[i]);
				quota[i + 1] = given[i + 1];
			}
		}
		return describe(userName, quota);
	}

	/** Removes the user's quota. */
	public synchronized Object clearQuota(Boolean memFlag, Integer memAmount, Boolean diskFlag, Integer diskAmount,
			Boolean cpuFlag, Integer cpuAmount, String userName) {
		if (quotas.remove(userName) == null) {
			return "No quota set for user " + userName;
		}
		return "Quota of " + userName + " cleared";
	}

	private static Boolean flag(Boolean b) {
		return b != null && b;
	}

	private static Integer amount(Integer a) {
		return a == null ? 0 : a;
	}

	private static String describe(String userName, Object[] quota) {
		StringBuilder s = new StringBuilder("Quota of " + userName + ":");
		for (int i = 0; i < NAMES.length; i++) {
			s.append(" ").append(NAMES[i]).append((Boolean) quota[2 * i] ? " hard " : " soft ").append(quota[2 * i + 1]);
		}
		return s.toString();
	}
}
