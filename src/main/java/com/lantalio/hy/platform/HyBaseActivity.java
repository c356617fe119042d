package com.lantalio.hy.platform;

import androidx.fragment.app.FragmentActivity;

/**
 * The screens of the hybrid container.
 */
public class HyBaseActivity extends FragmentActivity {
}
