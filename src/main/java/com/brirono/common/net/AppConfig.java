package com.brirono.common.net;

/**
 * The signed-in state, filled at login and cleared at logout.
 */
public class AppConfig {
    public static boolean connected;
    public static boolean debugMode;
    /** Sent in the header "token". */
    public static String loginToken;
    public static String userId;
    /** The user type; "5" is the dispatcher. */
    public static String accountName;
    /** The id messages are filed under. */
    public static String serverUrl;
    /** The user's logo URL. */
    public static String channelId;
    /** The user's shown name. */
    public static String appVersion;
    /** The accepted-order count. */
    public static int retryCount;
    /** A pushed bill to open after startup. */
    public static String pendingRepairId;
}
