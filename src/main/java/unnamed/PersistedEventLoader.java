/*
 * Loads events persisted earlier and replays them into a DataLayerModel. First it purges stored
 * events against the current time, reads the rest, deserializes each payload, and closes the
 * database. Then it pushes each entry through the model's queue. The callback must be a
 * ListenerAdapter, since it is cast to reach the model. Finally the model's initialized latch is
 * counted down, which releases any thread waiting for the load.
 */
package unnamed;

import android.database.sqlite.SQLiteException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PersistedEventLoader implements Runnable {
    public final PersistedEventStore owner;
    public final LoadCallback callback;

    public PersistedEventLoader(PersistedEventStore s, LoadCallback task) {
        this.owner = s;
        this.callback = task;
    }

    @Override
    public final void run() {
        LoadCallback callback = this.callback;
        PersistedEventStore store = this.owner;

        List<DataLayerModel.DataEntry> list;
        try {
            // The purge runs before loading, using the current time as the cutoff.
            store.purgeOlderThan(System.currentTimeMillis());
            List<PersistedEvent> loaded = store.loadEvents();
            list = new ArrayList<>();
            for (PersistedEvent s : loaded) {
                String key = s.key;
                ByteArrayInputStream bais = new ByteArrayInputStream(s.serialized);
                ObjectInputStream ois = null;
                Object result = null;
                try {
                    // A payload that fails to deserialize still produces an entry, with a null
                    // value.
                    ois = new ObjectInputStream(bais);
                    result = ois.readObject();
                } catch (ClassNotFoundException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        if (ois != null) {
                            ois.close();
                        }
                        bais.close();
                    } catch (IOException e) {
                    }
                }
                list.add(new DataLayerModel.DataEntry(key, result));
            }
        } finally {
            // The database is closed even if the purge or the load throws. A failure to close is
            // ignored.
            try {
                store.database.close();
            } catch (SQLiteException e) {
            }
        }
        ListenerAdapter checkerListener = (ListenerAdapter) callback;
        for (DataLayerModel.DataEntry entry : list) {
            DataLayerModel dataLayer = checkerListener.listener;
            String key = entry.key;
            Object obj = entry.value;
            Map<String, Object> message = DataLayerModel.toMap(key, obj);
            // The message is queued under the model's lock. A push made from inside a listener on
            // the same thread raises the hold count above 1 and is only enqueued there, so the
            // outer loop drains it later.
            dataLayer.lock.lock();
            try {
                dataLayer.pendingQueue.offer(message);
                Map<String, Object> item;
                // Only the outermost holder of the lock drains the queue.
                if (dataLayer.lock.getHoldCount() == 1) {
                    int eventCount = 0;
                    while ((item = dataLayer.pendingQueue.poll()) != null) {
                        // Each queued map is written into the model key by key under dataLock, and
                        // only then are the listeners notified with the whole item.
                        synchronized (dataLayer.dataLock) {
                            for (String key2 : item.keySet()) {
                                Object obj2 = item.get(key2);
                                Map<String, Object> m = DataLayerModel.toMap(key2, obj2);
                                dataLayer.writeToModel(m, dataLayer.dataLock);
                            }
                        }
                        Iterator it = dataLayer.listeners.keySet().iterator();
                        while (it.hasNext()) {
                            ((DataLayerModel.EventListener) it.next()).onEvent(item);
                        }
                        eventCount++;
                        // More than 500 items drained in one pass clears the queue and aborts with
                        // an exception.
                        if (eventCount > 500) {
                            dataLayer.pendingQueue.clear();
                            throw new RuntimeException("Seems like an infinite loop of pushing to the data layer");
                        }
                    }
                }
                // Persist the pushed values again when they carry an expiry time.
                Object expiry = message;
                // Walks the message along the DataLayerModel.keys path. For keys a then b this
                // reads message.get("a").get("b"). Any non-map level on the way yields null.
                for (String k : DataLayerModel.keys) {
                    if (expiry instanceof Map) {
                        expiry = ((Map) expiry).get(k);
                    } else {
                        expiry = null;
                        break;
                    }
                }
                // The expiry value is turned into a timestamp by parseTimestamp. A null result
                // means the entry is not stored again.
                Long expiresAt = expiry == null ? null : DataLayerModel.parseTimestamp(expiry.toString());
                if (expiresAt != null) {
                    List<DataLayerModel.DataEntry> dataEntries = new ArrayList<>();
                    dataLayer.flatten(message, "", dataEntries);
                    dataLayer.storage.save(dataEntries, expiresAt.longValue());
                }
            } finally {
                dataLayer.lock.unlock();
            }
        }
        // Runs once, after all entries have been replayed.
        checkerListener.listener.initialized.countDown();
    }
}
