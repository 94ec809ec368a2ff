package unnamed;

/**
 * Facts about the phone that the Notifications installer and the connection
 * monitor need: network, SIM, bearer, call state and product code.
 */
public final class DeviceInfo {
    /** The product (RM) code, once read from the product-info service. */
    private static String productCode;

    private DeviceInfo() {
    }

    public static int[] toIntArray(String[] parts) {
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; ++i) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** The mobile country code of the network. */
    public static String getNetworkId() {
        return Launcher2.getInstance().getDeviceProperty((byte) 0);
    }

    /** The MD5 of the IMEI in hex, the phone's anonymous id in install reports. */
    public static String getHashedImei() {
        String imei = Launcher2.getInstance().getDeviceProperty((byte) 10);
        if (isBlank(imei)) {
            return "";
        }
        return new MD5Digest2().hexDigest(imei, "UTF-8");
    }

    /** The phone's product (RM) code, read once from the product-info service; null when unavailable. */
    public static synchronized String getCachedSubscriber() {
        if (productCode == null) {
            ProductInfoClient client = null;
            try {
                client = ProductInfoClient.getInstance();
                productCode = client.getProductInfo().productCode;
            } catch (Throwable t) {
                productCode = null;
            } finally {
                if (client != null) {
                    client.close();
                }
            }
        }
        return productCode;
    }

    /** The SIM slot in use: 1 or 2, or 0 when there is no SIM. */
    public static int getActiveSimSlot() {
        int slots = 0;
        try {
            slots = Integer.parseInt(System.getProperty("com.nokia.multisim.slots"));
        } catch (Exception e) {
        }
        if (slots == 0) {
            return isBlank(System.getProperty("com.nokia.mid.networkID")) ? 0 : 1;
        }
        for (int slot = 1; slot <= slots && slot <= 2; ++slot) {
            if (!isBlank(System.getProperty("com.nokia.multisim.networkID.sim" + slot))) {
                return slot;
            }
        }
        return 0;
    }

    /** Whether data goes over WLAN. */
    public static boolean isWlan() {
        return "wlan".equalsIgnoreCase(System.getProperty("com.nokia.network.access"));
    }

    /** Whether a voice call is going on. */
    public static boolean isInCall() {
        String state = System.getProperty("com.nokia.mid.callstate");
        return state != null && !state.equalsIgnoreCase("idle") && !state.equalsIgnoreCase("none");
    }
}
