/*
 * End-to-end tests of PAGGenerate. A Java source string is written to a temporary directory and
 * compiled with the system compiler for release 8. PAGGenerate.main is then run on that directory
 * with Main as the entry class, and the printed report is captured and searched for per-field
 * verdicts. run caches by source text, so tests sharing a program compile and analyse only once;
 * it is synchronized because it swaps System.out. AnalysisRulesTest also calls run, for its effect
 * on the Soot Scene.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.Test;

public class OwnershipAnalysisTest {

  /**
   * Owner holds an Item it creates (mine), one passed in (given) and one built by a static factory
   * (made); Factory.r recurses, and Item.link calls a private method on its argument.
   */
  static final String PROGRAM =
      "class Item { public String toString() { return \"i\"; }\n"
      + "  private void poke() { }\n"
      + "  void link(Item i) { i.poke(); } }\n"
      + "class Factory { static Item make() { return build(); }\n"
      + "  static Item build() { return new Item(); }\n"
      + "  static Item r(int n) { return n > 0 ? r(n - 1) : new Item(); } }\n"
      + "class Owner { Item mine; Item given; Item made;\n"
      + "  Owner(Item g) { mine = new Item(); given = g; made = Factory.make(); mine.link(g); }\n"
      + "  Item mine() { return mine; } }\n"
      + "public class Main { public static void main(String[] a) { new Owner(Factory.r(2)).mine(); } }\n";

  //a Node list that escapes A through a Sink, and an X made by the P of both G1 and G2
  static final String NESTED =
      "class Node { Node next; Node(int n) { if (n > 0) next = new Node(n - 1); } }\n"
      + "class Sink { Object held; void take(Object o) { held = o; } }\n"
      + "class A { Node head; A(Sink s) { head = new Node(2); s.take(head.next); } }\n"
      + "class Maker { static A go(Sink s) { return new A(s); } }\n"
      + "class Y { }\n"
      + "class X { Y y; void set(Y v) { y = v; } }\n"
      + "class P { X x; P() { x = new X(); } X get() { return x; } }\n"
      + "class G { Y y; P p; G() { y = new Y(); } void link() { p.get().set(y); } }\n"
      + "class G1 extends G { G1() { p = new P(); link(); } }\n"
      + "class G2 extends G { G2() { p = new P(); link(); } }\n"
      + "public class Main { public static void main(String[] a) { new G1(); new G2(); Maker.go(new Sink()); } }\n";

  /**
   * The source text last analysed and its captured report; together they form the one-entry cache
   * that run checks.
   */
  private static String program, output;

  static String run() throws Exception {
    return run(PROGRAM);
  }

  //compiles a program and runs the analysis on it twice, keeping the second run's output; the
  //Scene stays that of the program last run
  static synchronized String run(String source) throws Exception {
    // For the same text as last time, the stored report comes back without re-running, which also
    // leaves the Scene as it is.
    if(source.equals(program)) return output;
    Path dir = Files.createTempDirectory("ownership");
    Path src = Files.write(dir.resolve("Main.java"), source.getBytes());
    // A return code of 0 means the compile succeeded; the three nulls make the compiler use System
    // in, out and err.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "--release", "8", "-d", dir.toString(), src.toString()));
    String[] args = {dir.toString(), "Main"};
    PrintStream old = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      System.setOut(new PrintStream(new ByteArrayOutputStream()));
      PAGGenerate.main(args);
      // Autoflush makes each println reach bytes as it is written.
      System.setOut(new PrintStream(bytes, true));
      PAGGenerate.main(args);
    } finally {
      // System.out is restored even when the analysis throws, so later tests still print normally.
      System.setOut(old);
    }
    program = source;
    // Carriage returns are dropped so that the expected strings, written with \n, match whatever
    // line separator the platform prints.
    return output = bytes.toString().replace("\r", "");
  }

  private static void assertField(String out, String field, String verdict) {
    // Matches the report layout: a line naming the field and ending in "is ", then a line of four
    // dashes followed by the verdict; the field and verdict together form the failure message.
    assertTrue(field + verdict, out.contains("Field <Owner: Item " + field + "> is \n----" + verdict + "\n"));
  }

  @Test
  public void fieldsAreOwnedOrNot() throws Exception {
    String out = run();
    assertField(out, "mine", "OWNED");
    assertField(out, "given", "NOT OWNED");
    // made counts as owned even though its Item is allocated in Factory.build, reached through
    // make from Owner's constructor.
    assertField(out, "made", "OWNED");
    // Of Owner's three fields, mine and made are the two owned ones.
    assertTrue(out.contains("Total fields: 3\nOWNED fields: 2\n"));
  }

  @Test
  public void ajTypesReportFollows() throws Exception {
    String out = run();
    // Cuts the report at the start of the AJTypes section, which follows the ownership totals; if
    // the marker is missing, indexOf gives -1 and substring throws.
    String aj = out.substring(out.indexOf("OWNED fields: 2\nStarting AJTypes\n"));
    assertTrue(aj.contains("Field <Owner: Item given>\n----NOT ALIASED.\n"));
    assertTrue(aj.contains("Field <Owner: Item mine>\n----ALIASED: has INTERNAL instance\n"));
    assertTrue(aj.contains("Field <Owner: Item made>\n----ALIASED: has INTERNAL instance\n"));
    assertTrue(aj.endsWith("Done with newUniverseTypes\n"));
    // mine.link(g) only calls a private method of the given Item, which creates nothing
    assertFalse(aj, aj.contains("the cluster for"));
  }

  @Test
  public void nestedAndSharedObjectsKeepTheirBoundaries() throws Exception {
    // Runs the second program, which replaces the cached report and leaves the Scene holding
    // NESTED's classes; a later run() analyses PROGRAM again.
    String out = run(NESTED);
    // A's walk through the escaping inner Node leaves that Node's own boundary whole
    assertTrue(out, out.contains("Field <Node: Node next>\n----NOT ALIASED.\n----ALIASED: has INTERNAL instance\n"));
    // each of G1 and G2 bounds X and Y, found one branch at a time
    assertTrue(out.contains("Field <X: Y y>\n----ALIASED: has NON-INTERNAL instance\n"));
  }

  @Test
  public void missingArgumentsPrintUsage() throws Exception {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // Starts PAGGenerate in a new JVM on this test's class path with one argument instead of two,
    // merging its error stream into its output.
    Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "PAGGenerate", "dir")
        .redirectErrorStream(true).start();
    // Reading to the end of the stream before waitFor also keeps the child from blocking on a full
    // pipe.
    String text = new String(p.getInputStream().readAllBytes());
    // The usage path must end with a nonzero exit code.
    assertNotEquals(0, p.waitFor());
    assertTrue(text, text.startsWith("usage: PAGGenerate"));
  }
}
