/*
 * Declares an empty public class with no fields or methods.
 */
package com.ml.cloudEye4AIPlusEN.application;

public class AppBlockCanaryContext {
}
