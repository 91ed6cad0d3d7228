package fr.quanenix.finances.cp.xemelios.ui.importDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.quanenix.finances.cp.SwingFinder;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportDialogTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private JFrame frame = new JFrame();
    private File folder;

    @Before
    public void setUp() throws Exception
    {
        folder = tmp.newFolder("data");
        new File(folder, "a.xml").createNewFile();
        new File(folder, "b.xml").createNewFile();
        new File(folder, "d.txt").createNewFile();
        new File(folder, "sub").mkdir();
        new File(folder, "sub/c.xml").createNewFile();
    }

    @After
    public void tearDown()
    {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /**
     * Starts the modal dialog on its own thread, as MainWindow calls it, and waits until it shows.
     */
    private FutureTask<List<ImportFile>> start() throws Exception
    {
        FutureTask<List<ImportFile>> task = new FutureTask<List<ImportFile>>(new Callable<List<ImportFile>>() {
            public List<ImportFile> call()
            {
                return new ImportDialog(frame, "Fichiers à importer").startDialog(folder, new String[] {"xml"});
            }
        });
        new Thread(task).start();
        long end = System.currentTimeMillis() + 10000;
        while (shown() == null) {
            assertTrue("no dialog shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        return task;
    }

    private static ImportDialog.InnerImportDialog shown()
    {
        for (Window w : Window.getWindows()) {
            if (w instanceof ImportDialog.InnerImportDialog && w.isShowing()) {
                return (ImportDialog.InnerImportDialog) w;
            }
        }
        return null;
    }

    private static void click(final AbstractButton button) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                button.doClick();
            }
        });
    }

    /**
     * Clicks the button, then returns the paths that the dialog gave back.
     */
    private static HashSet<String> close(FutureTask<List<ImportFile>> task, AbstractButton button) throws Exception
    {
        click(button);
        HashSet<String> ret = new HashSet<String>();
        for (ImportFile file : task.get(10, TimeUnit.SECONDS)) {
            ret.add(file.getPath());
        }
        return ret;
    }

    @Test
    public void okReturnsTheCheckedXmlFiles() throws Exception
    {
        FutureTask<List<ImportFile>> task = start();
        final JXTreeTable table = SwingFinder.find(shown().getContentPane(), JXTreeTable.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                table.expandAll();
                for (int row = 0; row < table.getRowCount(); row++) {
                    if ("b.xml".equals(table.getValueAt(row, 0))) {
                        table.setValueAt(Boolean.FALSE, row, 1);
                    }
                }
            }
        });
        assertEquals(new HashSet<String>(Arrays.asList(new File(folder, "a.xml").getPath(),
            new File(folder, "sub/c.xml").getPath())), close(task, SwingFinder.button(shown().getContentPane(), "Ok")));
    }

    @Test
    public void cancelAndSelectNoneReturnNothing() throws Exception
    {
        FutureTask<List<ImportFile>> task = start();
        assertTrue(close(task, SwingFinder.button(shown().getContentPane(), "Annuler")).isEmpty());

        task = start();
        for (Component c : SwingFinder.find(shown().getContentPane(), JToolBar.class).getComponents()) {
            if ("Tout désélectionner".equals(((JComponent) c).getToolTipText())) {
                click((AbstractButton) c);
            }
        }
        assertTrue(close(task, SwingFinder.button(shown().getContentPane(), "Ok")).isEmpty());
    }

    @Test
    public void folderThatIsNoneGivesNothing() throws Exception
    {
        assertTrue(new ImportDialog(frame, "Fichiers à importer").startDialog(
            new File(folder, "a.xml"), new String[] {"xml"}).isEmpty());
        assertEquals(null, shown());
    }
}
