/*
 * Checked exception that SyncPlayer.create throws when the native library is not loaded.
 */
package com.dortara.hapticmedia;

public class MissingLibraryException extends Exception
{

    public MissingLibraryException(String exception)
    {
        super(exception);
    }
}
