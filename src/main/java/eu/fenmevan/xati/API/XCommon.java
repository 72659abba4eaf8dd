package eu.fenmevan.xati.API;

import java.io.FileInputStream;

/**
 * The XCommon class provides helper calls about the current process
 */
public class XCommon {
    /**
     * getJobSelf returns the jobid of the current process, looked up by the pid read from /proc/self/stat
     */
    public static String getJobSelf() throws Exception {
        // The first space-separated field of /proc/self/stat is this process's pid, so only the
        // start of the file is needed.
        byte[] b = new byte[1024];
        try (FileInputStream fis = new FileInputStream("/proc/self/stat")) {
            fis.read(b);
        }
        String content = new String(b);
        String[] info = content.split(" ");
        // For example, "4711 (java) S ..." gives info[0] = "4711".
        return XExecMng.getJobSelf(new Integer(info[0]));
    }
}
