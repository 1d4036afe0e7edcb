/* Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner), which no registry serves:
   makes the holder for each page. Not generic: the app implements it raw in Java and Kotlin. */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {

    /** Wraps a page view inflated from {@link #getLayoutId()}. */
    Holder createHolder(View itemView);

    /** Layout resource of one page. */
    int getLayoutId();
}
