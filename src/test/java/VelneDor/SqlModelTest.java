/*
 * Exercises two SQL model pieces through their public calls. CloneableList.clone copies nested
 * lists and join clauses and keeps other elements shared. ValueProcessor's ToggleVisitor records
 * nothing until visitList enables it.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** F4: the SQL model pieces through their own public calls. */
class SqlModelTest {
	@Test
	void cloneableListCopiesJoinDescriptorsAndSharesTheRest() {
		JoinClause join = new JoinClause(JoinType.INNER, new TableSource("User", null), null);
		CloneableList<Object> inner = new CloneableList<>();
		inner.add(join);
		String shared = "x";
		CloneableList<Object> list = new CloneableList<>();
		list.addAll(Arrays.asList(inner, shared));
		// The clone reaches one level down: the inner list and its JoinClause are new objects that
		// keep their keyword. The plain string is the same instance.
		CloneableList<?> copy = (CloneableList<?>) list.clone();
		CloneableList<?> innerCopy = (CloneableList<?>) copy.get(0);
		assertNotSame(inner, innerCopy);
		assertNotSame(join, innerCopy.get(0));
		assertEquals("INNER JOIN", ((JoinClause) innerCopy.get(0)).getKeyword());
		assertSame(shared, copy.get(1));
	}

	@Test
	void valueProcessorVisitorIsRegisteredOnListsAndEnabledByVisitList() throws Exception {
		ListNode<ValueNode> list = new ListNode<>("list", null);
		ListNode<ValueNode> leaf = new ListNode<>("leaf", null);
		list.setDelegate(null, leaf);
		ValueProcessor processor = new ValueProcessor(new ValueNode());
		ToggleVisitor result = (ToggleVisitor) processor.getResult();
		// visitNode registers the result visitor on the list. Its recording stays off until
		// visitList runs.
		processor.visitNode(list, null);
		list.visit(new ToggleVisitor());
		assertEquals(Arrays.asList(), result.getVisited(), "disabled until a list is visited");
		// visitList returns the processor's own result visitor rather than a new one.
		assertSame(result, processor.visitList(list, null));
		list.visit(new ToggleVisitor());
		// once from visitNode, appended and inserted at 0 by visitList
		assertEquals(Arrays.asList("leaf", "leaf", "leaf"), result.getVisited());
	}
}
