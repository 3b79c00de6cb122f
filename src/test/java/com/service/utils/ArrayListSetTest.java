/*
 * Checks that ArrayListSet holds ChatMessage objects as a set keyed by messageId. Adding a message
 * whose id is already present replaces the stored one at the same index and copies over its read
 * flag. Inserting a known id at a given index moves it there instead of adding a duplicate.
 */
package com.service.utils;

import com.service.bean.ChatMessage;
import com.service.bean.MessageStatus;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ArrayListSetTest {

    @Test
    public void messageWithKnownIdReplacesTheOldOneInPlaceAndKeepsItRead() {
        ArrayListSet list = new ArrayListSet();
        ChatMessage a = message("a", MessageStatus.wait);
        a.isRead = true;
        list.add(a);
        list.add(message("b", MessageStatus.success));

        ChatMessage a2 = message("a", MessageStatus.success);
        // add returns true even when it only replaces an existing entry, and the new object takes
        // the old one's place at index 0.
        assertTrue(list.add(a2));
        assertEquals(2, list.size());
        assertSame(a2, list.get(0));
        // a2 was created unread, so this can only pass if the replacement copied isRead from the
        // message it replaced.
        assertTrue(a2.isRead);

        ChatMessage b2 = message("b", MessageStatus.error);
        // In addAll, b2 replaces "b" at index 1 and only "c" is new, so the size grows from 2 to
        // 3.
        list.addAll(Arrays.asList(b2, message("c", MessageStatus.success)));
        assertEquals(3, list.size());
        assertSame(b2, list.get(1));
        assertEquals("c", list.get(2).messageId);
        // A probe with the same id but a null status is still found, so contains compares by
        // messageId alone.
        assertTrue(list.contains(message("c", null)));
    }

    @Test
    public void knownMessageInsertedAtAnotherPlaceMovesThere() {
        ArrayListSet list = new ArrayListSet(Arrays.asList(message("a", null), message("b", null), message("c", null)));
        ChatMessage c2 = message("c", MessageStatus.success);
        // "c" sat at index 2; inserting its twin at 0 removes the old entry, so the size stays 3
        // and "a" and "b" each shift right by one.
        list.add(0, c2);
        assertEquals(3, list.size());
        assertSame(c2, list.get(0));
        assertEquals("a", list.get(1).messageId);
        assertEquals("b", list.get(2).messageId);
    }

    private static ChatMessage message(String id, MessageStatus status) {
        ChatMessage m = new ChatMessage();
        m.messageId = id;
        m.status = status;
        return m;
    }
}
