/*
 * Checked exception of the table layer, carrying the wrapped database or reflection error as its
 * cause where there is one.
 */
package com.jalrinor.basic.network.sqllite;

public class SQLTableException extends Exception {

    public SQLTableException(String message) {
        super(message);
    }

    public SQLTableException(String message, Throwable cause) {
        super(message, cause);
    }
}
