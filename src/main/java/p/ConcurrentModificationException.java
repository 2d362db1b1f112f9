/*
 * Signals that a collection changed outside the iterator walking it; HashMap's iterators throw it
 * when modCount no longer matches.
 */
package p;

/**
 * Unchecked, so iterators can throw it from next and remove without a throws clause when their
 * collection changed behind them.
 */
public class ConcurrentModificationException extends RuntimeException {
  
  public ConcurrentModificationException() {
    super();
  }
  
  public ConcurrentModificationException(String s) {
    super(s);
  }
}
