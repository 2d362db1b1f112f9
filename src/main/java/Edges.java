/*
 * Adjacency table from each source to the set of its targets; adding an edge twice keeps one copy,
 * and containsEdge is false for an unknown source. getEdgeTable hands out the table itself, not a
 * copy.
 */
import java.util.HashSet;
import java.util.Hashtable;

//directed edges between allocation nodes
public class Edges {

  //each source mapped to the set of its targets
  private Hashtable edgeTable = new Hashtable();

  public void add(Object from, Object to) {
    HashSet h = (HashSet)edgeTable.get(from);
    if(h == null) {
      h = new HashSet();
      edgeTable.put(from, h);
    }
    h.add(to);
  }

  public boolean containsEdge(Object from, Object to) {
    HashSet h = (HashSet)edgeTable.get(from);
    return h != null && h.contains(to);
  }

  public Hashtable getEdgeTable() {
    return edgeTable;
  }
}
