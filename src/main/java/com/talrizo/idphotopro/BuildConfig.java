package com.talrizo.idphotopro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
