/*
 * Unchecked exception carrying only a message; its type marks EDT violations.
 */
package rma.util.debug;

public class EdtViolationException extends RuntimeException {
   public EdtViolationException(String message) {
      super(message);
   }
}
