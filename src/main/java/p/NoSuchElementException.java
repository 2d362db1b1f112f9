/*
 * Unchecked exception with optional message, thrown when no element remains.
 */
package p;

public class NoSuchElementException extends RuntimeException {
  
  public NoSuchElementException() {
    super();
  }
  
  public NoSuchElementException(String s) {
    super(s);
  }
}
