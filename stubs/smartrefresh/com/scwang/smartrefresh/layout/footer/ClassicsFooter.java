/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: a plain
   text footer that SmartRefreshLayout shows at its bottom while a load-more is running. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context) {
        super(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        // The text is fixed; the library's footer changes its text with each load state.
        setText("正在加载...");
    }
}
