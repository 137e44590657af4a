/*
 * Opens a MapQuest map page in the desktop browser for a single location. getURL fills the zoom,
 * latitude and longitude placeholders of a fixed template. mapLocation passes the result to
 * Utilities.openURL and wraps each checked failure in a MapProviderException. The zoom text is
 * fixed per instance by the constructor.
 */
package com.brabenix.locationtag.sdk.map.provider.mapquest;

import com.brabenix.locationtag.sdk.PersistentLocation;
import com.brabenix.locationtag.sdk.map.MapHook;
import com.brabenix.locationtag.sdk.map.MapProviderException;
import com.brabenix.locationtag.sdk.util.Utilities;
import com.brabenix.locationtag.util.DisplayFormatter;

import java.io.IOException;
import java.net.MalformedURLException;

import org.jdesktop.jdic.desktop.DesktopException;

/**
 * Opens the MapQuest web site on a map centered on a location's
 * latitude/longitude.
 */
public class MapQuestHook implements MapHook {
    /**
     * Template holding one #ZOOM, one #LAT and one #LON placeholder, each filled by replaceFirst.
     */
    private static final String URL_GET = "http://www.mapquest.com/maps/map.adp?searchtype=address&formtype=latlong&latlongtype=decimal&zoom=#ZOOM&latitude=#LAT&longitude=#LON";

    private static final String TOKEN_LAT = "#LAT";

    private static final String TOKEN_LON = "#LON";

    private static final String TOKEN_ZOOM = "#ZOOM";

    /**
     * Text inserted verbatim for the zoom parameter.
     */
    private String defaultZoom;

    protected MapQuestHook(String defaultZoom) {
        this.defaultZoom = defaultZoom;
    }

    public void mapLocation(PersistentLocation persistentLocation)
            throws MapProviderException {
        try {
            // The three catch blocks wrap malformed-URL, desktop and I/O failures alike, so
            // callers only need to handle MapProviderException.
            Utilities.openURL(getURL(persistentLocation));
        } catch (MalformedURLException e) {
            throw new MapProviderException(e);
        } catch (DesktopException e) {
            throw new MapProviderException(e);
        } catch (IOException e) {
            throw new MapProviderException(e);
        }
    }

    private String getURL(PersistentLocation persistentLocation) {
        double latitude = persistentLocation.getLat();
        double longitude = persistentLocation.getLon();

        // The zoom is filled first, then latitude and longitude formatted by DisplayFormatter;
        // replaceFirst treats each token as a regex pattern.
        return URL_GET.replaceFirst(TOKEN_ZOOM, defaultZoom)
                .replaceFirst(TOKEN_LAT,
                        DisplayFormatter.formatLatitude(latitude))
                .replaceFirst(TOKEN_LON,
                        DisplayFormatter.formatLongitude(longitude));
    }
}
