package com.valmelor.sdk.plugin

import android.app.Activity

/** Base of the plug-in's screens. */
open class HomeKeyHandleAct : Activity()
