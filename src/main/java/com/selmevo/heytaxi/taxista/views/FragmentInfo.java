/*
 * Holds an activity class together with the Bundle of arguments for it.
 */
package com.selmevo.heytaxi.taxista.views;

import android.os.Bundle;

final class FragmentInfo {

    Class activityClass;
    Bundle args;
}
