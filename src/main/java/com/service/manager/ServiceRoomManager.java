package com.service.manager;

import android.support.v4.util.Pair;

import com.service.bean.ServiceRoom;
import com.service.utils.EasyFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The service rooms last received from the server, kept in a file so they show before the next
 * answer.
 */
public class ServiceRoomManager {

    private static final String FILE = "service-rooms";
    private static final ArrayList<ServiceRoom> rooms = new ArrayList<>();

    /**
     * Reads back the saved rooms.
     */
    public static void init() {
        List<ServiceRoom> saved = EasyFile.fileList(FILE, ServiceRoom.class);
        synchronized (rooms) {
            rooms.clear();
            if (saved != null) {
                rooms.addAll(saved);
            }
        }
    }

    public static void save(List<ServiceRoom> list) {
        synchronized (rooms) {
            rooms.clear();
            rooms.addAll(list);
        }
        EasyFile.file(new Pair<String, Object>(FILE, new ArrayList<>(list)));
    }

    public static List<ServiceRoom> rooms() {
        synchronized (rooms) {
            return new ArrayList<>(rooms);
        }
    }

    public static ServiceRoom findRooms(String roomId) {
        synchronized (rooms) {
            for (ServiceRoom room : rooms) {
                if (room.roomId != null && room.roomId.equals(roomId)) {
                    return room;
                }
            }
        }
        return null;
    }
}
