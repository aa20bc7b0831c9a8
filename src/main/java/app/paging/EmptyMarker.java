/*
 * An empty class whose type only selects an EmptyDataSourceFactory constructor in
 * PagedListProvider.
 */
package app.paging;

public class EmptyMarker {
}
