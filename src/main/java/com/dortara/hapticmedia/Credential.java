/*
 * Holds the user name, password and DNS value that SyncPlayer splits into auth credentials and the
 * endpoint passed to the sync and analytics clients.
 */
package com.dortara.hapticmedia;

public final class Credential
{

    private String userName;
    private String password;
    private String dns;

    public Credential(String userName_, String password_, String dns_)
    {
        userName = userName_;
        password = password_;
        dns = dns_;
    }

    public final String getUserName()
    {
        return userName;
    }

    public final String getPassword()
    {
        return password;
    }

    public final String getDNS()
    {
        return dns;
    }
}
