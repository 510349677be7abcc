package com.nordenix.library.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    /** The throwable's stack trace as text, causes included. */
    public static String getStackTraceString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
