/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.draveto.offerride;

class ExistingRydeAdapter$1 {
}
