package unnamed;

/**
 * A battery state change reported by the phone-status service: the charging
 * level and whether the battery is low.
 */
public final class BatteryNotification {
    public final int charging;
    public final boolean warning;

    public BatteryNotification(int charging, boolean warning) {
        this.charging = charging;
        this.warning = warning;
    }
}
