/*
 * Drives the application's Swing windows on real AWT, so it needs a display. The log console must
 * show lines written through LTLogger. ExceptionHandler must open a modal dialog titled by the
 * exception's kind. TaskHandler must run a Task's prepare, execute and conclude on another thread
 * while its TaskProgress, here a ProgressDialog, is shown and hidden around the work. closeDialog
 * dismisses modal dialogs with a Swing timer, and other waits poll with sleeps bounded by each
 * test's timeout.
 */
package com.brabenix.locationtag.util.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabenix.locationtag.sdk.Console;
import com.brabenix.locationtag.sdk.LocationTagException;
import com.brabenix.locationtag.sdk.NoResponseException;
import com.brabenix.locationtag.sdk.util.LTLogger;
import com.brabenix.locationtag.util.Task;
import com.brabenix.locationtag.util.TaskHandler;
import com.brabenix.locationtag.util.TaskProgress;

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
import java.util.concurrent.locks.LockSupport;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;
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
        // The console is found among visible frames by its title. get throws when no such frame is
        // showing.
        Frame frame = Arrays.stream(Frame.getFrames())
                .filter(f -> f.isVisible() && "Log View".equals(f.getTitle())).findFirst().get();
        assertTrue(texts(frame).toString().contains(first));

        // The same frame is hidden and shown again, so the second marker appears only if the file
        // is read again on showing.
        Console.getInstance().setVisible(false);
        String second = "console marker " + System.nanoTime();
        LTLogger.getInstance().log(this, second);
        Console.getInstance().setVisible(true);
        assertTrue(texts(frame).toString().contains(second));
        Console.getInstance().setVisible(false);
    }

    /**
     * A plain exception gets the handler's dialog with its message (or class when blank);
     * LocationTag exceptions get a message box titled by kind.
     */
    @Test(timeout = 40000)
    public void exceptionHandlerShowsDialogForKind() throws Exception {
        ExceptionHandler handler = ExceptionHandler.getInstance();
        // handle blocks until its modal dialog closes, which closeDialog's timer takes care of.
        List<String> shown = closeDialog(() -> handler.handle(new IllegalStateException("full")));
        assertEquals("Exception", shown.get(0));
        assertTrue(shown.toString(), shown.contains("full"));

        shown = closeDialog(() -> handler.handle(new IllegalStateException()));
        // With no message, the dialog shows the exception class's toString, which starts with
        // "class ".
        assertTrue(shown.toString(), shown.contains(IllegalStateException.class.toString()));

        shown = closeDialog(() -> handler.handle(new LocationTagException("device refused")));
        assertEquals("Error", shown.get(0));
        assertTrue(shown.toString(), shown.contains("device refused"));

        shown = closeDialog(() -> handler.handle(new NoResponseException("device silent")));
        assertEquals("No Response", shown.get(0));
        assertTrue(shown.toString(), shown.contains("device silent"));
    }

    /**
     * A task runs prepare, execute and conclude in order with the progress dialog shown; a
     * refused prepare runs nothing else and shows no dialog.
     */
    @Test(timeout = 20000)
    public void taskHandlerRunsTaskWithProgressDialog() throws Exception {
        ProgressDialog dialog = new ProgressDialog(new JFrame());
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        try {
            new TaskHandler(dialog).handle(task(true, dialog, calls));
            // Polls for up to 200 × 50 ms, or 10 s, until three calls are recorded.
            for (int i = 0; i < 200 && calls.size() < 3; i++) {
                Thread.sleep(50);
            }
            // "execute:shown" proves the dialog was visible while execute ran on the worker.
            assertEquals(Arrays.asList("prepare", "execute:shown", "conclude"), calls);
            assertEquals("Loading history", dialog.getDescription());
            for (int i = 0; i < 100 && dialog.isShowing(); i++) {
                Thread.sleep(50);
            }
            assertFalse(dialog.isShowing());

            calls.clear();
            new TaskHandler(dialog).handle(task(false, dialog, calls));
            // When prepare refuses there is nothing to wait for, so a fixed 1.5 s gives a stray
            // execute or a late dialog time to appear.
            Thread.sleep(1500);
            assertEquals(Collections.singletonList("prepare"), calls);
            assertFalse(dialog.isShowing());

        } finally {
            dialog.dispose();
        }

        // Ended right after they started, new dialogs are not left open.
        List<ProgressDialog> quick = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            quick.add(new ProgressDialog(new JFrame()));
            // taskEnded follows taskStarted at once, and a delayed show must not leave the dialog
            // visible 1.5 s later.
            quick.get(i).taskStarted();
            quick.get(i).taskEnded();
        }
        Thread.sleep(1500);
        // Visibility is read before dispose, so disposing cannot hide a dialog that stayed open.
        boolean open = quick.stream().anyMatch(ProgressDialog::isShowing);
        quick.forEach(ProgressDialog::dispose);
        assertFalse(open);
    }

    /** Two tasks handed over before either worker reads its task each run once. */
    @Test(timeout = 20000)
    public void taskHandlerRunsEachTaskHandedOver() throws Exception {
        // handedOver holds each worker in setDescription until both handle calls have returned, so
        // both tasks are handed over before either runs.
        CountDownLatch handedOver = new CountDownLatch(1);
        CountDownLatch concluded = new CountDownLatch(2);
        List<String> executed = Collections.synchronizedList(new ArrayList<>());
        TaskHandler handler = new TaskHandler(new TaskProgress() {
            public void setDescription(String desc) {
                try {
                    handedOver.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }

            public void taskStarted() {
            }

            public void taskEnded() {
            }
        });
        for (String name : new String[] {"first", "second"}) {
            handler.handle(new Task() {
                public String getDescription() {
                    return name;
                }

                public boolean prepare() {
                    return true;
                }

                public void execute() {
                    executed.add(name);
                }

                public void conclude() {
                    concluded.countDown();
                }
            });
        }
        handedOver.countDown();
        concluded.await();
        // Sorting removes the order in which the workers finished. The list then shows each task
        // ran exactly once.
        Collections.sort(executed);
        assertEquals(Arrays.asList("first", "second"), executed);
    }

    /** Records its calls; execute notes whether the progress dialog came up while it ran. */
    private static Task task(boolean ready, ProgressDialog dialog, List<String> calls) {
        return new Task() {
            public String getDescription() {
                return "Loading history";
            }

            public boolean prepare() {
                calls.add("prepare");
                return ready;
            }

            public void execute() {
                // Waits up to 60 × 50 ms, or 3 s, for the dialog to appear. parkNanos(50000000) is
                // 50 ms.
                for (int i = 0; i < 60 && !dialog.isShowing(); i++) {
                    LockSupport.parkNanos(50000000L);
                }
                calls.add(dialog.isShowing() ? "execute:shown" : "execute");
            }

            public void conclude() {
                calls.add("conclude");
            }
        };
    }

    /**
     * Runs show, which blocks on a modal dialog, while a Swing timer waits for that dialog,
     * disposes it and returns its title followed by its texts.
     */
    private static List<String> closeDialog(Runnable show) {
        List<String> shown = Collections.synchronizedList(new ArrayList<>());
        // The timer fires on the event dispatch thread, which keeps processing events while show
        // blocks the calling thread on the modal dialog.
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()
                        && shown.isEmpty()) {
                    shown.add(((Dialog) window).getTitle());
                    shown.addAll(texts(window));
                    window.dispose();
                    timer.stop();
                }
            }
        });
        timer.start();
        show.run();
        // Stopping again covers a show that returned without any dialog, and the assertion below
        // then fails.
        timer.stop();
        assertFalse("no dialog shown", shown.isEmpty());
        return shown;
    }

    private static List<String> texts(Container container) {
        List<String> texts = new ArrayList<>();
        // Walks the tree depth first. JLabel and JTextComponent are also containers, so their
        // children are searched too.
        for (Component child : container.getComponents()) {
            if (child instanceof JLabel || child instanceof JTextComponent) {
                texts.add(child instanceof JLabel ? ((JLabel) child).getText()
                        : ((JTextComponent) child).getText());
            }
            if (child instanceof Container) {
                texts.addAll(texts((Container) child));
            }
        }
        return texts;
    }
}
