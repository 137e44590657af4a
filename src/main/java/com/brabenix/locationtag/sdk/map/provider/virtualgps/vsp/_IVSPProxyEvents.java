/*
 * Event interface for the port COM object. PortMonitor implements Opened, treating 1 as opened by
 * the mapping application and any other value as closed.
 */
package com.brabenix.locationtag.sdk.map.provider.virtualgps.vsp;

import com.develop.jawin.COMException;
import com.develop.jawin.GUID;

import java.util.HashMap;

public interface _IVSPProxyEvents {
	public static final HashMap mthsMap = new HashMap();

    public static final GUID proxyIID = new GUID("{8B5AEF0B-A885-40A3-8112-D7A43555A714}");
    
     public static final int idOpened = 1;
     
     public void Opened(Object srcObj, int Opened) throws COMException;
}
