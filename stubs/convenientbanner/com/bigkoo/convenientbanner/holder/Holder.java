/* Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner), which no registry serves:
   the view holder of one banner page; the banner binds each page's item through updateUI. */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    /** Finds the child views of the inflated page; called from the constructor. */
    protected abstract void initView(View itemView);

    /** Shows one item of the banner's list on this page. */
    public abstract void updateUI(T data);
}
