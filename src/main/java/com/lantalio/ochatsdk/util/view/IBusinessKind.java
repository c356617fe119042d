package com.lantalio.ochatsdk.util.view;

import java.util.List;

/**
 * The state kinds a BusinessRuler shows besides loading.
 */
public interface IBusinessKind {

    List<BusinessRuler.Kind> kinds();
}
