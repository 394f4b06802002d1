/*
 * The leaf of a plan: one table's entries, found by an LDAP search under a base DN with a filter
 * (the table's object class and whatever of the WHERE clause the filter can say), read in pages of
 * PageSize entries. The first open searches; reopen reads the same entries again. A null base
 * finds nothing.
 */
package VelneDor;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

/**
 * Reads one table's entries for a query plan and hands them out as rows. open runs search and
 * keeps every entry in a list, so reopen replays the same list without searching again. Each entry
 * is an array with one value per schema column, and the key column holds the entry's DN. Each
 * cursor wraps an entry in a row with one slot per table of the plan and fills only this table's
 * slot. The exhausted flag belongs to the node and is shared by its cursors: it is cleared when a
 * cursor is made and set when one runs out.
 */
final class LdapScanNode extends AbstractNode {
    private final TableRef table;
    private final String base;
    private final int scope;
    private final String filter;
    /**
     * Stays null until the first open, which is how reopen tells whether a search has run.
     */
    private List<Object[]> entries;
    private boolean exhausted;

    LdapScanNode(String queryString, NodeOptions options, TableRef table, String base, int scope, String filter) {
        super(queryString, options);
        this.table = table;
        this.base = base;
        this.scope = scope;
        this.filter = filter;
    }

    @Override
    public String getName() {
        return this.table.schema.name;
    }

    @Override
    public boolean isExhausted() {
        return this.exhausted;
    }

    @Override
    public Cursor open(OpenContext context) throws Exception {
        // Each open searches again and replaces the entries read before.
        this.entries = search(context);
        return cursor();
    }

    @Override
    public Cursor reopen(OpenContext context) throws Exception {
        return this.entries == null ? open(context) : cursor();
    }

    private Cursor cursor() {
        this.exhausted = false;
        return new Cursor() {
            private int index = 0;

            @Override
            public Object[][] next() {
                // Once past the end, the cursor keeps returning null on every further call.
                if (this.index >= LdapScanNode.this.entries.size()) {
                    LdapScanNode.this.exhausted = true;
                    return null;
                }
                // With three tables and this table at position 1, the row is [null, entry, null].
                Object[][] row = new Object[LdapScanNode.this.options.tables.size()][];
                row[LdapScanNode.this.table.position] = LdapScanNode.this.entries.get(this.index++);
                return row;
            }
        };
    }

    private List<Object[]> search(OpenContext context) throws Exception {
        TableSchema schema = this.table.schema;
        int key = schema.keyIndex();
        List<String> attributes = new ArrayList<>();
        for (int i = 0; i < schema.columns.length; i++) {
            // The key column is not requested as an attribute, because row fills it from the
            // entry's DN.
            if (i != key) {
                attributes.add(schema.columns[i].name);
            }
        }
        SearchControls controls = new SearchControls();
        controls.setSearchScope(this.scope);
        controls.setReturningAttributes(attributes.toArray(new String[0]));
        // A PageSize of zero or less sends no paging control, so the loop below makes a single
        // unpaged search.
        int pageSize = pageSize(context.settings);
        // The search is logged even when the base is null and no search follows.
        context.settings.log("Search: base=[" + this.base + "] filter=" + this.filter, 4);

        List<Object[]> found = new ArrayList<>();
        if (this.base == null) {
            // The WHERE clause asks for a DN outside the base DN.
            return found;
        }
        // A context of its own, so the paging controls do not reach other operations.
        LdapContext search = context.directory.newInstance(null);
        try {
            byte[] cookie = null;
            do {
                if (pageSize > 0) {
                    // The first page goes out with a null cookie, and each later page carries the
                    // cookie of the previous response.
                    search.setRequestControls(new Control[] {new PagedResultsControl(pageSize, cookie, Control.NONCRITICAL)});
                }
                NamingEnumeration<SearchResult> results = search.search(new LdapName(this.base), this.filter, controls);
                while (results.hasMore()) {
                    found.add(row(results.next(), key));
                }
                // Clearing the cookie first ends the loop when the server returns no paging
                // response.
                cookie = null;
                Control[] response = search.getResponseControls();
                for (int i = 0; response != null && i < response.length; i++) {
                    if (response[i] instanceof PagedResultsResponseControl) {
                        cookie = ((PagedResultsResponseControl) response[i]).getCookie();
                    }
                }
            } while (pageSize > 0 && cookie != null && cookie.length > 0);
        } catch (NameNotFoundException e) {
            // The base entry does not exist, so nothing lies under it.
        } finally {
            // The search context is closed on every path, including a missing base and a failed
            // search.
            search.close();
        }
        context.settings.log("Search found " + found.size() + " " + schema.name + " entries.", 4);
        return found;
    }

    private Object[] row(SearchResult result, int key) throws Exception {
        TableSchema schema = this.table.schema;
        Object[] values = new Object[schema.columns.length];
        Attributes attributes = result.getAttributes();
        for (int i = 0; i < values.length; i++) {
            if (i == key) {
                // getNameInNamespace gives the full DN, which change later uses to address the
                // entry.
                values[i] = result.getNameInNamespace();
                continue;
            }
            Attribute attribute = attributes.get(schema.columns[i].name);
            // An absent or empty attribute leaves the column null.
            if (attribute == null || attribute.size() == 0) {
                continue;
            }
            List<Object> all = new ArrayList<>();
            for (NamingEnumeration<?> each = attribute.getAll(); each.hasMore(); ) {
                all.add(each.next());
            }
            // A multi-valued column keeps the list of all its values, while a single-valued one
            // takes only the first value, converted to the column's type.
            values[i] = schema.multiValued[i] ? all : convert(all.get(0), schema.columns[i].sqlType);
        }
        return values;
    }

    /** An attribute value as the column's type. */
    private static Object convert(Object value, int sqlType) {
        // Values that are not strings, such as binary byte arrays, are returned as read.
        if (!(value instanceof String)) {
            return value;
        }
        String text = ((String) value).trim();
        try {
            switch (sqlType) {
                case Types.INTEGER:
                    return Integer.valueOf(text);
                case Types.BIGINT:
                    return Long.valueOf(text);
                case Types.BOOLEAN:
                    // Only "TRUE", in any case, becomes true; any other text, such as "yes",
                    // becomes false rather than failing.
                    return Boolean.valueOf(text.equalsIgnoreCase("TRUE"));
                default:
                    return value;
            }
        } catch (NumberFormatException e) {
            // Text that is not a valid number, such as "12x" for an INTEGER column, is kept as the
            // original string.
            return value;
        }
    }

    private static int pageSize(ConnectionSettings settings) {
        try {
            // A missing PageSize gives 500, and text that is not a number, such as "abc", also
            // gives 500.
            return Integer.parseInt(StringUtils.valueOrDefault(settings.getProperty("PageSize"), "500").trim());
        } catch (NumberFormatException e) {
            return 500;
        }
    }
}
