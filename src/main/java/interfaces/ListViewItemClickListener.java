/*
 * Callback for a tap on a list item, given its position.
 */
package interfaces;

public interface ListViewItemClickListener {
    void onItemClickListener(int position);
}
