/*
 * Feeds locations to a virtual COM port as NMEA sentences, so a mapping application sees an
 * ordinary GPS receiver. initialize creates the port through the COM proxy and then loops on the
 * calling thread until active is cleared. writeNmeaLocation hands each location across a fair
 * SynchronousQueue to that loop, which writes an RMC sentence and then a GGA sentence. A shutdown
 * hook calls dispose so that the loop can end and close the port.
 */
package com.brabenix.locationtag.sdk.map.provider.virtualgps;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.map.MapComponent;
import com.brabenix.locationtag.sdk.map.MapHook;
import com.brabenix.locationtag.sdk.map.MapImageProducer;
import com.brabenix.locationtag.sdk.map.MapProvider;
import com.brabenix.locationtag.sdk.map.MapProviderCapabilities;
import com.brabenix.locationtag.sdk.map.MapProviderException;
import com.brabenix.locationtag.sdk.map.MapProviderTypes;
import com.brabenix.locationtag.sdk.map.OperationNotSupportedException;
import com.brabenix.locationtag.sdk.map.provider.virtualgps.vsp.IVSPProxy;
import com.brabenix.locationtag.sdk.map.provider.virtualgps.vsp.VSPProxy;
import com.brabenix.locationtag.sdk.map.provider.virtualgps.vsp._IVSPProxyEvents;
import com.brabenix.locationtag.sdk.nmea.NmeaGGA;
import com.brabenix.locationtag.sdk.nmea.NmeaRMC;
import com.brabenix.locationtag.sdk.util.LTLogger;
import com.develop.jawin.COMException;

import java.util.Properties;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of virtual GPS device. Users can choose any mapping software that supports NMEA format of data coming from GPS receiver.
 * The data is written to virtual COM port.
 * 
 *
 */
public class VirtualGpsMapProvider extends MapProvider {
	public static final String COM_PORT_PROPERTY = "comPort";
	
	private MapHook mapHook;
	
	private IVSPProxy vsProxy; 
	/**
	 * Written by dispose, possibly from the shutdown hook thread, and read by the loop in
	 * initialize; volatile makes the change visible there.
	 */
	private volatile boolean active = false;
	/**
	 * Has no capacity: an offer in writeNmeaLocation only succeeds while the loop is waiting in
	 * poll.
	 */
	private SynchronousQueue synchronousQueue;
	private PortMonitor portMonitor;
	
	public VirtualGpsMapProvider(Properties properties) {
		super(properties);
	}

	/*###############################
	 * MapProvider (abstract class) methods
	 ###############################*/
	public MapHook getMapHook() throws MapProviderException {
		return mapHook;
	}

	/**
	 * Clears the flag and then waits 3 seconds. The loop checks the flag at least every 2 seconds,
	 * so the wait gives it time to leave and close the port.
	 */
	public void dispose() {
		active = false;
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			//DON NOTHING
		}
	}

	public String getInfo() {
		return "Virtual GPS provider. To the mapping application it looks like any external GPS receiver connected through COM port.";
	}

	public MapComponent getMapComponent() throws MapProviderException {
		throw new OperationNotSupportedException();
	}

	public MapImageProducer getMapImageProducer() throws MapProviderException {
		throw new OperationNotSupportedException();
	}

	/**
	 * Blocks the calling thread until dispose is called. getMapHook returns null, and the queue
	 * used by writeNmeaLocation does not exist, until this method has set them.
	 */
	public void initialize() throws MapProviderException {
		PersistentLocation location = null;
		try {
			vsProxy = new IVSPProxy(VSPProxy.clsID);
			vsProxy.Initialize();
			
			portMonitor = new PortMonitor();
			vsProxy.addEventListener(_IVSPProxyEvents.class, portMonitor);
			
			String comPort = providerProperties.getProperty(COM_PORT_PROPERTY, "COM6");
			vsProxy.ShowWindow(1);
			// A result of 0 means the port was created; any other result is taken as an existing
			// port, which is opened instead.
			int isCreated = vsProxy.CreatePort(comPort);
			if (isCreated == 0) {
				LTLogger.getInstance().log(this, "Virtual COM port " + comPort + " created.");
			}
			else {
				vsProxy.Open(comPort);
				LTLogger.getInstance().log(this, "Virtual COM port already created, " + comPort + " opened.");
			}
			
			//initialize sync queue
			synchronousQueue = new SynchronousQueue(true);
			active = true;
			// Each call to initialize registers another hook.
			Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
			this.mapHook = new VirtualGpsMapHook(this);
			
			Thread.sleep(3000);
			
			// hide the window after it appeared during creation of port
			vsProxy.ShowWindow(0);
			
			// forward queued locations as NMEA sentences until disposed
			while (active) {
				// wait up to 2 seconds for the next location
				location = (PersistentLocation)synchronousQueue.poll(2, TimeUnit.SECONDS);
				if (location != null) {
					NmeaRMC nmeaRMC = new NmeaRMC(location);
					NmeaGGA nmeaGGA = new NmeaGGA(location);
					
					vsProxy.WriteString(nmeaRMC.toNmea());
					vsProxy.WriteString(nmeaGGA.toNmea());
				}
			}

			// Reached only once dispose has cleared active.
			vsProxy.removeEventListener(portMonitor);
			vsProxy.close();
		} catch (COMException e) {
			throw new MapProviderException(e);
		} catch (InterruptedException e) {
			throw new MapProviderException(e);
		}
	}

	protected void setCapabilities(MapProviderCapabilities mapProviderCapabilities) {
		mapProviderCapabilities.setProviderType(MapProviderTypes.VIRTUAL_GPS_PROVIDER);
		mapProviderCapabilities.setMapHookEnabled(true);
	}
	
	/**
	 * Ignores null locations. Otherwise it waits up to 2 seconds for the loop to take the
	 * location; if nothing takes it, the location is discarded without error.
	 */
	public void writeNmeaLocation(PersistentLocation location) throws MapProviderException {
		try {
			if (location != null) {
				// 2 seconds timeout to write data
				synchronousQueue.offer(location, 2, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			throw new MapProviderException(e);
		}
	}
	
	/**
	 * Called when the mapping application opens or closes the port; on open it writes the GGA
	 * throttle sentence at once.
	 */
	class PortMonitor implements _IVSPProxyEvents {
		public void Opened(Object srcObj, int Opened) throws COMException {
			if (Opened == 1) {
				LTLogger.getInstance().log(this,"Virtual COM port opend from Mapping App.");
				// write throttle message
				vsProxy.WriteString(NmeaGGA.getThrottleMessage());
			}
			else
				LTLogger.getInstance().log(this,"Virtual COM port closed from Mapping App.");
		}
		
	}
}
