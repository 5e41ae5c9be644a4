/*
 * Tests for the logging repaint manager: install and uninstall swap the current RepaintManager,
 * and possiblyInstall follows the LogEDT system property. A Swing change made off the event
 * dispatch thread must log a WARNING with an EdtViolationException, and showing-only mode must
 * ignore hidden components.
 */
package rma.util.debug;

import static org.junit.Assert.*;

import java.util.*;
import java.util.logging.*;
import javax.swing.*;
import org.junit.*;

public class LogViolationRepaintManagerTest {
   private static final Logger LOG = Logger.getLogger(LogViolationRepaintManager.class.getName());
   private final List<LogRecord> records = new ArrayList<>();
   private final RepaintManager plain = new RepaintManager();

   @Before
   public void setUp() {
      // Each test starts from a plain manager, so install has a known previous manager to restore.
      RepaintManager.setCurrentManager(plain);
      // add always returns true, so the filter keeps every record in the list and then rejects it,
      // and nothing is published.
      LOG.setFilter(r -> !records.add(r));
   }
   @Test
   public void installLogsSwingChangesOffTheEdt() throws Exception {
      JLabel label = new JLabel();
      LogViolationRepaintManager m = LogViolationRepaintManager.install();
      assertSame(m, LogViolationRepaintManager.install());
      assertSame(m, RepaintManager.currentManager(null));
      SwingUtilities.invokeAndWait(() -> label.setText("on the EDT"));
      // A bare repaint off the EDT is allowed, so no record is expected yet.
      label.repaint();
      assertTrue(records.isEmpty());
      label.setText("off the EDT");
      assertEquals(Level.WARNING, records.get(0).getLevel());
      assertTrue(records.get(0).getThrown() instanceof EdtViolationException);
   }
   @Test
   public void showingOnlyCheckSkipsHiddenComponents() {
      RepaintManager.setCurrentManager(new LogViolationRepaintManager(false));
      new JLabel().setText("hidden");
      assertTrue(records.isEmpty());
   }
   @Test
   public void uninstallRestoresThePreviousManager() {
      LogViolationRepaintManager.install();
      assertSame(plain, LogViolationRepaintManager.uninstall());
      assertSame(plain, RepaintManager.currentManager(null));
      // A second uninstall has nothing to restore, so it returns null and leaves the manager
      // unchanged.
      assertNull(LogViolationRepaintManager.uninstall());
      assertSame(plain, RepaintManager.currentManager(null));
   }
   @Test
   public void possiblyInstallFollowsLogEdt() {
      assertFalse(LogViolationRepaintManager.possiblyInstall());
      assertSame(plain, RepaintManager.currentManager(null));
      System.setProperty("LogEDT", "true");
      assertTrue(LogViolationRepaintManager.possiblyInstall());
      assertTrue(RepaintManager.currentManager(null) instanceof LogViolationRepaintManager);
      System.clearProperty("LogEDT");
   }
}
