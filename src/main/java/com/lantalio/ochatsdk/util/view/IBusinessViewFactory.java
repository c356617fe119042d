package com.lantalio.ochatsdk.util.view;

import android.content.Context;
import android.view.View;

/**
 * Makes the views a BusinessRuler puts over its content, one for each state.
 */
public interface IBusinessViewFactory {

    View createLoadingContainer(Context context);

    View createNetworkFailedContainer(Context context);

    View createFilterFailedContainer(Context context);

    View createLoginErrorContainer(Context context);

    View createLocationErrorContainer(Context context);

    View createLoadingHasListContainer(Context context);

    View createNoDataContainer(Context context);
}
