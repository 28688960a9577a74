/*
 * Empty class with no fields or methods, holding no state or behaviour.
 */
package com.valvirex.sdk.module;

public class FloatingwindowModule {
}
