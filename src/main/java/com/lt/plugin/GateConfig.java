package com.lt.plugin;

/** A mode switch; ChoiceDialogListener reads it, nothing sets it. */
public final class GateConfig {
    public static int mode;
}
