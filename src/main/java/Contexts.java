/*
 * Keeps, for each ordered pair of int numbers, a set of in contexts, a set of out contexts and two
 * flags, create and staticField, all keyed by one Long packing both numbers. The adders make a
 * pair's set on first use. The getters return null for a pair that was never added.
 */
import java.util.HashSet;
import java.util.Hashtable;

import soot.jimple.spark.pag.Node;

//contexts of edges between variable nodes, keyed by a pair of numbers
public class Contexts {

  private Hashtable in = new Hashtable();
  private Hashtable out = new Hashtable();
  private HashSet create = new HashSet();
  private HashSet staticField = new HashSet();

  private static Long key(int from, int to) {
    // from fills the high 32 bits and to is masked to the low 32, so a negative to cannot spill
    // into from's half. For example, (1, 2) gives 4294967298, which differs from (2, 1).
    return Long.valueOf(((long)from << 32) | (to & 0xffffffffL));
  }

  //the pair's set, made on first use
  private static HashSet set(Hashtable t, int from, int to) {
    HashSet h = (HashSet)t.get(key(from, to));
    if(h == null) {
      h = new HashSet();
      t.put(key(from, to), h);
    }
    return h;
  }

  public void addIn(int from, int to, Object ctx) {
    set(in, from, to).add(ctx);
  }

  public HashSet getIn(int from, int to) {
    return (HashSet)in.get(key(from, to));
  }

  public void addOut(int from, int to, Node ctx) {
    set(out, from, to).add(ctx);
  }

  public void addOut(int from, int to, HashSet ctx) {
    set(out, from, to).addAll(ctx);
  }

  public HashSet getOut(int from, int to) {
    return (HashSet)out.get(key(from, to));
  }

  public void setCreate(int from, int to) {
    create.add(key(from, to));
  }

  public boolean getCreate(int from, int to) {
    return create.contains(key(from, to));
  }

  public void setStaticField(int from, int to) {
    staticField.add(key(from, to));
  }

  public boolean getStaticField(int from, int to) {
    return staticField.contains(key(from, to));
  }
}
