/*
 * Collects ContentValues rows in a separate list for each key and hands them to a BatchWriter in
 * chunks. add() writes a key's list whenever one more row would exceed batchSize. flush(key)
 * writes one list, and flush() writes every remaining list and then forgets all keys. A writer
 * must be set before the first write.
 */
package app.settings;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentBatcher
{
    /**
     * Holds one pending list per key. A list object stays in the map after writeBatch empties it
     * and is reused.
     */
    public HashMap<Object, ArrayList<ContentValues>> batches;
    public int batchSize;
    public BatchWriter writer;

    public static interface BatchWriter
    {
        void write(Object key, ContentValues[] values);
    }

    public ContentBatcher(int batchSize)
    {
        batches = new HashMap<Object, ArrayList<ContentValues>>();
        this.batchSize = batchSize;
        writer = null;
    }

    public ContentBatcher(int batchSize, BatchWriter writer)
    {
        batches = new HashMap<Object, ArrayList<ContentValues>>();
        this.batchSize = batchSize;
        this.writer = writer;
    }

    public void setWriter(BatchWriter writer)
    {
        this.writer = writer;
    }

    public void addAll(Object key, ArrayList<ContentValues> contentValuesArrayList)
    {
        for (ContentValues cv: contentValuesArrayList)
        {
            add(key, cv);
        }
    }

    public void flush(Object key)
    {
        ArrayList<ContentValues> batch = batches.get(key);
        if (batch != null && batch.size() > 0)
        {
            writeBatch(key, batch);
        }
    }

    public void add(Object key, ContentValues values)
    {
        if (batches.containsKey(key))
        {
            ArrayList<ContentValues> list = batches.get(key);
            // Example with batchSize 3: the fourth row for a key finds 3 pending rows, and since 3
            // + 1 > 3 those three are written and the list cleared before the new row is added.
            if (list.size() + 1 > batchSize)
            {
                flush(key);
            }
            list.add(values);
        }
        else
        {
            ArrayList<ContentValues> list = new ArrayList<ContentValues>();
            list.add(values);
            batches.put(key, list);
        }
    }

    public final synchronized void writeBatch(Object key, ArrayList<ContentValues> batch)
    {
        if (batch != null && batch.size() > 0)
        {
            // The writer receives an array copy, and the list is cleared afterwards so the same
            // rows are never written twice.
            writer.write(key, batch.toArray(new ContentValues[0]));
            batch.clear();
        }
    }

    public void flush()
    {
        for (Map.Entry<Object, ArrayList<ContentValues>> entry : batches.entrySet())
        {
            Object key = entry.getKey();
            writeBatch(key, entry.getValue());
        }
        // Removing the keys means that later adds start new lists.
        batches.clear();
        System.gc();
    }
}
