/*
 * Entry point that configures Soot for whole-program analysis of the classes in args[0], with
 * args[1] as main class. It runs the call-graph pack with Spark and passes the resulting PAG and
 * call graph to ObjGraphAnalysis. The order matters: analyze first, then processMethod on every
 * reachable method that has a body, then processSets, and finally Ownership's visitClosures.
 */
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import soot.G;
import soot.MethodOrMethodContext;
import soot.PackManager;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.jimple.spark.pag.PAG;
import soot.options.Options;

//runs Spark on a directory of classes, then the object graph and ownership analyses
public class PAGGenerate {

  public static void main(String[] args) {
    if(args.length < 2) {
      System.err.println("usage: PAGGenerate <classes dir> <main class>");
      System.exit(1);
    }
    // Clears Soot's global singletons first, so the options set below apply to a fresh Scene.
    G.reset();
    Options o = Options.v();
    o.set_whole_program(true);
    o.set_process_dir(Collections.singletonList(args[0]));
    o.set_soot_classpath(args[0]);
    o.set_prepend_classpath(true);
    o.set_allow_phantom_refs(true);
    o.set_no_bodies_for_excluded(true);
    // JDK packages are excluded and, with no_bodies_for_excluded, left without bodies;
    // allow_phantom_refs lets references to classes missing from the path resolve as phantoms.
    o.set_exclude(Arrays.asList("java.", "javax.", "jdk.", "sun.", "com.sun."));
    o.set_main_class(args[1]);
    o.set_output_format(Options.output_format_none);
    o.setPhaseOption("cg.spark", "enabled:true");
    Scene.v().loadNecessaryClasses();
    PackManager.v().getPack("cg").apply();

    PAG pag = (PAG)Scene.v().getPointsToAnalysis();
    CallGraphInfo cgi = new CallGraphInfo(Scene.v().getCallGraph());
    ObjGraphAnalysis objGraph = new ObjGraphAnalysis();
    objGraph.analyze(pag, cgi);
    // listener() iterates the reachable methods found by the call-graph run; methods without an
    // active body, such as excluded ones, are skipped.
    Iterator i = Scene.v().getReachableMethods().listener();
    while(i.hasNext()) {
      SootMethod m = ((MethodOrMethodContext)i.next()).method();
      if(m.hasActiveBody()) objGraph.processMethod(m);
    }
    objGraph.processSets();
    new Ownership(objGraph).visitClosures();
  }

  //true for an application class of the analysed program
  static boolean isUserClass(String name) {
    // With false as second argument an unknown name yields null rather than a phantom class, so
    // unknown names count as not user classes.
    SootClass c = Scene.v().getSootClassUnsafe(name, false);
    return c != null && c.isApplicationClass();
  }
}
