package com.brabenix.locationtag.sdk.util;

import java.io.File;
import java.net.URL;

import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Used to log debug and error messsages.
 */
public class LTLogger {

    private final static String CONFIG = "/log.xml";
    private static LTLogger instance;

    /**
     * Returns the single instance of LTLogger.
     *
     * @return the single instance of LTLogger.
     */
    public static synchronized LTLogger getInstance() {
        if (instance == null) {
            instance = new LTLogger();
        }

        return instance;
    }

    protected LTLogger() {
        try {
            URL lUrl;
            // A log.xml in the working directory takes precedence over the copy bundled on the
            // classpath.
            String userPath = System.getProperty("user.dir") + CONFIG;
            File file = new File(userPath);

            if (file.exists()) {
                userPath = file.getCanonicalPath();
                // Backslashes are replaced so that a Windows canonical path forms a valid file
                // URL.
                userPath = userPath.replace('\\', '/');

                lUrl = new URL("file:///" + userPath);
            } else {
                // Returns null when no bundled log.xml exists. That case then surfaces through the
                // catch below as the generic failure.
                lUrl = Utilities.class.getResource(CONFIG);
            }

            DOMConfigurator.configure(lUrl);
        } catch (Exception exc) {
            // Any configuration failure becomes an unchecked exception without the cause, so
            // getInstance() throws and leaves the instance unset.
            throw new RuntimeException("Cannot initialize logger");
        }
    }

    /**
     * Returns the log file name.
     *
     * @return the log file name.
     */
    public String getLogFileName() {

        Logger logger;
        FileAppender appender;

        logger = LogManager.getLogger("com.brabenix");
        // This assumes the configuration defines an appender named FILE-DEBUG of type FileAppender
        // on the "com.brabenix" logger. Otherwise the call fails with a ClassCastException or a
        // NullPointerException.
        appender = (FileAppender) logger.getAppender("FILE-DEBUG");

        return appender.getFile();
    }

    /**
     * Logs a debug message.
     * @param pClass the calling Class
     * @param pMsg the debug message
     */
    public void log(Class pClass, String pMsg) {
        Logger.getLogger(pClass).debug(pMsg);
    }


    /**
     * Logs a debug message.
     * @param pObj the calling Object
     * @param pMsg the debug message
     */
    public void log(Object pObj, String pMsg) {
        // The logger is named after the runtime class of pObj, so subclasses log under their own
        // names.
        Logger.getLogger(pObj.getClass()).debug(pMsg);
    }

    /**
     * Logs an exception
     * @param pClass the calling Class
     * @param pExc the exception
     */
    public void log(Class pClass, Exception pExc) {
        // The exception message becomes the log message and may be null.
        Logger.getLogger(pClass).error(pExc.getMessage(), pExc);
    }

    /**
     * Logs an exception
     * @param pObj the calling Object
     * @param pExc the exception
     */
    public void log(Object pObj, Exception pExc) {
        Logger.getLogger(pObj.getClass()).error(pExc.getMessage(), pExc);
    }

    /**
     * Logs an error message and an exception
     * @param pClass the calling Class
     * @param pMsg the error message
     * @param pExc the exception
     */
    public void log(Class pClass, String pMsg, Exception pExc) {
        Logger.getLogger(pClass).error(pMsg, pExc);
    }

        /**
     * Logs an error message and an exception
     * @param pObj the calling Object
     * @param pMsg the error message
     * @param pExc the exception
     */
    public void log(Object pObj, String pMsg, Exception pExc) {
        Logger.getLogger(pObj.getClass()).error(pMsg, pExc);
    }
}
