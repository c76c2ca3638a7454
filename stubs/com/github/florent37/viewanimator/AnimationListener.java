/*
 * Stand-in for ViewAnimator's listener types (com.github.florent37:viewanimator, not served on Maven Central).
 */
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
