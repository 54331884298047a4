/*
 * Callback for row taps and long presses; each call receives the row view and its adapter
 * position.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
