/*
 * Installs a repaint manager that logs Swing thread violations as warnings, and remembers the
 * manager it replaced so uninstall can restore it. install reuses an instance already in place;
 * possiblyInstall installs only when the LogEDT system property is true; violationFound turns each
 * reported stack trace into a log record.
 */
package rma.util.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.RepaintManager;

import sun.awt.AppContext;

public class LogViolationRepaintManager extends CheckThreadViolationRepaintManager {
   private static final Logger LOG = Logger.getLogger(LogViolationRepaintManager.class.getName());
   public static final String PROP = "LogEDT";
   /**
    * Set only by installNew and cleared by uninstall; null means there is nothing to restore.
    */
   private static RepaintManager previousRepaintManager;
   
   public static LogViolationRepaintManager install() {
      Object m = currentRepaintManager();
      if(m instanceof LogViolationRepaintManager) {
         return (LogViolationRepaintManager)m;
      } else {
         return installNew();
      }
   }
   public static Boolean possiblyInstall() {
      boolean shouldLog = Boolean.getBoolean(PROP);
      if(shouldLog) {
         LogViolationRepaintManager.install();
      }
      return shouldLog;
   }
   /**
    * Returns null and changes nothing when no manager was saved, as on a second call.
    */
   public static RepaintManager uninstall() {
      RepaintManager restored = previousRepaintManager;
      if(restored != null) {
         setCurrentManager(restored);
         previousRepaintManager = null;
      }
      return restored;
   }
   private static RepaintManager currentRepaintManager() {
      try {
         // An empty slot, a value of another type or any runtime failure yields null.
         Object repaintManager = AppContext.getAppContext().get(RepaintManager.class);
         if(!(repaintManager instanceof RepaintManager)) {
            return null;
         }
         return (RepaintManager)repaintManager;
      } catch (RuntimeException e) {
         return null;
      }
   } 
   private static LogViolationRepaintManager installNew() {
      LogViolationRepaintManager m = new LogViolationRepaintManager();
      // Read before setCurrentManager, since afterwards the slot holds m itself.
      previousRepaintManager = currentRepaintManager();
      setCurrentManager(m);
      return m;
   }
   public LogViolationRepaintManager() {
   }
   public LogViolationRepaintManager(boolean completeCheck) {
      super(completeCheck);
   }
   @Override
   void violationFound(javax.swing.JComponent c, StackTraceElement[] stackTraceElements) {
      EdtViolationException e = new EdtViolationException("This is not an uncaught exception, it is the cause of the EDT violation.");
      // Swaps in the violating call's trace so the log points at the offending code.
      e.setStackTrace(stackTraceElements);
      LOG.log(Level.WARNING, "Thread " + Thread.currentThread().getName() + " is improperly accessing UI components.", e);
   }
}
