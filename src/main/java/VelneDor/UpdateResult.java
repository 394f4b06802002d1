/*
 * The result of an INSERT, UPDATE, DELETE or procedure call: the number of entries it changed.
 */
package VelneDor;

public class UpdateResult extends QueryResult {
    public UpdateResult(int updateCount) {
        super(updateCount);
    }
}
