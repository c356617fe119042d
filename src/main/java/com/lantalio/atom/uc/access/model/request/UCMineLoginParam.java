/*
 * Login request parameters; adds nothing to the inherited schema and uuid fields.
 */
package com.lantalio.atom.uc.access.model.request;

public class UCMineLoginParam extends UCMineParentParam {
}
