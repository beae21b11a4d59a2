package com.renbezo.easyentry.common.database;

public class DemoMode {

    public static boolean demoMode = false;

}
