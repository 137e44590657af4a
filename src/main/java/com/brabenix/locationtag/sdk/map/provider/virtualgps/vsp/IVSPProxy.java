/*
 * Late-bound Jawin wrapper over the virtual serial port COM object: each method calls the
 * IDispatch method of the same name with its arguments and returns the Integer result as an int.
 * VirtualGpsMapProvider creates it from VSPProxy.clsID, then calls Initialize, CreatePort or Open,
 * ShowWindow and WriteString.
 */
package com.brabenix.locationtag.sdk.map.provider.virtualgps.vsp;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;
import com.develop.jawin.GUID;
import com.develop.jawin.IUnknown;
import com.develop.jawin.IdentityManager;

public class IVSPProxy extends DispatchPtr {

	public int getTypeInfoToken() {
		return 0; // We don't provide it.
	}

	public static final GUID proxyIID = new GUID("{D27B6CD0-8729-40D8-903F-2A1F3D0451BB}");

	/**
	 * Registers this class with Jawin's IdentityManager for the interface GUID when the class
	 * loads; getGuidToken returns the resulting token.
	 */
	public static final int iidToken = IdentityManager.registerProxy(proxyIID,IVSPProxy.class);

	public int getGuidToken() {return iidToken;}

	public IVSPProxy() throws COMException {}

	public IVSPProxy(String progid)    throws COMException { super(progid); }

	public IVSPProxy(IUnknown other)   throws COMException { super(other); }

	public IVSPProxy(GUID ClsID) throws COMException { super(ClsID); }
	

	/**
	 * Each wrapper casts the result to Integer, so a call whose result is not an Integer throws
	 * ClassCastException.
	 */
	public int Initialize() throws COMException {
        return ((Integer)invoke("Initialize")).intValue();
    }
	
	public int Uninitialize() throws COMException {
        return ((Integer)invoke("Uninitialize")).intValue();
    }
	
	/**
	 * invokeN takes the argument array together with its count, which must match; here there is
	 * one argument.
	 */
	public int CreatePort(String portname) throws COMException {
        return ((Integer)invokeN("CreatePort",new Object[]{portname},1)).intValue();
    }
	
	public int DeletePort() throws COMException {
        return ((Integer)invoke("DeletePort")).intValue();
    }
	
	public int Open(String portname) throws COMException {
        return ((Integer)invokeN("Open",new Object[]{portname},1)).intValue();
    }

	public int WriteString(String strdata) throws COMException {
        return ((Integer)invokeN("WriteString",new Object[]{strdata},1)).intValue();
    }

	public int ResetBus() throws COMException {
        return ((Integer)invoke("ResetBus")).intValue();
    }

	public int IsOpened() throws COMException {
        return ((Integer)invoke("IsOpened")).intValue();
    }

	/**
	 * Primitive ints are boxed because the argument array holds objects.
	 */
	public int ShowWindow(int show) throws COMException {
        return ((Integer)invokeN("ShowWindow",new Object[]{new Integer(show)},1)).intValue();
    }
	
	public int ShowWindowEx(int top, int left, int show) throws COMException {
        return ((Integer)invokeN("ShowWindowEx",new Object[]{new Integer(top), new Integer(left), new Integer(show)},3)).intValue();
    }
	
	public int SetDeleteOnExit(int dodelete) throws COMException {
        return ((Integer)invokeN("SetDeleteOnExit",new Object[]{new Integer(dodelete)},1)).intValue();
    }
}
