/* Stand-in for Jawin's DispatchPtr: a small replacement written for this project. Instead of a COM
 * object it plays the VSPProxy virtual serial-port component: the port is a file at the port
 * name's path, and the methods called by name return Integer results. */
package com.develop.jawin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public class DispatchPtr extends IUnknown {

    private static final Integer OK     = Integer.valueOf(0);
    private static final Integer FAILED = Integer.valueOf(1);

    private File   port;
    private Vector listeners  = new Vector();
    private Vector eventTypes = new Vector();

    public DispatchPtr() throws COMException {
    }

    /**
     * The ProgID is ignored, while Jawin creates the COM object it names.
     */
    public DispatchPtr(String progid) throws COMException {
    }

    /**
     * The CLSID is ignored, while Jawin creates the COM object of that class.
     */
    public DispatchPtr(GUID clsid) throws COMException {
    }

    /** Shares the other pointer's port. */
    public DispatchPtr(IUnknown other) throws COMException {
        if (other instanceof DispatchPtr) {
            port = ((DispatchPtr) other).port;
        }
    }

    public Object invoke(String name) throws COMException {
        return invokeN(name, new Object[0], 0);
    }

    /**
     * Carries out the method called name: Initialize, ShowWindow(show), CreatePort(name) (0 and
     * the port is this file when it was created, 1 when it already existed), Open(name) (0 and the
     * port is this file when it exists, else 1) and WriteString(text), which appends the text to
     * the port file.
     */
    public Object invokeN(String name, Object[] args, int count) throws COMException {
        if (args == null || args.length != count) {
            throw new COMException(name + ": " + count + " arguments announced, "
                + (args == null ? 0 : args.length) + " given");
        }
        if ("Initialize".equals(name) || "ShowWindow".equals(name)) {
            return OK;
        }
        if ("CreatePort".equals(name)) {
            File file = new File(stringArg(name, args));
            try {
                if (!file.createNewFile()) {
                    return FAILED;
                }
                setPort(file);
                return OK;
            } catch (IOException e) {
                throw new COMException("CreatePort: cannot create " + file, e);
            }
        }
        if ("Open".equals(name)) {
            File file = new File(stringArg(name, args));
            if (!file.isFile()) {
                return FAILED;
            }
            setPort(file);
            return OK;
        }
        if ("WriteString".equals(name)) {
            if (port == null) {
                throw new COMException("WriteString: no port created or opened");
            }
            try {
                OutputStream out = new FileOutputStream(port, true);
                try {
                    out.write(stringArg(name, args).getBytes("ISO-8859-1"));
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new COMException("WriteString: cannot write " + port, e);
            }
            return OK;
        }
        throw new COMException(name + " is not supported by this stand-in");
    }

    private String stringArg(String name, Object[] args) throws COMException {
        if (args.length != 1 || !(args[0] instanceof String)) {
            throw new COMException(name + " takes one string");
        }
        return (String) args[0];
    }

    /** A port counts as opened by a reader once it exists, so each listener hears Opened(1). */
    private void setPort(File file) throws COMException {
        port = file;
        for (int i = 0; i < listeners.size(); i++) {
            fireOpened((Class) eventTypes.get(i), listeners.get(i));
        }
    }

    /** Calls the listener's Opened(Object, int) through the event interface it was added with. */
    private void fireOpened(Class eventType, Object listener) throws COMException {
        try {
            eventType.getMethod("Opened", new Class[] { Object.class, int.class })
                .invoke(listener, new Object[] { this, Integer.valueOf(1) });
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof COMException) {
                throw (COMException) e.getCause();
            }
            throw new COMException("Opened event failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new COMException("Cannot call Opened on " + eventType.getName(), e);
        }
    }

    /** Keeps the listener; if a port already exists it hears Opened(1) at once. */
    public void addEventListener(Class eventType, Object listener) throws COMException {
        eventTypes.add(eventType);
        listeners.add(listener);
        if (port != null) {
            fireOpened(eventType, listener);
        }
    }

    public void removeEventListener(Object listener) throws COMException {
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            listeners.remove(i);
            eventTypes.remove(i);
        }
    }

    /** Lets go of the port and the listeners; the port file stays. */
    public void close() {
        port = null;
        listeners.clear();
        eventTypes.clear();
    }
}
