/*
 * Answers two questions over Soot's call graph: whether a method lies in the Scene's
 * reachable-method set, and which instance methods lead to a given method. reachingCallers runs a
 * depth-first walk back along incoming edges, recursing through static callers and collecting
 * instance callers. A shared walked set stops the walk on cycles.
 */
import java.util.HashSet;
import java.util.Iterator;

import soot.Scene;
import soot.SootMethod;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;

//reachability and callers over Soot's call graph
public class CallGraphInfo {

  private CallGraph cg;

  public CallGraphInfo(CallGraph cg) {
    this.cg = cg;
  }

  public CallGraph getCallGraph() {
    return cg;
  }

  public boolean isReachable(SootMethod m) {
    return Scene.v().getReachableMethods().contains(m);
  }

  /**
   * Instance methods calling m, found walking back through static callers; a static method so
   * reached (m included) that nothing calls is taken itself.
   */
  public HashSet reachingCallers(SootMethod m) {
    HashSet callers = new HashSet();
    walkBack(m, callers, new HashSet());
    return callers;
  }

  private void walkBack(SootMethod m, HashSet callers, HashSet walked) {
    if(!walked.add(m)) return;
    Iterator edges = cg.edgesInto(m);
    // A static method with no incoming edges ends the walk and is recorded itself, so the result
    // is never empty when m is an uncalled static method.
    if(!edges.hasNext() && m.isStatic()) callers.add(m);
    while(edges.hasNext()) {
      SootMethod src = ((Edge)edges.next()).src();
      if(src.isStatic()) walkBack(src, callers, walked);
      else callers.add(src);
    }
  }
}
