/* Stand-in for OpenMap's CSVTiledImagePlugIn: a small replacement written for this project. It
 * keeps its properties (tile file) and loads no images. */
package com.bbn.openmap.plugin;

import java.util.Properties;

public class CSVTiledImagePlugIn {

    private String     propertyPrefix;
    private Properties properties = new Properties();

    /**
     * Only stores the properties; OpenMap's plug-in loads the images its tile file lists.
     */
    public void setProperties(String prefix, Properties props) {
        propertyPrefix = prefix;
        properties     = props;
    }


}
