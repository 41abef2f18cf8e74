package com.draveto.sdk;

public final class BuildConfig {
}
