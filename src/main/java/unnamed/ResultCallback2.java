/*
 * Declares a one-method callback interface that receives a QueryResult.
 */
package unnamed;

public interface ResultCallback2 {

    void onResult(QueryResult x);

}
