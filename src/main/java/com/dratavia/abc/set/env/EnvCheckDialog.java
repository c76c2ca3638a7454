package com.dratavia.abc.set.env;

import com.dratavia.abc.BasePresenter;

import d.Metadata;

@Metadata
public final class EnvCheckDialog extends BasePresenter<EnvCheckView> {
    public EnvCheckDialog(EnvCheckView envCheckView) {
        super(envCheckView);
    }
}
