// Stand-in for the LemonBubble (hqbubble) library: a small working replacement written from the app's calls.
package com.dialog.hqbubble.interfaces;

import com.dialog.hqbubble.LemonBubbleInfo;
import com.dialog.hqbubble.LemonBubbleView;

/**
 * Callbacks around showing and hiding a bubble.
 */
public interface LemonBubbleLifeCycleDelegate {
    void willShow(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo);

    void alreadyShow(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo);

    void willHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo);

    void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo);

    /**
     * Does nothing on every callback; override only the ones needed.
     */
    class Adapter implements LemonBubbleLifeCycleDelegate {
        @Override
        public void willShow(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
        }

        @Override
        public void alreadyShow(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
        }

        @Override
        public void willHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
        }

        @Override
        public void alreadyHide(LemonBubbleView bubbleView, LemonBubbleInfo bubbleInfo) {
        }
    }
}
