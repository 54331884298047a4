/*
 * Button callback that receives the PromptDialog, so the handler can dismiss it.
 */
package unnamed;

public interface PromptClickListener {
    void onClick(PromptDialog dialog);
}
