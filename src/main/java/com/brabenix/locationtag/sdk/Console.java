/*
 * Provides one lazily created Swing window that shows the current log file. The log file name is
 * read once, at construction. Each setVisible call reloads the whole file into the text area
 * before showing or hiding the frame. Closing the window only hides it, so the same frame and text
 * area are reused for as long as the program runs.
 */
package com.brabenix.locationtag.sdk;

import com.brabenix.locationtag.sdk.util.LTLogger;
import com.brabenix.locationtag.sdk.util.Utilities;
import com.brabenix.locationtag.util.gui.ExceptionHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class Console {

	private static Console instance = null;

	private JFrame consoleFrame;
	private JTextArea consoleTextArea;
	private String logFileName;
	
	/**
	 * Synchronized so concurrent first calls still create just one instance.
	 */
	public static synchronized Console getInstance() {
		if (instance == null) {
			instance = new Console();
		}
		return instance;
	}

	private Console() {
		// Captured once; if the logger later switched files, the console would keep reading this
		// name.
		logFileName = LTLogger.getInstance().getLogFileName();
		
		consoleFrame = new JFrame("Log View");
		consoleFrame.setIconImage(Utilities.createImage("/LogViewIcon.png"));
		// DO_NOTHING_ON_CLOSE together with the listener below turns a close click into hiding, so
		// the frame is kept for reuse instead of being disposed.
		consoleFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		consoleFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});

		FormLayout layout = new FormLayout("fill:pref:grow", "fill:pref:grow");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		consoleTextArea = new JTextArea();
		
		JScrollPane consoleScrollPane = new JScrollPane();
		consoleScrollPane.setPreferredSize(new Dimension(500, 300));
		consoleScrollPane.setAutoscrolls(true);
		consoleScrollPane.setFocusable(false);
		consoleScrollPane.setWheelScrollingEnabled(true);
		consoleScrollPane.getViewport().add(consoleTextArea);

		builder.add(consoleScrollPane, cc.xy(1, 1));

		consoleFrame.getContentPane().add(builder.getPanel());
		consoleFrame.pack();
		// Centering comes after pack so the real frame size is used; before pack the size is zero
		// and the top-left corner would land at screen center.
		setCentralScreenlLocation(consoleFrame);

	}

	public void setVisible(boolean visible) {
		// The file is reread even when hiding.
		setLogInfo();
		consoleFrame.setVisible(visible);
	}
	
	private void setLogInfo() {
		// Clearing first means a read failure leaves only the lines read before the error.
		consoleTextArea.setText("");
		
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(logFileName));
			String line = in.readLine();
			while (line != null) {
				consoleTextArea.append(line + "\n");
				line = in.readLine();
			}
		} catch (Exception ex) {
			// Errors such as a missing log file go to the shared handler instead of propagating to
			// the caller.
			ExceptionHandler.getInstance().handle(consoleFrame, ex);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex1) {
				ExceptionHandler.getInstance().handle(consoleFrame, ex1);
			}
		}
	}

	/**
	 * Centers using the component's current size: a 500x300 frame on a 1920x1080 screen lands at
	 * (710, 390), with integer division dropping half pixels.
	 */
	public static void setCentralScreenlLocation(Container component) {
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension componentDim = component.getSize();

		component.setLocation(new Point(
				(screenDim.width - componentDim.width) / 2, 
				(screenDim.height - componentDim.height) / 2));
	}
}
