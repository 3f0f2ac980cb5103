package com.zaltatro.xtcwatchkgringtone.playback.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shuffled play queue.
 */
public class ShuffleQueue
{
    public static int NONE = -1;

    private final ArrayList<Integer> history = new ArrayList<Integer>(0);
    private List<Integer> remaining = new ArrayList<Integer>();

    private int count = NONE; // Number of items in the queue.
    private int position = NONE; // Index of the current item in history

    private List<Integer> buildRange(int count)
    {
        List<Integer> range = new ArrayList<Integer>();
        for (int i = 0; i < count; i++)
        {
            range.add(i);
        }

        return range;
    }

    /**
     * Moves forward through history. At the end of history it draws a new index, appends it, then
     * recurses so this call returns the appended item. With shouldSeek false the draw still stays
     * in history, so a later next() returns the peeked item.
     */
    private int selectNext(boolean shouldSeek)
    {
        // If we've got nowhere to go, go nowhere.
        if (count <= 0)
        {
            return NONE;
        }

        // If we're in the middle of the history, return the next item.
        if (position < history.size() - 1)
        {
            int index = position + 1;
            if (shouldSeek)
            {
                position = index;
            }
            return getHistoryItem(index);
        }

        // If we've made it this far, we're at the end of the history, so we need
        // to randomly select the next song.
        try
        {
            if (remaining.size() == 0)
            {
                // We've exhausted all possible songs. Populate the array again with
                // all the tracks.
                remaining.addAll(buildRange(count));
            }

            // Randomly get an unplayed position.
            Integer pos = randomElement(remaining);
            // pos is an Integer, so this removes by value, not by index.
            remaining.remove(pos);

            // Block only one song (the last song in history)
            if (remaining.size() >= 1)
            {
                if (history.size() > 0)
                {
                    if (pos.equals(history.get(history.size() - 1)))
                    {
                        Integer pos2 = randomElement(remaining);
                        remaining.remove(pos2);
                        remaining.add(pos);
                        pos = pos2;
                    }
                }
            }

            history.add(pos);

            // Trim history to bound its size.
            if (history.size() >= count * 3)
            {
               List<Integer> temp = new ArrayList<Integer>();
                temp.addAll(history.subList(count, history.size()));
                history.clear();
                history.addAll(temp);
                position -= count;
            }
        }catch (ArrayIndexOutOfBoundsException e){
        }

        try{
            return selectNext(shouldSeek);
        }catch (StackOverflowError e){
            return 0;
        }
    }

    /**
     * Returns an element at an index in 0..size-1. Returns NONE for a null or empty list, and 0 if
     * the element is null.
     */
    private int randomElement(List<Integer> list)
    {
        if (list != null && list.size() != 0)
        {
            int size = list.size();
            int j = (int) (Math.random() * 100 * size);
            j %= size;
            int pos = 0;
            try{
                Integer posTemp = list.get(j);
                if(posTemp != null){
                    pos = posTemp;
                }
            }catch (IndexOutOfBoundsException e){
            }
            return pos;
        }

        return NONE;
    }

    /**
     * Mirror of selectNext. At the front of history it draws a new index and prepends it. position
     * is bumped by one so it still points at the same item, then the call recurses to return the
     * prepended entry.
     */
    private int selectPrevious(boolean shouldSeek)
    {
        if (count <= 0)
        {
            return NONE;
        }

        if (position > 0)
        {
            int index = position - 1;
            if (shouldSeek)
            {
                position = index;
            }
            return getHistoryItem(index);
        }

        if (remaining.size() == 0)
        {
            remaining.addAll(buildRange(count));
        }

        Integer pos = randomElement(remaining);
        remaining.remove(pos);

        // Block only one song (the first song in history)
        if (remaining.size() >= 1)
        {
            if (this.history.size() > 0)
            {
                if (pos.equals(this.history.get(0)))
                {
                    Integer pos2 = randomElement(remaining);
                    remaining.remove(pos2);
                    remaining.add(pos);
                    pos = pos2;
                }
            }
        }

        this.history.add(0, pos);

        // Trim history to bound its size.
        if (this.history.size() >= count * 3)
        {
            List<Integer> temp = new ArrayList<Integer>();
            temp.addAll(this.history.subList(0, this.history.size() - count));
            this.history.clear();
            this.history.addAll(temp);
        }

        position += 1;
        return selectPrevious(shouldSeek);
    }

    /**
     * Resets the queue.
     */
    public void reset()
    {
        try{
            if (history != null)
            {
                history.clear();
            }
            if (remaining != null)
            {
                remaining.clear();
            }
            position = NONE;
            count = NONE;
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    public int peekNext()
    {
        return selectNext(false);
    }

    public int peekPrevious()
    {
        return selectPrevious(false);
    }

    /**
     * An out-of-range index returns 0 while history is non-empty. NONE is returned only when
     * history is empty.
     */
    public int getHistoryItem(int index)
    {
        if (index >= 0 && index < history.size())
        {
            return history.get(index);
        }
        else if (history.size() > 0)
        {
            return 0;
        }

        return NONE;
    }

    /**
     * Returns the next song in the queue. This shuffles the queue.
     *
     * @return int between 0 and the number of tracks in the queue, or NONE.
     */
    public int next()
    {
        return selectNext(true);
    }

    /**
     * Returns the previous track in the queue. This shuffles the queue.
     *
     * @return int between 0 and the number of tracks in the queue, or NONE.
     */
    public int previous()
    {
        return selectPrevious(true);
    }

    /**
     * Sets the number of items in the queue.
     *
     * @param count The number of items in the queue.
     */
    public void setCount(int count)
    {
        try{
            this.count = count;

            // A positive count restarts the pass: history is emptied, position goes back to NONE
            // and every index goes back to remaining.
            if (count > 0)
            {
                history.clear();
                remaining.clear();
                position = NONE;
                history.ensureCapacity(count);
                remaining.addAll(buildRange(count));
            }
            else
            {
                history.clear();
                remaining.clear();
                position = NONE;
            }
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the current track.
     *
     * @param position the position to mark.
     */
    public void markCurrent(int position)
    {
        // Restarts the shuffle with the given index as the only history entry. The index is taken
        // out of remaining, so it is not drawn again until the next refill. An out-of-range index
        // only resets position to 0.
        try{
            if (position >= 0 && position < count)
            {
                setCount(count);
                // Integer.valueOf forces remove-by-value; remove(int) would drop an element by
                // index.
                remaining.remove(Integer.valueOf(position));
                history.add(position);
                this.position = 0;
            }
            else
            {
                this.position = 0;
            }
        }catch (ArrayIndexOutOfBoundsException e){
        }
    }

}
