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
        LTLogger.getInstance().log(this, "console marker one");
        Console.getInstance().setVisible(true);
        Frame frame = showingWindow(Frame.class, "Log View");
        assertTrue(texts(frame).toString().contains("console marker one"));

        Console.getInstance().setVisible(false);
        LTLogger.getInstance().log(this, "console marker two");
        Console.getInstance().setVisible(true);
        assertTrue(texts(frame).toString().contains("console marker two"));
        Console.getInstance().setVisible(false);
    }

    /** A plain exception gets the handler's own dialog; a blank message shows the class. */
    @Test(timeout = 30000)
    public void plainExceptionShowsHandlerDialog() throws Exception {
        ExceptionHandler handler = ExceptionHandler.getInstance();
        AtomicReference<Dialog> shown = new AtomicReference<>();
        List<String> texts = closeDialog("Exception", shown,
                () -> handler.handle(new IllegalStateException("disk is full")));
        assertSame(handler, shown.get());
        assertTrue(texts.toString(), texts.contains("disk is full"));

        texts = closeDialog("Exception", shown, () -> handler.handle(new IllegalStateException()));
        assertTrue(texts.toString(), texts.contains(IllegalStateException.class.toString()));
    }

    /** LocationTag exceptions get a message box instead, titled by kind. */
    @Test(timeout = 30000)
    public void locationTagExceptionShowsMessageBox() throws Exception {
        ExceptionHandler handler = ExceptionHandler.getInstance();
        AtomicReference<Dialog> shown = new AtomicReference<>();
        List<String> texts = closeDialog("Error", shown,
                () -> handler.handle(new LocationTagException("device refused")));
        assertFalse(shown.get() instanceof ExceptionHandler);
        assertTrue(texts.toString(), texts.contains("device refused"));

        texts = closeDialog("No Response", shown,
                () -> handler.handle(new NoResponseException("device silent")));
        assertTrue(texts.toString(), texts.contains("device silent"));
    }

    /** A task runs prepare, execute and conclude in order, with the progress dialog shown. */
    @Test(timeout = 20000)
    public void taskRunsInOrderWithProgressDialog() throws Exception {
        ProgressDialog dialog = new ProgressDialog(new JFrame());
        RecordingTask task = new RecordingTask(true, dialog);
        new TaskHandler(dialog).handle(task);

        assertTrue(task.done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("prepare", "execute", "conclude"), task.calls);
        assertTrue("dialog not shown during execute", task.shownDuringExecute);
        assertEquals("Loading history", dialog.getDescription());
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dialog.isShowing());
        dialog.dispose();
    }

    /** When prepare refuses, nothing else runs and no dialog appears. */
    @Test(timeout = 20000)
    public void refusedPrepareRunsNothingElse() throws Exception {
        ProgressDialog dialog = new ProgressDialog(new JFrame());
        RecordingTask task = new RecordingTask(false, dialog);
        new TaskHandler(dialog).handle(task);

        Thread.sleep(1500);
        assertEquals(Collections.singletonList("prepare"), task.calls);
        assertFalse(dialog.isShowing());
        dialog.dispose();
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
     * Runs show, which blocks on a modal dialog, while another thread waits for the dialog with
     * the title, reads its texts and disposes it.
     */
    private static List<String> closeDialog(String title, AtomicReference<Dialog> shown,
            Runnable show) throws Exception {
        AtomicReference<List<String>> texts = new AtomicReference<>();
        Thread closer = new Thread(() -> {
            Dialog dialog = showingWindow(Dialog.class, title);
            try {
                SwingUtilities.invokeAndWait(() -> {
                    texts.set(texts(dialog));
                    shown.set(dialog);
                    dialog.dispose();
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        closer.start();
        show.run();
        closer.join();
        assertNotNull("no dialog titled " + title, texts.get());
        return texts.get();
    }

    private static <T extends Window> T showingWindow(Class<T> type, String title) {
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing() && title.equals(
                        window instanceof Frame ? ((Frame) window).getTitle()
                                : ((Dialog) window).getTitle())) {
                    return type.cast(window);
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
