/*
 * Forwards quota requests for a user over XATI.bus to the remote service named by servicename. The
 * three methods share one body and differ only in the remote method name. Each sends seven
 * parameters and returns data[0] of the next reply. Unlike the ticketed wrappers, the callback
 * carries only the bus's xatiConfigAddress, with no method name or ticket. No message type is set,
 * and no failure reply is checked.
 */
package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.xati.XATI;

public class XXOSQuotaLib {
	public static String servicename = "eu.fenmevan.xosd.xosquotalib.XOSQuotaLib";
	
	
	public static java.lang.Object setupQuota( java.lang.Boolean _memFlag, java.lang.Integer _memAmount, java.lang.Boolean _diskFlag, java.lang.Integer _diskAmount, java.lang.Boolean _cpuFlag, java.lang.Integer _cpuAmount, java.lang.String _userName ){
		
		CallbackMessage callback = new CallbackMessage();
		callback.address = XATI.bus.xatiConfigAddress;
		
		ServiceMessage sm = new ServiceMessage();
		sm.service = servicename;
		sm.method = "setupQuota";
		sm.cb = callback;
		sm.ticket = -1;
		// The seven slots hold three flag and amount pairs for memory, disk and CPU, followed by
		// the user name, in that fixed order.
		sm.setDataDim( 7 );
		
		
		sm.setParam(_memFlag,0);
		sm.setParam(_memAmount,1);
		sm.setParam(_diskFlag,2);
		sm.setParam(_diskAmount,3);
		sm.setParam(_cpuFlag,4);
		sm.setParam(_cpuAmount,5);
		sm.setParam(_userName,6);
		
		XATI.bus.send( sm );
		
		// returnvalue is called without a ticket, so nothing here ties the reply to this request.
		// data[0] is returned whatever it holds, and there is no exception path.
		ServiceMessage rsm = XATI.bus.returnvalue();
		java.lang.Object result = rsm.data[0];
		return result;
	}
	
	public static java.lang.Object modifyQuota( java.lang.Boolean _memFlag, java.lang.Integer _memAmount, java.lang.Boolean _diskFlag, java.lang.Integer _diskAmount, java.lang.Boolean _cpuFlag, java.lang.Integer _cpuAmount, java.lang.String _userName ){
		
		CallbackMessage callback = new CallbackMessage();
		callback.address = XATI.bus.xatiConfigAddress;
		
		ServiceMessage sm = new ServiceMessage();
		sm.service = servicename;
		sm.method = "modifyQuota";
		sm.cb = callback;
		sm.ticket = -1;
		sm.setDataDim( 7 );
		
		
		sm.setParam(_memFlag,0);
		sm.setParam(_memAmount,1);
		sm.setParam(_diskFlag,2);
		sm.setParam(_diskAmount,3);
		sm.setParam(_cpuFlag,4);
		sm.setParam(_cpuAmount,5);
		sm.setParam(_userName,6);
		
		XATI.bus.send( sm );
		
		// The reply is handled the same untyped way as in setupQuota.
		ServiceMessage rsm = XATI.bus.returnvalue();
		java.lang.Object result = rsm.data[0];
		return result;
	}
	
	public static java.lang.Object clearQuota( java.lang.Boolean _memFlag, java.lang.Integer _memAmount, java.lang.Boolean _diskFlag, java.lang.Integer _diskAmount, java.lang.Boolean _cpuFlag, java.lang.Integer _cpuAmount, java.lang.String _userName ){
		
		CallbackMessage callback = new CallbackMessage();
		callback.address = XATI.bus.xatiConfigAddress;
		
		ServiceMessage sm = new ServiceMessage();
		sm.service = servicename;
		sm.method = "clearQuota";
		sm.cb = callback;
		sm.ticket = -1;
		sm.setDataDim( 7 );
		
		
		sm.setParam(_memFlag,0);
		sm.setParam(_memAmount,1);
		sm.setParam(_diskFlag,2);
		sm.setParam(_diskAmount,3);
		sm.setParam(_cpuFlag,4);
		sm.setParam(_cpuAmount,5);
		sm.setParam(_userName,6);
		
		XATI.bus.send( sm );
		
		// The reply is handled the same untyped way as in setupQuota and modifyQuota.
		ServiceMessage rsm = XATI.bus.returnvalue();
		java.lang.Object result = rsm.data[0];
		return result;
	}
	
}
