/*
 * A presenter bound to an EnvCheckView that adds nothing to BasePresenter.
 */
package com.dratavia.abc.set.env;

import com.dratavia.abc.BasePresenter;


public final class EnvCheckDialog extends BasePresenter<EnvCheckView> {
    public EnvCheckDialog(EnvCheckView envCheckView) {
        super(envCheckView);
    }
}
