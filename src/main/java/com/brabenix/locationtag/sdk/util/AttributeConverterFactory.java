package com.brabenix.locationtag.sdk.util;

/**
 * This class is responsible to create an AttributeConverter that can be used to convert units of measure.
 */
public class AttributeConverterFactory {

    public static final int IMPERIAL_TO_METRIC = 0x0;
    public static final int METRIC_TO_IMPERIAL = 0x1;

    /**
     * Creates a new AttributeConverter to convert units of measure.
     *
     * @param converterType converter type, must be one of the following: IMPERIAL_TO_METRIC or METRIC_TO_IMPERIAL.
     * @return an AttributeConverter instance
     * @throws java.lang.IllegalArgumentException in case of an invalid converterType.
     */
    public static AttributeConverter createConverter(int converterType) {

        // A fresh converter is built on every call. Each instance is stateless, so sharing one
        // between threads would also work.
        AttributeConverter retVal;

        // Any value other than the two constants is rejected here, so callers cannot get a null
        // converter back.
        switch (converterType) {
            case IMPERIAL_TO_METRIC:
                retVal = new ImperialToMetricConverter();
                break;

            case METRIC_TO_IMPERIAL:
                retVal = new MetricToImperialConverter();
                break;

            default:
                throw new IllegalArgumentException("Invalid Converter Type");
        }

        return retVal;
    }
}
