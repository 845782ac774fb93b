// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** A list of observers that may be changed while it is iterated: removed ones are skipped. */
public class ObserverList<E> implements Iterable<E> {
    private final List<E> mObservers = new ArrayList<>();
    private int mIterationDepth;
    private int mCount;

    public boolean addObserver(E obs) {
        if (obs == null || mObservers.contains(obs)) return false;
        mObservers.add(obs);
        mCount++;
        return true;
    }

    public boolean removeObserver(E obs) {
        int index = obs == null ? -1 : mObservers.indexOf(obs);
        if (index == -1) return false;
        if (mIterationDepth == 0) {
            mObservers.remove(index);
        } else {
            mObservers.set(index, null);
        }
        mCount--;
        return true;
    }

    public int size() {
        return mCount;
    }

    @Override
    public Iterator<E> iterator() {
        return new ObserverListIterator<>(this);
    }

    private void compact() {
        if (mIterationDepth == 0) mObservers.removeIf(o -> o == null);
    }

    /** Walks the observers present when it started, skipping those removed on the way. */
    public static class ObserverListIterator<E> implements Iterator<E> {
        private final ObserverList<E> mList;
        private final int mListEnd;
        private int mIndex;
        private boolean mDone;

        ObserverListIterator(ObserverList<E> list) {
            mList = list;
            mListEnd = list.mObservers.size();
            list.mIterationDepth++;
        }

        @Override
        public boolean hasNext() {
            while (mIndex < mListEnd && mList.mObservers.get(mIndex) == null) mIndex++;
            if (mIndex < mListEnd) return true;
            if (!mDone) {
                mDone = true;
                mList.mIterationDepth--;
                mList.compact();
            }
            return false;
        }

        @Override
        public E next() {
            if (!hasNext()) throw new NoSuchElementException();
            return mList.mObservers.get(mIndex++);
        }
    }
}
