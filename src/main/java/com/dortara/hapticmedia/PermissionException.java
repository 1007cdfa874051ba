/*
 * Checked exception that SyncPlayer.create throws when the app lacks the vibrate permission.
 */
package com.dortara.hapticmedia;

public class PermissionException extends Exception
{

    public PermissionException(String exception)
    {
        super(exception);
    }
}
