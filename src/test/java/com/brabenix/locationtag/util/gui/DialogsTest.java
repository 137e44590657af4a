package com.brabenix.locationtag.util.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brabenix.locationtag.sdk.Console;
import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.NoResponseException;
import com.brabenix.locationtag.sdk.util.LTLogger;
import com.brabenix.locationtag.util.Task;
import com.brabenix.locationtag.util.TaskHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The log console, the exception dialogs and the progress dialog run by TaskHandler.
 */
public class DialogsTest {

    /** The console shows the log file, read again each time it is shown. */
    @Test(timeout = 20000)
    public void consoleShowsLogFile() throws Exception {
        // The log file outlives the run, so each marker is made unique.
        String first = "console marker " + System.nanoTime();
        LTLogger.getInstance().log(this, first);
        Console.getInstance().setVisible(true);
        Frame frame = showingFrame("Log View");
        assertTrue(texts(frame).toString().contains(first));

        Console.getInstance().setVisible(false);
        String second = "console marker " + System.nanoTime();
        LTLogger.getInstance().log(this, second);
        Console.getInstance().setVisible(true);
        assertTrue(texts(frame).toString().contains(second));
        Console.getInstance().setVisible(false);
    }

    /** A plain exception gets the handler's own dialog; a blank message shows the class. */
    @Test(timeout = 30000)
    public void plainExceptionShowsHandlerDialog() throws Exception {
        ExceptionHandler handler = ExceptionHandler.getInstance();
        List<String> texts = new ArrayList<>();
        Dialog shown = closeDialog(() -> handler.handle(new IllegalStateException("disk is full")),
                texts);
        assertSame(handler, shown);
        assertEquals("Exception", shown.getTitle());
        assertTrue(texts.toString(), texts.contains("disk is full"));

        texts.clear();
        closeDialog(() -> handler.handle(new IllegalStateException()), texts);
        assertTrue(texts.toString(), texts.contains(IllegalStateException.class.toString()));
    }

    /** LocationTag exceptions get a message box instead, titled by kind. */
    @Test(timeout = 30000)
    public void locationTagExceptionShowsMessageBox() throws Exception {
        ExceptionHandler handler = ExceptionHandler.getInstance();
        List<String> texts = new ArrayList<>();
        Dialog shown = closeDialog(() -> handler.handle(new LocationTagException("device refused")),
                texts);
        assertEquals("Error", shown.getTitle());
        assertTrue(texts.toString(), texts.contains("device refused"));

        texts.clear();
        shown = closeDialog(() -> handler.handle(new NoResponseException("device silent")), texts);
        assertEquals("No Response", shown.getTitle());
        assertTrue(texts.toString(), texts.contains("device silent"));
    }

    /** A task runs prepare, execute and conclude in order, with the progress dialog shown. */
    @Test(timeout = 20000)
    public void taskRunsInOrderWithProgressDialog() throws Exception {
        ProgressDialog dialog = new ProgressDialog(new JFrame());
        RecordingTask task = new RecordingTask(true, dialog);
        try {
            new TaskHandler(dialog).handle(task);

            assertTrue(task.done.await(10, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("prepare", "execute", "conclude"), task.calls);
            assertTrue("dialog not shown during execute", task.shownDuringExecute);
            assertEquals("Loading history", dialog.getDescription());
            for (int i = 0; i < 100 && dialog.isShowing(); i++) {
                Thread.sleep(50);
            }
            assertFalse(dialog.isShowing());
        } finally {
            dialog.dispose();
        }
    }

    /** When prepare refuses, nothing else runs and no dialog appears. */
    @Test(timeout = 20000)
    public void refusedPrepareRunsNothingElse() throws Exception {
        ProgressDialog dialog = new ProgressDialog(new JFrame());
        RecordingTask task = new RecordingTask(false, dialog);
        try {
            new TaskHandler(dialog).handle(task);

            Thread.sleep(1500);
            assertEquals(Collections.singletonList("prepare"), task.calls);
            assertFalse(dialog.isShowing());
        } finally {
            dialog.dispose();
        }
    }

    private static class RecordingTask implements Task {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch done = new CountDownLatch(1);
        final boolean ready;
        final ProgressDialog dialog;
        volatile boolean shownDuringExecute;

        RecordingTask(boolean ready, ProgressDialog dialog) {
            this.ready = ready;
            this.dialog = dialog;
        }

        public String getDescription() {
            return "Loading history";
        }

        public boolean prepare() {
            calls.add("prepare");
            return ready;
        }

        public void execute() {
            calls.add("execute");
            for (int i = 0; i < 60 && !shownDuringExecute; i++) {
                shownDuringExecute = dialog.isShowing();
                sleep(50);
            }
        }

        public void conclude() {
            calls.add("conclude");
            done.countDown();
        }
    }

    /**
     * Runs show, which blocks on a modal dialog, while another thread waits for the dialog, puts
     * its texts into texts and disposes it.
     */
    private static Dialog closeDialog(Runnable show, List<String> texts) throws Exception {
        AtomicReference<Dialog> shown = new AtomicReference<>();
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 200 && shown.get() == null; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof Dialog && ((Dialog) window).isModal()
                            && window.isShowing()) {
                        shown.set((Dialog) window);
                    }
                }
                sleep(50);
            }
            if (shown.get() != null) {
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        texts.addAll(texts(shown.get()));
                        shown.get().dispose();
                    });
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        closer.start();
        show.run();
        closer.join();
        assertNotNull("no dialog shown", shown.get());
        return shown.get();
    }

    private static Frame showingFrame(String title) {
        for (int i = 0; i < 200; i++) {
            for (Frame frame : Frame.getFrames()) {
                if (frame.isShowing() && title.equals(frame.getTitle())) {
                    return frame;
                }
            }
            sleep(50);
        }
        throw new AssertionError("no window titled " + title);
    }

    private static List<String> texts(Container container) {
        List<String> texts = new ArrayList<>();
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel) {
                texts.add(((JLabel) child).getText());
            } else if (child instanceof JTextComponent) {
                texts.add(((JTextComponent) child).getText());
            }
            if (child instanceof Container) {
                texts.addAll(texts((Container) child));
            }
        }
        return texts;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
