/*
 * Holds query parameters as an ordered list in which each name appears at most once. Adding a name
 * that is already present replaces its value in the same position. Every insert goes through one
 * lookup by name and stores a new ParcNVPair built from the name and value, not the caller's pair
 * object. The read methods delegate to the backing list. Iterators walk a copy, and the positional
 * mutators throw, so changes can only be made through the name-based methods and the bulk removal
 * methods.
 */
package com.talnemex.utils.http;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.http.NameValuePair;

public class GetParams implements List<NameValuePair> {

    /**
     * Names are compared with TextUtils.equals, so a null name matches only another null name.
     */
    private final ArrayList<ParcNVPair> mParams = new ArrayList<ParcNVPair>();

    public void add(String name, String value) {
        addItemInternal(name, value);
    }

    @Override
    public boolean add(NameValuePair nameValuePair) {
        // Returns false only for a null pair and true even when an existing value was overwritten.
        boolean result = false;
        if (nameValuePair != null) {
            addItemInternal(nameValuePair.getName(), nameValuePair.getValue());
            result = true;
        }
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends NameValuePair> nameValuePairs) {
        // Returns true for any non-null collection, including an empty one; a null element inside
        // it throws NullPointerException at getName.
        boolean result = false;
        if (nameValuePairs != null) {
            for (NameValuePair nameValuePair : nameValuePairs) {
                addItemInternal(nameValuePair.getName(), nameValuePair.getValue());
            }
            result = true;
        }
        return result;
    }

    /**
     * Unlike add, this changes nothing and returns false when the name is absent, so it never
     * grows the list.
     */
    public boolean replace(String name, String value) {
        boolean result = false;
        final int idx = findItem(name);
        if (idx >= 0) {
            final ParcNVPair params = new ParcNVPair(name, value);
            mParams.set(idx, params);
            result = true;
        }
        return result;
    }

    /**
     * A String argument binds to this overload at compile time, not to remove(Object); it removes
     * the single entry with that name.
     */
    public boolean remove(String name) {
        boolean result = false;
        final int idx = findItem(name);
        if (idx >= 0) {
            mParams.remove(idx);
            result = true;
        }
        return result;
    }

    public NameValuePair getByName(String name) {
        NameValuePair result = null;
        final int idx = findItem(name);
        if (idx >= 0) {
            result = mParams.get(idx);
        }
        return result;
    }

    @Override
    public String toString() {
        return "GetParams [mParams=" + mParams + "]";
    }

    /**
     * Example: with [a=1, b=2], adding a=3 gives [a=3, b=2], and then adding c=4 gives [a=3, b=2,
     * c=4].
     */
    private void addItemInternal(String name, String value) {
        final int idx = findItem(name);
        final ParcNVPair nameValuePair = new ParcNVPair(name, value);
        if (idx < 0) {
            mParams.add(nameValuePair);
        } else {
            mParams.set(idx, nameValuePair);
        }
    }

    /**
     * Linear scan that returns the first matching index or -1, so adding n items costs O(n²) in
     * total.
     */
    private int findItem(String name) {
        int result = -1;
        final int size = mParams.size();
        for (int i = 0; i < size; i++) {
            final NameValuePair curr = mParams.get(i);
            if (TextUtils.equals(name, curr.getName())) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Both methods return a new list each time, so changes to the result do not affect these
     * parameters.
     */
    public List<NameValuePair> toList() {
        return new ArrayList<>(mParams);
    }

    public ArrayList<NameValuePair> toArrayList() {
        return new ArrayList<>(mParams);
    }

    /**
     * Positional add, addAll at an index, remove by index, set and subList all throw
     * UnsupportedOperationException, so callers must use the name-based methods.
     */
    @Override
    public void add(int location, NameValuePair object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        mParams.clear();
    }

    @Override
    public boolean contains(Object object) {
        return mParams.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mParams.containsAll(collection);
    }

    @Override
    public NameValuePair get(int location) {
        return mParams.get(location);
    }

    @Override
    public int indexOf(Object object) {
        return mParams.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return mParams.isEmpty();
    }

    @Override
    public Iterator<NameValuePair> iterator() {
        // Iterates a copy, so remove on this iterator changes only the copy, and adding during
        // iteration does not throw ConcurrentModificationException.
        return toList().iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return mParams.lastIndexOf(object);
    }

    @Override
    public ListIterator<NameValuePair> listIterator() {
        return toList().listIterator();
    }

    @Override
    public ListIterator<NameValuePair> listIterator(int location) {
        return toList().listIterator(location);
    }

    @Override
    public boolean remove(Object object) {
        return mParams.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return mParams.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return mParams.retainAll(collection);
    }

    @Override
    public int size() {
        return mParams.size();
    }

    @Override
    public Object[] toArray() {
        return mParams.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return mParams.toArray(array);
    }

    @Override
    public boolean addAll(int location, Collection<? extends NameValuePair> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public NameValuePair remove(int location) {
        throw new UnsupportedOperationException();
    }

    @Override
    public NameValuePair set(int location, NameValuePair object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<NameValuePair> subList(int start, int end) {
        throw new UnsupportedOperationException();
    }

}
