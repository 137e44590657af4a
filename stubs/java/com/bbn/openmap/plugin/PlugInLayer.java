/* Stand-in for OpenMap's PlugInLayer: a small replacement written for this project. It keeps its
 * plug-in and draws nothing. */
package com.bbn.openmap.plugin;

import com.bbn.openmap.Layer;

/**
 * Draws nothing, unlike OpenMap's PlugInLayer, which draws its plug-in's graphics.
 */
public class PlugInLayer extends Layer {

    private CSVTiledImagePlugIn plugIn;

    public void setPlugIn(CSVTiledImagePlugIn plugIn) {
        this.plugIn = plugIn;
    }

}
