/*
 * Adapts one Contexts to pairs of AllocNodes by keying each pair on the nodes' getNumber values,
 * so nodes sharing a number share entries. Every call goes straight through to the matching
 * Contexts method. The getters return null for a pair never filled.
 */
import java.util.HashSet;
import java.util.Iterator;

import soot.jimple.spark.pag.AllocNode;

//edge contexts lifted to pairs of abstract objects, keyed by their numbers
public class ObjContexts {

  private Contexts contexts = new Contexts();

  public ObjContexts(ObjGraphAnalysis objGraph) {
  }

  public void setCreate(AllocNode from, AllocNode to) {
    contexts.setCreate(from.getNumber(), to.getNumber());
  }

  public boolean getCreate(AllocNode from, AllocNode to) {
    return contexts.getCreate(from.getNumber(), to.getNumber());
  }

  public void setStaticField(AllocNode from, AllocNode to) {
    contexts.setStaticField(from.getNumber(), to.getNumber());
  }

  public boolean getStaticField(AllocNode from, AllocNode to) {
    return contexts.getStaticField(from.getNumber(), to.getNumber());
  }

  //ctx is copied into the pair's own set, whatever seenCtx says
  public void addIn(AllocNode from, AllocNode to, HashSet ctx, boolean seenCtx) {
    Iterator i = ctx.iterator();
    while(i.hasNext()) {
      contexts.addIn(from.getNumber(), to.getNumber(), i.next());
    }
  }

  public void addOut(AllocNode from, AllocNode to, HashSet ctx, boolean seenCtx) {
    // The whole set is handed to Contexts' HashSet overload, which adds all its elements to the
    // pair's own set, as addIn does one at a time.
    contexts.addOut(from.getNumber(), to.getNumber(), ctx);
  }

  public HashSet getIn(AllocNode from, AllocNode to) {
    return contexts.getIn(from.getNumber(), to.getNumber());
  }

  public HashSet getOut(AllocNode from, AllocNode to) {
    return contexts.getOut(from.getNumber(), to.getNumber());
  }
}
