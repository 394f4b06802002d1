/*
 * What a result knows about its columns beyond their ColumnDefs: the label (the AS alias of the
 * select list) each column is shown under.
 */
package VelneDor;

public class ColumnInfo {
	private final String[] labels;

	/** labels[i] is the label of column i + 1; a null entry means the column has no alias. */
	public ColumnInfo(String[] labels) {
		this.labels = labels == null ? new String[0] : labels.clone();
	}

	/** The label of the 1-based column, or null when it has none. */
	public String getLabel(int column) {
		return column >= 1 && column <= labels.length ? labels[column - 1] : null;
	}
}
