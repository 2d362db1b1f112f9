/*
 * Builds an object graph whose nodes are Spark abstract objects, for a program analyzed with Soot.
 * analyze stores the PAG and call-graph info and creates a root variable and a root object.
 * processMethod is then run per method: it scans Jimple statements and records variable-level
 * inflow edges (a value stored into a field or array of a base, or passed as an argument to a call
 * on it) and outflow edges (a value read from a field, array or call, or newly created).
 * processSets then lifts edges recorded in static methods to their callers. It also expands each
 * variable edge into edges between the objects the two variables may point to, kept in StackEdges
 * and its inverse with create, static-field, in or out contexts that the query methods read.
 */
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import soot.Local;
import soot.NullType;
import soot.PointsToSet;
import soot.RefLikeType;
import soot.SootMethod;
import soot.Value;
import soot.ValueBox;
import soot.jimple.ArrayRef;
import soot.jimple.AssignStmt;
import soot.jimple.CastExpr;
import soot.jimple.Constant;
import soot.jimple.FieldRef;
import soot.jimple.InstanceFieldRef;
import soot.jimple.InstanceInvokeExpr;
import soot.jimple.InterfaceInvokeExpr;
import soot.jimple.InvokeExpr;
import soot.jimple.NewArrayExpr;
import soot.jimple.ReturnStmt;
import soot.jimple.SpecialInvokeExpr;
import soot.jimple.StaticInvokeExpr;
import soot.jimple.Stmt;
import soot.jimple.VirtualInvokeExpr;
import soot.jimple.internal.JReturnStmt;
import soot.jimple.spark.pag.AllocDotField;
import soot.jimple.spark.pag.AllocNode;
import soot.jimple.spark.pag.LocalVarNode;
import soot.jimple.spark.pag.Node;
import soot.jimple.spark.pag.PAG;
import soot.jimple.spark.pag.VarNode;
import soot.jimple.spark.sets.P2SetVisitor;
import soot.jimple.toolkits.callgraph.CallGraph;
import soot.jimple.toolkits.callgraph.Edge;

//contains the object graph
public class ObjGraphAnalysis {

  /**
   * Maps a method to the set of InstanceFieldRefs on its own "this" that it returns; filled at the
   * end of processMethod only when every returned value is defined by such a field read.
   */
  public Hashtable retVars = new Hashtable();

  //set of all abstract objects allocated in user code (directly or indirectly)
  public HashSet userAllocs = new HashSet();

  //object graph edges
  public Hashtable StackEdges = new Hashtable();

  //inverse of above
  private Hashtable StackEdgesInverse = new Hashtable();

  //set of AllocNodes that may self-alias
  public HashSet selfLoop = new HashSet();
  //the root AllocNode
  public AllocNode rootAllocNode;

  //the root VarNode
  public VarNode rootNode;


  //the underlying call graph
  public CallGraphInfo cgi;

  //Keeps track of "this" variables for each method
  public Hashtable thisMethodVars = new Hashtable();

  //Keeps track of the bodies for each method
  public Hashtable bodies = new Hashtable();

  //annotated points-to graph
  private PAG pag;

  //edge contexts between variable nodes
  private Contexts contexts = new Contexts();

  //edge contexts between abstract objects
  private ObjContexts objContexts = new ObjContexts(this);

  //set of "this" locals
  private HashSet thisVars = new HashSet();

  private static int num_edges = 0;

  //library call targets that never create object-graph edges
  private static int NUM_TARGETS = 5;
  /**
   * Substrings, not full signatures: isInnocuous matches a target if its signature merely contains
   * one of these, so "Exception: void <init>()>" covers the no-argument constructor of any class
   * whose name ends in Exception.
   */
  private static String[] innocuousTargets = initInnocuousTargets();

  //points-to graph inflow representation
  private Hashtable inEdges = new Hashtable();

  //points-to graph outflow representation
  private Hashtable outEdges = new Hashtable();

  //outflow edges from static methods
  private Hashtable staticOutEdges = new Hashtable();

  //inflow edges recorded in static methods
  private Hashtable staticInEdges = new Hashtable();
  /**
   * Keyed by the numbers of the two variable nodes; the recorded context is the static SootMethod
   * itself, which processStatic later replaces by each caller's receiver or the root node.
   */
  private Contexts staticInContexts = new Contexts();

  /* object graph compaction */

  private Hashtable theHashedVarSets = new Hashtable();

  Hashtable AllocReps = new Hashtable();
  Hashtable theHashedAllocs = new Hashtable();

  /**
   * Maps a method's "this" Local to the narrowed set of receiver objects computed by getNewThis;
   * only holds an entry when the narrowing removed at least one object.
   */
  private Hashtable newThisSets = new Hashtable();

  /**
   * Returns the live table, not a copy, so changes by the caller affect the self-loop computation
   * in processMethod.
   */
  public Hashtable getThisSets() {
    return newThisSets;
  }


  /**
   * The array length must equal NUM_TARGETS, since isInnocuous loops up to that constant rather
   * than the array length.
   */
  static String[] initInnocuousTargets() {
    String[] theValues = new String[NUM_TARGETS];
    theValues[0] = "<java.lang.Object: void <clinit>()>";
    theValues[1] = "Exception: void <init>()>";
    theValues[2] = "Exception: void <init>(java.lang.String)>";
    theValues[3] = "Exception: void <init>(int)>";
    theValues[4] = "java.lang.System: void arraycopy(";
    return theValues;
  }

  /**
   * Substring test against each entry; e.g. "<java.io.IOException: void <init>()>" contains
   * "Exception: void <init>()>" and is innocuous.
   */
  private boolean isInnocuous(String theMethodSig) {

    for(int i = 0; i < NUM_TARGETS; i++) {
      if(theMethodSig.indexOf(innocuousTargets[i]) >= 0) {
	return true;
      }
    }
    return false;
  }

  public CallGraph getCallGraph() {
    return cgi.getCallGraph();
  }

  /**
   * Must run after processStatic, which adds the lifted static edges into outEdges and inEdges
   * that this loop reads. The direction codes passed on are 0 in, 1 out, 2 create, 3 static field.
   */
  private void constructObjectGraph() {
    System.out.println("Building the object graph!");
    int totOut=0;
    Enumeration e = outEdges.keys();
    while(e.hasMoreElements()) {
      VarNode from = (VarNode)e.nextElement();
      HashSet theReached = (HashSet)outEdges.get(from);
      Iterator i = theReached.iterator();
      while(i.hasNext()) {
	VarNode to = (VarNode)i.next();
	totOut++;
	// The three context kinds are tested independently, so one variable pair can yield create,
	// static-field and out object edges at once.
	if(contexts.getCreate(from.getNumber(), to.getNumber())) {
	  addStackEdgesWithContext(from, to, 2, null);
	}
	if(contexts.getStaticField(from.getNumber(), to.getNumber())) {
	  addStackEdgesWithContext(from, to, 3, null);
	}
	if(contexts.getOut(from.getNumber(), to.getNumber()) != null) {
	  addStackEdgesWithContext(from,to,1,contexts.getOut(from.getNumber(),to.getNumber()));
	}
      }
    }
    System.out.println("Done with outEdges, a total of " + totOut);
    int totIn=0;
    Enumeration ee = inEdges.keys();
    while(ee.hasMoreElements()) {
      VarNode from = (VarNode)ee.nextElement();
      HashSet h = (HashSet)inEdges.get(from);
      Iterator i = h.iterator();
      while(i.hasNext()) {
	VarNode to = (VarNode)i.next();
	totIn++;
	// A "this" local that was stored into another object or passed as an argument makes every
	// object it may point to a self-loop candidate.
	if(thisVars.contains(to.getVariable())) {
	  selfLoop.addAll(getAllocNodes((Local)to.getVariable()));
	}
	// An in edge with no recorded context is attributed to the root variable, so every in edge
	// ends up with at least one context.
	HashSet theCtx = contexts.getIn(from.getNumber(), to.getNumber());
	if(theCtx != null) {
	  addStackEdgesWithContext(from, to, 0, theCtx);
	} else {
	  HashSet ctx = new HashSet();
	  ctx.add(rootNode);
	  addStackEdgesWithContext(from,to,0,ctx);
	}
      }
    }
    System.out.println("Done with in edges, a total of: " + totIn);
    System.out.println("DONE with constructObjectGraph");
  }

  /**
   * Lifts the edges recorded under a static method (or a static-method context) to the callers
   * reported by cgi.reachingCallers. It relies on thisMethodVars having an entry for every
   * non-static caller, which processMethod fills, so all methods must be processed first.
   */
  private void processStatic() {
    //edges recorded in a static method are attributed to the receiver
    //of each reaching caller, or to root for static callers
    Enumeration skeys = staticOutEdges.keys();
    while(skeys.hasMoreElements()) {
      SootMethod fromMethod = (SootMethod)skeys.nextElement();
      HashSet outNodes = (HashSet)staticOutEdges.get(fromMethod);
      Iterator allCallers = cgi.reachingCallers(fromMethod).iterator();
      while(allCallers.hasNext()) {
	SootMethod currentMethod = (SootMethod)allCallers.next();
	Node fakeLocal;
	// Static callers have no receiver, so the root variable stands in as the owner of the edges.
	if(currentMethod.isStatic()) {
	  //this is a kind of hack
	  fakeLocal = rootNode;
	} else {
	  Local thisLocal = (Local)thisMethodVars.get(currentMethod);
	  fakeLocal = addNewRep((VarNode)pag.findLocalVarNode(thisLocal).getReplacement());
	}
	Iterator allOutNodes = outNodes.iterator();
	while(allOutNodes.hasNext()) {
	  VarNode o = (VarNode)allOutNodes.next();
	  // Outflow sets for the caller's receiver are created lazily and merged with any edges it
	  // already owns.
	  HashSet reachable = (HashSet)outEdges.get(fakeLocal);
	  if(reachable == null) {
	    reachable = new HashSet();
	    outEdges.put(fakeLocal,reachable);
	  }
	  reachable.add(o);
	  // Context flags were stored under the method's number; they are copied to the receiver
	  // node's number so constructObjectGraph finds them under the pair it iterates.
	  if(contexts.getCreate(fromMethod.getNumber(),o.getNumber())) {
	    contexts.setCreate(fakeLocal.getNumber(),o.getNumber());
	  }
	  if(contexts.getStaticField(fromMethod.getNumber(), o.getNumber())) {
	    contexts.setStaticField(fakeLocal.getNumber(), o.getNumber());
	  }
	  if(contexts.getOut(fromMethod.getNumber(),o.getNumber()) != null) {
	    contexts.addOut(fakeLocal.getNumber(),o.getNumber(),contexts.getOut(fromMethod.getNumber(),o.getNumber()));
	  }
	}
      }
    }
    // Static in edges go straight into inEdges; only their contexts change, from the recording
    // method to each caller's receiver node.
    Enumeration ee = staticInEdges.keys();
    while(ee.hasMoreElements()) {
      VarNode target = (VarNode)ee.nextElement();
      HashSet allToNodes = (HashSet)staticInEdges.get(target);
      Iterator k = allToNodes.iterator();
      while(k.hasNext()) {
	VarNode from = (VarNode)k.next();
	// Holds the static methods in which this store was seen, as recorded by addStaticInflowEdges.
	HashSet contextMethods =  staticInContexts.getIn(target.getNumber(), from.getNumber());
	HashSet stdEdges = (HashSet)inEdges.get(target);
	if(stdEdges == null) {
	  stdEdges = new HashSet();
	  inEdges.put(target,stdEdges);
	}
	stdEdges.add(from);
	Iterator kk = contextMethods.iterator();
	while(kk.hasNext()) {
	  SootMethod currentContext = (SootMethod)kk.next();
	  Iterator allCallers = cgi.reachingCallers(currentContext).iterator();
	  while(allCallers.hasNext()) {
	    SootMethod currentMethod = (SootMethod)allCallers.next();
	    Node fakeLocal;
	    if(currentMethod.isStatic()) {
	      fakeLocal = rootNode;
	    } else {
	      Local thisLocal = (Local)thisMethodVars.get(currentMethod);
	      fakeLocal = addNewRep((VarNode)pag.findLocalVarNode(thisLocal).getReplacement());
	    }

	    contexts.addIn(target.getNumber(), from.getNumber(), fakeLocal);
	  }
	}
      }
    }
  }

  //variables pointing to the same objects share one representative
  Node addNewRep(VarNode v) {
        // Returns one canonical node for all non-"this" variables with equal points-to sets of
        // size above one. Candidates are bucketed by set size, and a same-sized set that contains
        // a stored set equals it; e.g. a variable pointing to {a,b,c} gets the representative of
        // an earlier variable pointing to {c,a,b}. Otherwise the variable's own replacement node
        // is returned, and registered when its set is large.
        HashSet alloc = getAllocNodes((Local)v.getVariable());
        int size = alloc.size();
  // Sets of zero or one object and "this" locals are never merged, so each keeps its own node.
  if(size > 1 && !thisVars.contains(v.getVariable())) {
    Hashtable ht = (Hashtable)theHashedVarSets.get(new Integer(size));
    if(ht == null) {
      Hashtable h = new Hashtable();
      theHashedVarSets.put(new Integer(size),h);
      h.put(v.getReplacement(),alloc);
    } else {
      Enumeration k = ht.keys();
      while(k.hasMoreElements()) {
	VarNode myNode = (VarNode)k.nextElement();
	HashSet allocs = (HashSet)ht.get(myNode);
	// Equal size plus containment means the two sets are identical.
	if(alloc.containsAll(allocs)) {
	  return myNode;
	}
      }
      ht.put(v.getReplacement(),alloc);
    }
  }
    return v.getReplacement();
}

  /**
   * Expands one variable edge into object edges over the cross product of both points-to sets; the
   * root variable maps to the single root object. The context is attached only when addStackEdge
   * accepts the pair.
   */
  private void addStackEdgesWithContext(VarNode from,
      VarNode to,
      int direction,
      HashSet theContext) {

    HashSet fromCollection = new HashSet();
    if(from == rootNode) fromCollection.add(rootAllocNode);
    else  fromCollection = getAllocNodes((Local)from.getVariable());
    HashSet toCollection = getAllocNodes((Local)to.getVariable());

    // False only for the very first object pair visited, then true for the rest; the flag is
    // passed on to ObjContexts.addIn and addOut.
    boolean seenCtx = false;
    Iterator an =  fromCollection.iterator();
    while(an.hasNext()) {
      AllocNode fromNode = (AllocNode)an.next();
      Iterator bn = toCollection.iterator();
      while(bn.hasNext()) {
	AllocNode toNode = (AllocNode)bn.next();
	// Filtered pairs get no context, so the query methods report false or null for them.
	if(addStackEdge(fromNode, toNode)) {

	  if(direction == 3) {
	    objContexts.setStaticField(fromNode,toNode);

	  } else if(direction == 2) {
	   
	    objContexts.setCreate(fromNode,toNode);

	  } else if (direction == 1) {

	    objContexts.addOut(fromNode,toNode,
		theContext,
		seenCtx);
		

	  } else if (direction == 0) {

	    objContexts.addIn(fromNode,toNode,
		theContext,
		seenCtx);
	  }
	}
	seenCtx = true;
      }
    }
  }

  /**
   * Returns false for filtered pairs and otherwise records the edge in both directions, returning
   * true even when the edge already existed. Objects with no allocating method are kept only when
   * the other end is in userAllocs, so userAllocs must be complete before this runs.
   */
  private boolean addStackEdge(AllocNode src, AllocNode dst) {
    /* Filter out AllocNodes created in Java library, except
     * if the AllocNode may be referenced on root or from
     * user-space
     */
    if(src != rootAllocNode && src.getMethod() == null 
	&& !userAllocs.contains(dst)) return false;
    // Same test for the target object, keyed on the source being a user allocation.
    if(dst != rootAllocNode && dst.getMethod() == null 
	&& !userAllocs.contains(src)) return false;

    /* Additional filtering of commonly used objects */
    String srcName = src.getType().toString();
    String dstName = dst.getType().toString();
    //filter out Exceptions
    if(srcName.indexOf("Exception")>=0 
	&& srcName.indexOf("Exception") == srcName.length()-9)
      return false;
    // Matches type names whose first "Exception" occurrence is at the very end (9 is its length);
    // "Error" below uses its length 5 the same way.
    if(dstName.indexOf("Exception")>=0 
	&& dstName.indexOf("Exception") == dstName.length() -9)
      return false;
    //filter out Errors
    if(srcName.indexOf("Error")>=0 
	&& srcName.indexOf("Error") == srcName.length()-5)
      return false;
    if(dstName.indexOf("Error")>=0 
	&& dstName.indexOf("Error") == dstName.length() -5)
      return false;
    //filter out Threads
    if(srcName.indexOf("of_java.lang.Thread")>0) return false;
    // Requires the marker text after position zero of the type name.
    if(dstName.indexOf("of_java.lang.Thread")>0) return false;
    //filter out Strings (unless root object)
    if(src != rootAllocNode && srcName.equals("java.lang.String")) return false;
    if(dst != rootAllocNode && dstName.equals("java.lang.String")) return false;
    //filter out StringBuffers (unless root object)
    if(src != rootAllocNode && srcName.equals("java.lang.StringBuffer")) return false;
    if(dst != rootAllocNode && dstName.equals("java.lang.StringBuffer")) return false;

    // Forward map from object to children, with the inverse kept in step for getParentNodes.
    HashSet h = (HashSet)StackEdges.get(src);
    if(h == null) {
      h = new HashSet();
      StackEdges.put(src,h);
    }

    h.add(dst);
    h =(HashSet)StackEdgesInverse.get(dst);
    if(h == null) {
      h = new HashSet();
      StackEdgesInverse.put(dst,h);
    }

    h.add(src);
    return true;
  }

  /**
   * True only if a create context was stored for this object pair.
   */
  public boolean isCreate(AllocNode src, AllocNode dst) {
    return objContexts.getCreate(src,dst);
  }

  public boolean isIn(AllocNode src, AllocNode dst) {
    HashSet in = objContexts.getIn(src,dst);
    if(in == null) {
      return false;
    }
    else return true;
  }

  public boolean isOut(AllocNode src, AllocNode dst) {
    if(objContexts.getOut(src,dst) == null) {
      return false;
    } else return true;
  }

  public HashSet getIn(AllocNode src, AllocNode dst) {
    return objContexts.getIn(src,dst);
  }

  public HashSet getOut(AllocNode src, AllocNode dst) {
    return objContexts.getOut(src,dst);
  }

  public boolean isStatic(AllocNode src, AllocNode dst) {
    return objContexts.getStaticField(src,dst);
  }

  /**
   * Requires the three edges o1→o2, o1→o3 and o2→o3 to exist, then checks whether the edges'
   * contexts link them: o2 read out of o1 to give o3, or o3 stored into o2 from o1.
   */
  public boolean validTriple(AllocNode o1, AllocNode o2, AllocNode o3) {
    if(!getChildNodes(o1).contains(o2) ||
	!getChildNodes(o1).contains(o3) ||
	!getChildNodes(o2).contains(o3))
	return false;
    // An out context of o1→o3 is a base variable; if it may point to o2, o3 was obtained through
    // o2.
    if(isOut(o1,o3)) {
      HashSet h = objContexts.getOut(o1,o3);
      Iterator i = h.iterator();
      while(i.hasNext()) {
	VarNode theNext = (VarNode)i.next();
	if(theNext.getP2Set() != null) {
	  if(theNext.getP2Set().contains(o2)) {
	    return true;
	  }
	}
      }
    }
    // An in context of o2→o3 is the storing method's receiver; if it may point to o1, o1 put o3
    // into o2.
    if(isIn(o2,o3)) {
      HashSet h = objContexts.getIn(o2,o3);
      Iterator i = h.iterator();
      while(i.hasNext()) {
	VarNode theNext = (VarNode)i.next();
	// The root variable has no points-to set of its own, so it only matches the root object.
	if(theNext == rootNode && o1 == rootAllocNode) {
	  return true;
	}
	if(theNext.getP2Set() != null) {
	  if(theNext.getP2Set().contains(o1)) {
	    return true;
	  }
	}
      }
    }
    return false;
  }

  /**
   * Returns a new empty set when there are no parents, but otherwise the stored set itself, so
   * changing the result changes the graph.
   */
  public HashSet getParentNodes(Object a) {
    HashSet h = (HashSet)StackEdgesInverse.get(a);

    if(h == null)  return new HashSet();

    return h;
  }

  /**
   * Same rule as getParentNodes: the stored child set is returned directly when it exists.
   */
  public HashSet getChildNodes(Object a) {
    HashSet h = (HashSet)StackEdges.get(a);

    if(h == null)  return new HashSet();

    return h;
  }


  /**
   * Collects the statements of the method's active body in which any used value equals v.
   */
  private HashSet findAllUses(Value v, SootMethod theMethod) {
    HashSet set = new HashSet();
    Iterator i = (theMethod.getActiveBody().getUnits().iterator());
    while(i.hasNext()) {
      Stmt s = (Stmt)i.next();
      Iterator jj = (s.getUseBoxes().iterator());
      while(jj.hasNext()) {
	ValueBox vb = (ValueBox)jj.next();
	Value b = vb.getValue();
	if(b.equals(v)) {
	  set.add(s);
	}
      }
    }
    return set;
    
  }


  /**
   * Calls with no call-graph edges also count as innocuous, since the loop never finds a
   * non-innocuous target.
   */
  private boolean isInnocuousCall(Stmt a) {
    if(getCallGraph() == null)  
      System.out.println("NO CALL GRAPH!");

    if(!a.containsInvokeExpr()) { return false; }

    // Textual match on the statement, checked before the call graph, so any call mentioning
    // arraycopy is skipped.
    if(a.toString().indexOf("arraycopy")>=0) return true;
    // One non-innocuous target among the edges out of the call site makes the whole call relevant.
    for(Iterator j = getCallGraph().edgesOutOf(a);
	j.hasNext(); ) {
      Edge e = (Edge)j.next();
      SootMethod theMethod = (SootMethod)e.getTgt();
      if(!isInnocuous(theMethod.toString()))
	return false;
    }
    return true;
  }

  /**
   * Treats a reflective newInstance call inside a user class like an allocation; the match is on
   * the statement's text after position zero.
   */
  private boolean userNewInstance(Stmt a, SootMethod containingMethod) {
    if(!a.containsInvokeExpr()) return false;
    if(PAGGenerate.isUserClass(containingMethod.getDeclaringClass().toString())
	 && a.toString().indexOf("newInstance") > 0) return true;
    return false;
  }

  /**
   * Must run before processMethod and processSets: it fixes the PAG and call graph and creates the
   * root variable and root object used as the owner of edges that have no receiver.
   */
  public void analyze(PAG pagReference, CallGraphInfo incgi) {

    pag = pagReference;
    cgi = incgi;
    rootNode = pag.makeLocalVarNode(null,NullType.v(),null);
    rootAllocNode = pag.makeStringConstantNode("root");
  }

  //narrows the objects "this" may stand for to the receivers that dispatch to this method
  private void getNewThis(SootMethod m) {
    // Narrows the objects "this" may be by keeping only receivers at virtual or interface call
    // sites whose dispatch, resolved through PtIntersection.resolver, reaches m. The result is
    // stored only when it is strictly smaller than the full points-to set of "this".
    HashSet newThis = new HashSet();
    HashSet allThis = getAllocNodes(m.getActiveBody().getThisLocal());
    // Constructors are never narrowed.
    if(m.toString().indexOf("<init>") >= 0) return;
    Iterator edges = cgi.getCallGraph().edgesInto(m);
    while(edges.hasNext()) {
      Edge e = (Edge)edges.next();
      Stmt callSite = e.srcStmt();
      SootMethod caller = (SootMethod)e.getSrc();
      // A caller edge with no call statement, or a non-virtual call, stops narrowing for this
      // method, leaving no entry at all.
      if(callSite == null) return;
      InvokeExpr invE = callSite.getInvokeExpr();
      if(!(invE instanceof VirtualInvokeExpr) && !(invE instanceof InterfaceInvokeExpr)) return;
      InstanceInvokeExpr ie = (InstanceInvokeExpr)invE;
      Local base = (Local)ie.getBase();
      Iterator receivers = getAllocNodes(base).iterator();
      while(receivers.hasNext()) {
	AllocNode receiver = (AllocNode)receivers.next();
	HashSet targets = new HashSet();
	// Resolves the method each receiver's dynamic type would dispatch to for this call's
	// subsignature and adds the results to targets.
	PtIntersection.resolver.resolve(receiver.getType(), base.getType(),
	    ie.getMethodRef().getSubSignature(), caller, targets);
	if(targets.contains(m)) {
	  newThis.add(receiver);
	}
      }
    }
    // Keeps only receivers that "this" may actually point to.
    newThis.retainAll(allThis);
    if(newThis.size() < allThis.size()) {
      newThisSets.put(m.getActiveBody().getThisLocal(), newThis);
    }
  }

  /**
   * Maps each reference-typed left-hand Value to every right-hand Value assigned to it; shared
   * across all processed methods and read when computing retVars.
   */
  public Hashtable defs = new Hashtable();

  /**
   * Order matters: static edges must be lifted before the object graph is built from outEdges and
   * inEdges.
   */
  public void processSets() {
    processStatic();
    constructObjectGraph();
  }

  /**
   * Returns a fresh set of the Spark nodes in the local's points-to set, empty when
   * pag.reachingObjects reports nothing.
   */
  public HashSet getAllocNodes(Local l) {
    final HashSet alloc = new HashSet();
    PointsToSet p = pag.reachingObjects(l);
    LocalVarNode localVar = pag.findLocalVarNode(l);
    if(!p.isEmpty()) {
      localVar.getP2Set().forall(
	  new P2SetVisitor() {
	public final void visit(Node n) {
	alloc.add(n);
	}
	});
    }

    return alloc;
  }

  /**
   * Collects the objects a given object's field may point to, as a new set.
   */
  public HashSet getAllocNodesForField(AllocDotField f) {
    final HashSet alloc = new HashSet();
    f.getP2Set().forall(
	new P2SetVisitor() {
      public final void visit(Node n) {
      alloc.add(n);
      }
      });
    return alloc;
  }

  /**
   * Records a store seen in a static method: n2 flows into n1, with the method as context for
   * processStatic to replace later.
   */
  private void addStaticInflowEdges(Local v1, Local v2, SootMethod m) {
    if(pag==null) {
      return;
    }
    Node n1 = addNewRep((VarNode)pag.findLocalVarNode(v1).getReplacement());
    Node n2 = addNewRep((VarNode)pag.findLocalVarNode(v2).getReplacement());
    HashSet toSet = (HashSet)staticInEdges.get(n1);
    if(toSet == null) {
      toSet = new HashSet();
      staticInEdges.put(n1,toSet);
    }

    toSet.add(n2);
    // Context keys are the numbers of the representative nodes, not of the original locals.
    staticInContexts.addIn(n1.getNumber(), n2.getNumber(), m);
  }

  /**
   * Records that v2 is stored into (or passed to) v1 inside a method whose receiver is vContext;
   * every local goes through addNewRep so equal points-to sets share one key.
   */
  private void addInflowEdges(Local v1, Local v2, Local vContext) {
    if(pag==null) {
      return;
    }
    Node n1 = addNewRep((VarNode)pag.findLocalVarNode(v1).getReplacement());

    Node n2 = addNewRep((VarNode)pag.findLocalVarNode(v2).getReplacement());

    Node nThis = addNewRep((VarNode)pag.findLocalVarNode(vContext).getReplacement());
    // The receiver of the enclosing method is the context under which the store happened.
    contexts.addIn(n1.getNumber(), n2.getNumber(), nThis);

    HashSet toSet = (HashSet)inEdges.get(n1);
    if(toSet == null ) {
      toSet = new HashSet();	
    }

    toSet.add(n2);
    inEdges.put(n1,toSet);
  }

  /**
   * Variant for static methods: the edge is kept under the method itself, and flags and contexts
   * are keyed by the method's number until processStatic moves them to callers.
   */
  private void addOutflowEdges(SootMethod m1, Local v1,
      boolean create, Local nThis,
      boolean isStatic) {
    if(pag==null) {
      return;
    }
    Node n1 = addNewRep((VarNode)pag.findLocalVarNode(v1).getReplacement());

    // staticOutEdges maps a static method to all the variables it obtains.
    HashSet toSet = (HashSet)staticOutEdges.get(m1);
    if(toSet == null ) {
      toSet = new HashSet();
    }

    toSet.add(n1);
    staticOutEdges.put(m1,toSet);

    // Exactly one context kind is stored per call: create when no base is given, else static
    // field, else an out edge whose context is the base the value was read from.
    if(create && nThis == null) {
      contexts.setCreate(m1.getNumber(),n1.getNumber());
    } else if (isStatic) {
      contexts.setStaticField(m1.getNumber(),n1.getNumber());
    } else {
      Node nC = addNewRep((VarNode)pag.findLocalVarNode(nThis).getReplacement());
      contexts.addOut(m1.getNumber(),n1.getNumber(),nC);
    }
  }

  /**
   * Records that v2 is obtained by code running on receiver v1, either created, read from a static
   * field, or read from a base nThis.
   */
  private void addOutflowEdges(Local v1, Local v2,
      boolean create,
      Local nThis,
      boolean isStatic) {
    if(pag==null) {
      return;
    }

    Node n1 = addNewRep((VarNode)pag.findLocalVarNode(v1).getReplacement());

    Node n2 = addNewRep((VarNode)pag.findLocalVarNode(v2).getReplacement());

    HashSet toSet = (HashSet)outEdges.get(n1);
    if(toSet == null ) {
      toSet = new HashSet();

    }

    toSet.add(n2);
    outEdges.put(n1,toSet);

    if(create && nThis == null) {
      contexts.setCreate(n1.getNumber(),n2.getNumber());
    } else if (isStatic) {
      contexts.setStaticField(n1.getNumber(),n2.getNumber());
    } else {
      Node nC = addNewRep((VarNode)pag.findLocalVarNode(nThis).getReplacement());
      contexts.addOut(n1.getNumber(),n2.getNumber(),nC);
    }

  }

  /**
   * False for static methods, which have no "this" local.
   */
  private boolean isThisRef(Local v, SootMethod m) {
    if(m.isStatic())
      return false;

    return (v == m.getActiveBody().getThisLocal());
  }

  /**
   * Handles stores: a reference-typed local written into a field or array element of a base
   * becomes an inflow edge from the base to the stored local. Stores into fields of "this" are
   * skipped.
   */
  private void processLI(Value leftOp, Value rightOp, SootMethod m) {
    //Left is FieldRef or ArrayRef
    if(leftOp instanceof InstanceFieldRef) {
      Value base = ((InstanceFieldRef)leftOp).getBase();
      // Writes into the method's own receiver add no edge.
      if(isThisRef((Local)base, m)) return;
      if(!(base instanceof Local)) {
	System.out.println("SOMETHING WRONG: unknown kind of LI");
	return;
      }
      if(!(rightOp instanceof Local) ||
	  !(rightOp.getType() instanceof RefLikeType))
	return;
      if(m.isStatic()) {
	addStaticInflowEdges((Local)base,(Local)rightOp,m);
      } else {
	addInflowEdges((Local)base,(Local)rightOp, m.getActiveBody().getThisLocal());
      }
    } else if(leftOp instanceof ArrayRef) {
      Value base = ((ArrayRef)leftOp).getBase();
      if(!(base instanceof Local)) {
	System.out.println("SOMETHING WRONG: unknown kind of Array LI");
	return;
      }
      if(!(rightOp.getType() instanceof RefLikeType) ||
	  !(rightOp instanceof Local))
	return;
      if(m.isStatic()) {
	addStaticInflowEdges((Local)base,(Local)rightOp,m);
      } else {
	addInflowEdges((Local)base,(Local)rightOp, m.getActiveBody().getThisLocal());
      }
    }
  }

  /**
   * Handles reads into reference-typed locals: a field or array element of a base becomes an out
   * edge from the method's receiver (or the static method) with the base as context; any other
   * right side is handled as a static field read.
   */
  private void processRI(Value leftOp, Value rightOp, SootMethod m) {
    if(!(leftOp.getType() instanceof RefLikeType))
      return;

    // Reads from fields of "this" are skipped, since the receiver already owns them.
    if(rightOp instanceof InstanceFieldRef) {
      Value base = ((InstanceFieldRef)rightOp).getBase();
      if(isThisRef((Local)base, m)) return;
      if(!(base instanceof Local) ||
	  !(leftOp instanceof Local)) {
	System.out.println("SOMETHING WRONG: unknown kind of RI");
	return;
      }
      if(m.isStatic()) {
	addOutflowEdges(m,(Local)leftOp, false, (Local)base, false);
      } else {
	addOutflowEdges(m.getActiveBody().getThisLocal(), (Local)leftOp, false, (Local)base, false);
      }
    } else if( rightOp instanceof ArrayRef ) {
      Value base = ((ArrayRef)rightOp).getBase();
      if(!(base instanceof Local) ||
	  !(leftOp instanceof Local)) {
	System.out.println("SOMETHING WRONG: unknown kind of Array RI");
	return;
      }
      if(m.isStatic()) {
	addOutflowEdges(m,(Local)leftOp,  false, (Local)base, false);
      } else {
	addOutflowEdges(m.getActiveBody().getThisLocal(), (Local)leftOp, false, (Local)base, false);
      }
    }
    else {
      //static field read
      if (m.isStatic()) {
	// No base exists here, so the static flag marks the read instead of a context.
	addOutflowEdges(m, (Local)leftOp, false, null, true);
      } else {
	addOutflowEdges(m.getActiveBody().getThisLocal(), (Local)leftOp, false, null, true);
      }
    }
  }

  /**
   * Handles instance calls: each non-constant reference argument becomes an inflow edge into the
   * call's base, and a reference result assigned to leftOp becomes an out edge with the base as
   * context. leftOp is null for calls whose result is not assigned.
   */
  private void processVC(Value leftOp, Value invoke, SootMethod m) {

    // Any call whose text mentions "equals" is ignored entirely.
    int prev = invoke.toString().indexOf("equals");
    if(prev >= 0) return;
    List argList;
    InstanceInvokeExpr ie = (InstanceInvokeExpr)invoke;
    Value base = ie.getBase();

    // Calls on the method's own receiver add no edges.
    if(isThisRef((Local)base, m)) return;
    argList = ie.getArgs();
    Iterator iter = argList.iterator();
    while(iter.hasNext()) {

      Object aValue = iter.next();
      if (aValue instanceof Constant) {
	continue;
      }
      Local b = (Local)aValue;

      if(!(b.getType() instanceof RefLikeType)) continue;
      if(m.isStatic())
	addStaticInflowEdges((Local)base,(Local)b, m);
      else
	addInflowEdges((Local)base,(Local)b, m.getActiveBody().getThisLocal());

    }
    // A discarded or primitive result adds no out edge.
    if (leftOp==null || !(leftOp.getType() instanceof RefLikeType)) return;

    if(m.isStatic())
      addOutflowEdges(m, (Local)leftOp, false, (Local)base, false);
    else
      addOutflowEdges(m.getActiveBody().getThisLocal(), (Local)leftOp, false, (Local)base, false);
  }

  /**
   * Handles allocations through a constructor call or user newInstance: arguments flow into the
   * new object, then the object itself is recorded as created by the enclosing receiver or static
   * method.
   */
  private void processSpecial(Value leftOp, InstanceInvokeExpr ie, SootMethod m, boolean simplifyThis) {
    List argList;
    Value base = ie.getBase();

    if(isThisRef((Local)base, m)) return;
    argList = ie.getArgs();

    Iterator iter = argList.iterator();
    Value aValue;
    while(iter.hasNext()) {
      aValue = (Value)iter.next();
      if (aValue instanceof Constant) continue;
      Local b = (Local)aValue;
      if(!(b.getType() instanceof RefLikeType)) continue;
      if(m.isStatic()) {
	addStaticInflowEdges((Local)base, (Local)b, m);
      } else {
	addInflowEdges((Local)base, (Local)b, m.getActiveBody().getThisLocal());
      }
    }

    //the created object flows out of the method
    if (m.isStatic()) {
      // The create flag with no base makes addOutflowEdges store a create context.
      addOutflowEdges(m, (Local)leftOp, true, null, false);
    } else {
      addOutflowEdges(m.getActiveBody().getThisLocal(), (Local)leftOp, true, null,false);
    }
  }

    /**
     * A new array is recorded as created by the method's receiver, or by the static method itself.
     */
    private void processNewArray(Value leftOp, SootMethod m) {

      if (m.isStatic()) {
	addOutflowEdges(m, (Local)leftOp, true, null, false);
      }
      else {
	addOutflowEdges(m.getActiveBody().getThisLocal(), (Local)leftOp, true, null, false);
      }
    }

      /**
       * Scans one method's statements and records its edges; all reachable methods must be
       * processed before processSets. Native and abstract methods, unreachable methods and static
       * methods outside user classes are skipped.
       */
      public void processMethod(SootMethod sm1){
	if(sm1.isNative() || sm1.isAbstract()) return;
	if(!cgi.isReachable(sm1)) {
	  return;
	}
	//library statics are skipped
	if(sm1.isStatic() && !PAGGenerate.isUserClass(sm1.getDeclaringClass().toString())) {
	  return;
	}
	// Registers the receiver local so processStatic can map this method to its receiver and later
	// phases can treat it as a "this" variable; getNewThis needs the call graph already set.
	if(!sm1.isStatic()) {
	   Local thisLocal = sm1.getActiveBody().getThisLocal();
	   thisMethodVars.put(sm1, thisLocal);
	   thisVars.add(thisLocal);
	   getNewThis(sm1);
	}

	// Objects built by user-class constructors join userAllocs, which lets addStackEdge keep edges
	// to library-allocated objects they reach.
	if(sm1.getName().compareTo("<init>")==0 && PAGGenerate.isUserClass(sm1.getDeclaringClass().getType().toString())) {
	    userAllocs.addAll(getAllocNodes(sm1.getActiveBody().getThisLocal()));
	}

    HashSet candidateReturns = new HashSet();

    // Stored before the PAG check, so bodies is filled even when no points-to analysis is present.
    bodies.put(sm1,sm1.getActiveBody());

    if(pag==null){
      System.out.println("No points-to Analysis!");
      return;
    }

    cgi.reachingCallers(sm1);

    //runs one statement ahead of the main loop
    Iterator nextIter = sm1.getActiveBody().getUnits().iterator();
    // nextIter is advanced once so that in the loop nextSt is always the statement after st, or
    // null at the end.
    if(nextIter.hasNext()) nextIter.next();

    Iterator bodyIter = sm1.getActiveBody().getUnits().iterator();
    while(bodyIter.hasNext()) {
      Stmt st = (Stmt)bodyIter.next();
      Stmt nextSt;
      if(nextIter.hasNext()) nextSt = (Stmt)nextIter.next();
      else nextSt = null;

      // Calls whose every target is innocuous are dropped before any edge or return bookkeeping.
      if(isInnocuousCall(st)) { 
	continue;}

       // Does not skip the statement; it still goes through the checks below.
       if(st instanceof AssignStmt &&
	  ((AssignStmt)st).getRightOp() instanceof NewArrayExpr) {
	 processNewArray(((AssignStmt)st).getLeftOp(), sm1);
       }

      //a method returning "this" makes its receiver self-aliasing
      if(!sm1.isStatic() && sm1.getReturnType() instanceof RefLikeType) {
	if(st instanceof JReturnStmt) {
	  JReturnStmt retStmt = (JReturnStmt)st;
	  // Every returned operand becomes a candidate for the retVars check after the loop.
	  candidateReturns.add(retStmt.getOp());
	  if(retStmt.getOp() != null &&
	      retStmt.getOp() == sm1.getActiveBody().getThisLocal()) {
	    Local thisLocal = sm1.getActiveBody().getThisLocal();
	    if(newThisSets.get(thisLocal) != null) {
	      selfLoop.addAll((HashSet)newThisSets.get(thisLocal));
	    } else {
	      selfLoop.addAll(getAllocNodes(thisLocal));
	    }
	  }
	}
      }

      // Only statements with a call, array access or field access can add edges; plain copies and
      // returns stop here.
      if (!st.containsInvokeExpr() && !st.containsArrayRef() &&
	  !st.containsFieldRef()) {
	continue;
      }

      if (st instanceof AssignStmt) {
	AssignStmt as = (AssignStmt)st;
	Value leftOp = as.getLeftOp();
	Value rightOp = as.getRightOp();

	// Only assignments that reach this point are recorded in defs.
	if(leftOp.getType() instanceof RefLikeType) {
	  HashSet defSet = (HashSet)defs.get(leftOp);
	  if(defSet == null) {
	    defSet = new HashSet();
	    defs.put(leftOp, defSet);
	  }
	  defSet.add(rightOp);
	}

	//a cast right after the assignment stands for the assigned value
	if(nextSt instanceof AssignStmt &&
	    ((AssignStmt)nextSt).getRightOp() instanceof CastExpr &&
	    leftOp.equals(((CastExpr)((AssignStmt)nextSt).getRightOp()).getOp())) {
	  // For "x = a.f; y = (T) x", edges are recorded for y instead of x.
	  leftOp = ((AssignStmt)nextSt).getLeftOp();
	}

	// A left side that is neither field nor array is a read or call result; field and array left
	// sides are stores handled by processLI.
	if(!(leftOp instanceof FieldRef) && !(leftOp instanceof ArrayRef)) {
	  if(leftOp instanceof Local &&
	      (rightOp instanceof FieldRef || rightOp instanceof ArrayRef)) {
	    processRI(leftOp, rightOp, sm1);
	    continue;
	  }
	  // Results of static calls add no edges.
	  if(leftOp instanceof Local &&
	      rightOp instanceof StaticInvokeExpr) {
	    continue;
	  }
	  if(leftOp instanceof Local &&
	      rightOp instanceof InstanceInvokeExpr) {
	    // A reflective instantiation is treated as an allocation rather than an ordinary call.
	    if(userNewInstance(st, sm1)) {
	      processSpecial(leftOp,(InstanceInvokeExpr)st.getInvokeExpr(), sm1, false);
	      continue;
	    }
	    processVC(leftOp, rightOp, sm1);
	    continue;
	  }
	  System.out.println("-----Unexpected Assignment Statement: " + as);
	  continue;
	}
	processLI(leftOp, rightOp, sm1);
	continue;
      }

      if (st.containsInvokeExpr()) {
	InvokeExpr invE = st.getInvokeExpr();
	// Static calls carry no receiver and add no edges.
	if(invE instanceof StaticInvokeExpr) {
	  continue;
	}
	// simplify is true only when base has exactly two uses, the constructor call and one other
	// that stores base into a field or array element, returns it, or passes it to a call on a
	// different receiver.
	if(invE instanceof SpecialInvokeExpr && invE.getMethodRef().getName().equals("<init>")) {
	  Value base = ((SpecialInvokeExpr)invE).getBase();
	  HashSet uses = findAllUses(base, sm1);
	  boolean simplify;
	  if(uses.size() == 2) simplify = true;
	  else simplify = false;
	  Iterator useIter = uses.iterator();
	  while(useIter.hasNext() && simplify) {
	    Stmt use = (Stmt)useIter.next();
	    if(use.equals(st)) continue;
	    // Assigning base into something other than a field or array, or assigning any other value,
	    // disables the simplification.
	    if(use instanceof AssignStmt) {
	      AssignStmt useAssign = (AssignStmt)use;
	      Value useLeft = useAssign.getLeftOp();
	      Value useRight = useAssign.getRightOp();
	      if(!(useLeft instanceof FieldRef) && !(useLeft instanceof ArrayRef)
		  || !useRight.equals(base)) {
		simplify = false;
	      }
	      continue;
	    }
	    // Passing base to a call on another receiver keeps simplify; a call on base itself clears
	    // it.
	    if(use.containsInvokeExpr()) {
	      InvokeExpr otherInv = use.getInvokeExpr();
	      if(otherInv instanceof InstanceInvokeExpr &&
		  !((InstanceInvokeExpr)otherInv).getBase().equals(base)) {
		continue;
	      }
	      simplify = false;
	      continue;
	    }
	    if(use instanceof ReturnStmt) {
	      continue;
	    }
	    simplify = false;
	  }
	  // For a constructor call the created object is the call's base, so it is passed as leftOp.
	  processSpecial(((SpecialInvokeExpr)invE).getBase(), (SpecialInvokeExpr)invE, sm1, simplify);
	  continue;
	}
	// Virtual, interface and non-constructor special calls: only argument inflow, as no result is
	// assigned.
	if(invE instanceof InstanceInvokeExpr) {
	  processVC(null, invE, sm1);
	  continue;
	}
	System.out.println("----Unexpected Call Statement: " + st);
      }
    }

    //methods returning only fields of "this" are recorded in retVars
    HashSet returnSets = new HashSet();
    // stillReturn stays 1 only if every candidate return value has definitions in defs and all of
    // them are field reads on "this"; e.g. a getter "r = this.f; return r" qualifies, while a
    // method that can also return null does not.
    int stillReturn = 0;
    if(candidateReturns.size() > 0) stillReturn = 1;
    Iterator ji = candidateReturns.iterator();
    while(ji.hasNext() && stillReturn == 1) {
       Value vv = (Value)ji.next();
       HashSet vSet = (HashSet)defs.get(vv);
       if(vSet != null) {
	   Iterator jjj = vSet.iterator();
          	while(jjj.hasNext() && stillReturn == 1) {
           		Value keep = (Value)jjj.next();
		if(keep instanceof InstanceFieldRef &&
               isThisRef((Local)((InstanceFieldRef)keep).getBase(),sm1))  {
			returnSets.add(keep);
		} else {
			stillReturn =0;
		}
          	}
       } else stillReturn = 0;
    }
    // Methods with no reference return, or any disqualifying definition, get no retVars entry.
    if(stillReturn == 1) {
    	HashSet theseRVar = new HashSet();
     	Iterator k = returnSets.iterator();
     	while(k.hasNext()) theseRVar.add(k.next());
     	retVars.put(sm1,theseRVar);  
    }
  }
}
