/*
 * Lists the external providers, each carrying a string equal to its constant name. fromString
 * matches text against that string ignoring case, and gives null for null or unknown text.
 */
package com.ro.lib.online.service.social;

public enum ExternalConnectionProvider {

    FACEBOOK("FACEBOOK"),
    TWITTER("TWITTER"),
    GOOGLE("GOOGLE"),
    CLIENT_WIDGET("CLIENT_WIDGET"),
    FACEBOOK_WIDGET("FACEBOOK_WIDGET");

    private String name;

    private ExternalConnectionProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Example: "google" or "Google" returns GOOGLE; "LINKEDIN" returns null.
     */
    public static ExternalConnectionProvider fromString(String text) {
        if (text != null) {
            for (ExternalConnectionProvider dp : ExternalConnectionProvider
                    .values()) {
                if (text.equalsIgnoreCase(dp.name)) {
                    return dp;
                }
            }
        }
        return null;
    }
}
