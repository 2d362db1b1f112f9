/*
 * Unit checks of the pieces of the ownership analysis: the Contexts and ObjContexts tables keyed
 * by ordered pairs, the Edges table, caller and reachability answers from CallGraphInfo,
 * return-variable collection in ObjGraphAnalysis, and virtual dispatch through
 * PtIntersection.resolver. Most tests first call OwnershipAnalysisTest.run, which compiles the
 * sample PROGRAM and runs the analysis, so that Scene.v() holds that program's classes, call graph
 * and points-to graph. The tests then look methods up by signature in that Scene.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import soot.ArrayType;
import soot.RefType;
import soot.Scene;
import soot.SootMethod;
import soot.Type;
import soot.jimple.spark.pag.AllocNode;
import soot.jimple.spark.pag.PAG;

public class AnalysisRulesTest {

  /**
   * Builds an unordered expected value, so assertEquals compares contents only; duplicates
   * collapse.
   */
  private static HashSet set(Object... items) {
    return new HashSet(Arrays.asList(items));
  }

  @Test
  public void contextsKeepEachPairApart() {
    Contexts c = new Contexts();
    // A pair never seen answers null, not an empty set.
    assertNull(c.getIn(1, 2));
    assertNull(c.getOut(1, 2));
    c.addIn(1, 2, "a");
    c.addIn(1, 2, "b");
    assertEquals(set("a", "b"), c.getIn(1, 2));
    // Pairs are ordered: (2, 1) is a different key from (1, 2).
    assertNull(c.getIn(2, 1));
    HashSet from = set("x", "y");
    c.addOut(3, 4, from);
    // The assert below requires that the set stored by addOut is independent of from, so adding z
    // afterwards must not show up.
    from.add("z");
    assertEquals(set("x", "y"), c.getOut(3, 4));
    // In and out sets are kept apart even for the same pair.
    assertNull(c.getIn(3, 4));
    c.setCreate(5, 6);
    c.setStaticField(6, 5);
    assertTrue(c.getCreate(5, 6) && c.getStaticField(6, 5));
    // Flags set on one ordered pair are visible neither on its reverse nor on any other pair.
    assertFalse(c.getCreate(6, 5) || c.getStaticField(5, 6) || c.getCreate(5, 7));
  }

  @Test
  public void objContextsHoldTheirOwnUnion() throws Exception {
    OwnershipAnalysisTest.run();
    PAG pag = (PAG)Scene.v().getPointsToAnalysis();
    // Allocation nodes made in the analysed program's PAG serve as the pair keys.
    AllocNode a = pag.makeAllocNode("a", RefType.v("Item"), null);
    AllocNode b = pag.makeAllocNode("b", RefType.v("Item"), null);
    ObjContexts oc = new ObjContexts(null);
    HashSet ctx = set("x");
    oc.addIn(a, b, ctx, false);
    oc.addOut(a, b, ctx, true);
    // ctx is already stored under both in and out when it changes here; the asserts show that
    // neither stored set picks up later.
    ctx.add("later");
    oc.addIn(a, b, set("y"), true);
    // The second addIn merges y into the existing x rather than replacing it.
    assertEquals(set("x", "y"), oc.getIn(a, b));
    assertEquals(set("x"), oc.getOut(a, b));
    assertNull(oc.getIn(b, a));
    oc.setCreate(a, b);
    assertTrue(oc.getCreate(a, b) && !oc.getCreate(b, a) && !oc.getStaticField(a, b));

    Edges e = new Edges();
    e.add(a, b);
    assertTrue(e.containsEdge(a, b) && !e.containsEdge(b, a));
    // getEdgeTable maps each source node to the set of its targets.
    assertEquals(set(b), e.getEdgeTable().get(a));
  }

  @Test
  public void callersAreInstanceMethodsOrUncalledStatics() throws Exception {
    OwnershipAnalysisTest.run();
    Scene s = Scene.v();
    CallGraphInfo cgi = new CallGraphInfo(s.getCallGraph());
    SootMethod main = s.getMethod("<Main: void main(java.lang.String[])>");
    // build is called only by the static make, which Owner's constructor calls, so the walk passes
    // up through make and stops at the instance method <init>.
    assertEquals(set(s.getMethod("<Owner: void <init>(Item)>")),
        cgi.reachingCallers(s.getMethod("<Factory: Item build()>")));
    // r calls itself, yet the answer is main, the uncalled static that calls it.
    assertEquals(set(main), cgi.reachingCallers(s.getMethod("<Factory: Item r(int)>")));
    // An uncalled static is its own reaching caller.
    assertEquals(set(main), cgi.reachingCallers(main));
    assertTrue(cgi.isReachable(main));
    // No call from main leads to Item.toString, so it is not reachable.
    assertFalse(cgi.isReachable(s.getMethod("<Item: java.lang.String toString()>")));
    assertTrue(PAGGenerate.isUserClass("Owner"));
    // Only classes defined by the analysed program count; a library class, an array type name and
    // an unknown name do not.
    assertFalse(PAGGenerate.isUserClass("java.lang.Object") || PAGGenerate.isUserClass("Item[]")
        || PAGGenerate.isUserClass("Nope"));
  }

  @Test
  public void aGetterOfAFieldOfThisIsARetVar() throws Exception {
    OwnershipAnalysisTest.run();
    ObjGraphAnalysis g = new ObjGraphAnalysis();
    g.analyze((PAG)Scene.v().getPointsToAnalysis(), new CallGraphInfo(Scene.v().getCallGraph()));
    SootMethod getter = Scene.v().getMethod("<Owner: Item mine()>");
    g.processMethod(getter);
    // The expected single return value is the field read of mine on r0, the local holding this; a
    // missing entry would print null and fail.
    assertEquals("[r0.<Owner: Item mine>]", String.valueOf(g.retVars.get(getter)));
  }

  private static HashSet resolve(Type receiver, Type declared, String subSig) {
    HashSet targets = new HashSet();
    // The sub-signature string is turned into Soot's numbered form, with findOrAdd registering it
    // if it is new; the resolved methods are added into targets.
    PtIntersection.resolver.resolve(receiver, declared, Scene.v().getSubSigNumberer().findOrAdd(subSig),
        null, targets);
    return targets;
  }

  @Test
  public void resolveDispatchesUpFromTheReceiver() throws Exception {
    OwnershipAnalysisTest.run();
    Scene s = Scene.v();
    RefType object = RefType.v("java.lang.Object");
    RefType item = RefType.v("Item");
    String toString = "java.lang.String toString()";
    // An Item receiver finds Item's own override even though the call is declared on Object.
    assertEquals(set(s.getMethod("<Item: java.lang.String toString()>")), resolve(item, object, toString));
    assertEquals(set(s.getMethod("<java.lang.Object: java.lang.String toString()>")),
        resolve(RefType.v("Owner"), object, toString));
    assertEquals(set(s.getMethod("<java.lang.Object: int hashCode()>")),
        resolve(ArrayType.v(item, 1), object, "int hashCode()"));
    // Owner is not a subtype of the declared type Item, and the result is empty.
    assertTrue(resolve(RefType.v("Owner"), item, toString).isEmpty());
  }
}
