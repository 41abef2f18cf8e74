package com.draveto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
