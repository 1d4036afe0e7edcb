/* Stand-in for FlowLayout (com.zhy.view.flowlayout), which no registry serves: a FlowLayout that
   shows one TagView per adapter item (wrapping adapter.getView). A click on a tag toggles its
   selection (within setMaxSelectCount; with 1 the new tag replaces the old one; 0 disables
   selection; the default -1 has no limit), reports the selected set to the OnSelectListener when it
   changed, and then calls the OnTagClickListener. Building the tags (setAdapter, notifyDataChanged,
   setSelectedList) selects the adapter's selected list. */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this::buildTags);
        buildTags();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void buildTags() {
        removeAllViews();
        selected.clear();
        TagAdapter raw = adapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = raw.getView(this, i, raw.getItem(i));
            TagView tagView = new TagView(getContext());
            if (view != null) {
                LayoutParams lp = view.getLayoutParams();
                tagView.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
                view.setDuplicateParentStateEnabled(true);
                tagView.addView(view, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // Only the adapter's selected list sets the first checks here; the library's
            // TagAdapter also has setSelected(position, item) and onSelected/unSelected callbacks,
            // which this stub lacks.
            if (preChecked.contains(i)) {
                tagView.setChecked(true);
                selected.add(i);
            }
            final int position = i;
            tagView.setOnClickListener(v -> onTagClicked(tagView, position));
            addView(tagView);
        }
    }

    private void onTagClicked(TagView tagView, int position) {
        if (maxSelectCount != 0) {
            boolean changed = true;
            if (tagView.isChecked()) {
                tagView.setChecked(false);
                selected.remove(position);
            } else if (maxSelectCount == 1 && selected.size() == 1) {
                int previous = selected.iterator().next();
                ((TagView) getChildAt(previous)).setChecked(false);
                selected.clear();
                tagView.setChecked(true);
                selected.add(position);
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                changed = false;
            } else {
                tagView.setChecked(true);
                selected.add(position);
            }
            if (changed && onSelectListener != null) {
                onSelectListener.onSelected(new HashSet<>(selected));
            }
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagView, position, this);
        }
    }
}
