/* Stand-in for XPopup's PartShadowPopupView (com.lxj.xpopup.impl), which no registry serves: the
 * constructor inflates getImplLayoutId() into this view, so subclasses can bind views right after
 * super(context); it is shown below its anchor with the screen part beneath it shaded. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.LayoutInflater;

import com.lxj.xpopup.core.BasePopupView;

public abstract class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getImplLayoutId(), this, true);
    }

    protected abstract int getImplLayoutId();
}
