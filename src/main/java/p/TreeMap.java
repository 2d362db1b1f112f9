/*
 * Keeps key-value pairs in a binary search tree ordered by casting each key to Comparable, and
 * rebalances after each insertion and deletion by red-black recoloring and rotation. find drives
 * both lookup and insertion. firstEntry and successor give the key-order walk to package code.
 * size and modCount change only on insertion, deletion and clear.
 */
package p;

import atomicsets.OrderedLock;

/**
 * Red-black tree of TreeMap_Entry nodes ordered by the keys' compareTo. The map's lock guards the
 * whole tree and is handed to its nodes, views and iterators.
 */
public class TreeMap extends AbstractMap {
  private static final boolean RED = false;
  private static final boolean BLACK = true;
  
  private TreeMap_Entry root = null;
  private int size = 0;
  private int modCount = 0;
  
  public TreeMap(OrderedLock lock) {
    super(lock);
  }
  
  public int getSize_internal() {
    return size;
  }
  
  public int getSize() {
    synchronized ($lock_M) {
      return getSize_internal();
    }
  }
  
  public int getModCount_internal() {
    return modCount;
  }
  
  public int getModCount() {
    synchronized ($lock_M) {
      return getModCount_internal();
    }
  }
  
  public int size_internal() {
    return size;
  }
  
  public boolean containsKey_internal(Object key) {
    return getEntry(key) != null;
  }
  
  public Object get_internal(Object key) {
    TreeMap_Entry e = getEntry(key);
    return e == null ? null : e.getValue_internal();
  }
  
  public Object put_internal(Object key, Object value) {
    // A key that is not Comparable fails here with ClassCastException.
    Comparable k = (Comparable) key;
    TreeMap_Entry parent = find(k);
    // find returns either the node with an equal key or the node that will become the new node's
    // parent; this comparison tells which case holds and which side the new node goes on.
    int cmp = parent == null ? 0 : k.compareTo(parent.getKey_internal());
    if (parent != null && cmp == 0)
      return parent.setValue_internal(value);
    TreeMap_Entry e = new TreeMap_Entry(key, value, parent, $lock_M);
    // An empty tree takes the new node as its root; fixAfterInsertion then colors it black.
    if (parent == null)
      root = e;
    else
      setChild(parent, cmp < 0, e);
    fixAfterInsertion(e);
    size++;
    modCount++;
    return null;
  }
  
  public Object remove_internal(Object key) {
    TreeMap_Entry e = getEntry(key);
    if (e == null)
      return null;
    Object oldValue = e.getValue_internal();
    deleteEntry(e);
    return oldValue;
  }
  
  public void clear_internal() {
    modCount++;
    size = 0;
    root = null;
  }
  
  public Set keySet_internal() {
    return new TreeMap_KeySet(this, $lock_M);
  }
  
  public Collection values_internal() {
    return new TreeMap_Values(this, $lock_M);
  }
  
  public Set entrySet_internal() {
    return new TreeMap_EntrySet(this, $lock_M);
  }
  
  /**
   * The node holding k, or else the node under which k belongs; null on an empty tree.
   */
  private TreeMap_Entry find(Comparable k) {
    TreeMap_Entry p = root;
    while (p != null) {
      int cmp = k.compareTo(p.getKey_internal());
      TreeMap_Entry next = cmp == 0 ? null : cmp < 0 ? p.getLeft_internal() : p.getRight_internal();
      if (next == null)
        return p;
      p = next;
    }
    return null;
  }
  
  /**
   * The node holding key, or null.
   */
  TreeMap_Entry getEntry(Object key) {
    Comparable k = (Comparable) key;
    TreeMap_Entry p = find(k);
    // Compares again because find also returns a would-be parent whose key differs.
    return p != null && k.compareTo(p.getKey_internal()) == 0 ? p : null;
  }
  
  TreeMap_Entry firstEntry() {
    return leftmost(root);
  }
  
  private static TreeMap_Entry leftmost(TreeMap_Entry p) {
    if (p != null)
      while (p.getLeft_internal() != null)
        p = p.getLeft_internal();
    return p;
  }
  
  /**
   * The node after t in key order, or null.
   */
  static TreeMap_Entry successor(TreeMap_Entry t) {
    if (t.getRight_internal() != null)
      return leftmost(t.getRight_internal());
    TreeMap_Entry p = t.getParent_internal();
    // Climbs while t is a right child. The first ancestor reached from its left side holds the
    // next larger key, and null means t held the largest.
    while (p != null && t == p.getRight_internal()) {
      t = p;
      p = p.getParent_internal();
    }
    return p;
  }
  
  /**
   * Unlinks p. A node with two children takes its successor's key and value, and the successor
   * is unlinked instead.
   */
  void deleteEntry(TreeMap_Entry p) {
    modCount++;
    size--;
    if (p.getLeft_internal() != null && p.getRight_internal() != null) {
      // When p has a right subtree, its successor is that subtree's leftmost node, which has no
      // left child, so the node finally unlinked has at most one child.
      TreeMap_Entry s = successor(p);
      p.setKey_internal(s.getKey_internal());
      p.setValue_internal(s.getValue_internal());
      p = s;
    }
    TreeMap_Entry child = p.getLeft_internal() != null ? p.getLeft_internal() : p.getRight_internal();
    replace(p, child);
    // Removing a red node leaves every path's black count unchanged. p's parent link still names
    // the old parent because replace does not clear it, and fixAfterDeletion needs that parent
    // since child may be null.
    if (p.getColor_internal() == BLACK)
      fixAfterDeletion(child, p.getParent_internal());
  }
  
  private static boolean colorOf(TreeMap_Entry p) {
    return p == null ? BLACK : p.getColor_internal();
  }
  
  private static TreeMap_Entry child(TreeMap_Entry p, boolean left) {
    return left ? p.getLeft_internal() : p.getRight_internal();
  }
  
  private static void setChild(TreeMap_Entry p, boolean left, TreeMap_Entry c) {
    if (left)
      p.setLeft_internal(c);
    else
      p.setRight_internal(c);
  }
  
  /**
   * Hangs c where p hangs under its parent, or makes it the root.
   */
  private void replace(TreeMap_Entry p, TreeMap_Entry c) {
    TreeMap_Entry parent = p.getParent_internal();
    if (c != null)
      c.setParent_internal(parent);
    if (parent == null)
      root = c;
    else
      setChild(parent, parent.getLeft_internal() == p, c);
  }
  
  /**
   * Rotates p down to side left; its child on the other side takes its place.
   */
  private void rotate(TreeMap_Entry p, boolean left) {
    // Example with left true: p's right child c moves up, c's left subtree becomes p's right
    // subtree, and p becomes c's left child.
    TreeMap_Entry c = child(p, !left);
    TreeMap_Entry inner = child(c, left);
    setChild(p, !left, inner);
    if (inner != null)
      inner.setParent_internal(p);
    replace(p, c);
    setChild(c, left, p);
    p.setParent_internal(c);
  }
  
  /**
   * Colors the new node x red, then recolors and rotates until no red node has a red parent.
   */
  private void fixAfterInsertion(TreeMap_Entry x) {
    x.setColor_internal(RED);
    // A red parent is never the root, which is kept black, so grand below is non-null.
    while (colorOf(x.getParent_internal()) == RED) {
      TreeMap_Entry parent = x.getParent_internal();
      TreeMap_Entry grand = parent.getParent_internal();
      boolean left = parent == grand.getLeft_internal();
      TreeMap_Entry uncle = child(grand, !left);
      // With a red uncle, the red is pushed up to the grandparent and the check repeats from
      // there.
      if (colorOf(uncle) == RED) {
        parent.setColor_internal(BLACK);
        uncle.setColor_internal(BLACK);
        grand.setColor_internal(RED);
        x = grand;
      }
      else {
        // If x is on the inner side, it is first rotated to the outer side, so the final rotation
        // around grand balances the two.
        if (x == child(parent, !left)) {
          x = parent;
          rotate(x, left);
          parent = x.getParent_internal();
        }
        parent.setColor_internal(BLACK);
        grand.setColor_internal(RED);
        rotate(grand, !left);
      }
    }
    // Recoloring may have left the root red; making it black adds one black to every path equally.
    root.setColor_internal(BLACK);
  }
  
  /**
   * x (possibly null, under parent) took the place of an unlinked black node and carries an extra
   * black; moves it up or resolves it by recoloring and rotating around x's sibling.
   */
  private void fixAfterDeletion(TreeMap_Entry x, TreeMap_Entry parent) {
    // Deleting the last node leaves root and x both null, so the loop does not run.
    while (x != root && colorOf(x) == BLACK) {
      boolean left = x == parent.getLeft_internal();
      TreeMap_Entry w = child(parent, !left);
      // A red sibling is rotated up so that x gets a black sibling for the cases below.
      if (colorOf(w) == RED) {
        w.setColor_internal(BLACK);
        parent.setColor_internal(RED);
        rotate(parent, left);
        w = child(parent, !left);
      }
      // When both of w's children are black, w turns red to even out x's side, and the extra black
      // moves up to parent.
      if (colorOf(w.getLeft_internal()) == BLACK && colorOf(w.getRight_internal()) == BLACK) {
        w.setColor_internal(RED);
        x = parent;
        parent = x.getParent_internal();
      }
      else {
        // The final rotation needs a red far child; a black far child means the near child is red,
        // so it is rotated up first.
        if (colorOf(child(w, !left)) == BLACK) {
          child(w, left).setColor_internal(BLACK);
          w.setColor_internal(RED);
          rotate(w, !left);
          w = child(parent, !left);
        }
        w.setColor_internal(parent.getColor_internal());
        parent.setColor_internal(BLACK);
        child(w, !left).setColor_internal(BLACK);
        rotate(parent, left);
        x = root;
      }
    }
    // A red x that stops the loop turns black and makes up for the black that was removed.
    if (x != null)
      x.setColor_internal(BLACK);
  }
}
