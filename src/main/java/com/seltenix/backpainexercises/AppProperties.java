/*
 * Holds one public static string constant, named as a base-64 public key.
 */
package com.seltenix.backpainexercises;

public class AppProperties {
    public static final String BASE_64_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
