package com.allthelucky.common.view.network;

import android.app.Application;

/**
 * Stand-in for the allthelucky NetworkApp base application: a plain Application.
 */
public class NetworkApp extends Application {
}
