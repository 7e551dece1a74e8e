// Stand-in for Gson's internal $Gson$Preconditions under its obfuscated name, used by
// com.google.b.c.a: hands on to the real Gson (com.google.gson.internal).
package com.google.b.b;

import com.google.gson.internal.$Gson$Preconditions;

public final class a_2 {

    private a_2() {
    }

    /**
     * checkNotNull.
     */
    @SuppressWarnings("deprecation")
    public static <T> T a(T obj) {
        return $Gson$Preconditions.checkNotNull(obj);
    }
}
