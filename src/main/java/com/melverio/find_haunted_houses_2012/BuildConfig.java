package com.melverio.find_haunted_houses_2012;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
