/*
 * Computes, for each user allocation node in an object graph, a boundary set of allocation nodes,
 * then uses those boundaries to label user-class fields as owned or not owned and as aliased or
 * not. visitClosures drives it. findInThis fills inThisEdges first, because newIsOutside and
 * validInThis read it while findNegBoundary builds each boundary. findOwnedFields and
 * transitiveFieldBoundary then read boundaries.get(obj), so findNegBoundary must run for an object
 * before they do. AJTypes runs last: it stores the root's create closure as the root's boundary
 * and, while expanding the root, fills createChildren/createParents, which
 * findMinimalBoundariesNew needs during printAJTypes.
 */
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import soot.SootField;
import soot.jimple.spark.pag.AllocDotField;
import soot.jimple.spark.pag.AllocNode;
import soot.jimple.spark.pag.VarNode;

public class Ownership {

 /**
  * User-class fields with at least one pointee that is also a graph child of the object holding
  * the field; filled by findOwnedFields.
  */
 private HashSet allFields = new HashSet();
 /**
  * Always a subset of allFields, because findOwnedFields adds a field to allFields before it can
  * reach the line that adds it here; visitClosures relies on this to count owned fields by
  * subtraction.
  */
 private HashSet nonOwnedFields = new HashSet();

 /**
  * Parent-to-object edges recorded by findInThis; newIsOutside, validInThis and processOutEdge
  * consult it to treat such edges as leading outside a boundary.
  */
 private Edges inThisEdges = new Edges();

 /**
  * Maps each allocation node to its boundary set, as produced by findNegBoundary; the root
  * allocation node is added separately by AJTypes.
  */
 private Hashtable boundaries = new Hashtable();
 /**
  * Object whose boundary is the largest seen so far; updated in transitiveFieldBoundary, where a
  * tie keeps the earlier object.
  */
 private AllocNode maxBoundary = null;

 public ObjGraphAnalysis objGraph;

 public Ownership(ObjGraphAnalysis objGraphA) {
  objGraph = objGraphA;
 }

 /**
  * Classifies by text matching on the node's string form: a String allocation, or a java.lang
  * allocation whose text also contains "Error ". If toString throws a RuntimeException the node
  * counts as neither.
  */
 private boolean isString(AllocNode n) {
  try {
   if (n.toString().indexOf("new java.lang.String ") >= 0)
    return true;
   else if (n.toString().indexOf("new java.lang") >= 0
     && n.toString().indexOf("Error ") >= 0)
    return true;
   else
    return false;
  } catch (RuntimeException e) {
   return false;
  }

 }

 /**
  * An allocation counts as an array when its string form contains "newarray "; closure walks do
  * not expand the children of such nodes.
  */
 private boolean isArray(AllocNode n) {
  try {
   if (n.toString().indexOf("newarray ") >= 0)
    return true;
   else
    return false;
  } catch (RuntimeException e) {
   return false;
  }

 }

 /**
  * Only fields declared in user classes count, and String and StringBuffer fields are excluded
  * even then; findOwnedFields and printAJTypes skip every field that fails this test.
  */
 private boolean isUserClassField(SootField f) {
  if (!(PAGGenerate.isUserClass(f.getDeclaringClass().toString())))
   return false;
  String fType = f.getType().toString();
  if (fType.compareTo("java.lang.String") == 0)
   return false;
  if (fType.compareTo("java.lang.StringBuffer") == 0)
   return false;
  return true;
 }

 /**
  * True as soon as any variable's points-to set holds obj. The root variable is also treated as
  * holding the root allocation, so a root pair matches even though the points-to set is not
  * checked for it.
  */
 private boolean varContains(HashSet vars, AllocNode obj) {
  Iterator iter = vars.iterator();
  while (iter.hasNext()) {
   VarNode var = (VarNode) iter.next();
   if ((var.getP2Set() != null) && var.getP2Set().contains(obj))
    return true;
   if (var == objGraph.rootNode && obj == objGraph.rootAllocNode)
    return true;
  }
  return false;
 }

 /**
  * Checks whether child can be reached directly through some field of parent; field nodes with a
  * null points-to set are skipped instead of being passed to getAllocNodesForField.
  */
 private boolean isField(AllocNode parent, AllocNode child) {
  Iterator fields = parent.getFields().iterator();
  while (fields.hasNext()) {
   AllocDotField adf = (AllocDotField) fields.next();
   if (adf.getP2Set() == null)
    continue;
   if (objGraph.getAllocNodesForField(adf).contains(child))
    return true;

  }
  return false;

 }

 /**
  * Falls back to the node number and type when a node's own toString throws.
  */
 void printSet(String setD, String space, HashSet set) {
  System.out.println(setD);
  Iterator iter = set.iterator();
  while (iter.hasNext()) {
   AllocNode n = (AllocNode) iter.next();
   try {
    System.out.println("------" + space + n);
   } catch (RuntimeException e) {
    System.out.println("----- " + space + n.getNumber() + " of type "
      + n.getType());
   }
  }

 }

 /**
  * Returns a fixed marker string instead of failing when the number or type cannot be printed.
  */
 String printNode(AllocNode n) {
  try {
   return n.getNumber() + " " + n.getType().toString();
  } catch (RuntimeException e) {
   return "HA-HA";
  }

 }

 public void visitClosures() {
  System.out.println("Starting visitClosures!");

  // Must run before the per-object loop, because the boundary computation reads inThisEdges.
  findInThis();
  Iterator oIter = objGraph.userAllocs.iterator();
  while (oIter.hasNext()) {
   AllocNode obj = (AllocNode) oIter.next();
   // The order within each object matters: findOwnedFields and transitiveFieldBoundary both read
   // the boundary that findNegBoundary has just stored for obj.
   findNegBoundary(obj);
   findOwnedFields(obj);
   transitiveFieldBoundary(obj);
  }
  Iterator iter = allFields.iterator();
  while (iter.hasNext()) {
   SootField f = (SootField) iter.next();
   System.out.println("Field " + f + " is ");
   if (nonOwnedFields.contains(f)) {
    System.out.println("----NOT OWNED");
   } else
    System.out.println("----OWNED");
  }
  System.out.println("Done with boundary computation!");
  System.out.println("Total fields: " + allFields.size());
  // For example, 10 fields in allFields with 3 of them not owned gives 7 owned; this works only
  // because nonOwnedFields is a subset of allFields.
  int ownedFields = allFields.size() - nonOwnedFields.size();
  System.out.println("OWNED fields: " + ownedFields);
  AJTypes();
 }

 /**
  * For each self-loop object, records parent->obj when the parent is also a child of obj, the
  * graph has an "in" relation for the pair, and some variable in that relation points back at obj.
  */
 private void findInThis() {
  Iterator oIter = objGraph.selfLoop.iterator();
  while (oIter.hasNext()) {
   AllocNode obj = (AllocNode) oIter.next();
   Iterator pNodes = objGraph.getParentNodes(obj).iterator();
   while (pNodes.hasNext()) {
    AllocNode parent = (AllocNode) pNodes.next();
    if (objGraph.getChildNodes(obj).contains(parent)
      && objGraph.isIn(parent, obj)
      && varContains(objGraph.getIn(parent, obj), obj))
     inThisEdges.add(parent, obj);
   }
  }

 }

 /**
  * Fields seen only with pointees that are not graph children of their object; a field leaves this
  * set once a real child instance appears.
  */
 HashSet nullFields = new HashSet();

 /**
  * Examines every user-class field of obj except this$0 and fields whose points-to set is null.
  * Pointees that are not graph children of obj are ignored. A field becomes NOT OWNED if even one
  * real child instance lies outside obj's boundary. For example, with A.f -> C inside A's boundary
  * and B.f -> D outside B's boundary, f ends up NOT OWNED.
  */
 private void findOwnedFields(AllocNode obj) {
  Iterator fields = obj.getFields().iterator();
  while (fields.hasNext()) {
   SootField f;
   AllocDotField adf = (AllocDotField) fields.next();
   if (!(adf.getField() instanceof SootField)) {
    System.out.println("NOT AN INSTACE OF A SootField???: "
      + adf.getField());
    continue;
   }
   f = (SootField) adf.getField();
   if (!isUserClassField(f))
    continue;
   if (f.getName().equals("this$0")) {
    continue;
   }
   if (adf.getP2Set() == null) {
    System.out.println("NULL FIELD?: " + f);
    continue;
   }
   HashSet childNodes = objGraph.getAllocNodesForField(adf);
   Iterator children = childNodes.iterator();
   // Assumes findNegBoundary has already stored a boundary for obj; a missing entry would fail at
   // boundary.contains below.
   HashSet boundary = (HashSet) boundaries.get(obj);

   while (children.hasNext()) {
    AllocNode child = (AllocNode) children.next();
    if (!(objGraph.getChildNodes(obj).contains(child))) {
     if (!allFields.contains(f))
      nullFields.add(f);
     continue;
    }
    // Once a field has any real child instance it belongs in allFields and is no longer considered
    // a null field.
    allFields.add(f);
    nullFields.remove(f);
    if (boundary.contains(child))
     continue;
    nonOwnedFields.add(f);
   }
  }
 }

 /**
  * Caches the unfiltered create closure per node; findNegBoundary also stores its inside set here
  * when an object has no outside nodes.
  */
 Hashtable createClosures = new Hashtable();

 /**
  * Breadth-first walk over create edges from obj, adding every node created directly or
  * transitively. Nodes in uqFilter are never added or expanded, so findNegBoundary passes its outs
  * here to cut the walk off at the boundary.
  */
 private HashSet findCreateClosure(AllocNode obj, HashSet uqFilter) {
  int logFlag = 0;
  int localDebugFlag = 0;
  if (obj == objGraph.rootAllocNode)
   logFlag = 1;

  HashSet createClosure = new HashSet();
  HashSet nodes2Process = new HashSet();

  // store transitive closure.
  createClosure.add(obj);

  // The cache is used only when there is no filter. The new set is cached before it is filled, so
  // later additions to createClosure also appear in the cached entry.
  if (uqFilter.size() == 0) {
   if (createClosures.get(obj) != null) {
    return (HashSet) createClosures.get(obj);
   } else
    createClosures.put(obj, createClosure);
  }
  // add directly created objs from obj
  if (this.isArray(obj))
   return createClosure;

  // Only create edges are followed; other kinds of graph edge never add to the closure.
  Iterator oldDescendants = objGraph.getChildNodes(obj).iterator();
  while (oldDescendants.hasNext()) {
   AllocNode oChild = (AllocNode) oldDescendants.next();
   if (uqFilter.contains(oChild))
    continue;
   if (objGraph.isCreate(obj, oChild)) {
    nodes2Process.add(oChild);
    if (localDebugFlag == 1)
     System.out.println("First time added: " + printNode(obj) + "-->"
       + printNode(oChild));
    // When the root is being expanded, every create edge found is logged, which builds the
    // createParents map used later by findMinimalBoundariesNew.
    if (logFlag == 1)
     this.addCreateEdge(obj, oChild);
   }
  }
  createClosure.addAll(nodes2Process);

  // recursively find all directly and indirectly created objects from obj
  while (nodes2Process.size() > 0) {
   HashSet newNodes = new HashSet();
   Iterator iterCP = nodes2Process.iterator();
   while (iterCP.hasNext()) {
    // get the objects which are created by obj
    // iterate through all objects created by "obj"
    AllocNode createdObj = (AllocNode) iterCP.next();
    if (this.isArray(createdObj))
     continue;
    oldDescendants = objGraph.getChildNodes(createdObj).iterator();
    while (oldDescendants.hasNext()) {
     AllocNode nextChild = (AllocNode) oldDescendants.next();
     if (uqFilter.contains(nextChild))
      continue;
     if (objGraph.isCreate(createdObj, nextChild)) {
      // also need to check if this is the first time this
      // new node is created
      if (localDebugFlag == 1)
       System.out.println("First time added: "
         + printNode(createdObj) + "-->"
         + printNode(nextChild));
      // The edge is logged before the duplicate check, so the create edges reaching nodes already
      // in the closure are recorded too, not only the first edge to each node.
      if (logFlag == 1)
       this.addCreateEdge(createdObj, nextChild);

      // Skipping nodes already collected stops the loop; it ends when a round produces no unseen
      // node.
      if (createClosure.contains(nextChild))
       continue;
      newNodes.add(nextChild);
     }
    }
   }
   createClosure.addAll(newNodes);
   nodes2Process = newNodes;
  }
  return createClosure;
 }

 /**
  * Handles a single out edge parent->child for one pass of findNegBoundary and returns whether it
  * added anything. It pushes parent's other children outside where the graph's triples or static
  * edges require it, and adds edges from inside nodes. When child is inside, the whole create
  * closure of child is also pushed outside. visitedEdges keeps any edge from being added twice.
  */
 private boolean processOutEdge(AllocNode parent, AllocNode child,
   HashSet outs, Edges visitedEdges, Edges newEdges, HashSet inside,
   AllocNode obj, HashSet parentLocal) {

  AllocNode childChild;
  boolean changed = false;
  Iterator newChildren = objGraph.getChildNodes(parent).iterator();
  while (newChildren.hasNext()) {
   childChild = (AllocNode) newChildren.next();
   if (visitedEdges.containsEdge(parent, childChild))
    continue;

   // A static edge always makes the target an outside node. The code does not skip ahead after
   // this, so the same child is still tested by the checks below.
   if (objGraph.isStatic(parent, childChild)) {
    newEdges.add(parent, childChild);
    outs.add(childChild);
    changed = true;
    visitedEdges.add(parent, childChild);
   }

   // if outside boundary
   if (objGraph.getChildNodes(child).contains(childChild)
     && (objGraph.validTriple(parent, child, childChild)
       || (objGraph.validTriple(parent, childChild, child) && validInThis(
         childChild, child, childChild)))) {

    // Reached when childChild is also a child of child and a valid triple links the three nodes,
    // or when the reversed triple holds and child->childChild is an in-this edge. In either case
    // childChild is reached through the outside node and so is outside too.
    newEdges.add(parent, childChild);
    outs.add(childChild);
    changed = true;
    visitedEdges.add(parent, childChild);
    continue;
   }
   // For an inside childChild that itself points to child through a valid triple, the edge
   // childChild->child is queued as a new out edge. This is skipped when the edge was already
   // visited or childChild has already become outside.
   if (inside.contains(childChild)) {
    if (objGraph.getChildNodes(childChild).contains(child)) {
     if (objGraph.validTriple(parent, childChild, child)) {
      if (visitedEdges.containsEdge(childChild, child)
        || outs.contains(childChild))
       continue;
      else {
       // add childChild-->child to the edgeTable for the newly added
       // parent "childChild".
       newEdges.add(childChild, child);
       changed = true;
       visitedEdges.add(childChild, child);
      }

     }
    }
   }
  }
  // Closure expansion happens only for inside children, and only once per child for this obj
  // because parentLocal remembers the children already expanded.
  if (!inside.contains(child))
   return changed;

  if (parentLocal.contains(child))
   return changed;
  else
   parentLocal.add(child);

  // The object whose boundary is being computed never has its own closure pushed outside.
  if (child == obj)
   return changed;
  // inside Nodes have also been visited! All outsides of "child" need to be
  // added to outs
  HashSet childClosure = new HashSet(findCreateClosure(child, new HashSet()));
  childClosure.remove(child);

  outs.addAll(childClosure);
  Iterator cIter = childClosure.iterator();
  while (cIter.hasNext()) {
   AllocNode childE = (AllocNode) cIter.next();
   // create edges from the inside parents to outside children
   HashSet insideParents = new HashSet();
   // The inside parents of each node pushed outside, excluding any that are already outside, get a
   // new out edge if they create that node. This lets the next pass continue from them.
   insideParents.addAll(objGraph.getParentNodes(childE));
   insideParents.retainAll(inside);
   insideParents.removeAll(outs);

   Iterator insideNodes = insideParents.iterator();
   while (insideNodes.hasNext()) {
    AllocNode insideNode = (AllocNode) insideNodes.next();
    if (objGraph.isCreate(insideNode, childE)) {
     if (visitedEdges.containsEdge(insideNode, childE))
      continue;
     // add it to the outEdges of the insideNOde
     newEdges.add(insideNode, childE);
     changed = true;
     visitedEdges.add(insideNode, childE);
    }
   }

  }

  return changed;
 }

 /**
  * Holds only when parent and intermediate are the same node and inThisEdges has the edge
  * child->intermediate; any other call returns false.
  */
 private boolean validInThis(AllocNode parent, AllocNode child,
   AllocNode intermediate) {
  if (parent == intermediate) {
   if (inThisEdges.containsEdge(child, intermediate))
    return true;
   else
    return false;
  }
  return false;
 }

 /**
  * Decides whether a direct child of obj starts outside the boundary. This is the case for a
  * static edge, a recorded in-this edge, or a parent shared by obj and child that forms a valid
  * triple with them. For that shared parent the graph must also mark parent->child as "out", or
  * obj->child as "in".
  */
 private boolean newIsOutside(AllocNode obj, AllocNode child) {
  if (objGraph.isStatic(obj, child))
   return true;

  if (inThisEdges.containsEdge(obj, child))
   return true;

  // Only parents common to both obj and child can produce a valid triple here, so the search is
  // limited to their intersection.
  HashSet intersection = new HashSet();
  intersection.addAll(objGraph.getParentNodes(obj));
  intersection.retainAll(objGraph.getParentNodes(child));

  Iterator tmpIter = intersection.iterator();
  while (tmpIter.hasNext()) {
   AllocNode grandPa = (AllocNode) tmpIter.next();
   if ((objGraph.isOut(grandPa, child))
     && (objGraph.validTriple(grandPa, obj, child)))
    return true;

   // also need to add "obj-->this-->child"
   if ((objGraph.isIn(obj, child)) &&
     (objGraph.validTriple(grandPa,obj,child)))
     return true;

  }
  return false;
 }

 /**
  * Per-object record of the inside children whose closures have already been pushed outside,
  * shared by every processOutEdge call for that object.
  */
 Hashtable parentLocals = new Hashtable();

 /**
  * Computes obj's boundary in three stages. First, each direct child is either marked outside by
  * newIsOutside or, if obj creates it, seeded into the inside set. Next, inside grows to its full
  * create closure. Then out edges are spread pass by pass through processOutEdge until a pass
  * changes nothing. The boundary is the create closure of obj that stops at outside nodes.
  */
 private void findNegBoundary(AllocNode obj) {
  try {
   System.out.println("Starting the computation of boundary of " + obj);
  } catch (RuntimeException e) {
   System.out
     .println("Starting the computation of boundary of a dynloaded object "
       + obj.getNumber() + " of type " + obj.getType());
  }
  HashSet inside = new HashSet();
  HashSet nodes2Process = new HashSet();
  // store transitive closure.
  inside.add(obj);
  Edges visitedEdges = new Edges();

  HashSet outs = new HashSet();

  Edges newEdges = new Edges();

  // add each "map outside" result into outs.
  Iterator childrenIter = objGraph.getChildNodes(obj).iterator();
  while (childrenIter.hasNext()) {
   AllocNode child = (AllocNode) childrenIter.next();
   // Edges to outside children become the first out edges processed in the loop below.
   if (newIsOutside(obj, child)) {
    newEdges.add(obj, child);
    visitedEdges.add(obj, child);
    outs.add(child);
    continue;
   }

   // A child that is neither outside nor created by obj contributes nothing to inside.
   if (!objGraph.isCreate(obj, child))
    continue;
   nodes2Process.add(child);
  }

  inside.addAll(nodes2Process);
  System.out.println("Size of nodes (outs): " + outs.size());

  // recursively find all directly and indirectly created objects from obj
  while (nodes2Process.size() > 0) {
   HashSet newNodes = new HashSet();
   Iterator iterCP = nodes2Process.iterator();
   while (iterCP.hasNext()) {
    // get the objects which are created by obj
    // iterate through all objects created by "obj"
    AllocNode createdObj = (AllocNode) iterCP.next();
    // The children of array nodes are never expanded, the same as in findCreateClosure.
    if (this.isArray(createdObj))
     continue;
    Iterator oldDescendants = objGraph.getChildNodes(createdObj)
      .iterator();
    while (oldDescendants.hasNext()) {

     AllocNode nextChild = (AllocNode) oldDescendants.next();
     if (!objGraph.isCreate(createdObj, nextChild))
      continue;
     if (inside.contains(nextChild))
      continue;
     else
      newNodes.add(nextChild);
    }
   }
   inside.addAll(newNodes);
   nodes2Process = newNodes;
  }
  System.out.println("Size of createClosure (ins): " + inside.size());

  // With no outside nodes, inside is cached as obj's unfiltered create closure.
  if (outs.size() == 0)
   createClosures.put(obj, inside);

  boolean loopChanged = true;

  // Each pass processes only the edges added by the previous pass, so every edge is handled once;
  // visitedEdges guards against re-adding the edges already seen.
  Edges curOutEdges = newEdges;
  newEdges = null;

  int counter = 1; // counts the finding loop.

  // parentLocal persists in parentLocals per obj, so repeat calls do not expand the same child
  // again.
  HashSet parentLocal = (HashSet) parentLocals.get(obj);
  if (parentLocal == null) {
   parentLocal = new HashSet();
   parentLocals.put(obj, parentLocal);
  }

  /* iterative method of laying down outs */
  while (loopChanged) {
   loopChanged = false;
   // Collects the edges produced in this pass; the loop stops once a pass adds no edge and adds no
   // node to outs.
   newEdges = new Edges();
   // find the next level transitive parents.
   Hashtable outEdgeTable = curOutEdges.getEdgeTable();
   System.out
     .println("PASS: " + (counter++) + " size of theEdges: "
       + outEdgeTable.size());
   Enumeration eParents = outEdgeTable.keys();
   while (eParents.hasMoreElements()) {

    AllocNode parent = (AllocNode) eParents.nextElement();
    HashSet children = (HashSet) outEdgeTable.get(parent);
    Iterator iterC = children.iterator();
    while (iterC.hasNext()) {
     AllocNode child = (AllocNode) iterC.next();
     boolean result = processOutEdge(parent, child, outs,
       visitedEdges, newEdges, inside, obj, parentLocal);
     loopChanged = result || loopChanged;

    }
   }

   curOutEdges = newEdges;
  }

  // Passing outs as the filter makes the boundary hold only the nodes created from obj without
  // going through an outside node.
  HashSet boundary = findCreateClosure(obj, outs);
  boundaries.put(obj, boundary);
 }

 /**
  * Maps each object to the part of its boundary reachable from it through field links alone.
  */
 Hashtable fieldBoundaries = new Hashtable();

 // fieldBoundary holds the nodes of the boundary reachable from obj through
 // fields
 private void transitiveFieldBoundary(AllocNode obj) {
  // Objects without a stored boundary are skipped.
  HashSet boundary = (HashSet) boundaries.get(obj);
  if (boundary == null) {
   return;
  }
  try {
   System.out.println("Computing field boundary of " + obj);
  } catch (RuntimeException e) {
   System.out.println("Computing field boundary of a dynloaded object "
     + obj.getNumber() + " of type " + obj.getType());
  }
  // Level-by-level walk starting at obj. It follows only children that are inside the boundary and
  // are actually held in one of the parent's fields. For example, if obj->A is in the boundary but
  // A is not in any field of obj, A and everything reachable only through A are left out.
  HashSet oldParents = new HashSet();
  HashSet newParents;
  oldParents.add(obj);
  HashSet fieldBoundary = new HashSet();
  fieldBoundary.add(obj);
  Edges processed = new Edges();

  while (oldParents.size() > 0) {
   newParents = new HashSet();
   Iterator iterOP = oldParents.iterator();
   while (iterOP.hasNext()) {
    AllocNode oParent = (AllocNode) iterOP.next();
    HashSet children = new HashSet();
    children.addAll(objGraph.getChildNodes(oParent));
    children.retainAll(boundary);
    Iterator iterC = children.iterator();
    while (iterC.hasNext()) {
     AllocNode child = (AllocNode) iterC.next();
     if (fieldBoundary.contains(child))
      continue;
     // processed stops the same parent-child pair from being field-checked more than once.
     if (processed.containsEdge(oParent, child))
      continue;
     else {
      processed.add(oParent, child);
      // find child through field of oParent
      if (isField(oParent, child)) {
       fieldBoundary.add(child);
       newParents.add(child);
      }
     }
    }
   }
   oldParents = newParents;
  }

  // After storing the field boundary, maxBoundary moves to obj only if obj's boundary is strictly
  // larger than the current maximum's.
  fieldBoundaries.put(obj, fieldBoundary);
  System.out.println("Size of boundary is: " + boundary.size()
    + " size of fieldBoundary is " + fieldBoundary.size());
  // keep track of the greatest boundary
  if (maxBoundary == null
    || ((HashSet) boundaries.get(maxBoundary)).size() < boundary.size())
   maxBoundary = obj;

 }

 /**
  * Create-edge maps in both directions, filled only by addCreateEdge while findCreateClosure
  * expands the root allocation node.
  */
 Hashtable createChildren = new Hashtable();
 Hashtable createParents = new Hashtable();

 /**
  * Records obj->child in both maps, creating each set the first time a key is seen; adding a
  * duplicate edge does nothing.
  */
 private void addCreateEdge(AllocNode obj, AllocNode child) {
  HashSet children = (HashSet) createChildren.get(obj);
  if (children == null) {
   children = new HashSet();
   createChildren.put(obj, children);
  }
  children.add(child);

  HashSet parents = (HashSet) createParents.get(child);
  if (parents == null) {
   parents = new HashSet();
   createParents.put(child, parents);
  }
  parents.add(obj);
 }

 /**
  * Returns a new empty set for an unknown node without storing it, so changing that set does not
  * change the map.
  */
 private HashSet getCreateChildren(AllocNode obj) {
  HashSet children = (HashSet) createChildren.get(obj);
  if (children == null)
   return new HashSet();
  else
   return children;
 }

 /**
  * Same contract as getCreateChildren: an unknown node gets an empty set that is not stored.
  */
 private HashSet getCreateParents(AllocNode obj) {
  HashSet parents = (HashSet) createParents.get(obj);
  if (parents == null)
   return new HashSet();
  else
   return parents;
 }

 // returns the create-ancestors of child whose boundaries contain both child
 // and root.
 private HashSet findMinimalBoundariesNew(AllocNode child, AllocNode root) {
  // If no qualifying ancestor is found, the result holds only the root allocation node;
  // printAJTypes reads that as "not aliased".
  HashSet minParents = new HashSet();
  // returns root node when no one is found.
  HashSet myLocals = new HashSet();
  // A create parent that qualifies directly is taken without searching above it. Otherwise the
  // search climbs from that parent, starting with a fresh, empty path set.
  Iterator pIter = getCreateParents(child).iterator();
  while (pIter.hasNext()) {
   AllocNode parent = (AllocNode) pIter.next();
   HashSet parentBoundary = ((HashSet) boundaries.get(parent));
   if (parent != child && parent != root
     && (parentBoundary != null)
     && (parentBoundary.contains(child))
     && (parentBoundary.contains(root))) {
    minParents.add(parent);
    continue;
   } else
    findMinimalBoundariesWrapped(parent, child, root, minParents,
      new HashSet(myLocals));
  }

  if (minParents.size() == 0)
   minParents.add(objGraph.rootAllocNode);
  return minParents;

 }

 /**
  * Depth-first climb up create edges. myLocals holds the nodes already on the current path, and a
  * qualifying ancestor must contain every one of them in its boundary as well as both targets. For
  * example, X created by P, P created by G: G is chosen if G's boundary holds P, X and rt.
  */
 private void findMinimalBoundariesWrapped(AllocNode obj, AllocNode child,
   AllocNode rt, HashSet miniParents, HashSet myLocals) {
  // Meeting a node already on the path ends that branch, which keeps create cycles from recursing
  // forever.
  if (myLocals.contains(obj))
   return;
  myLocals.add(obj);

  Iterator pIter = getCreateParents(obj).iterator();
  while (pIter.hasNext()) {
   AllocNode parent = (AllocNode) pIter.next();
   if (!objGraph.isCreate(parent, obj))
    continue;
   HashSet parentBoundary = ((HashSet) boundaries.get(parent));
   if (parent != child && parent != rt && (parentBoundary != null)
     && (parentBoundary.containsAll(myLocals))
     && (parentBoundary.contains(child))
     && (parentBoundary.contains(rt))) {
    miniParents.add(parent);
   } else {
    // Each branch gets its own copy of the path, so nodes visited on one parent's branch do not
    // constrain its siblings.
    HashSet oldLocals = new HashSet();
    oldLocals.addAll(myLocals);
    findMinimalBoundariesWrapped(parent, child, rt, miniParents,
      oldLocals);
   }
  }
 }

 /**
  * For every field instance whose pointee is a graph child, sorts the field into one of three
  * groups. It is internal if the pointee is inside the holder's boundary. It is non-internal if a
  * minimal enclosing ancestor other than the root exists. Otherwise it is not aliased.
  */
 private void printAJTypes() {
  // A field can land in more than one of these sets, because each instance is classified on its
  // own.
  HashSet nonAliased = new HashSet();
  HashSet internalAliased = new HashSet();
  HashSet nonInternalAliased = new HashSet();

  // check internally aliased fields
  Iterator oIter = objGraph.userAllocs.iterator();
  while (oIter.hasNext()) {
   AllocNode obj = (AllocNode) oIter.next();
   Iterator fields = obj.getFields().iterator();
   while (fields.hasNext()) {
    SootField f;
    AllocDotField adf = (AllocDotField) fields.next();
    if (!(adf.getField() instanceof SootField)) {
     System.out.println("NOT AN INSTACE OF A FIELD???: "
       + adf.getField());
     continue;
    }
    f = (SootField) adf.getField();
    if (!isUserClassField(f))
     continue;
    if (f.getName().equals("this$0")) {
     continue;
    }
    if (adf.getP2Set() == null) {
     continue;
    }
    HashSet childNodes = objGraph.getAllocNodesForField(adf);
    Iterator children = childNodes.iterator();
    // Requires a stored boundary for every user allocation, which visitClosures provides before
    // AJTypes calls this method.
    HashSet boundary = (HashSet) boundaries.get(obj);
    while (children.hasNext()) {
     AllocNode child = (AllocNode) children.next();
     if (!(objGraph.getChildNodes(obj).contains(child))) {
      continue;
     }
     if (boundary.contains(child)) {
      System.out.println("Field " + f + " has internal instance! ");
      internalAliased.add(f);
     } else if (!findMinimalBoundariesNew(obj, child).contains(
       objGraph.rootAllocNode)) {
      System.out.println("Field " + f
        + " should be aliased up... " + obj + "--->" + child);
      Iterator miniParents = findMinimalBoundariesNew(obj,
        child).iterator();
      while (miniParents.hasNext()) {
       AllocNode parent = (AllocNode) miniParents.next();
       System.out.println(" ----------- " + parent);

      }
      nonInternalAliased.add(f);
     } else
      nonAliased.add(f);
    }
   }
  }

  // print results
  Iterator iter = allFields.iterator();
  // Only fields in allFields are reported, and one line is printed for each set a field belongs
  // to, so a single field can get several labels.
  while (iter.hasNext()) {
   SootField f = (SootField) iter.next();
   System.out.println("Field " + f);
   if (nonAliased.contains(f))
    System.out.println("----NOT ALIASED.");
   if (internalAliased.contains(f))
    System.out.println("----ALIASED: has INTERNAL instance");
   if (nonInternalAliased.contains(f))
    System.out.println("----ALIASED: has NON-INTERNAL instance");
  }
 }

 Hashtable clusterInfo = new Hashtable();

 /**
  * The unfiltered create closure of the root allocation node, which AJTypes also stores as the
  * root's boundary.
  */
 HashSet rootClosure;

 /**
  * Expands one normal cluster member for refineCluster. Parents shared with endNode that form a
  * valid triple through root are queued normally. Children of root that are parents of endNode are
  * queued normally, or into the special queue when they lie inside root's boundary.
  */
 private void processNormal(AllocNode root, AllocNode endNode,
   HashSet ancestors, ArrayList toBeProcessed,
   ArrayList toBeProcessedS) {
  AllocNode node;
  int localDebugFlag = 0;
  if (endNode.getNumber() == 2733)
   localDebugFlag = 1;
  // process Normal
  HashSet parentUnique = new HashSet();
  parentUnique.addAll(objGraph.getParentNodes(endNode));
  parentUnique.retainAll(objGraph.getParentNodes(root));
  Iterator iterPa = parentUnique.iterator();
  while (iterPa.hasNext()) {
   node = (AllocNode) iterPa.next();
   // Nodes already in ancestors are never queued again, which is what lets refineCluster's loops
   // finish.
   if (objGraph.validTriple(node, root, endNode)) {
    if (ancestors.contains(node))
     continue;
    else {
     if (localDebugFlag == 1)
      System.out.println("--Adding a new parent in Normal: "
        + node);
     ancestors.add(node);
     toBeProcessed.add(node);
    }
   }
  }
  HashSet childUnique = new HashSet();
  childUnique.addAll(objGraph.getChildNodes(root));
  childUnique.retainAll(objGraph.getParentNodes(endNode));

  Iterator iterCh = childUnique.iterator();
  while (iterCh.hasNext()) {
   node = (AllocNode) iterCh.next();
   // Because && binds tighter than ||, the in-this check here qualifies only the second triple,
   // not the first.
   if (((objGraph.validTriple(root, node, endNode)) || (objGraph
     .validTriple(root, endNode, node))
     && validInThis(endNode, node, endNode))) {
    if (ancestors.contains(node))
     continue;
    else {
     if (localDebugFlag == 1)
      System.out.println("--Adding a new child in Normal: "
        + node);
     ancestors.add(node);
     // Entries in the special queue always come in pairs, a set of descendants followed by its
     // node, and refineCluster removes them two at a time.
     if (((HashSet) boundaries.get(root)).contains(node)) {
      toBeProcessedS.add(boundaries.get(root));
      toBeProcessedS.add(node);
     } else
      toBeProcessed.add(node);
    }
   }

  }

 }

 /**
  * Like processNormal, but a new parent is accepted only if it is in the given descendants set.
  * For children, the first choice of queue is the special queue with the same descendants set,
  * then root's boundary, then the normal queue.
  */
 private void processSpecial(HashSet descendants, AllocNode root,
   AllocNode endNode, HashSet ancestors, ArrayList toBeProcessed,
   ArrayList toBeProcessedS) {
  AllocNode node;
  int localDebugFlag = 0;
  if (endNode.getNumber() == 2733)
   localDebugFlag = 1;
  HashSet parentUnique = new HashSet();
  parentUnique.addAll(objGraph.getParentNodes(endNode));
  parentUnique.retainAll(objGraph.getParentNodes(root));
  Iterator iterPa = parentUnique.iterator();
  while (iterPa.hasNext()) {
   node = (AllocNode) iterPa.next();
   if (objGraph.validTriple(node, root, endNode)) {
    if ((descendants.contains(node))) {
     if (ancestors.contains(node))
      continue;
     if (localDebugFlag == 1)
      System.out.println("--Adding newParent in Special: "
        + node);
     ancestors.add(node);
     toBeProcessedS.add(descendants);
     toBeProcessedS.add(node);
    }
   }
  }
  HashSet childUnique = new HashSet();
  childUnique.addAll(objGraph.getChildNodes(root));
  childUnique.retainAll(objGraph.getParentNodes(endNode));

  Iterator iterCh = childUnique.iterator();
  while (iterCh.hasNext()) {
   node = (AllocNode) iterCh.next();
   // Unlike processNormal, the in-this check stands on its own as a third alternative here.
   if (((objGraph.validTriple(root, node, endNode)) || (objGraph
     .validTriple(root, endNode, node)))
     || validInThis(endNode, node, endNode)) {
    if (ancestors.contains(node))
     continue;
    else {
     if (localDebugFlag == 1)
      System.out.println("--Adding newChild in Special: "
        + node);
     ancestors.add(node);
     if (descendants.contains(node)) {
      toBeProcessedS.add(descendants);
      toBeProcessedS.add(node);
     } else if (((HashSet) boundaries.get(root)).contains(node)) {
      toBeProcessedS.add(boundaries.get(root));
      toBeProcessedS.add(node);
     } else
      toBeProcessed.add(node);
    }
   }

  }

 }

 /**
  * Collects every node linked to the create edge root->endNode through valid triples, starting
  * from root. Two queues are used: a plain one and a paired one that also carries a descendants
  * set. Results are printed only when something beyond root is found.
  */
 void refineCluster(AllocNode root, AllocNode endNode) {
  if (!objGraph.isCreate(root, endNode))
   return;

  // Holds single nodes taken from the front in first-in first-out order.
  ArrayList toBeProcessed = new ArrayList();
  // Holds alternating entries, a descendants set and then a node, which is why each round removes
  // two elements.
  ArrayList toBeProcessedS = new ArrayList();

  HashSet ancestors = new HashSet();
  AllocNode node;

  int localDebugFlag = 0;
  if (endNode.getNumber() == 2733)
   localDebugFlag = 1;

  ancestors.add(root);
  toBeProcessed.add(root);

  // The normal queue is fully drained before the special one, and the outer loop repeats until
  // handling either queue adds nothing new.
  while ((toBeProcessed.size() > 0) || (toBeProcessedS.size() > 0)) {
   while (toBeProcessed.size() > 0) {
    AllocNode parent = (AllocNode) toBeProcessed.remove(0);
    if (localDebugFlag == 1)
     System.out.println("Visiting theParent: " + parent);
    processNormal(parent, endNode, ancestors, toBeProcessed,
      toBeProcessedS);
   }
   while (toBeProcessedS.size() > 0) {
    HashSet descendants = (HashSet) toBeProcessedS.remove(0);
    AllocNode parent = (AllocNode) toBeProcessedS.remove(0);
    if (localDebugFlag == 1)
     System.out.println("Visiting theSpecialParent" + parent
       + " through parent.");
    processSpecial(descendants, parent, endNode, ancestors,
      toBeProcessed, toBeProcessedS);
   }
  }

  // A set holding only root means no cluster was found, so nothing is printed.
  if (ancestors.size() == 1) {
   return;
  }

  System.out.println("\n--- and the cluster for " + root + "--->" + endNode
    + " is: ");
  // The cluster is marked OWNED exactly when endNode lies in root's boundary.
  if (((HashSet) boundaries.get(root)).contains(endNode)) {
   System.out.println("--- OWNED.");
  } else
   System.out.println("---NOT OWNED.");
  Iterator ancesIter = ancestors.iterator();
  while (ancesIter.hasNext()) {
   node = (AllocNode) ancesIter.next();
   System.out.println("--------------- " + node);
  }
 }

 /**
  * Refines one cluster for each create edge from a user allocation to a child whose type is a user
  * class.
  */
 void findAllClusters() {
  Iterator oIter = objGraph.userAllocs.iterator();
  while (oIter.hasNext()) {
   AllocNode obj = (AllocNode) oIter.next();
   HashSet children = objGraph.getChildNodes(obj);
   Iterator cIter = children.iterator();

   while (cIter.hasNext()) {
    AllocNode child = (AllocNode) cIter.next();

    if (!objGraph.isCreate(obj, child))
     continue;
    // skip over non-user classes
    if (!PAGGenerate.isUserClass(child.getType().toString()))
     continue;
    refineCluster(obj, child);

   }
  }
 }

 /**
  * Must run after the per-object boundaries exist. The root's entry in boundaries is added here,
  * and the cluster and alias passes read both that entry and the create-edge maps.
  */
 private void AJTypes() {
  System.out.println("Starting AJTypes");
  // This call expands the root, so it is the step that fills createChildren and createParents
  // through addCreateEdge.
  rootClosure = findCreateClosure(objGraph.rootAllocNode, new HashSet());
  boundaries.put(objGraph.rootAllocNode, rootClosure);
  // The root gets an empty field boundary, unlike other objects, whose field boundary always
  // includes the object itself.
  fieldBoundaries.put(objGraph.rootAllocNode, new HashSet());

  findAllClusters();
  printAJTypes();
  System.out.println("Done with newUniverseTypes");
 }
}
