/*
 * Handles a start-test click for UnitTestDialog. It passes the pop-up url and the current stage
 * unit to the dialog's item listener, if one is set, and then dismisses.
 */
package com.dratavia.abc.dialog;

import io.reactivex.functions.Consumer;

import com.dratavia.abc.bean.UnitTestInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

final class StartTestClick<T> implements Consumer {
    final UnitTestInfo info;
    final UnitTestDialog dialog;
    /**
     * Shared with the dialog's other click callbacks. Its element is read at click time, so it
     * reflects the stage unit stored during initView.
     */
    final Ref.ObjectRef stageUnitRef;

    @Override
    public final void accept(Object unit) {
        Function2 clickListener = UnitTestDialog.getItemClickListener(this.dialog);
        if(clickListener != null) {
            String popUpURL = this.info.getPopUpURL();
            Unit result = (Unit)clickListener.invoke(popUpURL != null?popUpURL:"", stageUnitRef.element);
        }

        this.dialog.dismissAllowingStateLoss();
    }

    StartTestClick(UnitTestInfo info, UnitTestDialog dialog, Ref.ObjectRef stageUnitRef) {
        this.info = info;
        this.dialog = dialog;
        this.stageUnitRef = stageUnitRef;
    }
}
