/*
 * Collects settings in an AlertDialog.Builder and creates one PromptDialog up front, so that
 * button listeners wrapped before build can already point at the prompt that build fills in later.
 * build creates the AlertDialog and then applies the outside-touch setting, which
 * AlertDialog.Builder has no setter for.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** Builds a prompt with a title, a message and two buttons whose listeners are handed the prompt. */
public class PromptDialogBuilder {

    private final AlertDialog.Builder builder;
    /**
     * Created together with the builder so that every handOn wrapper captures this same object.
     */
    private final PromptDialog prompt = new PromptDialog();
    /**
     * Stored here until build applies it to the created dialog; it defaults to true.
     */
    private boolean cancelableOnTouchOutside = true;

    public PromptDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
    }

    public void setPositiveButton(String text, PromptClickListener listener) {
        builder.setPositiveButton(text, handOn(listener));
    }

    public void setNegativeButton(String text, PromptClickListener listener) {
        builder.setNegativeButton(text, handOn(listener));
    }

    private DialogInterface.OnClickListener handOn(final PromptClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The which argument is ignored, so each wrapper hands the same prompt to its own
                // listener.
                listener.onClick(prompt);
            }
        };
    }

    public PromptDialog build() {
        // Calling build twice creates a second AlertDialog, and the shared prompt then points at
        // the newer one.
        prompt.dialog = builder.create();
        prompt.dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        return prompt;
    }
}
