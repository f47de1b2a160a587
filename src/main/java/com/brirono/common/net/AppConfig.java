/*
 * Process-wide sign-in state kept in static fields that any code can read and write. AuthRequest
 * reads loginToken when a request is built, and AccountManager.logout calls clearSignIn.
 */
package com.brirono.common.net;

/**
 * The signed-in state, filled at login and cleared at logout.
 */
public class AppConfig {
    public static boolean loggedIn;
    public static boolean hasNewMessage;
    /** Sent in the header "token". */
    public static String loginToken;
    public static String userId;
    /** The user type; "5" is the dispatcher. */
    public static String userType;
    /** The id messages are filed under. */
    public static String messageUserId;
    /** The user's logo URL. */
    public static String userLogoPath;
    /** The user's shown name. */
    public static String userName;
    /** The accepted-order count. */
    public static int acceptRepairCount;
    /** A pushed bill to open after startup. */
    public static String pendingRepairId;

    /** Clears the signed-in fields; a pending pushed bill stays. */
    public static void clearSignIn() {
        loggedIn = false;
        hasNewMessage = false;
        messageUserId = null;
        userLogoPath = null;
        userName = null;
        loginToken = null;
        userId = null;
        userType = null;
        // An int count has no null, so it goes back to 0.
        acceptRepairCount = 0;
    }
}

