package eu.fenmevan.xati.API;

import eu.fenmevan.system.communication.bus.CallbackMessage;
import eu.fenmevan.system.communication.bus.MessageType;
import eu.fenmevan.system.communication.bus.ServiceMessage;
import eu.fenmevan.system.communication.net.CommunicationAddress;
import eu.fenmevan.system.communication.net.SingleCommAddress;
import eu.fenmevan.xati.XATI;
import eu.fenmevan.xosd.resmng.data.ResourceMatching;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Static client stubs for the service named in servicename. Each method builds one ServiceMessage,
 * sends it on XATI.bus and reads the reply for its own ticket with returnvalue. A failure reply is
 * rethrown as the service's exception, and a success reply is cast to the method's return type.
 * Apart from servicename, no state is kept between calls.
 */
public class XVOPS {

  /*
   * service's name
   */
  public static String servicename = "eu.fenmevan.xosd.security.vops.VOPS";


  /*
   *   method registerVoAdmin
   *   Authorizes a user to become VO administrator
   */
  /*
     __voAdminsCert:X509Certificate **/
    public static Boolean registerVoAdmin( X509Certificate
__voAdminsCert ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // A new SingleCommAddress is built from xatiConfigAddress and its port is set to -1. This one
    // object is then shared by both callbacks, so a change made to it later affects both.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    // The success and failure callbacks carry the same ticket, and returnvalue is asked for that
    // ticket. Both outcomes of one call are therefore collected under one key, and a ticket must
    // not be reused for two calls in flight.
    callback.address = returnAddress;
    // These two method names are the contract with the reply check below, which compares
    // rsm.method against "failureMethod". If one side is renamed without the other, a failure
    // reply falls into the success branch. There the carried exception is cast to the return type
    // and raises ClassCastException.
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "registerVoAdmin";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    // The request itself goes out with ticket -1. Only the two callbacks carry the number from
    // getNextTicket, so the reply is found through callback.ticket, not sm.ticket.
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 1 );
    // setDataDim(1) sizes the argument array to one slot, and every setParam index must fall
    // inside the size given. Index order is the order in which the service receives the arguments.
    sm.setParam(  __voAdminsCert, 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    Boolean _handler_ret = null;
    // The branch depends on which callback the service answered through. A reply to
    // "failureMethod" carries the service's exception in data[0], and it is rethrown here
    // unchanged. If that slot holds something other than an Exception, the cast throws
    // ClassCastException instead. If it is null, the throw statement raises NullPointerException.
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (Boolean) rsm.data[0] );
    }

    // On success, the first data slot was cast to Boolean above. A null slot returns null here,
    // and a caller that unboxes the result to boolean gets a NullPointerException. Any other type
    // in the slot raises ClassCastException at that cast.
    return _handler_ret;
  }



  /*
   *   method unregisterVoAdmin
   *   Unauthorizes a user to become VO administrator
   */
  /*
     __index:Integer **/
    public static Boolean unregisterVoAdmin( Integer
__index ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same request flow as registerVoAdmin. Only the method name string and the single Integer
    // argument differ.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "unregisterVoAdmin";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 1 );
    // The index goes into slot 0 as a boxed Integer. A null value is placed there without any
    // check on this side.
    sm.setParam(  __index, 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    Boolean _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (Boolean) rsm.data[0] );
    }

    // The reply slot is cast to Boolean. A null result is passed back to the caller unchanged.
    return _handler_ret;
  }



  /*
   *   method listVoAdmins
   *   Lists the DN of all VO administrators
   */
    public static String listVoAdmins(  ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, but no argument is sent.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    // setDataDim(0) further down leaves the argument array empty. The result is still read from
    // data[0] of the reply.
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "listVoAdmins";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    // The reply is cast to String, and a null slot returns null.
    return _handler_ret;
  }



  /*
   *   method obtainFilterPolicyAEM
   *   Filters the user certificate by applying the relevant certificate-related XACML policies. It returns
   a set of the xml tags that will be removed from the XRSL elements.
   */
  /*
     __xosUserCert:Object,
    __jsdlContent:String,
    __action:String **/
    public static String obtainFilterPolicyAEM( Object
__xosUserCert, String
__jsdlContent, String
__action ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with three arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "obtainFilterPolicyAEM";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 3 );
    // Argument order is certificate, JSDL content, then action, at indexes 0 to 2 within
    // setDataDim(3). The certificate is typed Object, so any object the caller passes is sent
    // without a type check here.
    sm.setParam(  __xosUserCert, 0 );
    sm.setParam(  __jsdlContent, 1 );
    sm.setParam(  __action, 2 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    // The String from data[0] is returned as is. On a failure reply the service's exception
    // propagates instead.
    return _handler_ret;
  }



  /*
   *   method verifyPolicyAEM
   *   Verifies Application Decision Make policies using XACML.
   */
  /*
     __xos_cert:Object,
    __resources:ResourceMatching,
    __action:String **/
    public static ResourceMatching verifyPolicyAEM( Object
__xos_cert, ResourceMatching
__resources, String
__action ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with three arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "verifyPolicyAEM";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 3 );
    // Same three-slot layout as obtainFilterPolicyAEM, with a ResourceMatching in slot 1 and the
    // action in slot 2.
    sm.setParam(  __xos_cert, 0 );
    sm.setParam(  __resources, 1 );
    sm.setParam(  __action, 2 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    ResourceMatching _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (ResourceMatching) rsm.data[0] );
    }

    // The result is the ResourceMatching read from the reply's data[0], cast to that type.
    return _handler_ret;
  }



  /*
   *   method verifyPolicyCertRes
   *   Verifies Application Decision Make policies using XACML.
   */
  /*
     __xos_cert:X509Certificate,
    __resources:ResourceMatching **/
    public static ResourceMatching verifyPolicyCertRes( X509Certificate
__xos_cert, ResourceMatching
__resources ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with two arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "verifyPolicyCertRes";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 2 );
    // Two slots: the certificate, then the resources. Unlike verifyPolicyAEM, the certificate is
    // typed X509Certificate and no action string is sent.
    sm.setParam(  __xos_cert, 0 );
    sm.setParam(  __resources, 1 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    ResourceMatching _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (ResourceMatching) rsm.data[0] );
    }

    // The reply slot is cast to ResourceMatching; a null slot returns null.
    return _handler_ret;
  }



  /*
   *   method createPolicy
   *   creates a XACML policy
   */
  /*
     __policyID:String,
    __description:String **/
    public static String createPolicy( String
__policyID, String
__description ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with two arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "createPolicy";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 2 );
    // The policy ID goes in slot 0 and the description in slot 1. No user certificate is sent.
    sm.setParam(  __policyID, 0 );
    sm.setParam(  __description, 1 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method createPolicyWithTarget
   *   creates a XACML policy
   */
  /*
     __policyID:String,
    __description:String,
    __target:String **/
    public static String createPolicyWithTarget( String
__policyID, String
__description, String
__target ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as createPolicy, with one more argument.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "createPolicyWithTarget";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 3 );
    // This is createPolicy's layout with the target appended in slot 2. The service tells the two
    // apart by the method name string "createPolicyWithTarget", not by argument count, so that
    // string must stay distinct.
    sm.setParam(  __policyID, 0 );
    sm.setParam(  __description, 1 );
    sm.setParam(  __target, 2 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method removePolicy
   *   Removes a policy from given policyId
   */
  /*
     __policyId:String,
    __userCtx:X509Certificate **/
    public static Boolean removePolicy( String
__policyId, X509Certificate
__userCtx ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with two arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "removePolicy";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 2 );
    // The policy ID is in slot 0 and the user certificate in slot 1. In the methods below that
    // take a user certificate together with other values, the certificate is always the last
    // argument.
    sm.setParam(  __policyId, 0 );
    sm.setParam(  __userCtx, 1 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    Boolean _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (Boolean) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method listPolicies
   *   Lists all available policies in the PAP.
   */
  /*
     __userCtx:X509Certificate **/
    public static ArrayList<String> listPolicies( X509Certificate
__userCtx ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with the certificate as the only argument.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "listPolicies";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 1 );
    // With no other argument, the user certificate sits at index 0 here rather than last.
    sm.setParam(  __userCtx, 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    ArrayList<String> _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (ArrayList<String>) rsm.data[0] );
    }

    // The cast to ArrayList<String> is unchecked. Only the list class is verified here, so a list
    // holding other element types is returned as is. It fails later, with ClassCastException,
    // where an element is read as a String.
    return _handler_ret;
  }



  /*
   *   method listPolicy
   *   Returns a XACML policy matching a given policyId
   */
  /*
     __policyId:String,
    __userCtx:X509Certificate **/
    public static String listPolicy( String
__policyId, X509Certificate
__userCtx ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with two arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "listPolicy";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 2 );
    // The policy ID leads and the certificate follows, the same order as removePolicy.
    sm.setParam(  __policyId, 0 );
    sm.setParam(  __userCtx, 1 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    // The reply is cast to String; a null slot returns null.
    return _handler_ret;
  }



  /*
   *   method addPolicy
   *   Causes the PAP to load a PolicySet expressed in XACML.
   */
  /*
     __xacmlPolicy:String,
    __userCtx:X509Certificate **/
    public static Boolean addPolicy( String
__xacmlPolicy, X509Certificate
__userCtx ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with two arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "addPolicy";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 2 );
    // The XACML policy text goes in slot 0 and the user certificate in slot 1.
    sm.setParam(  __xacmlPolicy, 0 );
    sm.setParam(  __userCtx, 1 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    Boolean _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (Boolean) rsm.data[0] );
    }

    // The reply slot is cast to Boolean. A null result returned here unboxes to a
    // NullPointerException in a caller expecting boolean.
    return _handler_ret;
  }



  /*
   *   method addRule
   *   Add a rule to a policyId
*/
   /*
     __ruleXML:String,
    __policyId:String **/
    public static String addRule( String
__ruleXML, String
__policyId ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with two arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "addRule";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 2 );
    // Here the rule XML comes first and the policy ID second. That is the reverse of removePolicy
    // and listPolicy, where the ID leads, so swapping the two calls sends each value to the other
    // parameter. No user certificate is sent by this method.
    sm.setParam(  __ruleXML, 0 );
    sm.setParam(  __policyId, 1 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method addXACMLRule
   *   Add a certificate tag rule to a policyId
 */
 /*
     __ruleXACML:String,
    __policyId:String,
    __userCtx:X509Certificate **/
    public static String addXACMLRule( String
__ruleXACML, String
__policyId, X509Certificate
__userCtx ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as addRule, with one more argument.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "addXACMLRule";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 3 );
    // Same order as addRule, rule first then policy ID, with the user certificate appended in slot
    // 2.
    sm.setParam(  __ruleXACML, 0 );
    sm.setParam(  __policyId, 1 );
    sm.setParam(  __userCtx, 2 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method listFilteredPolicy
   *   Returns a XACML policy matching a given list of policyIds
 */
 /*
     __xacmlRequest:String **/
    public static String listFilteredPolicy( String
__xacmlRequest ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with one argument.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "listFilteredPolicy";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 1 );
    // The XACML request string is the only argument, in slot 0.
    sm.setParam(  __xacmlRequest, 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method listFilteredPolicyCert
   *   Returns a XACML policy matching a given list of certificateIds
 */
 /*
     __targetSubjectCertificate:X509Certificate **/
    public static String listFilteredPolicyCert( X509Certificate
__targetSubjectCertificate ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with one argument.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "listFilteredPolicyCert";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 1 );
    // The certificate is the only argument. generateRequest below sends the same single
    // certificate, and only the method name string tells the two calls apart.
    sm.setParam(  __targetSubjectCertificate, 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method generateRequest
   *   Returns a XACML Request of a given certificate ID
 */
 /*
     __targetSubjectCertificate:X509Certificate **/
    public static String generateRequest( X509Certificate
__targetSubjectCertificate ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as listFilteredPolicyCert; only the method name string differs.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "generateRequest";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 1 );
    sm.setParam(  __targetSubjectCertificate, 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method evaluateRequest
   *   Evaluates an XACML request
 */
 /*
     __xacmlRequest:String **/
    public static String evaluateRequest( String
__xacmlRequest ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with one argument.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "evaluateRequest";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 1 );
    // The XACML request string goes in slot 0; nothing else is sent with it.
    sm.setParam(  __xacmlRequest, 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    String _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (String) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method removeRuleFromPolicy
   *   Removes a rule from a policy
 */
 /*
     __ruleId:String,
    __policyId:String,
    __userCtx:X509Certificate **/
    public static Boolean removeRuleFromPolicy( String
__ruleId, String
__policyId, X509Certificate
__userCtx ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with three arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "removeRuleFromPolicy";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 3 );
    // The rule ID comes before the policy ID, as in addRule, and the user certificate is last.
    sm.setParam(  __ruleId, 0 );
    sm.setParam(  __policyId, 1 );
    sm.setParam(  __userCtx, 2 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    Boolean _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (Boolean) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method writeBack
   *   Sets the PDP to write back or not it's configurations
 */
 /*
     __userCtx:X509Certificate **/
    public static Boolean writeBack( X509Certificate
__userCtx ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with one argument.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "writeBack";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 1 );
    // Only the user certificate is sent; no on or off value travels with this request.
    sm.setParam(  __userCtx, 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    Boolean _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (Boolean) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method reloadVOPS
   *   Reload the VOPS
 */
 /*
     __userCtx:X509Certificate **/
    public static Boolean reloadVOPS( X509Certificate
__userCtx ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with one argument.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "reloadVOPS";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 1 );
    // The user certificate is the single argument, at index 0.
    sm.setParam(  __userCtx, 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    Boolean _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (Boolean) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method getFilteredResources
   *   Returns the filtered resources
 */
    public static ArrayList<CommunicationAddress> getFilteredResources(  ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, but no argument is sent.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "getFilteredResources";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    // The cast below to ArrayList<CommunicationAddress> is unchecked. Elements of another type are
    // only detected when one is read as a CommunicationAddress.
    ArrayList<CommunicationAddress> _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (ArrayList<CommunicationAddress>) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method registerVOPSToGlobalVOPS
 */
 /*
     __address:CommunicationAddress,
    __certificate:X509Certificate **/
    public static Boolean registerVOPSToGlobalVOPS( CommunicationAddress
__address, X509Certificate
__certificate ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, with two arguments.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "registerVOPSToGlobalVOPS";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 2 );
    // The address goes in slot 0 and the certificate in slot 1. Both objects are handed to
    // setParam as the caller passed them.
    sm.setParam(  __address, 0 );
    sm.setParam(  __certificate, 1 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    Boolean _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (Boolean) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method getSubjectAttributes
   *   Returns the subject attributes
 */
    public static ArrayList<String> getSubjectAttributes(  ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as registerVoAdmin, but no argument is sent. getResourceAttributes and
    // getActionAttributes below differ from this method only in the method name string.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "getSubjectAttributes";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    ArrayList<String> _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (ArrayList<String>) rsm.data[0] );
    }

    // Unchecked list cast, as in listPolicies; elements are only checked as Strings when they are
    // read.
    return _handler_ret;
  }



  /*
   *   method getResourceAttributes
   *   Returns the resource attributes
 */
    public static ArrayList<String> getResourceAttributes(  ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as getSubjectAttributes; only the method name string differs.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "getResourceAttributes";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    ArrayList<String> _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (ArrayList<String>) rsm.data[0] );
    }

    return _handler_ret;
  }



  /*
   *   method getActionAttributes
   *   Returns the action attributes
 */
    public static ArrayList<String> getActionAttributes(  ) throws Exception{
    // first get the ticket for that method call
    int ticket = XATI.bus.getNextTicket();
    // set callback addresses
    CommunicationAddress returnAddress = new SingleCommAddress( XATI.bus.xatiConfigAddress);
    // Same flow as getSubjectAttributes; only the method name string differs.
    returnAddress.setPort(-1);
    // configure callback
    CallbackMessage callback = new CallbackMessage();
    callback.address = returnAddress;
    callback.method = "successMethod";
    callback.ticket = ticket;
    // configure exception callback
    CallbackMessage exceptionCallback = new CallbackMessage();
    exceptionCallback.address = returnAddress;
    exceptionCallback.method = "failureMethod";
    exceptionCallback.ticket = ticket;

    // prepare the servicemessage
    ServiceMessage sm = new ServiceMessage();
    sm.setMessageType( MessageType.CLIENT );
    sm.service = servicename;
    sm.method = "getActionAttributes";
    sm.cb = callback;
    sm.exceptionCallback = exceptionCallback;
    sm.ticket = -1;

    // put the parameters
    sm.setDataDim( 0 );
    // send the call now.
    XATI.bus.send( sm );

    // this returns the remote method arguments
    ServiceMessage rsm = XATI.bus.returnvalue( ticket );
    ArrayList<String> _handler_ret = null;
    if ( rsm.method.equals("failureMethod") ){
      throw (Exception) rsm.data[0];
    }
    else{
      // return value(s)
      _handler_ret = ( (ArrayList<String>) rsm.data[0] );
    }

    return _handler_ret;
  }



}
