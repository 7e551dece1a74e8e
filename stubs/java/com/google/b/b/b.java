// Stand-in for Gson's internal $Gson$Types under its obfuscated name, used by com.google.b.c.a:
// hands on to the real Gson (com.google.gson.internal).
package com.google.b.b;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public final class b {

    private b() {
    }

    /**
     * canonicalize.
     */
    public static Type d(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    /**
     * getRawType.
     */
    public static Class<?> e(Type type) {
        return $Gson$Types.getRawType(type);
    }

    /**
     * equals.
     */
    public static boolean a(Type first, Type second) {
        return $Gson$Types.equals(first, second);
    }

    /**
     * typeToString.
     */
    public static String f(Type type) {
        return $Gson$Types.typeToString(type);
    }
}
