/*
 * Exercises the local resource allocator from the command line, with the mode in args[0] and a
 * description file path in args[1]. Mode 0 asks for one matching resource and initializes it in
 * the allocator with a maximum static value property. It prints the resource's free slots,
 * reserves an exclusive slot twice with the same request, and lists elements matching the owner.
 * It then releases the first reservation. Modes 1 to 3 only exit with 0, and other values reach
 * the end of main with no explicit exit. Exceptions print a stack trace and exit with -1.
 */
package eu.fenmevan.xati.test;

import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.xati.API.XResAllocator;
import eu.fenmevan.xati.API.XResMng;
import eu.fenmevan.xati.CXATIConfig;
import eu.fenmevan.xosd.localallocmgr.attributes.EndTime;
import eu.fenmevan.xosd.localallocmgr.attributes.OwnersInfo;
import eu.fenmevan.xosd.localallocmgr.attributes.OwnersInfoAttr;
import eu.fenmevan.xosd.localallocmgr.attributes.Sharing;
import eu.fenmevan.xosd.localallocmgr.attributes.SharingValues;
import eu.fenmevan.xosd.localallocmgr.attributes.StartTime;
import eu.fenmevan.xosd.localallocmgr.basic.TTElm;
import eu.fenmevan.xosd.localallocmgr.basic.TTElmFactory;
import eu.fenmevan.xosd.localallocmgr.basic.manipulators.FreeSlots;
import eu.fenmevan.xosd.localallocmgr.frontend.Request;
import eu.fenmevan.xosd.localallocmgr.frontend.TTElmRequest;
import eu.fenmevan.xosd.localallocmgr.frontend.properties.MaxStaticValue;
import eu.fenmevan.xosd.localallocmgr.frontend.utils.TTElmRequestAdd;
import eu.fenmevan.xosd.utilities.security.VOMSCommonUtils;

import java.io.FileInputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;

/** Test program for the resource allocator reservations.
 *
 */

public class XATITestRSV {
		public static void main(String[] args) {
		try{
			System.out.println("HELP!");
			// Load the config file from disk and read the user certificate
			String path_to_XATIConfig=System.getenv("HOME")+"/.xos/XATIConfig.conf";
			CXATIConfig xatiConfig = new CXATIConfig(path_to_XATIConfig);
			// The certificate is used only to ask the resource manager for matching nodes.
			X509Certificate certificate = VOMSCommonUtils.readCert(xatiConfig.userCertificateFile);
			//Parse parameters
			int parameter = Integer.parseInt(args[0]);
			// Read the file we jsut received.
			byte[]  b;
			// The single read fills a buffer sized from available(), and the stream closes on
			// leaving the block.
			try (FileInputStream f = new FileInputStream(args[1])) {
				int x = f.available();
				b = new byte[x];
				f.read(b);
			}
			String content = new String(b);
			if (parameter==0)
			{
				//get an address list, for the moment just 1 address
				ArrayList <CommunicationAddress> lista=XResMng.getResources(content, certificate,1);
				System.out.println("List:"+lista);
				// The resource is keyed by the string form of its address, and every allocator
				// call below uses the same string.
				XResAllocator.initializeResource(lista.get(0).toString());
				System.out.println("Initialized resource "+ lista.get(0).toString());
				XResAllocator.addResourceProperty(lista.get(0).toString(), new MaxStaticValue(100));
				System.out.println("Get Initialized : "+XResAllocator.getInitializedResources());
				// Free slots are printed once before and once after the reservations, so the two
				// firstOccupied values can be compared.
				FreeSlots fs = XResAllocator.getAllFreeSlotsFor(lista.get(0).toString());
				System.out.println("FreeSlotsS "+ fs.firstOccupied);
				ArrayList<TTElm> free = XResAllocator.selectAvailable(lista.get(0).toString(),1);
				System.out.println("Free from selectAvailable : " + free);
				GregorianCalendar start= new GregorianCalendar();
				// The slot begins 20 minutes ahead and lasts 10000 ms; for example, made at
				// 12:00:00 it covers 12:20:00 to 12:20:10.
				start.add(Calendar.MINUTE, 20);
				GregorianCalendar end = (GregorianCalendar) start.clone();
				end.add(Calendar.MILLISECOND, 10000);
				TTElm elm1 = TTElmFactory.createBasic(start, end, SharingValues.EXCLUSIVE);
				// This owner info is reused below as the selection constraint.
				OwnersInfo oi1 = new OwnersInfo("userId1" , "userId2");
				TTElmFactory.addOwnerInfo(elm1, oi1);
				TTElmRequest subreq = new TTElmRequestAdd(lista.get(0).toString(), elm1);
				Request req = new Request();
				req.add(subreq);
				String reserID = XResAllocator.createReservation(req);
				System.out.println("Reservation ID:" + reserID);
				// The same Request is submitted a second time; its id is only printed, and only
				// reserID is released later.
				System.out.println(" RES2 ID : " +XResAllocator.createReservation(req));  
				free = XResAllocator.selectAvailable(lista.get(0).toString(), 1);
				System.out.println("Free from selectAvailable : " + free.size());
				fs = XResAllocator.getAllFreeSlotsFor(lista.get(0).toString());
				System.out.println("FreeSlotsS " +fs.firstOccupied);
				
				// Constraints are keyed by attribute class; here elements must carry owner info
				// equal to oi1.
				Hashtable<Class<?>, Object> constraints= new Hashtable<Class<?>, Object>();
				constraints.put(OwnersInfoAttr.class, oi1);
				free= XResAllocator.getSelection(lista.get(0).toString(), constraints);
				System.out.println("Get selection result : " + free.size() +" -- ");
				for (Iterator iterator = free.iterator(); iterator.hasNext();) {
					TTElm freeEl = (TTElm) iterator.next();
					// Each attribute is fetched by its class and cast to its value type before
					// printing.
					OwnersInfo noi = (OwnersInfo) freeEl.getAttributeValue(OwnersInfoAttr.class);
					GregorianCalendar nstart = (GregorianCalendar) freeEl.getAttributeValue(StartTime.class);
					GregorianCalendar nend = (GregorianCalendar) freeEl.getAttributeValue(EndTime.class);
					SharingValues nshare = (SharingValues) freeEl.getAttributeValue(Sharing.class);
					System.out.println("Ele: "+ noi.owners.toString());
					System.out.println("Ele: "+ nstart.toString());
					System.out.println("Ele: "+ nend.toString() );
					System.out.println("Ele: "+ nshare.toString());
					System.out.println("freeEl.attributes :" + freeEl.attributes.getAttributes().toString());
				}
				Thread.sleep(2000);
				// The sleeps on either side of the release give the allocator time before and
				// after it, and then the process exits.
				XResAllocator.releaseReservation(reserID);
				Thread.sleep(2000);
				System.exit(0);
				
				

			}else
			if (parameter==1)
			{
				
				
				System.exit(0);
			}else
			if (parameter==2)
			{
				

				
				


				System.exit(0);
			
			}else
			if (parameter==3)
			{
				
				
				
				
				
				System.exit(0);
			
			}
		}catch(Exception err)
		{
			err.printStackTrace();
			System.exit(-1);
		}
	}	
	
}
