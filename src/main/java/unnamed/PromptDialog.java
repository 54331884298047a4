/*
 * Holds the AlertDialog that PromptDialogBuilder.build fills in; call show and dismiss only after
 * build.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

/** A prompt built by PromptDialogBuilder. */
public class PromptDialog {

    AlertDialog dialog;

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
