package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Finds a view of a fragment's layout by id, or null while the fragment has no view: the lookup
 * behind the layout accessors in kotlinx.android.synthetic.main.* (as the synthetic properties of
 * kotlin-android-extensions did, their type is the platform type, so callers may use it with or
 * without a null check).
 */
public final class ViewFinder {
    private ViewFinder() {}

    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.findViewById(id);
    }
}
