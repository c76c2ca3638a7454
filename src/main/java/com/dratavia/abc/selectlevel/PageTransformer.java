/*
 * Shrinks each gallery item around its own center as it moves away from the selected position. The
 * shared instance is installed as the gallery's transform listener.
 */
package com.dratavia.abc.selectlevel;

import android.view.View;

import com.dratavia.abc.view.GalleryLayoutManager;

import kotlin.jvm.internal.Intrinsics;

final class PageTransformer implements GalleryLayoutManager.TransformListener {
    public static final PageTransformer instance = new PageTransformer();

    PageTransformer() {
    }

    @Override
    public final void transformItem(GalleryLayoutManager galleryLayoutManager, View view, float f) {
        Intrinsics.checkExpressionValueIsNotNull(view, "item");
        view.setPivotX(((float) view.getWidth()) / 2.0f);
        view.setPivotY(((float) view.getHeight()) / 2.0f);
        // Scale the item down by 10% per unit of offset, around its center
        f = 1.0f - (0.1f * Math.abs(f));
        // Example: offset 0 keeps full size and offset 2 gives scale 0.8.
        view.setScaleX(f);
        view.setScaleY(f);
    }
}
