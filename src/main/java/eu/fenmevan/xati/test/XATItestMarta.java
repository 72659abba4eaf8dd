package eu.fenmevan.xati.test;

import eu.fenmevan.xati.API.XJobMng;
import eu.fenmevan.xati.CXATIConfig;
import eu.fenmevan.xosd.utilities.security.VOMSCommonUtils;

import java.io.FileInputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

/** Test program that creates, runs and controls a job and prints the user's jobs info.
 *
 */

public class XATItestMarta {

	
	public static void main(String[] args) {
		try{
			
			// Load the config file from disk and read the user certificate
			CXATIConfig xatiConfig = new CXATIConfig("XATIConfig.conf");
			// The config and JSDL paths are relative, so they resolve against the working
			// directory.
			X509Certificate certificate = VOMSCommonUtils.readCert(xatiConfig.userCertificateFile);
				


				// Read the JSDL file.
				byte[]  b;
				try (FileInputStream f = new FileInputStream("../XMLExtractor/files/kmines.jsdl")) {
					int x = f.available();
					b = new byte[x];
					f.read(b);
				}
				String content = new String(b);

				
				
				String jobId= XJobMng.createJob(content, false, "", certificate);
				System.out.println("JobId: " + jobId);
				// The job is run, then given control code 0, and then all the user's jobs are
				// listed.
				XJobMng.runJob(jobId, "", certificate);
				XJobMng.jobControl(jobId,0, certificate);
				ArrayList<String> s= XJobMng.getJobsUser("", certificate);
				String jInfo =XJobMng.getJobsInfo(s, null, null, null, null);
				
				System.out.println(jInfo);
				
		}catch(Exception err)
		{
			// There is no System.exit, so errors are only printed and main returns normally.
			err.printStackTrace();
		}
	}	
	

}
