/*
 * Base for the lesson panes that a course Engine drives. A pane gets its presenter through
 * setPresenter, and when its activity is created it looks up its views and then registers its
 * ActionListener. Without a presenter by then, neither step runs.
 */
package com.dratavia.view.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dratavia.engine.Engine;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.drive.DriveAction;

public abstract class BaseFragment extends Fragment {

    protected Engine presenter;

    public void setPresenter(Engine presenter) {
        this.presenter = presenter;
    }

    protected abstract void initViews();

    protected abstract void handleAction(DriveAction driveAction, Action action);

    public abstract void subscribeActions();

    public interface ActionListener {
        void onAction(DriveAction driveAction, Action action);

        void onEmpty();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            // Views come first, so handlers subscribed next can already touch them.
            initViews();
            subscribeActions();
        }
    }
}
