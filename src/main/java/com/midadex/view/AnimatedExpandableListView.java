/*
 * Animates opening and closing one group of an ExpandableListView by temporarily standing a single
 * stretchable row in for that group's children. The view hands each request to its adapter, which
 * records a GroupAnimation under the group's position and calls notifyDataSetChanged. While that
 * record exists, the adapter reports one child row of its own type, and the animator changes that
 * row's height on each frame. When the animator ends, the record is removed, a collapsing group is
 * really collapsed, and the data is refreshed so the real children return. The shared state is the
 * adapter's animations map and its back-reference to the list.
 */
package com.midadex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An ExpandableListView that can open and close a group with an animation. While a group
 * animates, its children are shown together in one row whose height grows from 0 to their full
 * height (expand) or shrinks to 0 (collapse); when the animation ends the real child rows come
 * back. The adapter must extend {@link BaseExpandableAdapter} and supply its children through
 * getRealChildView / getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Length of each open or close animation, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 300;

    private BaseExpandableAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any adapter that is not a BaseExpandableAdapter.
        // The back-reference is needed so a finished collapse can call collapseGroup on this list.
        this.adapter = (BaseExpandableAdapter) adapter;
        this.adapter.listView = this;
    }

    /** Expands the group, letting its children slide open. */
    public boolean expandGroupWithAnimation(int groupPosition) {
        adapter.startAnimation(groupPosition, true);
        // The animation is registered before expanding, so the list's first query of the group's
        // children already sees the single animation row, which starts at height 0.
        return expandGroup(groupPosition);
    }

    /** Collapses the group after its children have slid shut. */
    public boolean collapseGroupWithAnimation(int groupPosition) {
        // A group that is already closed returns false, and no animation is started.
        if (!isGroupExpanded(groupPosition)) {
            return false;
        }
        adapter.startAnimation(groupPosition, false);
        // The group stays expanded here. It is collapsed only in GroupAnimation.finish, after its
        // row has shrunk to 0, so the children stay on screen while they close.
        return true;
    }

    /**
     * Base adapter for AnimatedExpandableListView. Subclasses give their children through
     * getRealChildView and getRealChildrenCount instead of getChildView and getChildrenCount.
     */
    public static abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {

        private static final int REAL_CHILD_TYPE = 0;
        private static final int ANIMATION_CHILD_TYPE = 1;

        private final SparseArray<GroupAnimation> animations = new SparseArray<>();
        private AnimatedExpandableListView listView;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final int getChildrenCount(int groupPosition) {
            // A group that is animating reports exactly one child, the AnimationRow, whatever its
            // real count is.
            return animations.get(groupPosition) != null ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            GroupAnimation animation = animations.get(groupPosition);
            if (animation != null) {
                // convertView is ignored here: each animation owns one row and returns it every
                // time.
                return animation.getView(parent);
            }
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public int getChildTypeCount() {
            // Two view types keep the list's recycler from passing an AnimationRow as convertView
            // to getRealChildView, or a real child to the animation.
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            return animations.get(groupPosition) != null ? ANIMATION_CHILD_TYPE : REAL_CHILD_TYPE;
        }

        private void startAnimation(int groupPosition, boolean expanding) {
            GroupAnimation running = animations.get(groupPosition);
            if (running != null) {
                // The old animator is stopped before it is replaced. Its listeners are removed
                // first, so its end callback cannot collapse the group or refresh the list after
                // the new animation has taken over.
                running.cancel();
            }
            animations.put(groupPosition, new GroupAnimation(groupPosition, expanding));
            notifyDataSetChanged();
        }

        /** One group's running animation and the row that shows its children meanwhile. */
        private final class GroupAnimation {
            private final int groupPosition;
            private final boolean expanding;
            private AnimationRow row;
            private ValueAnimator animator;

            GroupAnimation(int groupPosition, boolean expanding) {
                this.groupPosition = groupPosition;
                this.expanding = expanding;
            }

            View getView(ViewGroup parent) {
                // The row, its children and the animator are built only on the first call. Later
                // layout passes get the same row while the animator keeps running.
                if (row == null) {
                    row = new AnimationRow(parent.getContext());
                    row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                    int count = getRealChildrenCount(groupPosition);
                    for (int i = 0; i < count; i++) {
                        // Every real child is inflated fresh (convertView null) with the row as
                        // its parent, and the last one is marked isLastChild.
                        row.addView(getRealChildView(groupPosition, i, i == count - 1, null, row));
                    }
                    // The full height is measured at the list's width. For example, three 48 px
                    // children give 144, so an expand runs 0 to 144 and a collapse runs 144 to 0
                    // over 300 ms.
                    int fullHeight = row.measureFullHeight(parent.getWidth());
                    row.visibleHeight = expanding ? 0 : fullHeight;
                    animator = ValueAnimator.ofInt(row.visibleHeight, expanding ? fullHeight : 0);
                    animator.setDuration(ANIMATION_DURATION);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            row.visibleHeight = (Integer) animation.getAnimatedValue();
                            // Each frame asks for a new layout, so AnimationRow.onMeasure reports
                            // the new visibleHeight.
                            row.requestLayout();
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finish();
                        }
                    });
                    animator.start();
                }
                return row;
            }

            void cancel() {
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
            }

            private void finish() {
                // Only the animation still registered under this position removes itself, so a
                // replaced animation cannot drop its successor.
                if (animations.get(groupPosition) == this) {
                    animations.remove(groupPosition);
                }
                if (!expanding && listView != null) {
                    listView.collapseGroup(groupPosition);
                }
                // Refreshing the data makes the adapter report the real children again, or none
                // once the group is collapsed.
                notifyDataSetChanged();
            }
        }
    }

    /** A vertical row of the group's children, cut to visibleHeight. */
    private static final class AnimationRow extends LinearLayout {
        int visibleHeight;

        AnimationRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        int measureFullHeight(int width) {
            // The row is measured with an unspecified height, which gives the children's natural
            // total height rather than the clipped visibleHeight.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            return getMeasuredHeight();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Children are always laid out at full height. Only the row's own reported height is
            // cut to visibleHeight, so the part beyond it is hidden rather than squeezed.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(getMeasuredWidth(), visibleHeight);
        }
    }
}
