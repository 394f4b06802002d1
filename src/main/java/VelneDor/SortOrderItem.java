/*
 * Holds a column name and a sort direction, either parsed from text such as "name DESC" or given
 * directly.
 */
package VelneDor;

public class SortOrderItem {
    private String column;
    private boolean ascending;

    /**
     * Splits on single spaces and case-folds the direction word: "name desc" is descending, while
     * "name" or "name foo" is ascending, and any later words are ignored. Null or empty text
     * leaves the column null and ascending false.
     */
    public SortOrderItem(String value) {
        if (!StringUtils.isNullOrEmpty(value)) {
            String[] parts = value.split(" ");
            if (parts.length == 1) {
                this.column = parts[0];
                this.ascending = true;
            } else {
                this.column = parts[0];
                String orderType = parts[1];
                if (orderType.equalsIgnoreCase("ASC")) {
                    this.ascending = true;
                } else if (orderType.equalsIgnoreCase("DESC")) {
                    this.ascending = false;
                } else {
                    this.ascending = true;
                }
            }
        }

    }

    public SortOrderItem(String column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public String getColumn() {
        return this.column;
    }

    public boolean isAscending() {
        return this.ascending;
    }
}
