package unnamed;

public abstract class ListPruner extends DataController {

    public final void onShow() {
        try {
            if (this.model != null && this.model.getPageKey() > 0) {
                int idx = this.model.getPageKey() - 1;
                while (true) {
                    if (idx < 0) {
                        break;
                    }
                    if (this.model.getItem(idx) instanceof OptionItem) {
                        this.model.removeAt(idx);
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
            if (this.model != null && this.model.getPageKey() > 0) {
                int idx = this.model.getPageKey() - 1;
                while (true) {
                    if (idx < 0) {
                        break;
                    }
                    if (this.model.getItem(idx) instanceof ConfirmItem) {
                        this.model.removeAt(idx);
                        break;
                    }
                    idx--;
                }
            }
        } catch (Exception exception) {
        }
    }
}
