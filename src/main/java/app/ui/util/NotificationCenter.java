/*
 * A publish-subscribe registry keyed by message type. addObserver appends an Observer to the list
 * for its type. notifyObservers calls onNotified on each observer of that type in the order they
 * were added. Removal drops a type once its list becomes empty. The map is created on the first
 * add, and each other method returns early while it is still null.
 */
package app.ui.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCenter {
    private static NotificationCenter instance;

    static {
        instance = new NotificationCenter();
    }

    /**
     * Each raw List holds Observer objects and exists only while it has at least one entry.
     */
    private Map<String, List> observers;

    public static NotificationCenter getInstance() {
        return NotificationCenter.instance;
    }

    /**
     * Does not check for duplicates: an observer added twice is stored twice and notified twice
     * per message.
     */
    public void addObserver(String msgType, Observer obs) {
        if (observers == null) {
            observers = new HashMap<>();
            Log.i("NotificationManager", "addObserver>>> created");
        }

        List list;
        if (observers.containsKey(msgType)) {
            list = observers.get(msgType);
        } else {
            list = new ArrayList();
            observers.put(msgType, list);
        }

        Log.i("NotificationManager", "addObserver>>> added type:" + msgType + " observer:" + obs.getClass().getName());

        list.add(obs);
    }

    /**
     * Compares by identity, so an observer equal to a registered one but not the same object is
     * not found.
     */
    public boolean hasObserver(String msgType, Observer obs) {
        if (observers == null) {
            return false;
        }

        if (observers.containsKey(msgType)) {
            List list = observers.get(msgType);
            for (Object o : list) {
                Observer curObserver = (Observer) o;
                if (obs == curObserver) {
                    return true;
                }
            }
        }

        return false;
    }

    public void removeObserverFromAllTypes(Observer obs) {
        if (observers == null) {
            return;
        }


        if (observers.keySet() == null) {
            return;
        }

        // Copies the keys into an array first, because removeObserver can delete map entries,
        // which would break a loop over the live keySet.
        String[] types = observers.keySet().toArray(new String[]{});
        for (int i = 0; i < types.length; i++) {
            String curType = types[i];
            removeObserver(curType, obs);
            Log.i("NotificationManager", "removeObserverOfAllType>>> removed observer:" + obs.getClass().getName());
        }

    }

    /**
     * List.remove drops only the first occurrence, so an observer added twice needs two calls
     * before its type can be removed.
     */
    public void removeObserver(String msgType, Observer obs) {
        if (observers == null) {
            return;
        }

        if (hasObserver(msgType, obs)) {
            List list = observers.get(msgType);
            list.remove(obs);
            Log.i("NotificationManager", "removeObserverOfType>>> removed type:" + msgType + " observer:" + obs.getClass().getName());

            if (observers.get(msgType).size() == 0) {
                observers.remove(msgType);
                Log.i("NotificationManager", "removeObserverOfAllType>>> cleared type:" + msgType);
            }
        }
    }

    /**
     * A type with no observers, or no map at all, is ignored without error.
     */
    public void notifyObservers(String msgType, Object msgObj) {
        if (observers == null) {
            return;
        }

        if (observers.containsKey(msgType)) {
            List list = observers.get(msgType);
            for (Object o : list) {
                Observer curObserver = (Observer) o;
                curObserver.onNotified(msgType, msgObj);
            }
        }
    }

    /**
     * Receives the message type and the payload passed to notifyObservers.
     */
    public interface Observer {
        void onNotified(String eventName, Object eventObj);
    }
}
