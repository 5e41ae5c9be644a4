/*
 * Repaint manager that, before queuing each invalidation or dirty region, checks whether the call
 * came from off the event dispatch thread and passes any violation with its stack to a subclass.
 */
package rma.util.debug;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public abstract class CheckThreadViolationRepaintManager extends RepaintManager {
   private final boolean completeCheck;

   public CheckThreadViolationRepaintManager() {
      this(true);
   }
   public CheckThreadViolationRepaintManager(boolean completeCheck) {
      this.completeCheck = completeCheck;
   }
   @Override
   public synchronized void addInvalidComponent(JComponent component) {
      checkThreadViolations(component);
      super.addInvalidComponent(component);
   }
   @Override
   public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
      checkThreadViolations(component);
      super.addDirtyRegion(component, x, y, w, h);
   }
   private void checkThreadViolations(JComponent c) {
      // Since && binds first, this returns on the EDT, or when completeCheck is false and the
      // component is not showing.
      if(SwingUtilities.isEventDispatchThread() || !completeCheck && !c.isShowing()) {
         return;
      }
      StackTraceElement[] stack = Thread.currentThread().getStackTrace();
      boolean violation = true;
      // Searches from the outermost frame inward and stops at the first repaint frame. Starting at
      // length - 2 keeps its caller stack[i + 1] in range (length 10 starts at 8). If no repaint
      // frame is found, it counts as a violation.
      for(int i = stack.length - 2; i >= 0; i--) {
         if(stack[i].getMethodName().equals("repaint")) {
            // repaint() is allowed on any thread, a Swing change calling it is not.
            violation = stack[i + 1].getClassName().startsWith("javax.swing.");
            break;
         }
      }
      if(violation) {
         violationFound(c, stack);
      }
   }
   abstract void violationFound(JComponent c, StackTraceElement[] stackTraceElements);
}
