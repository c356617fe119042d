package com.lantalio;

/**
 * Single integer resource: 2131361792 = 0x7F0A0000, type 0x0A, entry 0.
 */
public final class R$integer
{
    public static final int default_ev_password_length = 2131361792;
}
