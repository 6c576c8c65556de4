// Stand-in for the Facebook SDK 3.x settings: accepts the client token; there is no server to send it to.
package com.facebook;

public class Settings {
    public static void setClientToken(String clientToken) {
    }
}
