/*
 * Reports exceptions to the user, choosing the presentation by type. NoResponseException gets a
 * plain message box without logging. AccessDeniedException and LocationTagException are logged and
 * get an error box. Anything else is logged and shown in one shared modal dialog with a warning
 * icon, the message and a collapsible stack trace. The nested panel swaps between its message area
 * and its trace area: the details button toggles the swap, and OK collapses it so the next
 * exception opens on the message view.
 */
package com.brabenix.locationtag.util.gui;

import com.brabenix.locationtag.sdk.AccessDeniedException;
import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.NoResponseException;
import com.brabenix.locationtag.sdk.util.LTLogger;
import com.brabenix.locationtag.sdk.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ExceptionHandler extends JDialog
								implements ActionListener {
	private static final String IMAGE_FILE = "/Warning.png";

	private static ExceptionHandler instance;
	
	private JLabel imgLbl;
	private JButton okBtn;
	private JButton dtlBtn;
	private Icon dtlBtnUpIcon;
	private Icon dtlBtnDownIcon;
	
	private ExceptionPanel excPnl;
	

	/**
	 * Creates the one dialog on first use; synchronized so concurrent callers cannot build two.
	 */
	public static synchronized ExceptionHandler getInstance() {
		if (instance == null)
			instance = new ExceptionHandler();

		return instance;
	}
	
	
	private ExceptionHandler() {
		imgLbl = new JLabel(Utilities.createImageIcon(IMAGE_FILE));
		dtlBtnUpIcon = Utilities.createImageIcon("/2uparrow.png");
		dtlBtnDownIcon = Utilities.createImageIcon("/2downarrow.png");
		
		getRootPane().setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		getRootPane().setBackground(getContentPane().getBackground());
		
		okBtn = new JButton("OK");
		okBtn.addActionListener(this);
		
		dtlBtn = new JButton(dtlBtnDownIcon);
		dtlBtn.setToolTipText("Show Details");
		dtlBtn.setMargin(new Insets(2, 2, 2, 2));
		dtlBtn.setFocusable(false);
		dtlBtn.addActionListener(this);
		
		// The details button sits in CENTER, so it stretches across the row, while OK keeps its
		// preferred width at the east edge.
		JPanel btnPnl = new JPanel(new BorderLayout(10, 9));
		btnPnl.add(dtlBtn, BorderLayout.CENTER);
		btnPnl.add(okBtn, BorderLayout.EAST);
		
		excPnl = new ExceptionPanel();
		
		Container ctr = getContentPane();
		ctr.setLayout(new BorderLayout(6, 6));
		ctr.add(imgLbl, BorderLayout.WEST);
		ctr.add(excPnl, BorderLayout.CENTER);
		ctr.add(btnPnl, BorderLayout.SOUTH);
		
		// Because the dialog is modal, setVisible(true) in handle blocks the calling thread until
		// OK hides the dialog.
		setModal(true);
		setResizable(true);
	}
	

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		
		if (src == okBtn) {
			// Collapsing the details and resetting the arrow before hiding makes the next
			// exception start on the message view.
			excPnl.setShowStackTrace(false);
			dtlBtn.setIcon(dtlBtnDownIcon);
			setVisible(false);
		} else if (src == dtlBtn) {
			// The state is read before it is flipped, so when details were showing the arrow
			// returns to pointing down.
			boolean show = excPnl.showStackTrace();
			excPnl.setShowStackTrace(!show);
			
			if (show)
				dtlBtn.setIcon(dtlBtnDownIcon);
			else
				dtlBtn.setIcon(dtlBtnUpIcon);
				
			// Going through the overridden setVisible re-packs the dialog to fit whichever area is
			// now showing.
			setVisible(true);
		}
	}
	
	
	public void handle(Exception e) {
		// A null owner makes the full handler centre the dialog on the screen.
		handle(null, e);
	}
	

	public void handle(Container owner, Exception e) {
		// The exception's own message serves as the log text and the label, and "Exception" serves
		// as the title.
		handle(owner, e, "Exception", e.getMessage());
	}


	/**
	 * msg reaches only the log and the detail dialog; both message boxes show e.getMessage()
	 * instead.
	 */
	public void handle(Container owner, Exception e, String title, String msg) {
		if (e instanceof NoResponseException)
			JOptionPane.showMessageDialog(owner, e.getMessage(), "No Response", JOptionPane.ERROR_MESSAGE);
		else if (e instanceof AccessDeniedException ||
				e instanceof LocationTagException) {
			LTLogger.getInstance().log(this.getClass(), msg, e);
			JOptionPane.showMessageDialog(owner, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			LTLogger.getInstance().log(this.getClass(), msg, e);
			excPnl.setException(e, msg);
			
			setTitle(title);
			// Sizing happens before positioning, so centring uses the final size.
			resize();
			if (owner != null)
				Utilities.setCentralLocation(owner, this);
			else
				Utilities.setCentralScreenlLocation(this);
			
			setVisible(true);
		}
	}
	
	
	private void resize() {
		// Packs to the preferred size, then adds 10 pixels each way, so a packed size of 300x150
		// becomes 310x160.
		pack();
		Dimension size = this.getSize(); 
		setSize((int) size.getWidth() + 10, (int) size.getHeight() + 10);
	}
	
	
	@Override
	public void setVisible(boolean show) {
		// Every time the dialog is shown it is re-packed, so the size follows the current panel
		// content.
		if (show)
			resize();
		
		super.setVisible(show);
	}
	
	
////////////////////////////////////////////////////////////////////////
//
// NESTED CLASS
//
////////////////////////////////////////////////////////////////////////

	private class ExceptionPanel extends JPanel {
		private JTextArea txtLbl;
		private JScrollPane dtlScrPne;
		private JTextArea dtlArea;

		private boolean showStackTrace;

		public ExceptionPanel() {
			txtLbl = new JTextArea(4, 20);
			txtLbl.setLineWrap(true);
			txtLbl.setWrapStyleWord(true);
			txtLbl.setEditable(false);
			txtLbl.setFocusable(false);
			txtLbl.setOpaque(false);
			// Fixes the preferred width at 200 so long messages wrap instead of widening the dialog;
			// the height is that of its four rows.
			txtLbl.setPreferredSize(new Dimension(200, txtLbl.getPreferredSize().height));

			// The trace area has 10 rows and 60 columns; its scroll pane is added to the panel
			// only while details are shown.
			dtlArea = new JTextArea(10, 60);
			dtlArea.setEditable(false);
			dtlArea.setFocusable(false);
			dtlScrPne = new JScrollPane(dtlArea);

			setLayout(new BorderLayout(3, 3));
			add(txtLbl, BorderLayout.CENTER);
		}


		public void setException(Exception exc) {
			setException(exc, exc.getMessage());
		}


		public void setException(Exception exc, String msg) {
			reset();

			// When msg is null or blank, the label falls back to the class text, e.g. "class
			// java.lang.IllegalStateException".
			txtLbl.setText((msg == null || msg.trim().length() == 0) ? exc.getClass().toString() : msg);

			// Only this exception's own frames are listed, one per line; causes are not walked.
			StackTraceElement[] elem = exc.getStackTrace();
			for (int x = 0; x < elem.length; x++)
				dtlArea.append(elem[x].toString() + "\n");
		}


		public void setShowStackTrace(boolean show) {
			this.showStackTrace = show;

			// Removes whichever area is present and adds the other; revalidate then makes the
			// layout pick up the change.
			removeAll();
			if (showStackTrace)
				add(dtlScrPne, BorderLayout.CENTER);
			else
				add(txtLbl, BorderLayout.CENTER);

			revalidate();
		}


		public boolean showStackTrace() {
			return showStackTrace;
		}


		/**
		 * Clears both texts but leaves the showStackTrace mode as it was.
		 */
		public void reset() {
			txtLbl.setText("");
			dtlArea.setText("");
		}
	}

}
