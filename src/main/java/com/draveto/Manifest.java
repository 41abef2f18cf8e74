package com.draveto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Declares no permission constants; the nested class is empty.
     */
    public static final class permission {
    }
}
