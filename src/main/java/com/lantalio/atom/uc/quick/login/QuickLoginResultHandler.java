package com.lantalio.atom.uc.quick.login;

public class QuickLoginResultHandler {
}
