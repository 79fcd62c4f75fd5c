/*
 * Makes a RecyclerView come to rest with an item aligned to its start padding edge. The
 * constructor attaches a DelegatingSnapHelper, which forwards SnapHelper's three callbacks to a
 * StartSnapDelegator. That delegator picks the child nearest the start, moves one position per
 * fling, and computes the offset that brings the target to the start. The same delegator instance
 * gets the scroll-state changes. When scrolling goes idle, it reports the resting position to the
 * OnSnapListener, once per change of position.
 */
package com.gallerel.xiyijiang.widget.adapter.multisnaprecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView whose items snap to its start edge when a scroll or fling ends, one page (item) at
 * a time. When it comes to rest, the OnSnapListener gets the position now at the start, or the
 * last position once the list is scrolled to its end.
 */
public class MultiSnapRecyclerView extends RecyclerView {

    /**
     * One delegator is shared by the snap helper and the scroll listener, so the listener set
     * through setOnSnapListener reaches the object that does the reporting.
     */
    private final StartSnapDelegator delegator = new StartSnapDelegator();

    public MultiSnapRecyclerView(Context context) {
        this(context, null);
    }

    public MultiSnapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSnapRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new DelegatingSnapHelper(delegator).attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only state changes are forwarded; the delegator acts only when the new state is
                // idle.
                delegator.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public void setOnSnapListener(OnSnapListener listener) {
        delegator.setListener(listener);
    }

    /**
     * SnapHelper that hands its decisions to a delegator.
     */
    private static class DelegatingSnapHelper extends SnapHelper {
        private final BaseSnapHelperDelegator delegator;

        DelegatingSnapHelper(BaseSnapHelperDelegator delegator) {
            this.delegator = delegator;
        }

        @Nullable
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull LayoutManager layoutManager, @NonNull View targetView) {
            return delegator.calculateDistanceToFinalSnap(layoutManager, targetView);
        }

        @Nullable
        @Override
        public View findSnapView(LayoutManager layoutManager) {
            return delegator.findSnapView(layoutManager);
        }

        @Override
        public int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
            return delegator.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        }
    }

    /**
     * Snaps the item nearest the start edge to that edge and reports where the list came to rest.
     */
    private static class StartSnapDelegator extends BaseSnapHelperDelegator {
        private OnSnapListener listener;
        /**
         * Starts at NO_POSITION, so the first idle stop at any real position is always reported.
         */
        private int lastReported = RecyclerView.NO_POSITION;

        @Override
        void setListener(OnSnapListener listener) {
            this.listener = listener;
        }

        private static OrientationHelper helper(LayoutManager layoutManager) {
            // Orientation comes from canScrollHorizontally, so a manager that scrolls both ways is
            // measured horizontally.
            return layoutManager.canScrollHorizontally()
                    ? OrientationHelper.createHorizontalHelper(layoutManager)
                    : OrientationHelper.createVerticalHelper(layoutManager);
        }

        @Override
        View findSnapView(LayoutManager layoutManager) {
            // At the end of the list the last items cannot reach the start edge: leave them be.
            if (isAtEnd(layoutManager)) {
                // Returning null means no snap view is found, so these callbacks produce no snap
                // and the last items stay where they are.
                return null;
            }
            return closestToStart(layoutManager);
        }

        private static boolean isAtEnd(LayoutManager layoutManager) {
            int count = layoutManager.getItemCount();
            // An empty adapter or no laid-out children counts as "at end", so findSnapView returns
            // null rather than searching an empty layout.
            if (count == 0 || layoutManager.getChildCount() == 0) {
                return true;
            }
            OrientationHelper helper = helper(layoutManager);
            View last = null;
            int lastPosition = -1;
            // Child index order is not taken as adapter order: the loop keeps the child with the
            // highest adapter position.
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                int position = layoutManager.getPosition(child);
                if (position > lastPosition) {
                    lastPosition = position;
                    last = child;
                }
            }
            // True only when the adapter's last item is laid out and its decorated end is within
            // the end padding. For example, with count 10, the child at position 9 ending at 1000
            // and an end edge of 1020 gives true.
            return lastPosition == count - 1 && helper.getDecoratedEnd(last) <= helper.getEndAfterPadding();
        }

        private static View closestToStart(LayoutManager layoutManager) {
            OrientationHelper helper = helper(layoutManager);
            int start = helper.getStartAfterPadding();
            View closest = null;
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                // The absolute distance lets an item partly scrolled past the start compete with
                // one just after it. On a tie the child found first is kept.
                int distance = Math.abs(helper.getDecoratedStart(child) - start);
                if (distance < best) {
                    best = distance;
                    closest = child;
                }
            }
            return closest;
        }

        @Override
        int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
            View current = closestToStart(layoutManager);
            if (current == null) {
                // With no laid-out child there is no item to step from, so no target position is
                // given.
                return RecyclerView.NO_POSITION;
            }
            int position = layoutManager.getPosition(current);
            int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
            // A fling moves one item on in its direction from the item now at the start.
            int target = velocity > 0 ? position + 1 : (velocity < 0 ? position - 1 : position);
            // Clamps to valid positions. A backward fling from item 0 gives -1, which becomes 0,
            // and a forward fling from the last item stays on the last item.
            return Math.max(0, Math.min(layoutManager.getItemCount() - 1, target));
        }

        @Override
        int[] calculateDistanceToFinalSnap(@NonNull LayoutManager layoutManager, @NonNull View targetView) {
            int[] out = new int[2];
            OrientationHelper helper = helper(layoutManager);
            // Positive values scroll forward. For example, an item starting at 130 px with 16 px
            // start padding needs 114 px. An item partly past the start gives a negative distance.
            int distance = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distance;
            } else {
                out[1] = distance;
            }
            return out;
        }

        /**
         * When the list stops scrolling, reports the position at rest if it changed.
         */
        void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only idle stops are reported. Without a listener, lastReported is not updated
            // either.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
                return;
            }
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return;
            }
            int position;
            if (isAtEnd(layoutManager)) {
                // At the end the last index is reported, even though an earlier item sits at the
                // start edge.
                position = layoutManager.getItemCount() - 1;
            } else {
                View view = closestToStart(layoutManager);
                position = view == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(view);
            }
            // Skips repeats, so several idle stops at the same position produce one callback.
            if (position != RecyclerView.NO_POSITION && position != lastReported) {
                lastReported = position;
                listener.snapped(position);
            }
        }
    }
}
