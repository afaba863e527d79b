package com.Lanrelor.dihai;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
