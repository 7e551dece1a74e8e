package com.google.b.c;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}. Generic type information is not kept at runtime, so
 * a subtype of this class is created and the type argument is read through
 * {@code getClass().getGenericSuperclass()}. Example Usage:
 *
 * <pre>{@code
 * // Create a subtype class to capture a generic type.
 * a<List<String>> capture = new a<List<String>>() {};
 * // You can get the type object by:
 * Type type = capture.getType();
 * }</pre>
 */
public class a<T> {
  final Type type;
  final Class<? super T> rawType;
  final int hashCode;

  /**
   * Use {@code new a<...>(){}} to capture a Type. The generic type parameter T has to be
   * resolved to a concrete type in the anonymous class.
   */
  @SuppressWarnings("unchecked")
  protected a() {
    // The anonymous subclass is what carries T, so the type is read from getClass() and not from a
    // parameter.
    this.type = getSuperclassTypeParameter(getClass());
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
    // The hash is computed once. hashCode() returns this stored value, so it stays fixed for the
    // life of the instance.
    this.hashCode = type.hashCode();
  }

  /**
   * Use {@code a.get(...)} instead. This constructor is only used internally.
   */
  @SuppressWarnings("unchecked")
  a(Type type) {
    this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    this.hashCode = this.type.hashCode();
  }

  /**
   * Reads T from the direct generic superclass of the given subclass. A subclass that extends the
   * raw class has a plain Class superclass and is rejected with "Missing type parameter.".
   */
  static Type getSuperclassTypeParameter(Class<?> subclass) {
    Type superclass = subclass.getGenericSuperclass();
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }
    // Any superclass that is not a Class is treated as parameterized. Index 0 takes the first type
    // argument.
    ParameterizedType parameterized = (ParameterizedType) superclass;
    return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
  }

  /**
   * Get the raw type of the type captured. For generic types, this will be without the
   * type arguments. For example, if you capture the type of {@code Map<String, Integer>},
   * this will return {@code Map.class}.
   */
  public final Class<? super T> getRawType() {
    return rawType;
  }

  /** Get the captured type object. */
  public final Type getType() {
    return type;
  }

  /** Returns the hashcode of {@link #getType()}. */
  @Override
  public final int hashCode() {
    return hashCode;
  }

  /** Returns whether two objects of this class capture the same type. */
  @Override
  public final boolean equals(Object o) {
    // Only the captured types are compared. The concrete subclass plays no part, so an
    // anonymous capture and one built from a Type can be equal.
    return o instanceof a && $Gson$Types.equals(type, ((a<?>) o).type);
  }

  @Override
  public final String toString() {
    return $Gson$Types.typeToString(type);
  }

  /**
   * Gets an instance that represents {@code type}.
   */
  public static a<?> get(Type type) {
    // The type argument is not known statically, so the instance is built as a<Object> and
    // returned as a<?>.
    return new a<Object>(type);
  }

  /**
   * Gets an instance that represents type {@code T} represented by {@code clazz}.
   */
  public static <T> a<T> get(Class<T> clazz) {
    return new a<T>(clazz);
  }
}
