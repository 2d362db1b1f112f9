import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.Test;

public class OwnershipAnalysisTest {

  static final String PROGRAM =
      "class Item { public String toString() { return \"i\"; } }\n"
      + "class Factory { static Item make() { return build(); }\n"
      + "  static Item build() { return new Item(); }\n"
      + "  static Item r(int n) { return n > 0 ? r(n - 1) : new Item(); } }\n"
      + "class Owner { Item mine; Item given; Item made;\n"
      + "  Owner(Item g) { mine = new Item(); given = g; made = Factory.make(); } }\n"
      + "public class Main { public static void main(String[] a) { new Owner(Factory.r(2)); } }\n";

  private static String output;

  //compiles PROGRAM and runs the analysis on it twice, keeping the second run's output
  static synchronized String run() throws Exception {
    if(output != null) return output;
    Path dir = Files.createTempDirectory("ownership");
    Path src = Files.write(dir.resolve("Main.java"), PROGRAM.getBytes());
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
        "--release", "8", "-d", dir.toString(), src.toString()));
    String[] args = {dir.toString(), "Main"};
    PrintStream old = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      System.setOut(new PrintStream(new ByteArrayOutputStream()));
      PAGGenerate.main(args);
      System.setOut(new PrintStream(bytes, true));
      PAGGenerate.main(args);
    } finally {
      System.setOut(old);
    }
    return output = bytes.toString().replace("\r", "");
  }

  private static void assertField(String out, String field, String verdict) {
    assertTrue(field + verdict, out.contains("Field <Owner: Item " + field + "> is \n----" + verdict + "\n"));
  }

  @Test
  public void fieldsAreOwnedOrNot() throws Exception {
    String out = run();
    assertField(out, "mine", "OWNED");
    assertField(out, "given", "NOT OWNED");
    assertField(out, "made", "OWNED");
    assertTrue(out.contains("Total fields: 3\nOWNED fields: 2\n"));
  }

  @Test
  public void ajTypesReportFollows() throws Exception {
    String out = run();
    String aj = out.substring(out.indexOf("OWNED fields: 2\nStarting AJTypes\n"));
    assertTrue(aj.contains("Field <Owner: Item given>\n----NOT ALIASED.\n"));
    assertTrue(aj.contains("Field <Owner: Item mine>\n----ALIASED: has INTERNAL instance\n"));
    assertTrue(aj.contains("Field <Owner: Item made>\n----ALIASED: has INTERNAL instance\n"));
    assertTrue(aj.endsWith("Done with newUniverseTypes\n"));
  }

  @Test
  public void missingArgumentsPrintUsage() throws Exception {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "PAGGenerate", "dir")
        .redirectErrorStream(true).start();
    String text = new String(p.getInputStream().readAllBytes());
    assertNotEquals(0, p.waitFor());
    assertTrue(text, text.startsWith("usage: PAGGenerate"));
  }
}
