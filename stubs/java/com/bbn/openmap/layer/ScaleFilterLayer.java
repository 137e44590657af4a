/* Stand-in for OpenMap's ScaleFilterLayer: a small replacement written for this project. It keeps
 * its layers and transition scales and draws nothing. */
package com.bbn.openmap.layer;

import com.bbn.openmap.Layer;

import java.util.Vector;

/**
 * Draws nothing, unlike OpenMap's ScaleFilterLayer, which draws the layer set for the current
 * scale.
 */
public class ScaleFilterLayer extends Layer {

    private Vector  layers = new Vector();
    private float[] scales = new float[0];

    public void setLayersAndScales(Vector layers, float[] scales) {
        this.layers = layers;
        this.scales = scales;
    }


}
