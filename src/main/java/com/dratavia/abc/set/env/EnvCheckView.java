/*
 * A view contract for the environment check screen; it declares no methods.
 */
package com.dratavia.abc.set.env;

import com.dratavia.abc.Marker;


public interface EnvCheckView extends Marker {
}
