/*
 * Screen base that trims its model when shown or clicked: onShow drops the last OptionItem and
 * fireClick drops the last ConfirmItem, each scanning from the end and removing at most one match.
 */
package unnamed;

public abstract class ListPruner extends ScreenBase {

    public final void onShow() {
        try {
            // A null or empty model skips the scan, and any exception from the model is swallowed.
            if (this.model != null && this.model.getItemCount() > 0) {
                int idx = this.model.getItemCount() - 1;
                while (true) {
                    if (idx < 0) {
                        break;
                    }
                    // Stops at the first match from the end, so earlier OptionItems stay; with [A,
                    // Opt, B, Opt] only index 3 is removed.
                    if (this.model.getItem(idx) instanceof OptionItem) {
                        this.model.removeItemAt(idx);
                        break;
                    }
                    idx--;
                }
            }
        } catch (Exception exception) {
        }
    }

    public final void fireClick() {
        try {
            if (this.model != null && this.model.getItemCount() > 0) {
                int idx = this.model.getItemCount() - 1;
                while (true) {
                    if (idx < 0) {
                        break;
                    }
                    if (this.model.getItem(idx) instanceof ConfirmItem) {
                        this.model.removeItemAt(idx);
                        break;
                    }
                    idx--;
                }
            }
        } catch (Exception exception) {
        }
    }
}
