/*
 * Keeps ChatMessage objects in list order while a parallel HashSet answers contains, so lookups do
 * not scan the list. A message added later that equals one already held takes the old one's slot
 * instead of being appended, after checkReplace carries the old object's state over. Equality is
 * whatever ChatMessage defines for HashSet.
 */
package com.service.utils;

import com.service.bean.ChatMessage;
import com.service.bean.ExrtaObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ArrayListSet extends ArrayList<ChatMessage> {
    private HashSet<ChatMessage> set = new HashSet<>();

    public ArrayListSet() {
    }

    public ArrayListSet(Collection<ChatMessage> c) {
        super(c);
        set.addAll(c);
    }

    @Override
    public boolean contains(Object object) {
        return set.contains(object);
    }

    /**
     * Keeps state across a replacement: the new extraObject is updated from the old one, and a
     * message once read stays read.
     */
    public void checkReplace(ChatMessage old, ChatMessage n) {
        if (n.extraObject instanceof ExrtaObject) {
            n.extraObject.update(old.extraObject);
        }
        if (old.isRead) {
            n.isRead = true;
        }
    }

    @Override
    public boolean add(ChatMessage element) {
        boolean changed;
        if (set.contains(element)) {
            int index = indexOf(element);
            if (index == -1) {
                changed = false;
            } else {
                // Example: with [A, B], adding B2 equal to B merges B into B2, stores B2 at index
                // 1 and returns true, with the size still 2.
                checkReplace(get(index), element);
                set(index, element);
                changed = true;
            }
        } else {
            set.add(element);
            changed = super.add(element);
        }
        return changed;
    }

    @Override
    public void add(int index, ChatMessage element) {
        // An equal element at another index is moved to the requested index without checkReplace;
        // at the same index it is merged and replaced in place.
        if (set.contains(element)) {
            int oIndex = indexOf(element);
            if (oIndex != index) {
                remove(oIndex);
                super.add(index, element);
            } else {
                checkReplace(get(index), element);
                set(index, element);
            }
        } else {
            set.add(element);
            super.add(index, element);
        }
    }

    @Override
    public boolean addAll(Collection<? extends ChatMessage> elements) {
        // Reserves room first, with ten spare slots; returns true even when every element only
        // replaced an existing one.
        ensureCapacity(size() + elements.size() + 10);
        for (ChatMessage chatMessage : elements) {
            add(chatMessage);
        }
        return true;
    }
}
