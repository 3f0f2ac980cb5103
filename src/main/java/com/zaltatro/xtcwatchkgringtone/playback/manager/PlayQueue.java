/*
 * Keeps an ordered list of items and a current position, and moves through them by play mode.
 * Sequence and loop wrap from the last index back to 0; mode 3 steps forward while the next item
 * is playable and otherwise takes a position from order. Items implementing Playable report
 * whether they can play and receive a playing flag, and all other items count as unplayable.
 * replaceList swaps in a new list and rebuilds order, playAt sets an explicit position, and the
 * peek methods compute a neighbour without moving.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

import com.zaltatro.xtcwatchkgringtone.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayQueue<T> {

    /**
     * -1 marks no current item; clear and every list replacement set position back to it.
     */
    public static int NO_POSITION = -1;

    /**
     * 按顺序播放
     */
    public static final int PLAY_MODE_SEQUENCE = 1;
    /**
     * 循环
     */
    public static final int PLAY_MODE_LOOP = 2;

    private int playMode = PLAY_MODE_SEQUENCE;
    private OnQueueChangeListener queueChangeListener;
    private OnQueueEndListener endListener;
    private List<T> items = new PlayQueue.CheckSongArrayList();
    private ShuffleQueue order = new ShuffleQueue();
    private int position = NO_POSITION;
    private int skipCount;

    /**
     * Null items and items that do not implement Playable count as unplayable, which affects only
     * mode 3's forward step.
     */
    private boolean isItemPlayable(T item) {
        if (item == null) {
            return false;
        }

        if (item instanceof PlayQueue.Playable) {
            return ((PlayQueue.Playable) item).isPlayable();
        }

        return false;
    }

    /**
     * playNext always passes true, so loop mode keeps the current position. Sequence mode wraps
     * instead: at position 2 of a 3-item list it calls endListener with (2, 3) and returns 0.
     */
    private int advance(boolean bySwitchPlay) {
        if ((items.size() <= 0)) {
            return NO_POSITION;
        }
        switch (playMode) {
            case PLAY_MODE_LOOP:
                // 该模式下切歌时停留在当前位置，否则按顺序前进
                if (playMode == PLAY_MODE_LOOP && bySwitchPlay) {
                    break;
                }
            case PLAY_MODE_SEQUENCE:
                if (position < items.size() - 1) {
                    position++;
                } else {
                    if (null != endListener) {
                        endListener.onQueueEnd(position, size());
                    }
                    position = 0;
                }
                break;
            case 3:
                if (position < items.size() - 1 && isItemPlayable(items.get(position + 1))) {
                    position++;
                } else {
                    position = order.next();
                }
                break;
        }
        if ((this.position >= 0) && (this.position < this.items.size())) {
            try {
                setItemPlaying(this.items.get(this.position), false);
            } catch (IndexOutOfBoundsException e) {
                Logger.debug(e.getMessage());
            }
        }


        return position;
    }

    private void notifyQueueChange() {
        if (null != queueChangeListener) {
            queueChangeListener.onQueueChange();
        }
    }

    private void onListReplaced(List<T> newList) {
    }

    /**
     * Runs after every list replacement, so in mode 3 order is sized to the new list.
     */
    private void resetOrder() {
        if (playMode == 3) {
            order.setCount(items.size());
        } else {
            order.reset();
        }
    }

    private void skipUnplayable(int found) {
        if (items.size() <= 0) {
            return;
        }
        if (position >= 0) {
            for (int i = position; i < items.size(); i++) {
                if (isItemPlayable(items.get(i))) {
                    setItemPlaying(items.get(i), false);
                    skipCount--;
                    continue;
                }
                break;
            }
            skipCount = 0;
        }
        if ((found >= 0) && (found < items.size())) {
            setItemPlaying(items.get(found), false);
        }
    }

    public synchronized int playNext() {
        return advance(true);
    }

    public void clear() {
        try {
            items.clear();
        } catch (ArrayIndexOutOfBoundsException e) {

        }
        order.reset();
        position = NO_POSITION;
    }

    public int getCurrentIndex() {
        return position;
    }

    public T getCurrentItem() {
        try {
            // NO_POSITION is checked explicitly, but any other negative position reaches
            // items.get, and the catch turns that into null.
            if (items.size() <= 0 || position == NO_POSITION || position >= items.size()) {
                return null;
            }
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public T getItem(int index) {
        try {
            if (items.size() <= 0 || index == NO_POSITION || index >= items.size()) {
                return null;
            }
            return items.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean nextResolved = false;
    private int nextIndex = 0;

    /**
     * Computes the index without moving position. Here loop mode steps forward too, unlike
     * playNext. At the last index it wraps, so position 4 in a 5-item list gives 0, and
     * NO_POSITION gives 0.
     */
    public synchronized int peekNextIndex() {
        if ((items.size() <= 0)) {
            return NO_POSITION;
        }
        if (nextResolved) {
            return nextIndex;
        }
        nextIndex = position;
        switch (playMode) {
            case PLAY_MODE_LOOP:
            case PLAY_MODE_SEQUENCE:
                if (nextIndex < items.size() - 1) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
                break;
            case 3:
                if (nextIndex < items.size() - 1 && isItemPlayable(items.get(nextIndex + 1))) {
                    nextIndex++;
                } else {
                    nextIndex = order.peekNext();
                }
                break;
        }
        return nextIndex;
    }

    public synchronized int peekPreviousIndex() {
        if ((items.size() <= 0)) {
            return NO_POSITION;
        }
        // From position 0, or from NO_POSITION, the previous index wraps to the last item.
        int prev = position;

        switch (playMode) {
            case PLAY_MODE_LOOP:
            case PLAY_MODE_SEQUENCE:
                if (prev > 0) {
                    prev--;
                } else {
                    prev = items.size() - 1;
                }
                break;
            case 3:
                prev = order.peekPrevious();
                break;
        }

        return prev;
    }

    public int size() {
        return items.size();
    }

    /**
     * With NO_POSITION this is true only for an empty list, since 0 == -1 + 1.
     */
    public boolean isLast() {
        return items.size() == position + 1;
    }

    public synchronized int playPrevious() {
        if ((items.size() <= 0)) {
            return NO_POSITION;
        }
        // Moves backward with the same wrap as peekPreviousIndex; unlike playNext, loop mode moves
        // here as well.
        switch (playMode) {
            case PLAY_MODE_LOOP:
            case PLAY_MODE_SEQUENCE:
                if (position > 0) {
                    position--;
                } else {
                    position = items.size() - 1;
                }
                break;
            case 3:
                position = order.previous();
                break;
        }
        return position;
    }

    public synchronized void playAt(int index) {
        // Out-of-range indices are ignored and leave position unchanged.
        if ((index >= items.size()) || (index < 0)) {
            return;
        }
        skipUnplayable(index);
        this.position = index;
        // In mode 3 the chosen index is also passed to order through markCurrent.
        if (this.playMode == 3) {
            this.order.markCurrent(index);
        }
    }

    public void setItemPlaying(T t, boolean playing) {
        if (t instanceof PlayQueue.Playable) {
            ((PlayQueue.Playable) t).setPlaying(playing);
        }
    }

    public boolean replaceList(List<T> list, boolean force) {
        boolean isNeedCalibration = true;

        // A forced call or a size change always counts as a new list. For equal sizes the items
        // are compared by equals, skipping any pair where either side is null, so [a, null]
        // against [a, b] counts as unchanged.
        if (!force && list.size() == items.size()) {
            // 列表内容完全相同时不算新列表
            isNeedCalibration = false;
            for (int i = 0; i < items.size(); i++) {
                T left = items.get(i);
                T right = list.get(i);

                if (left != null && right != null && !left.equals(right)) {
                    isNeedCalibration = true;
                    break;
                }
            }
        }

        onListReplaced(list);

        if (isNeedCalibration) {
            // clear resets position to NO_POSITION, so callers must choose a position again with
            // playAt.
            clear();
            items.addAll(list);
            resetOrder();
            notifyQueueChange();
        } else {
            // Reaching this branch implies the sizes match, so the new objects still replace the
            // old ones and listeners are notified; only the return value of false tells the caller
            // the contents were equal.
            if (list.size() == items.size()) {
                clear();
                items.addAll(list);
                resetOrder();
                notifyQueueChange();
            }
            if (Logger.isEnabled()) {
                Logger.info("PlayQueue", "not new list, replace source");
            }
        }
        return isNeedCalibration;
    }


    public static interface Playable {
        void setPlaying(boolean playing);

        boolean isPlayable();
    }

    public static interface OnQueueChangeListener {
        void onQueueChange();
    }

    public interface OnQueueEndListener {
        void onQueueEnd(int position, int size);
    }

    /**
     * Adds nothing to CopyOnWriteArrayList; iteration works on a snapshot, so concurrent changes
     * never throw ConcurrentModificationException.
     */
    private static class CheckSongArrayList<E> extends CopyOnWriteArrayList<E> {

    }
}
