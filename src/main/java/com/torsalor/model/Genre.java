/*
 * Declares a type with no fields or methods, so it carries no data.
 */
package com.torsalor.model;

public final class Genre {
}
