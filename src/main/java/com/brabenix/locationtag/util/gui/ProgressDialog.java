/*
 * Implements TaskProgress as an undecorated modal panel with an icon, the task description, a
 * progress bar and an elapsed-seconds label. taskStarted and taskEnded may be called from a worker
 * thread, and each posts its work to the Swing event thread. There taskStarted starts a
 * once-per-second timer and opens the dialog, and taskEnded fills the bar, stops the timer and
 * hides the dialog. setDescription, by contrast, updates the label directly on the calling thread.
 */
package com.brabenix.locationtag.util.gui;

import com.brabenix.locationtag.sdk.util.Utilities;
import com.brabenix.locationtag.util.TaskProgress;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog extends JDialog 
							implements TaskProgress {
	
	private static final String IMAGE_ICON = "/Remote.png";

	private Component owner;
	
	private JProgressBar progBar;
	private JLabel descLabel;
	private JLabel iconLabel;
	private JLabel timeLabel;
	/**
	 * A new timer is created for each task in taskStarted and cancelled in taskEnded; it is null
	 * while no task is running.
	 */
	private Timer timer = null;
	/**
	 * TimeCounter increments the counter before displaying it, so the first tick shows "1 sec";
	 * taskEnded resets it to 0.
	 */
	private int timerCounter = 0;


	public ProgressDialog(Frame owner) {
		super(owner);
		init();
	}

	
	public ProgressDialog(Dialog owner) {
		super(owner);
		init();
	}
	
	
	protected void init() {
		setUndecorated(true);
		setModal(true);
		
		// The range is 1 to 10: taskStarted sets 1 and turns on indeterminate mode, and taskEnded
		// turns that off and sets 10, a full bar.
		progBar = new JProgressBar(1, 10);
		progBar.setStringPainted(false);
		
		descLabel = new JLabel("Please Wait ...");
		iconLabel = new JLabel(Utilities.createImageIcon(IMAGE_ICON));
		timeLabel = new JLabel();
		
		// Three columns (icon, 10dlu gap, text) by three rows; the icon spans rows 1 and 2 beside
		// the description and bar, and the time sits right-aligned below the bar.
		FormLayout layout = new FormLayout("center:pref, 10dlu, pref",
				"pref, 15dlu, pref");
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout);
		
		builder.setBorder(BorderFactory.createCompoundBorder( 
                BorderFactory.createLineBorder(Color.BLACK),
                BorderFactory.createEmptyBorder(15, 10, 15, 10)));
		builder.add(iconLabel, cc.xywh(1, 1, 1, 2, CellConstraints.CENTER, CellConstraints.FILL));
        builder.add(descLabel, cc.xy(3, 1, CellConstraints.LEFT, CellConstraints.CENTER));
        builder.add(progBar, cc.xy(3, 2, CellConstraints.FILL, CellConstraints.CENTER));
        builder.add(timeLabel, cc.xy(3, 3, CellConstraints.RIGHT, CellConstraints.CENTER));
        
        getContentPane().add(builder.getPanel());

		setResizable(false);
		setModal(true);
		
		// Window-close requests are ignored, so only taskEnded hides the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}


	public void setDescription(String desc) {
		// Runs on the caller's thread, unlike the two task callbacks.
		descLabel.setText(desc);		
	}


	/**
	 * Work runs on the event thread, in the order of the calls: setVisible(true) in taskStarted
	 * blocks there while the modal dialog is open, and the event thread goes on with this work
	 * meanwhile, so taskEnded always hides a dialog that taskStarted showed.
	 */
	public void taskEnded() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progBar.setIndeterminate(false);
				progBar.setValue(10);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setVisible(false);
				// Cancels the timer, then resets the counter so the next task starts again from 1
				// sec.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timeLabel.setText("");
				timerCounter = 0;
			}
		});
	}


	public void taskStarted() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progBar.setValue(1);
				progBar.setIndeterminate(true);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				pack();
				// Centring happens after pack so that it uses the packed size.
				Utilities.setCentralLocation(getOwner(), ProgressDialog.this);
				timer = new Timer();
				// With a delay of 0 the first tick runs at once, so the label shows "1 sec"
				// immediately, then "2 sec" a second later, and so on.
				timer.scheduleAtFixedRate(new TimeCounter(), 0, 1000);
				// Modal, so this call returns only when taskEnded hides the dialog.
				setVisible(true);
			}
		});
	}
	
	public String getDescription() {
		return descLabel.getText();
	}
	
	private class TimeCounter extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer's own thread, not the event thread.
			timeLabel.setText(++timerCounter + " sec");
		}
	}
}
