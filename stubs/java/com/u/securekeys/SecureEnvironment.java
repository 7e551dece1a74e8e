// Stand-in for the SecureKeys library (not served by any registry) that decodes nothing: a key is
// read as the plain system property "securekeys.<key>". "api" defaults to the registration
// endpoint of the local stand-in server.
package com.u.securekeys;

public final class SecureEnvironment {

    private SecureEnvironment() {
    }

    public static String getString(String key) {
        String fallback = "api".equals(key) ? "http://localhost:8089/register" : null;
        return System.getProperty("securekeys." + key, fallback);
    }
}
