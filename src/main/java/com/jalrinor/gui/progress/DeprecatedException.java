package com.jalrinor.gui.progress;

/**
 * Thrown by a form of a method that is no longer to be overridden; the caller then uses the other
 * form.
 */
public class DeprecatedException extends Exception
{
}
