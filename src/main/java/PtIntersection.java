/*
 * Resolves a virtual call on one receiver type through a single shared resolver object.
 * Compatibility is checked first with Soot's fast hierarchy, then superclasses are climbed so the
 * nearest concrete declaration wins.
 */
import java.util.HashSet;

import soot.ArrayType;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.Type;
import soot.util.NumberedString;

//virtual dispatch of a call on an abstract object
public class PtIntersection {

  public static PtIntersection resolver = new PtIntersection();

  /**
   * Adds to targets the first non-abstract method with subSignature walking up from receiverType's
   * class (java.lang.Object for arrays); nothing when receiverType cannot be stored in declaredType.
   */
  public void resolve(Type receiverType, Type declaredType, NumberedString subSignature,
      SootMethod container, HashSet targets) {
    if(!Scene.v().getOrMakeFastHierarchy().canStoreType(receiverType, declaredType)) return;
    SootClass c;
    // Arrays dispatch to java.lang.Object's methods; any type that is neither array nor reference
    // leaves targets unchanged.
    if(receiverType instanceof ArrayType) c = Scene.v().getSootClass("java.lang.Object");
    else if(receiverType instanceof RefType) c = ((RefType)receiverType).getSootClass();
    else return;
    // The climb ends when getSuperclassUnsafe returns null above the root; if no concrete match
    // turns up, targets is left unchanged.
    for(; c != null; c = c.getSuperclassUnsafe()) {
      SootMethod m = c.getMethodUnsafe(subSignature);
      if(m != null && !m.isAbstract()) {
	targets.add(m);
	return;
      }
    }
  }
}
